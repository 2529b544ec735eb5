/*
 * Boots the server: main sets up log4j from system properties, then start builds a Spring
 * annotation context led by the given properties file, fits the adapter server's request pipeline,
 * and serves one ServiceInstanceImpl for the local site. The context holds this class's @Bean
 * methods plus whatever the scan of the dps package finds, and nothing in it is created until
 * refresh. The pipeline is fitted after refresh and before the server starts. The built context
 * sits in a static volatile field that getApplicationContext hands out, and a shutdown hook stops
 * the server before closing the context.
 */
package com.vmware.vsandp.dpsServer;

import com.vmware.provider.VecsProvider;
import com.vmware.vim.vmomi.core.types.VmodlContext;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vsandp.dps.ThreadPoolContext;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.validators.DiagnosticContextValidator;
import com.vmware.vsandp.dps.validators.UserSessionValidator;
import com.vmware.vsandp.dpsServer.impl.I18nReflectionMap;
import com.vmware.vsandp.dpsServer.impl.MockAuthenticator;
import com.vmware.vsandp.dpsServer.impl.ServiceInstanceImpl;
import com.vmware.vsandp.dpsServer.impl.VmomiCompletionContinuerStep;
import com.vmware.vsandp.dpsServer.impl.VmomiInvocationStep;

import java.io.File;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.ResourcePropertySource;

import scala.concurrent.Await;
import scala.concurrent.duration.Duration;

/**
 * Starts DPS: loads the properties file named on the command line into a Spring context, adds the
 * beans no component creates, installs the request pipeline and serves the service instance.
 */
@Configuration
public class ServerMain {
   private static final Logger LOG = LoggerFactory.getLogger(ServerMain.class);
   /**
    * Null until start has run. It is volatile so threads other than the one running start see the
    * assignment.
    */
   private static volatile AnnotationConfigApplicationContext applicationContext;
   private static final int WAIT_BETWEEN_LOG_UPDATES_IN_MS = 1000;
   private static final int FAILURE_CODE = -1;
   /**
    * Bounds the wait in start for the SiteProvider's local-site future. If the site is not known
    * within five minutes, start throws before the server listens.
    */
   private static final int LOCAL_SITE_TIMEOUT_MIN = 5;
   private static final String SCANNED_PACKAGE = "com.vmware.vsandp.dps";
   private static final String LOG4J_PROP = "log4j.configuration";
   private static final String DPS_LOG_DIR = "logs";
   private static final String LOG_DIR_PROP = "log.dir";
   /**
    * A relative path resolved against the working directory, for example conf/dps-log4j.xml on
    * Unix.
    */
   private static final String LOG4J_CONFIG_FILE = "conf" + File.separator + "dps-log4j.xml";
   /**
    * Used twice: in VMODL_PACKAGES for VmodlContext, and alone for the I18nReflectionMap bean.
    */
   private static final String DPS_VMODL_PACKAGE = "com.vmware.vim.vsandp.binding.vim.vsandp";
   private static final String[] VMODL_PACKAGES = {
         "com.vmware.vim.binding.vim",
         DPS_VMODL_PACKAGE,
         "com.vmware.vim.binding.lookup",
         "com.vmware.vim.binding.pbm", };

   public static void main(final String[] args) throws Exception {
      // Logging is set up before the argument check so the usage error goes through log4j. With
      // zero, two or more arguments the process exits with FAILURE_CODE and start is never
      // reached.
      configureLogging();
      if (args.length != 1) {
         LOG.error("Usage: ServerMain <properties file>");
         System.exit(FAILURE_CODE);
      }
      start(args[0]);
   }

   public static ApplicationContext getApplicationContext() {
      return applicationContext;
   }

