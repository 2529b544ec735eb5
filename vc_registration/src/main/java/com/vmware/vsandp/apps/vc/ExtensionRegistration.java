/*
 * Command-line tool that registers, updates or unregisters a vCenter extension described by an XML
 * file. main configures logging and the VMODL context and parses the options. It then resolves the
 * STS endpoint through the given lookup service URI, builds a VC client and an authenticated
 * session, and stores the session and its extension and authorization domains in static fields.
 * registerExt, unregisterExt, findVcExtension and validatePrivilegePropagation read those fields,
 * so they may run only after main has set them. Each async call is blocked on with Await and a
 * timeout. Failures go through terminate, which logs out and exits with FAILURE_CODE, while the
 * chosen command's boolean result decides the normal exit status.
 */
package com.vmware.vsandp.apps.vc;

import com.vmware.provider.VecsProvider;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.vmomi.core.types.VmodlContext;
import com.vmware.vsandp.dps.ThreadPoolContext;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.ClientSpecFactory;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.psc.LsDomain;
import com.vmware.vsandp.dps.rm.psc.PscClient;
import com.vmware.vsandp.dps.rm.sso.SsoStsClient;
import com.vmware.vsandp.dps.rm.sso.SsoStsDomain;
import com.vmware.vsandp.dps.rm.vc.AuthorizationManagerDomain;
import com.vmware.vsandp.dps.rm.vc.ExtensionDomain;
import com.vmware.vsandp.dps.rm.vc.VcClient;
import com.vmware.vsandp.dps.rm.vc.VcSession;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;
import scala.concurrent.duration.FiniteDuration;

/**
 * DP Extension registration tool using DPS Java binding libraries.
 */
public class ExtensionRegistration {
   /**
    * LOG is assigned in configureLogging, so main must call that before anything logs; until then
    * LOG is null.
    */
   private static Logger LOG;
   /**
    * Set once in main after the client future completes; vcSession is also read by logoutSession,
    * which skips a session that is still null, as when terminate runs before connecting.
    */
   private static VcClient vcClient;
   private static VcSession vcSession;
   private static ExtensionDomain extDomain;
   private static AuthorizationManagerDomain authDomain;
   private static final int WAIT_BETWEEN_LOG_UPDATES_IN_MS = 1000;
   private static final int SUCCESS_CODE = 0;
   private static final int FAILURE_CODE = -1;
   /**
    * Both timeouts are in minutes: the short one bounds the client creation, lookups, privilege
    * polls and logout, the long one bounds register, update and unregister.
    */
   private static final int VC_COMMAND_TIMEOUT = 1;
   private static final int VC_COMMAND_LONG_TIMEOUT = 10;
   /**
    * With RETRY_INTERVAL_MS this allows 10 propagation polls with a 2 s sleep after each failed
    * one, so about 20 s of sleeping plus up to one minute of waiting per poll.
    */
   private static final int MAX_ATTEMTPS = 10;
   private static final long RETRY_INTERVAL_MS = 2000;
   /**
    * Size of the scheduled pool behind the ExecContext that the PSC, STS and VC clients all share.
    */
   private static final int THREADPOOL_SIZE = 10;
   private static final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();
   private static final String URI_PARAM = "uri";
   private static final String EXTENSION_KEY_SUFFIX_PARAM = "extSuffix";
   private static final String COMMAND_PARAM = "command";
   private static final String KEYSTORE_PATH_PARAM = "keystore";
   private static final String KEYSTORE_PASS_PARAM = "keyPass";
   private static final String EXTENSION_FILE_PARAM = "xml";
   private static final String HELP_PARAM = "help";
   private static final String REGISTER_COMMAND = "register";
   private static final String UNREGISTER_COMMAND = "unregister";
   private static final String SERVER_URL = "server";
   private static final String LOG4J_PROP = "log4j.configuration";
   private static final String DPS_LOG_DIR = "logs";
   private static final String LOG_DIR_PROP = "log.dir";
   private static final String DPS_RESOURCE_FILE_DIR = "extLocale";
   private static final String DPS_RESOURCE_FILE_DIR_PROP = "dps.resources.dir";
   /**
    * Relative to the working directory; used only when the log4j.configuration property is unset.
    */
   private static final String LOG4J_CONFIG_FILE = "conf" + File.separator + "vc-registration-log4j.xml";

