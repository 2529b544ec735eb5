package com.vmware.vsandp.dps.auth;

import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vsandp.dps.config.Config;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Component providing locale-related service methods.
 */
@Component
public class LocaleHelper {
   private static Logger logger = LoggerFactory.getLogger(LocaleHelper.class);

   private static final String FAULT_VMSG_FILE = "fault.vmsg";
   private static final String DEFAULT_LOCALE = "en";

   /**
    * All three directories are read once, at construction, so a locale folder added later is not
    * seen until a new instance is built.
    */
   private final String localeDir;
   private final String vimLocaleDir;
   private final String coreLocaleDir;
   private final String defaultLocale;
   private final Set<String> deployedLocales;

   @Autowired
   public LocaleHelper(Config config) throws InvalidLocale {
      localeDir = config.getDpsLocaleFolder();
      vimLocaleDir = config.getVimLocaleFolder();
      coreLocaleDir = config.getVimCorelocaleFolder();
      String defaultLocale = config.getDefaultLocale();

      Set<String> validLocaleFolders = new HashSet<>();
      validLocaleFolders.addAll(getValidLocaleFolderNames(localeDir, vimLocaleDir, coreLocaleDir));
      // deployedLocales must be assigned before the default locale is checked, because
      // isMatchingLocalePresent reads it through findMatchingLocale.
      deployedLocales = validLocaleFolders;
      // A configured default that is null, or that matches no deployed locale even by its first
      // two characters, is logged and replaced by "en".
      if(isMatchingLocalePresent(defaultLocale)) {
         this.defaultLocale = defaultLocale;
      } else {
         logger.error("Invalid locale provided: {}", defaultLocale);
         this.defaultLocale = DEFAULT_LOCALE;
      }
   }

   public String getLocaleDir() {
      return localeDir;
   }

   public String getVimLocaleDir() {
      return vimLocaleDir;
   }

   public String getCoreLocaleDir() {
      return coreLocaleDir;
   }

   public String getDefaultLocale() {
      return defaultLocale;
   }

   private boolean isMatchingLocalePresent(String locale) {
      String matchingLocale = findMatchingLocale(locale, true);
      return (matchingLocale != null);
   }

   /**
    * Returns true if this <code>LocaleHelper</code> support the given locale.
    * This could either be either an existing locale or, if locale is <code>null</code> or empty the default locale.
    *
    * @param locale The locale
    * @return True if this <code>LocaleHelper</code> support the given locale; False otherwise.
    */
   public boolean isSupported(String locale) {
      // null or empty is accepted without consulting the deployed set.
      return isDefaultLocaleRequested(locale) || isMatchingLocalePresent(locale);
   }

   /**
    * Returns true if the given locale is <code>null</code> or empty and thus the default locale must be used.
    *
    * @param locale The locale
    * @return True if the given locale is <code>null</code> or empty; False otherwise.
    */
   public boolean isDefaultLocaleRequested(String locale) {
      if (locale == null || locale.isEmpty()) {
         return true;
      } else {
         return false;
      }
   }

   private Set<String> getDeployedLocales() {
      return deployedLocales;
   }

   /**
    * A locale is deployed only when a folder of that name, holding a fault.vmsg file, exists in
    * all three directories. Names are lowercased, so "DE" and "de" count as the same locale.
    * Example: dps has en and de, vim has en, de and fr, core has only en, so the result is [en].
    */
   private static List<String> getValidLocaleFolderNames(String localeFolder, String vimLocaleFolder, String coreLocaleFolder) {
      List<String> supportedLocaleFolderNames = new LinkedList<>();
      List<String> supportedVimlocales = getSupportedLocales(vimLocaleFolder);
      List<String> supportedCorelocales = getSupportedLocales(coreLocaleFolder);

      File localeFolderDir = new File(localeFolder);
      File[] allLocaleFiles = localeFolderDir.listFiles();

      // listFiles returns null when the path is missing or is not a directory, and that directory
      // then contributes no locales. The same holds in getSupportedLocales.
      if (allLocaleFiles != null) {
         for (File f : allLocaleFiles) {
            if (f.isDirectory()) {
               String folderName = f.getName().toLowerCase();
               if (isLocaleFolder(f)) {
                  if (supportedVimlocales.contains(folderName) && supportedCorelocales.contains(folderName)) {
                     supportedLocaleFolderNames.add(folderName);
                  }
               }
            }
         }
      }
      return supportedLocaleFolderNames;
   }

   private static List<String> getSupportedLocales(String localeFolder) {
      File localeFolderDir = new File(localeFolder);
      File[] allLocaleFiles = localeFolderDir.listFiles();
      List<String> supportedlocales = new LinkedList<>();
      if (allLocaleFiles != null) {
         for (File f : allLocaleFiles) {
            if (f.isDirectory()) {
               String folderName = f.getName().toLowerCase();
               if (isLocaleFolder(f)) {
                  supportedlocales.add(folderName);
               }
            }
         }
      }
      return supportedlocales;
   }

   /**
    * Only a directory that contains a regular file named fault.vmsg counts. An empty folder, or
    * one where fault.vmsg is a subdirectory, does not.
    */
   private static boolean isLocaleFolder(File localeFolder) {
      File vmsgFile =  new File(localeFolder.getAbsolutePath(), FAULT_VMSG_FILE);
      return vmsgFile.isFile();
   }

   /**
    * Converts the provided locale to a supported locale. The following
    * rules are applied in the given order:
    * <ol>
    * <li>If the lowercase version of the locale matches a known folder the locale is returned</li>
    * <li>If the first two characters of a longer input locale match a known folder,
    * they are returned. For example <code>en_GB</code> will return
    * <code>en</code> if no matching locale folder is found</li>
    * <li>If none of the above succeeds (including a <code>null</code> or empty input),
    * the default locale is returned.
    * This will either be <code>en</code>, or the one configured in DPS properties.</li>
    * </ol>
    *
    * @param optionalLocale
    * @return a supported locale, or the default locale
    */
   public String convertToSupported(String optionalLocale) {

      // findMatchingLocale returns null both for null input and for no match, and
      // isDefaultLocaleRequested treats null as a request for the default.
      String locale = findMatchingLocale(optionalLocale, true);
      if(isDefaultLocaleRequested(locale)) {
         locale = getDefaultLocale();
      }
      return locale;

   }

   /**
    * Tries to find the supported locale matching the one provided by the locale parameter
    *
    * @param locale
    * @param ignoreCountryIfNotSupported
    * @return The matching locale, or null, if no matching supported locale if found.
    */
   String findMatchingLocale(String locale, boolean ignoreCountryIfNotSupported) {
      String res = null;

      // null input gives null, and the caller chooses the fallback.
      if (locale != null) {
         Set<String> supported = getDeployedLocales();
         // Matching ignores case, but the locale is returned as the caller spelled it, e.g. "DE"
         // comes back as "DE" when "de" is deployed.
         if (supported.contains(locale.toLowerCase())) {
            res = locale;
         } else if (ignoreCountryIfNotSupported && locale.length() > 2) {
            String language = locale.substring(0, 2);
            if (supported.contains(language)) {
               res = language;
            }
         }
      }

      return res;
   }

}