   /**
    * Builds the context from the given properties file and starts serving; returns once the
    * server listens.
    */
   public static ApplicationContext start(String propertiesFile) throws Exception {
      // Both calls run before the context is built, so the binding types and the security provider
      // are in place by the time any bean is created during refresh.
      VmodlContext.initContext(VMODL_PACKAGES);
      Security.addProvider(new VecsProvider());

      AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
      // addFirst puts the file ahead of every other property source, including JVM system
      // properties and environment variables. A server.port in the file therefore wins over a
      // -Dserver.port.
      ctx.getEnvironment().getPropertySources()
            .addFirst(new ResourcePropertySource(new FileSystemResource(propertiesFile)));
      // ServerMain lies in com.vmware.vsandp.dpsServer, which is outside the scanned
      // com.vmware.vsandp.dps tree, so its @Bean methods are registered explicitly.
      ctx.register(ServerMain.class);
      ctx.scan(SCANNED_PACKAGE);
      // Published before refresh, so a call to getApplicationContext made while beans are being
      // created already returns this context rather than null.
      applicationContext = ctx;
      ctx.refresh();

      AdapterServer adapterServer = ctx.getBean("adapterServer", AdapterServer.class);
      // The UserSessionValidator is taken from the context rather than built here, so it is the
      // same singleton other beans receive. The DiagnosticContextValidator is a fresh instance
      // outside Spring.
      adapterServer.setValidators(Arrays.asList(new DiagnosticContextValidator(),
            ctx.getBean(UserSessionValidator.class)));
      adapterServer.setInvocationStep(new VmomiInvocationStep());
      adapterServer.setCompletionStep(new VmomiCompletionContinuerStep());
      adapterServer.setAuthenticator(ctx.getBean(MockAuthenticator.class));

      SiteProvider siteProvider = ctx.getBean(SiteProvider.class);
      // Blocks the starting thread on the future. A failed future rethrows its exception, and one
      // still pending after LOCAL_SITE_TIMEOUT_MIN throws a timeout; either way start throws and
      // the server never starts.
      Site localSite = Await.result(siteProvider.getLocalSite(),
            Duration.create(LOCAL_SITE_TIMEOUT_MIN, TimeUnit.MINUTES));
      // Added before adapterServer.start, so the service instance carrying the local site's name
      // and id is registered before the server starts listening.
      adapterServer.addManagedObject(new ServiceInstanceImpl(null, localSite.name, localSite.id));
      adapterServer.start();
      LOG.info("DPS listens on port {}", adapterServer.getPort());

      // The server is stopped before the context is closed, so the beans the pipeline uses are
      // still present while the server shuts down.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
         adapterServer.stop();
         ctx.close();
      }));
      return ctx;
   }

   @Bean
   public ExecContext execContext(Config config) {
      return new ThreadPoolContext(
            Executors.newScheduledThreadPool(config.getGlobalExecutionThreadPoolSize()));
   }

   @Bean(name = "adapterServer")
   public AdapterServer adapterServer(@Value("${server.port:8444}") int port) {
      return new AdapterServer(null, port, null);
   }

   @Bean
   public UserSessionValidator userSessionValidator() {
      return new UserSessionValidator();
   }

   @Bean
   public MockAuthenticator mockAuthenticator() {
      return new MockAuthenticator();
   }

   @Bean
   public I18nReflectionMap i18nReflectionMap() {
      // Covers only the DPS VMODL package, not the other three packages in VMODL_PACKAGES.
      return new I18nReflectionMap(new String[] { DPS_VMODL_PACKAGE });
   }

   /**
    * Configure log4j for DPS, as the extension registration tool does.
    */
   private static void configureLogging() {
      // A log.dir given on the command line is kept. Otherwise it is set to "logs", relative to
      // the working directory, before log4j reads its configuration.
      if (System.getProperty(LOG_DIR_PROP) == null) {
         System.setProperty(LOG_DIR_PROP, DPS_LOG_DIR);
      }
      String logConfigFile = System.getProperty(LOG4J_PROP);
      // When no file is named, the default is used and also written back to log4j.configuration,
      // so later readers of the property see the same file.
      if (logConfigFile == null) {
         logConfigFile = LOG4J_CONFIG_FILE;
         System.setProperty(LOG4J_PROP, LOG4J_CONFIG_FILE);
      }
      // configureAndWatch rereads the file whenever it changes, checking every
      // WAIT_BETWEEN_LOG_UPDATES_IN_MS (1000 ms). Edits to the logging setup therefore take effect
      // without a restart.
      DOMConfigurator.configureAndWatch(logConfigFile, WAIT_BETWEEN_LOG_UPDATES_IN_MS);
   }
}