   public static void main(final String[] args) {
      // Tuning values handed to ClientSpec below; requestTimeoutMs also sets the login deadlock
      // and retry timeouts to twice its value, 120000 ms each.
      long vcPropertyCollectorPollFreqMs = 100;
      int vcPropertyCollectorWaitTimeoutSec = 55;
      int vcPropertyCollectorSavedUpdateMaxAgeSec = 600;
      int vcPropertyCollectorMaxLogLines = 300;
      int vcMaxRequestRetries = 5;
      int vcMaxAuthenticationRequestRetries = 5;
      int vcRetryDelayMs = 2000;
      // Unit is seconds: it bounds only the AboutInfo wait below, 300 s.
      long vcConnectionRetryTimeout = 300;
      int vcMaxSyncRequests = 100;
      int vcMaxAsyncRequests = 50;
      int requestTimeoutMs = 60000;
      int promoteOpsThrottleLimit = 10;
      int samlTokenLifetimeSec = 86400;
      int exitCode;

      // Logging comes first because LOG is created there, and the binding namespaces are
      // registered before any lookup, STS or VC client is built.
      configureLogging();
      initVmodlContext();
      // Security.addProvider appends this provider to the JVM's provider list for the rest of the
      // process.
      Security.addProvider(new VecsProvider());
      Options options = getOptions();
      LOG.debug("Command line options : {}", Arrays.toString(args));
      LOG.debug("Classpath: '{}'", System.getProperty("java.class.path"));

      CommandLineParser parser = new BasicParser();
      CommandLine cmdLineParams = null;
      try {
         // A parse error, which includes a missing required option, prints help and exits, so
         // cmdLineParams is non-null below.
         cmdLineParams = parser.parse(options, args);
      } catch (ParseException ex) {
         LOG.error("Invalid options.", ex);
         printHelp(options);
         System.exit(FAILURE_CODE);
      }

      if (cmdLineParams.hasOption(HELP_PARAM)) {
         printHelp(options);
         System.exit(SUCCESS_CODE);
      }

      String configXml = cmdLineParams.getOptionValue(EXTENSION_FILE_PARAM);
      File configFile = new File(configXml);
      // isFile rejects both missing paths and directories; terminate exits here before any
      // connection is made, and its logout step does nothing since no session exists yet.
      if (!configFile.isFile()) {
         String msg = "Extension config file does not exist";
         Exception ex = new FileNotFoundException("Failed to open config file " + configXml);
         terminate(ex, msg);
      }

      String command = cmdLineParams.getOptionValue(COMMAND_PARAM);
      // URI.create throws an unchecked IllegalArgumentException on a malformed value, which is not
      // caught here.
      URI uri = URI.create(cmdLineParams.getOptionValue(URI_PARAM));

      LOG.debug("Attempting to fetch extension domain from URI {}", uri);

      ExecContext execContext =
            new ThreadPoolContext(Executors.newScheduledThreadPool(THREADPOOL_SIZE));
      ClientSpec clientSpec = ClientSpecFactory.createClientSpec(false, execContext);
      clientSpec.setRequestTimeoutMs(requestTimeoutMs);
      clientSpec.setLoginDeadlockTimeoutMs(2 * requestTimeoutMs);
      clientSpec.setPropertyCollectorPollFrequencyMs(vcPropertyCollectorPollFreqMs);
      clientSpec.setPropertyCollectorWaitTimeoutSec(vcPropertyCollectorWaitTimeoutSec);
      clientSpec.setPropertyCollectorMaxSavedUpdateAgeSec(vcPropertyCollectorSavedUpdateMaxAgeSec);
      clientSpec.setPropertyCollectorMaxLogLines(vcPropertyCollectorMaxLogLines);
      clientSpec.setMaximumRequestRetries(vcMaxRequestRetries);
      clientSpec.setRequestRetryDelayMs(vcRetryDelayMs);
      clientSpec.setSyncReqThrottleLimit(vcMaxSyncRequests);
      clientSpec.setAsyncReqThrottleLimit(vcMaxAsyncRequests);
      clientSpec.setRequestRetryTimeoutMs(2 * requestTimeoutMs);
      clientSpec.setMaxAuthenticationRequestRetries(vcMaxAuthenticationRequestRetries);
      clientSpec.setPromoteReqThrottleLimit(promoteOpsThrottleLimit);
      clientSpec.setSamlTokenLifetimeSec(samlTokenLifetimeSec);

      LOG.info("Creating VC client using [{}]", uri);
      // The one URI serves as the lookup service endpoint; the STS endpoint and the VC client are
      // both resolved through this PSC client.
      PscClient pscClient = PscClient.create(uri, clientSpec, execContext);
      LOG.info("Using lookup service URL : {}", uri);

      // Installed only on the main thread and only from here on; an uncaught error then exits with
      // status 1 rather than FAILURE_CODE.
      Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(Thread t, Throwable e) {
            LOG.error("Caught an unhandled exception in thread {}", t, e);
            System.exit(1);
         }
      });

      // An unauthenticated lookup session is enough to find the STS endpoint; the query may take 3
      // minutes, and a failure is rethrown as RuntimeException, which reaches the handler above.
      LsDomain lsDomain = pscClient.getUnauthenticatedSession().getLsDomain();
      Duration lsQueryDuration = Duration.create(3, TimeUnit.MINUTES);
      URI stsUri = null;
      try {
         stsUri = Await.result(lsDomain.getSsoStsServiceUri(), lsQueryDuration);
      } catch (Exception e) {
         LOG.error("Error while waiting for an async call to get an endpoint URI", e);
         throw new RuntimeException(e);
      }
      LOG.info("STS endpoint URL: {}", stsUri.toString());

      // The STS client also gets the lookup domain; its unauthenticated STS domain is what
      // Authentication wraps below.
      SsoStsClient stsClient = SsoStsClient.create(stsUri, clientSpec, lsDomain, execContext);
      SsoStsDomain ssoStsDomain = stsClient.getUnauthenticatedSession().getSsoStsDomain();

      Duration vcCommandTimeout = FiniteDuration.create(VC_COMMAND_TIMEOUT, TimeUnit.MINUTES);

      try {
         // Throwable is caught so that errors as well as exceptions, including the one-minute
         // timeout, end with FAILURE_CODE.
         Future<VcClient> pscVcClientOp = VcClient.create(pscClient, clientSpec, execContext);
         vcClient = Await.result(pscVcClientOp, vcCommandTimeout);
      } catch (Throwable ex) {
         LOG.error("Failed to initialize VC Client. Encountered an error while waiting for VC " +
                  "client instance to be created", ex);
         System.exit(FAILURE_CODE);
      }

      LOG.info("Creating VC session and domains");
      // The session authenticates through the STS domain; the extension and authorization domains
      // used by the helpers are both taken from this session.
      Authentication authCtx = Authentication.create(ssoStsDomain, execContext);
      vcSession = vcClient.createSession(authCtx);
      extDomain = vcSession.getExtensionDomain();
      authDomain = vcSession.getAuthorizationManagerDomain();

      // Fetching AboutInfo is the first call that uses the session and serves as the connection
      // check, waited on for up to 300 s.
      Future<AboutInfo> fAbout = vcSession.getAboutInfo();
      try {
         Duration timeout = FiniteDuration.create(vcConnectionRetryTimeout, TimeUnit.SECONDS);
         AboutInfo aboutInfo = Await.result(fAbout, timeout);
         LOG.info("Connected to URI: '{}' with name: {}", uri, aboutInfo.getFullName());
      } catch (Exception e) {
         terminate(e, "Failed to connect to endpoint URI : " + uri);
      }

      boolean result = false;
      // command is a required option, so it is non-null here; an unknown value prints help and
      // terminates, an exception from either command terminates, and a false result falls through
      // to the normal logout and exit.
      switch (command) {
      case REGISTER_COMMAND:
         try {
            result = registerExt(cmdLineParams);
         } catch (Exception ex) {
            terminate(ex, "Failed to register extension using URI : " + uri);
         }
         break;

      case UNREGISTER_COMMAND:
         try {
            result = unregisterExt(cmdLineParams);
         } catch (Exception ex) {
            terminate(ex, "Failed to unregister extension using URI : " + uri);
         }
         break;

      default:
         printHelp(options);
         terminate(new IllegalArgumentException("Invalid command."), "Invalid command : " + command);
         break;
      }

      // Runs on both outcomes because System.exit below does not return.
      logoutSession();

      if (result == true) {
         LOG.debug("Exiting app : Success");
         exitCode = SUCCESS_CODE;
         System.exit(exitCode);
      } else {
         LOG.debug("Exiting app : Failed");
         exitCode = FAILURE_CODE;
         System.exit(exitCode);
      }
   }

   /**
    * Prints out usage instructions.
    */
   private static void printHelp(final Options options) {
      // Only required options appear in the usage line, giving something like the class name
      // followed by -uri <uri> -xml <xml> -command <cmd> and then [optional args].
      StringBuilder builder = new StringBuilder().append(ExtensionRegistration.class.getName());

      // Add all mandatory options to the help string.
      for (Object optObj : options.getOptions()) {
         Option opt = (Option) optObj;
         if (opt.isRequired()) {
            builder.append(" -").append(opt.getOpt()).append(" <").append(opt.getArgName())
                  .append(">");
         }
      }
      builder.append(" [optional args]");

      HelpFormatter formatter = new HelpFormatter();
      formatter.printHelp(builder.toString(), options);
   }

   /**
    * Prints the given exception message, logs out session and exits the application.
    */
   private static void terminate(Exception ex, String msg) {
      // With ex as the last argument SLF4J fills the single placeholder with msg and logs ex as
      // the throwable with its stack trace.
      LOG.error("{}.", msg, ex);
      logoutSession();
      System.exit(FAILURE_CODE);
   }

   /**
    * Logs out of the session.
    */
   private static void logoutSession() {
      // Throwable is caught so a failed or timed-out logout only warns; because a null or
      // logged-out session is skipped, terminate and the normal exit can both call this.
      try {
         if (vcSession != null && !vcSession.isLoggedOut()) {
            LOG.debug("Logging out of VC session");
            Duration vcCommandTimeout = FiniteDuration.create(VC_COMMAND_TIMEOUT, TimeUnit.MINUTES);
            Await.result(vcSession.logout(), vcCommandTimeout);
         }
      } catch (Throwable ex) {
         LOG.warn("Failed to log out of VC session. Error: " + ex);
      }
   }

   /**
    * Generates VPX Extension registrtion tool command line options.
    */
   private static Options getOptions() {
      // uri, xml and command are marked required, so the parser rejects input missing any of them;
      // the other options may be absent, and their values then read as null.
      Options options = new Options();

      // LookupService uri
      Option opt = new Option(URI_PARAM, true, "LookupService uri");
      opt.setArgName(URI_PARAM);
      opt.setRequired(true);
      options.addOption(opt);

      // Extensions config file
      opt = new Option(EXTENSION_FILE_PARAM, true, "Extensions config file");
      opt.setArgName(EXTENSION_FILE_PARAM);
      opt.setRequired(true);
      options.addOption(opt);

      // Suffix to add to extension key
      opt = new Option(EXTENSION_KEY_SUFFIX_PARAM, true, "Suffix to add to the extension key");
      opt.setArgName("suffix");
      options.addOption(opt);

      // Command to use
      opt = new Option(COMMAND_PARAM, true, "Command to use. [register/unregister]");
      opt.setArgName("cmd");
      opt.setRequired(true);
      options.addOption(opt);

      // Extension server URL
      opt = new Option(SERVER_URL, true, "Extension server URL");
      opt.setArgName("server-url");
      options.addOption(opt);

      // Keystore Path
      opt = new Option(KEYSTORE_PATH_PARAM, true, "Keystore Path");
      opt.setArgName("keystore");
      options.addOption(opt);

      // Keystore password
      opt = new Option(KEYSTORE_PASS_PARAM, true, "Keystore password");
      opt.setArgName("keystore password");
      options.addOption(opt);

      // Print help
      options.addOption(HELP_PARAM, false, "Print help");

      return options;
   }

   /**
    * Parses extension descriptor from XML configuration file and returns in
    * memory object that can be consumed by API's.
    */
   private static Extension getExtensionSpec(final String extFilename)
         throws Exception {

      // setFeature throws ParserConfigurationException for a feature the parser does not support,
      // and that exception propagates out of registerExt or unregisterExt into terminate.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs referenced by the config file.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document extDocument = builder.parse(extFilename);

      // ExtensionXmlParser turns the parsed DOM into the Extension object that the register and
      // update calls send.
      Extension extension = ExtensionXmlParser.parse(extDocument);

      // Load language resources for this extension 
      String localeDir = System.getProperty(DPS_RESOURCE_FILE_DIR_PROP, DPS_RESOURCE_FILE_DIR);
      // The directory comes from dps.resources.dir, else extLocale relative to the working
      // directory; the loader returns an empty list when it is missing, and then the resource list
      // from the XML is kept.
      List<Extension.ResourceInfo> allResources = ExtensionVmsgLoader.load(localeDir, LOG);
      if (allResources != null && !allResources.isEmpty())
         extension.setResourceList(allResources.toArray(new Extension.ResourceInfo[0]));

      return extension;
   }

   /*
    * Registers extension with VC.
    */
   private static boolean registerExt(final CommandLine cmdLineParams)
         throws Exception {
      // The XML is parsed again here from the path main checked, so parse errors surface as
      // exceptions that main turns into terminate.
      String extConfigFile = cmdLineParams.getOptionValue(EXTENSION_FILE_PARAM);
      Extension ext = getExtensionSpec(extConfigFile);

      // Apply extension suffix to the key if present.
      String extKeySuffix = cmdLineParams.getOptionValue(EXTENSION_KEY_SUFFIX_PARAM);
      if (extKeySuffix != null) {
         // The suffix is joined with a hyphen, for example key "ext" with suffix "dev" becomes
         // "ext-dev". Unregister applies the same suffix.
         ext.setKey(ext.getKey().concat("-" + extKeySuffix));
      }

      // Apply the server url.
      String extServerUrl = cmdLineParams.getOptionValue(SERVER_URL);
      if (extServerUrl != null) {
         // Only the first server entry of type SOAP gets the URL; other entries keep their XML
         // values, and with no SOAP entry the option has no effect.
         Extension.ServerInfo[] allServers = ext.getServer();
         for (Extension.ServerInfo server : allServers) {
            if (server.getType().equals("SOAP")) {
               LOG.info("Setting extension '{}' server URL to '{}'", server.getType(), extServerUrl);
               server.setUrl(extServerUrl);
               break;
            }
         }
      }

      LOG.debug("Registering extension with spec {}", ext);
      FiniteDuration longTimeout =
            new FiniteDuration(VC_COMMAND_LONG_TIMEOUT, TimeUnit.MINUTES);

      // Check if extension is already registered with VC.
      Extension registeredExtension = findVcExtension(ext.getKey());

      if (registeredExtension != null) {
         LOG.info("Updating registering extension key {} as it is already registered with VC",
               ext.getKey());
         // Update and register are each waited on for up to 10 minutes; a timeout or failure
         // throws out of this method to the caller's terminate.
         Future<Void> updateRegExtResult = extDomain.updateExtension(ext, noOpCancellationHandler);
         Await.result(updateRegExtResult, longTimeout);
      } else {
         LOG.info("Registering extension key {} with VC", ext.getKey());
         Future<Void> regExtResult = extDomain.registerExtension(ext, noOpCancellationHandler);
         Await.result(regExtResult, longTimeout);
      }

      LOG.info("Validating extension registration");
      // A second lookup confirms the write is visible; a null here returns false, which exits with
      // FAILURE_CODE through the normal path rather than terminate.
      registeredExtension = findVcExtension(ext.getKey());
      if (registeredExtension == null) {
         LOG.error("Unable to find extension with key {}", ext.getKey());
         return false;
      }

      // Check that the extension's privileges were propagated to the system roles.
      List<String> privilegeIdList = new ArrayList<String>();
      for (Extension.PrivilegeInfo privInfo : ext.getPrivilegeList()) {
         privilegeIdList.add(privInfo.getPrivID());
      }
      // The IDs are taken from the parsed spec, so the check covers exactly the privileges just
      // registered or updated.
      boolean result = validatePrivilegePropagation(privilegeIdList);
      if (!result) {
         LOG.error("vSAN DP privileges {} not propagated to system roles", privilegeIdList);
         return false;
      }

      LOG.info("Registration successful for extension with key : {}", ext.getKey());

      return true;
   }

   // Unregisters by removing from VC.
   private static boolean unregisterExt(final CommandLine cmdLineParams)
         throws Exception {

      // The key is built exactly as registerExt builds it, so passing the same suffix targets the
      // same extension.
      Extension ext = getExtensionSpec(cmdLineParams.getOptionValue(EXTENSION_FILE_PARAM));
      String extKeySuffix = cmdLineParams.getOptionValue(EXTENSION_KEY_SUFFIX_PARAM);
      if (extKeySuffix != null) {
         ext.setKey(ext.getKey().concat("-" + extKeySuffix));
      }
      FiniteDuration timeout =
            new FiniteDuration(VC_COMMAND_TIMEOUT, TimeUnit.MINUTES);
      // Unlike findVcExtension, a failed or timed-out lookup here throws to the caller instead of
      // reading as absent.
      Future<Extension> fExtension = extDomain.findExtension(ext.getKey(), noOpCancellationHandler);
      Extension registeredExtension = Await.result(fExtension, timeout);

      // An absent extension counts as success, so repeating unregister still exits with
      // SUCCESS_CODE.
      if (registeredExtension == null) {
         LOG.info("Extension with key : {} is not registered with VC", ext.getKey());
         return true;
      }

      FiniteDuration longTimeout =
            new FiniteDuration(VC_COMMAND_LONG_TIMEOUT, TimeUnit.MINUTES);
      Future<Void> unregExtResult = extDomain.unregisterExtension(ext.getKey(), noOpCancellationHandler);
      Await.result(unregExtResult, longTimeout);
      LOG.info("Successfully unregistered extension with key : {}", ext.getKey());

      return true;
   }

   /**
    * Waits up to one minute and logs instead of rethrowing, so a null result means either not
    * registered or lookup failed.
    */
   private static Extension findVcExtension(String extKey) {
      Extension registeredExt = null;
      FiniteDuration timeout =
            new FiniteDuration(VC_COMMAND_TIMEOUT, TimeUnit.MINUTES);
      Future<Extension> fExtension = extDomain.findExtension(extKey, noOpCancellationHandler);
      try {
         registeredExt = Await.result(fExtension, timeout);
      } catch (Exception ex) {
         LOG.error("Failed to find registered extension.", ex);
      }

      return registeredExt;
   }

   /*
    * Check if the list of DP privileges are propagated to system roles.
    * Returns true if successful or false.
    */
   private static Boolean validatePrivilegePropagation(List<String> privilegeIds)
         throws Exception {
      Boolean result = false;

      if (privilegeIds != null && privilegeIds.size() > 0) {
         LOG.info("Validating DP privileges propagation to system roles. {}", privilegeIds);
         FiniteDuration timeout =
               new FiniteDuration(VC_COMMAND_TIMEOUT, TimeUnit.MINUTES);
         // Each attempt waits up to one minute; a failed or timed-out call leaves result false,
         // since any true value returns at once, and is followed by a 2 s sleep. After 10 attempts
         // false is returned.
         for (int numRetries = 0; numRetries < MAX_ATTEMTPS; numRetries++) {
            Future<Boolean> fResult = authDomain
                  .isPropagationToAdminRoleComplete(privilegeIds);
            try {
               result = Await.result(fResult, timeout);
            } catch (Exception ex) {
               LOG.error("DP privilege propagation check API timed-out.", ex);
            }

            if (result == true) {
               return result;
            }

            LOG.info("Retrying in {} seconds...", (RETRY_INTERVAL_MS / 1000));
            Thread.sleep(RETRY_INTERVAL_MS);
         }

         LOG.error("DP privilege propagation check timed-out.");
      }

      return result;
   }


   /**
    * Configure log4j for the Extension registration app
    */
   private static void configureLogging() {
      // Defaults are written back as system properties, so code that reads log.dir or
      // log4j.configuration later, such as a log4j configuration, sees the same values.
      String logDir = System.getProperty(LOG_DIR_PROP);
      if (logDir == null) {
         System.setProperty(LOG_DIR_PROP, DPS_LOG_DIR);
         System.out
               .println(
                     "Output directory location for log files is not specified by JVM property '"
                           + LOG_DIR_PROP + "'. Using default location: " + DPS_LOG_DIR);
      }

      String logConfigFile = System.getProperty(LOG4J_PROP);
      if (logConfigFile == null) {
         logConfigFile = LOG4J_CONFIG_FILE;
         System.setProperty(LOG4J_PROP, LOG4J_CONFIG_FILE);
         System.out.println(
               "log4j configuration is not specified by JVM property '" + LOG4J_PROP
                     + "'. Using default path : " + logConfigFile);
      }

      // Created here, before log4j is configured, so the catch block below can already log through
      // it.
      LOG = LoggerFactory.getLogger(ExtensionRegistration.class);

      // configureAndWatch starts a watchdog thread that checks the file every
      // WAIT_BETWEEN_LOG_UPDATES_IN_MS, 1000 ms, and reloads it when it changes.
      try {
         // Enable dynamic update of log4j configuration.
         DOMConfigurator.configureAndWatch(logConfigFile, WAIT_BETWEEN_LOG_UPDATES_IN_MS);
      } catch (Exception ex) {
         LOG.error("Caught exception while configuring dynamic update for logging.", ex);
         System.exit(FAILURE_CODE);
      }
   }

   /**
    * Init VMOMI context.
    */
   private static void initVmodlContext() {
      // The namespaces for the VC, vSAN DP and lookup binding packages are registered in one call;
      // main does this before building any client.
      String[] vmodlNamespaces = {
            // Namespace for com.vmware.vim.binding.vim classes
            "com.vmware.vim.binding.vim",
            // Namespace for com.vmware.vim.vsandp.binding.vim.vsandp classes
            "com.vmware.vim.vsandp.binding.vim.vsandp",
            // Namespace for com.vmware.vim.binding.lookup classes
            "com.vmware.vim.binding.lookup", };
      VmodlContext.initContext(vmodlNamespaces);
   }
}
