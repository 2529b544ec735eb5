package com.vmware.vsandp.apps.vc;

import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.KeyValue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;

/**
 * A utility class that loads VPX extension language resource files from local file system
 */
public class ExtensionVmsgLoader {
   /**
    * A "vmsg" file contains language resources - a set of msgid = "text" lines
    * File name convention: [resource type].vmsg
    * 
    * @param fileName the file name in question
    * @return true if it is a recognized resource file by the file name
    */
   public static boolean IsResourceFile(String fileName) {
      // Only files named exactly task, event, alarm, fault, auth or default with the vmsg
      // extension count; the match is case sensitive.
      String baseName = FilenameUtils.getBaseName(fileName);
      String suffix = FilenameUtils.getExtension(fileName);

      if (!suffix.equals("vmsg"))
         return false;

      // Notable ones: task, event, fault
      List<String> wellKnownResourceTypes = Arrays.asList("task", "event", "alarm", "fault",
                                                          "auth", "default");
      boolean isMatched = false;
      for (String resourceType : wellKnownResourceTypes)
         if (baseName.equals(resourceType)) {
            isMatched = true;
            break;
         }

      return isMatched;
   }

   /**
    * Load all VPX language resources from the directory
    * 
    * @param localeDir the locale directory, e.g. "conf/locale"
    * @param logger the application's logger
    * @return a set of extension resources that is guaranteed to be non-null
    */
   public static List<Extension.ResourceInfo> load(String localeDir, Logger logger) {
      List<Extension.ResourceInfo> result = new ArrayList<Extension.ResourceInfo>();

      // A missing or non-directory path gives an empty list instead of an error, so registration
      // continues without resources.
      if (!Files.isDirectory(Paths.get(localeDir))) {
         logger.warn("Locale folder not found, no resource files will be loaded.", localeDir);
         return result;
      }

      logger.info("Loading resource files from locale folder '{}'", localeDir);

      File localeFolder = new File(localeDir);
      // listFiles returns null on an I/O error, which would make the loop below throw.
      File[] children = localeFolder.listFiles();
      // Each sub folder should be a locale.
      for (File child : children) {
         if (child.isDirectory()) {
            // The folder name is used as the locale tag as it stands.
            String localeName = child.getName();
            logger.info("Processing (locale) sub folder: {}", localeName);

            // Each file in a portal language folder should be a vSAN module.
            File[] resources = child.listFiles();

            for (File resource : resources) {
               String moduleFile = resource.getName();
               String moduleName = FilenameUtils.getBaseName(moduleFile);

               if (!IsResourceFile(moduleFile)) {
                  logger.warn("{} is not a recognized resource file, ignored.", moduleFile);
                  continue;
               }

               logger.info("Loading resource file for module: {}", moduleName);

               List<KeyValue> keyValues = parse(resource, logger);
               // A file with no usable lines, or one whose read failed, adds no ResourceInfo
               // entry.
               if (keyValues == null || keyValues.isEmpty()) {
                  logger.warn("No resource key-values found in {}, skipped.", moduleFile);
                  continue;
               }

               Extension.ResourceInfo info = new Extension.ResourceInfo();
               info.setLocale(localeName);
               info.setModule(moduleName);
               info.setData(keyValues.toArray(new KeyValue[0]));
               logger.info("Finished loading '{}:{}' resource, number of records: {}", localeName,
                           moduleName, keyValues.size());

               result.add(info);
            }
         } else {
            logger.warn("Not a (locale) sub folder: {}, ignored.", child.getName());
         }
      }

      return result;
   }

   /**
    * Parse one resource file into a list of key value pairs
    * 
    * @param resourceFile the resource file to parse
    * @param logger the application's logger
    */
   public static List<KeyValue> parse(File resourceFile, Logger logger) {
      List<KeyValue> result = new ArrayList<KeyValue>();

      try (Stream<String> lines = Files.lines(resourceFile.toPath())) {
         // The lazy first group splits at the first '=', so a value may itself contain '='; for
         // example a=b=c gives key "a" and value "b=c".
         final Pattern kvPattern = Pattern.compile("(.*?)=(.*)");

         result = lines.filter((String line) -> {
            // Comments, blank lines and any line containing the marker text are skipped before
            // matching.
            if (line.startsWith("#") || line.contains("sIgNaTuRe") || line.trim().isEmpty()) {
               return false;
            }
            return true;
         }).map((String line) -> {
            Matcher kvMatcher = kvPattern.matcher(line);

            // A line with no '=' throws, which fails the whole load. Only an IOException is caught
            // below, so this exception reaches the caller.
            if (!kvMatcher.matches() || kvMatcher.groupCount() != 2) {
               logger.error("Line {} cannot be matched to key and value, invalid data.", line);
               throw new IllegalArgumentException("Invalid resource line data: " + line);
            }

            String key = kvMatcher.group(1).trim();
            // Only one leading and one trailing double quote are removed, so "\"hi\"" becomes hi
            // and inner quotes stay.
            String value = kvMatcher.group(2).trim().replaceAll("^\"|\"$", "");

            KeyValue kv = new KeyValue();
            kv.setKey(key);
            kv.setValue(value);
            return kv;
         }).collect(Collectors.toList());
      } catch (IOException e) {
         // On a read error the log is written and the list stays empty, because the assignment
         // above never completed.
         logger.error("Failure encountered while parsing {}", resourceFile.getName(), e);
      }

      return result;
   }
}
