/*
 * Collects the service's tunable settings in one Spring configuration bean. Each private constant
 * is a property placeholder of the form ${key:default}, and each @Value field is filled from its
 * placeholder when the container builds the bean. The getters then hand those values to callers,
 * and the text after the colon is used only when the key is absent from the property sources.
 * Fields keep their Java defaults (0, false, null) until injection runs, so only a
 * container-managed instance returns configured values. The package-level @ComponentScan also
 * makes Spring register components found in this class's package and its subpackages.
 */
package com.vmware.vsandp.dps.config;

import java.io.File;
import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class Config {

  private static final String CLUSTER_CACHE_FREQ_SEC = "${cache.cluster.freqSec:0}";

  private static final String CLUSTER_CACHE_FILE = "${cache.cluster.file:}";

  /**
   * Size of the global execution pool, 30 unless overridden; it is read through
   * getGlobalExecutionThreadPoolSize.
   */
  private static final String DEFAULT_THREADPOOL_SIZE_PROPERTY = "${global.executionContext.size:30}";

  /**
   * The next three are literal values, not placeholders, so no property can change them; being
   * public, other classes can read them directly.
   */
  public static final String DPS_SERVICE_EXTENSION_KEY = "com.vmware.vsan.dp";

  public static final String DPS_SERVICE_SERVER_TYPE = "SOAP";

  public static final String DPS_SERVICE_INSTANCE_MOID = "service-instance";

  /**
   * Debug switches default to false; property text such as true or false is converted to the
   * boolean field, and text Spring cannot convert makes bean creation fail.
   */
  private static final String DEBUG_PROXY_PROPERTY = "${debug.proxy:false}";

  private static final String DEBUG_NO_SSL_PROPERTY = "${debug.noSsl:false}";

  /**
   * 900 seconds by default, which is 15 minutes between memory dumps.
   */
  private static final String DEBUG_MEMORY_DUMP_FREQ_SEC =
      "${debug.memoryDumpFreqSec:900}";

  /**
   * Connection timeout defaults to 30000 ms, which is 30 seconds.
   */
  private static final String CONNECTION_TIMEOUT_PROPERTY =
      "${conn.timeoutMs:30000}";


  /**
   * The plain request timeout defaults to 60000 ms (one minute); the guarantee timeout below
   * defaults to ten times that, 600000 ms or 10 minutes.
   */
  private static final String REQUEST_TIMEOUT_PROPERTY_MS =
      "${conn.request.timeoutMs:60000}";

  private static final String REQUEST_GUARANTEE_TIMEOUT_PROPERTY_MS =
      "${conn.request.guaranteeTimeoutMs:600000}";

  /**
   * Up to 10 retries for ordinary requests by default, against 0 for the dpd requests further
   * down.
   */
  private static final String MAX_REQUEST_RETRIES_PROPERTY =
      "${conn.request.retries:10}";

  /**
   * Defaults to 0 ms and is read through the toleranceToSkipLoginMs() method, which has no get
   * prefix.
   */
  private static final String TOLERANCE_TO_SKIP_LOGIN_MS_PROPERTY =
      "${conn.toleranceToSkipLoginMs:0}";

  /**
   * 600000 ms, which is 10 minutes; it is bound to a long field although the default fits an int.
   */
  private static final String LOGIN_DEADLOCK_TIMEOUT_MS_PROPERTY =
      "${conn.loginDeadlockTimeoutMs:600000}";

  private static final String LOGIN_WAITS_FOR_OUTSTANDING_REQUESTS_PROPERTY =
      "${conn.loginWaitsForOutstandingRequests:true}";

  private static final String MAX_REQUEST_AUTHENTICATION_RETRIES_PROPERTY =
      "${conn.request.authentication.retries:3}";

  /**
   * Retry timing defaults to 30000 ms between attempts and a 900000 ms (15 minute) window.
   */
  private static final String REQUEST_RETRY_DELAY_MS_PROPERTY =
      "${conn.request.retry.delayMs:30000}";

  private static final String REQUEST_RETRY_TIMEOUT_MS =
      "${conn.request.retry.timeoutMs:900000}";

  /**
   * Authorization requests get a shorter 15000 ms timeout and no retries by default.
   */
  private static final String AUTHORIZATION_REQUEST_TIMEOUT_PROPERTY =
      "${conn.authorization.request.timeoutMs:15000}";

  private static final String AUTHORIZATION_REQUEST_MAX_RETRIES_PROPERTY =
      "${conn.authorization.request.retries:0}";

  /**
   * The dpd group mirrors the general request settings under its own keys, but its key says
   * timeoutGuaranteeMs where the general one says guaranteeTimeoutMs, so the two cannot be set by
   * one naming pattern.
   */
  private static final String DPD_REQUEST_TIMEOUT_PROPERTY_MS =
      "${conn.dpd.request.timeoutMs:60000}";

  private static final String DPD_REQUEST_GUARANTEE_TIMEOUT_PROPERTY_MS =
      "${conn.dpd.request.timeoutGuaranteeMs:600000}";

  private static final String DPD_MAX_REQUEST_RETRIES_PROPERTY =
      "${conn.dpd.request.retries:0}";

  private static final String DPD_MAX_REQUEST_AUTHENTICATION_RETRIES_PROPERTY =
      "${conn.dpd.request.authentication.retries:3}";

  /**
   * The dpd retry delay and window default shorter than the general ones: 10000 ms and 180000 ms
   * (3 minutes).
   */
  private static final String DPD_REQUEST_RETRY_DELAY_MS_PROPERTY =
      "${conn.dpd.request.retry.delayMs:10000}";

  private static final String DPD_REQUEST_RETRY_TIMEOUT_MS =
      "${conn.dpd.request.retry.timeoutMs:180000}";

  /**
   * Sync and async request caps default to 100 and 50, with separate dpd copies below.
   */
  private static final String CONNECTION_MAX_SYNC_REQUESTS_PROPERTY =
      "${conn.request.maxSync:100}";

  private static final String CONNECTION_MAX_ASYNC_REQUESTS_PROPERTY =
      "${conn.request.maxAsync:50}";

  private static final String DPD_CONNECTION_MAX_SYNC_REQUESTS_PROPERTY =
      "${conn.dpd.request.maxSync:100}";

  private static final String DPD_CONNECTION_MAX_ASYNC_REQUESTS_PROPERTY =
      "${conn.dpd.request.maxAsync:50}";

  /**
   * Each VM or image operation has its own retry count, defaulting to 0, and its own delay,
   * defaulting to 10 seconds.
   */
  private static final String VM_REGISTRATION_RETRIES_PROPERTY =
      "${vmRegistration.retries:0}";

  private static final String VM_REGISTRATION_RETRIES_DELAY_SEC_PROPERTY =
      "${vmRegistration.retries.delaySec:10}";

  private static final String VM_RECONFIGURATION_RETRIES_PROPERTY =
      "${vmReconfiguration.retries:0}";

  private static final String VM_RECONFIGURATION_RETRIES_DELAY_SEC_PROPERTY =
      "${vmReconfiguration.retries.delaySec:10}";

  private static final String IMAGE_RELEASE_RETRIES_PROPERTY =
      "${imageRelease.retries:0}";

  private static final String IMAGE_RELEASE_RETRIES_DELAY_SEC_PROPERTY =
      "${imageRelease.retries.delaySec:10}";

  private static final String IMAGE_DELETION_RETRIES_PROPERTY =
      "${imageDeletion.retries:0}";

  private static final String IMAGE_DELETION_RETRIES_DELAY_SEC_PROPERTY =
      "${imageDeletion.retries.delaySec:10}";

  private static final String REVERT_TO_MANAGED_SNAPSHOT_RETRIES_PROPERTY =
      "${revertToManagedSnapshot.retries:0}";

  private static final String REVERT_TO_MANAGED_SNAPSHOT_RETRIES_DELAY_SEC_PROPERTY =
      "${revertToManagedSnapshot.retries.delaySec:10}";

  /**
   * Task caps default to 200 for restore, 150 for queryCgInfo and 50 for queryInstances.
   */
  private static final String RESTORE_MAX_TASKS = "${restore.maxTasks:200}";

  private static final String QUERYCGINFO_MAX_TASKS = "${queryCgInfo.maxTasks:150}";

  private static final String QUERYINSTANCES_MAX_TASKS = "${queryInstances.maxTasks:50}";

  private static final String RESTORE_DC_POWER_ON =
      "${restore.dcPowerOn:false}";

  /**
   * Fan-out and retry counts default to 3 and 6 for both lbcr and oocr, each read from its own
   * key.
   */
  private static final String LBCR_FAN_OUT =
      "${lbcr.fanOut:3}";

  private static final String OOCR_FAN_OUT =
      "${oocr.fanOut:3}";

  private static final String LBCR_RETRIES =
      "${lbcr.retries:6}";

  private static final String OOCR_RETRIES =
      "${oocr.retries:6}";

  /**
   * Defaults to 1000; it is bound to an int field but returned as long by its getter.
   */
  private static final String OOCR_OBJECT_CACHE_SIZE =
      "${oocr.objectCache.size:1000}";

  private static final String LBCR_RETRY_DELAY_SEC =
      "${lbcr.retry.delaySec:10}";

  private static final String OOCR_RETRY_DELAY_SEC =
      "${oocr.retry.delaySec:10}";

  private static final String OOCR_OWNER_CHANGE_RETRY_DELAY_SEC =
      "${oocr.ownerChange.retry.delaySec:10}";

  public static final String OOCR_FAIL_FAST_RETRY_DELAY_SEC =
      "${oocr.failFast.retry.delaySec:10}";

  public static final String OOCR_HISTORY_RETRY_DELAY_SEC =
      "${oocr.history.retry.delaySec:15}";

  /**
   * User sessions time out after 300 s (5 minutes) by default, and the cleanup period defaults to
   * 180 s.
   */
  private static final String USER_SESSION_TIMEOUT_SEC =
      "${usersession.timeoutSec:300}";

  private static final String USER_SESSION_CLEANUP_PERIOD_SEC =
      "${usersession.cleanupPeriodSec:180}";

  /**
   * #{null} is a SpEL expression, so an unset ls.uri leaves the field null instead of failing
   * startup; every endpoint URI below follows this pattern, and callers must allow for null.
   */
  private static final String LOOKUP_SERVICE_URI =
      "${ls.uri:#{null}}";

  private static final String VC_URI =
      "${vc.uri:#{null}}";

  private static final String PBM_URI =
      "${pbm.uri:#{null}}";

  private static final String SSO_STS_URI =
      "${sso.sts.uri:#{null}}";

  private static final String SSO_ADMIN_URI =
      "${sso.admin.uri:#{null}}";

  /**
   * The health report period defaults to 300 s.
   */
  private static final String SERVICE_HEALTH_REPORT_PERIOD =
      "${service.health.report.periodSec:300}";

  /**
   * Locale folders default to absolute paths and are kept as Strings, not converted to File
   * objects.
   */
  private static final String DPS_LOCALE_FOLDER =
      "${dps.locale.folder:/usr/lib/vmware-vpx/vsan-dps/locale}";

  private static final String VIM_LOCALE_FOLDER =
      "${vim.locale.folder:/etc/vmware-vpx/locale}";

  private static final String VIM_CORELOCALE_FOLDER =
      "${vim.corelocale.folder:/etc/vmware-vpx/coreLocale}";

  private static final String GENERATE_CREATE_IMAGE_END_EVENT =
      "${restore.provider.generateCreateImageEndEvent:false}";

  /**
   * Defaults to en.
   */
  private static final String DEFAULT_LOCALE =
          "${locale:en}";

  private static final String DEFAULT_PROMOTE_THROTTLE_LIMIT =
          "${promote.throttle.limit:100}";

  /**
   * Concurrency-limit retries default to 15000 ms apart and at most 6 of them, so six delays come
   * to 90 s.
   */
  private static final String DEFAULT_CONCURRENCY_LIMIT_RETRY_DELAY_MS =
      "${dpd.concurrencyLimit.retry.delayMs:15000}";

  private static final String DEFAULT_CONCURRENCY_LIMIT_MAX_RETRIES =
      "${dpd.concurrencyLimit.retries:6}";

  /**
   * 30000 ms, which is 30 seconds; it is bound to a long field.
   */
  private static final String DEFAULT_TOKEN_EXPIRATION_TOLERANCE_MS =
      "${token.expiry.tolerance:30000}";

  /**
   * 86400 s, which is 24 hours; note this one is in seconds while the tolerance above is in
   * milliseconds.
   */
  private static final String SAML_TOKEN_LIFETIME_SEC =
          "${token.lifetime:86400}";

  @Value(LOOKUP_SERVICE_URI)
  private URI lookupServiceUri;

  @Value(VC_URI)
  private URI vcUri;

  @Value(PBM_URI)
  private URI pbmUri;

  @Value(SSO_STS_URI)
  private URI ssoStsUri;

  @Value(SSO_ADMIN_URI)
  private URI ssoAdminUri;

  /**
   * Both default to null through #{null}; the password is held as a plain String and getVcPassword
   * returns it unchanged.
   */
  @Value("${vc.username:#{null}}")
  private String vcUsername;

  @Value("${vc.password:#{null}}")
  private String vcPassword;

  /**
   * Property collector settings use inline placeholders instead of named constants: poll every 100
   * ms, wait 55 s, keep saved updates up to 600 s (10 minutes), and log at most 300 lines.
   */
  @Value("${conn.propertyCollector.poll.freqMs:100}")
  private long propertyCollectorPollFreqMs;

  @Value("${conn.propertyCollector.wait.timeoutSec:55}")
  private int propertyCollectorWaitTimeoutSec;

  @Value("${conn.propertyCollector.savedUpdate.maximumAgeSec:600}")
  private int propertyCollectorSavedUpdateMaximumAgeSec;

  @Value("${conn.propertyCollector.maximumLogLines:300}")
  private int propertyCollectorMaxLogLines;

  @Value(DEBUG_PROXY_PROPERTY)
  private boolean debugProxy;

  @Value(DEBUG_NO_SSL_PROPERTY)
  private boolean debugNoSsl;

  @Value(DEBUG_MEMORY_DUMP_FREQ_SEC)
  private int debugMemoryDumpFreqSec;

  /**
   * A boxed Integer, unlike the primitive fields around it; the placeholder default 0 gives it a
   * value when the key is absent.
   */
  @Value(CLUSTER_CACHE_FREQ_SEC)
  private Integer clusterCacheFreqSec;

  /**
   * Built from the cache.cluster.file text by Spring's String-to-File conversion.
   */
  @Value(CLUSTER_CACHE_FILE)
  private File clusterCacheFile;

  @Value(DEFAULT_THREADPOOL_SIZE_PROPERTY)
  private int globalExecutionThreadPoolSize;

  @Value(RESTORE_DC_POWER_ON)
  private boolean dcPowerOn;

  @Value(CONNECTION_TIMEOUT_PROPERTY)
  private int connectTimeoutMs;

  @Value(TOLERANCE_TO_SKIP_LOGIN_MS_PROPERTY)
  private int toleranceToSkipLoginMs;

  @Value(LOGIN_DEADLOCK_TIMEOUT_MS_PROPERTY)
  private long loginDeadlockTimeoutMs;

  @Value(LOGIN_WAITS_FOR_OUTSTANDING_REQUESTS_PROPERTY)
  private boolean loginWaitsForOutstandingRequests;

  @Value(REQUEST_TIMEOUT_PROPERTY_MS)
  private int requestTimeoutMs;

  @Value(REQUEST_GUARANTEE_TIMEOUT_PROPERTY_MS)
  private int requestGuaranteeTimeoutMs;

  @Value(MAX_REQUEST_RETRIES_PROPERTY)
  private int maxRequestRetries;

  @Value(MAX_REQUEST_AUTHENTICATION_RETRIES_PROPERTY)
  private int maxAuthenticationRequestRetries;

  @Value(REQUEST_RETRY_DELAY_MS_PROPERTY)
  private int requestRetryDelayMs;

  @Value(REQUEST_RETRY_TIMEOUT_MS)
  private int requestRetryTimeoutMs;

  @Value(AUTHORIZATION_REQUEST_TIMEOUT_PROPERTY)
  private int authorizationRequestTimeoutMs;

  @Value(AUTHORIZATION_REQUEST_MAX_RETRIES_PROPERTY)
  private int authorizationRequestMaxRetries;

  @Value(DPD_REQUEST_TIMEOUT_PROPERTY_MS)
  private int dpdRequestTimeoutMs;

  @Value(DPD_REQUEST_GUARANTEE_TIMEOUT_PROPERTY_MS)
  private int dpdRequestGuaranteeTimeoutMs;

  @Value(DPD_MAX_REQUEST_RETRIES_PROPERTY)
  private int dpdMaxRequestRetries;

  @Value(DPD_MAX_REQUEST_AUTHENTICATION_RETRIES_PROPERTY)
  private int dpdMaxAuthenticationRequestRetries;

  @Value(DPD_REQUEST_RETRY_DELAY_MS_PROPERTY)
  private int dpdRequestRetryDelayMs;

  @Value(DPD_REQUEST_RETRY_TIMEOUT_MS)
  private int dpdRequestRetryTimeoutMs;

  @Value(CONNECTION_MAX_SYNC_REQUESTS_PROPERTY)
  private int maxSyncRequests;

  @Value(CONNECTION_MAX_ASYNC_REQUESTS_PROPERTY)
  private int maxAsyncRequests;

  @Value(DPD_CONNECTION_MAX_SYNC_REQUESTS_PROPERTY)
  private int dpdMaxSyncRequests;

  @Value(DPD_CONNECTION_MAX_ASYNC_REQUESTS_PROPERTY)
  private int dpdMaxAsyncRequests;

  @Value(VM_REGISTRATION_RETRIES_PROPERTY)
  private int vmRegistrationRetries;

  @Value(VM_REGISTRATION_RETRIES_DELAY_SEC_PROPERTY)
  private int vmRegistrationRetriesDelaySec;

  @Value(VM_RECONFIGURATION_RETRIES_PROPERTY)
  private int vmReconfigurationRetries;

  @Value(VM_RECONFIGURATION_RETRIES_DELAY_SEC_PROPERTY)
  private int vmReconfigurationRetriesDelaySec;

  @Value(IMAGE_RELEASE_RETRIES_PROPERTY)
  private int imageReleaseRetries;

  @Value(IMAGE_RELEASE_RETRIES_DELAY_SEC_PROPERTY)
  private int imageReleaseRetriesDelaySec;

  @Value(IMAGE_DELETION_RETRIES_PROPERTY)
  private int imageDeletionRetries;

  @Value(IMAGE_DELETION_RETRIES_DELAY_SEC_PROPERTY)
  private int imageDeletionRetriesDelaySec;

  @Value(REVERT_TO_MANAGED_SNAPSHOT_RETRIES_PROPERTY)
  private int revertToManagedSnapshotRetries;

  @Value(REVERT_TO_MANAGED_SNAPSHOT_RETRIES_DELAY_SEC_PROPERTY)
  private int revertToManagedSnapshotRetriesDelaySec;

  @Value(RESTORE_MAX_TASKS)
  private int maxRestoreTasks;

  @Value(QUERYCGINFO_MAX_TASKS)
  private int maxQueryCgInfoTasks;

  @Value(QUERYINSTANCES_MAX_TASKS)
  private int maxQueryInstancesTasks;

  @Value(LBCR_FAN_OUT)
  private int lbcrFanOut;

  @Value(OOCR_FAN_OUT)
  private int oocrFanOut;

  @Value(LBCR_RETRIES)
  private int lbcrRetries;

  @Value(OOCR_RETRIES)
  private int oocrRetries;

  @Value(OOCR_OBJECT_CACHE_SIZE)
  private int oocrObjectCacheSize;

  @Value(LBCR_RETRY_DELAY_SEC)
  private int lbcrRetryDelaySec;

  @Value(OOCR_RETRY_DELAY_SEC)
  private int oocrRetryDelaySec;

  @Value(OOCR_OWNER_CHANGE_RETRY_DELAY_SEC)
  private int oocrOwnerChangeRetryDelaySec;

  @Value(OOCR_FAIL_FAST_RETRY_DELAY_SEC)
  private int oocrFailFastRetryDelaySec;

  @Value(OOCR_HISTORY_RETRY_DELAY_SEC)
  private int oocrHistoryRetryDelaySec;

  @Value(USER_SESSION_TIMEOUT_SEC)
  private int userSessionTimeoutSec;

  @Value(USER_SESSION_CLEANUP_PERIOD_SEC)
  private int userSessionCleanupPeriodSec;

  @Value(SERVICE_HEALTH_REPORT_PERIOD)
  private int serviceHealthReportPeriodSec;

  @Value(DPS_LOCALE_FOLDER)
  private String dpsLocaleFolder;

  @Value(VIM_LOCALE_FOLDER)
  private String vimLocaleFolder;

  @Value(VIM_CORELOCALE_FOLDER)
  private String vimCorelocaleFolder;

  @Value(GENERATE_CREATE_IMAGE_END_EVENT)
  private boolean generateCreateImageEndEvent;

  @Value(DEFAULT_LOCALE)
  private String defaultLocale;

  @Value(DEFAULT_PROMOTE_THROTTLE_LIMIT)
  private int promoteOpsThrottleLimit;

  @Value(DEFAULT_CONCURRENCY_LIMIT_RETRY_DELAY_MS)
  private int concurrencyLimitRetryDelayMs;

  @Value(DEFAULT_CONCURRENCY_LIMIT_MAX_RETRIES)
  private int concurrencyLimitMaxRetries;

  @Value(DEFAULT_TOKEN_EXPIRATION_TOLERANCE_MS)
  private long tokenExpirationToleranceMs;

  @Value(SAML_TOKEN_LIFETIME_SEC)
  private int samlTokenLifetimeSec;

  /**
   * Each getter returns its injected field with no caching or validation, so a changed property
   * source takes effect only when the bean is built again.
   */
  public int getGlobalExecutionThreadPoolSize() {
    return globalExecutionThreadPoolSize;
  }

  public long getPropertyCollectorPollFreqMs() {
    return propertyCollectorPollFreqMs;
  }

  public int getPropertyCollectorWaitTimeoutSec() {
    return propertyCollectorWaitTimeoutSec;
  }

  public int getPropertyCollectorSavedUpdateMaxAgeSec() {
    return propertyCollectorSavedUpdateMaximumAgeSec;
  }

  public int getPropertyCollectorMaxLogLines() {
    return propertyCollectorMaxLogLines;
  }

  public URI getLookupServiceUri() {
    return lookupServiceUri;
  }

  public URI getVcUri() {
    return vcUri;
  }

  public String getVcUsername() {
    return vcUsername;
  }

  public String getVcPassword() {
    return vcPassword;
  }

  public URI getPbmUri() {
    return pbmUri;
  }

  public URI getSsoStsUri() {
    return ssoStsUri;
  }

  public URI getSsoAdminUri() {
    return ssoAdminUri;
  }

  /**
   * Unboxes the Integer field to int; with the key unset it returns the placeholder default, 0.
   */
  public int getClusterCacheFreqSec() {
    return clusterCacheFreqSec;
  }

  public File getClusterCacheFile() {
    return clusterCacheFile;
  }

  public boolean getDebugProxy() {
    return debugProxy;
  }

  public boolean getDebugNoSsl() {
    return debugNoSsl;
  }

  /**
   * Widens the int field to long.
   */
  public long getDebugMemoryDumpFreqSec() {
    return debugMemoryDumpFreqSec;
  }

  public boolean isDcPowerOn() {
    return dcPowerOn;
  }

  public int getConnectTimeoutMs() {
    return connectTimeoutMs;
  }

  public int getRequestTimeoutMs() {
    return requestTimeoutMs;
  }

  public int getRequestGuaranteeTimeoutMs() {
    return requestGuaranteeTimeoutMs;
  }

  public int getMaxRequestRetries() {
    return maxRequestRetries;
  }

  public int getMaximumAuthenticationRequestRetries() {
    return maxAuthenticationRequestRetries;
  }

  public int getRequestRetryDelayMs() {
    return requestRetryDelayMs;
  }

  public int getRequestRetryTimeoutMs() {
    return requestRetryTimeoutMs;
  }

  public int getAuthorizationRequestTimeoutMs() {
    return authorizationRequestTimeoutMs;
  }

  public int getAuthorizationMaxRequestRetries() {
    return authorizationRequestMaxRetries;
  }

  public int getDpdRequestTimeoutMs() {
    return dpdRequestTimeoutMs;
  }

  public int getDpdRequestGuaranteeTimeoutMs() {
    return dpdRequestGuaranteeTimeoutMs;
  }

  public int getDpdMaxRequestRetries() {
    return dpdMaxRequestRetries;
  }

  public int getDpdMaxAuthenticationRequestRetries() {
    return dpdMaxAuthenticationRequestRetries;
  }

  public int getDpdRequestRetryDelayMs() {
    return dpdRequestRetryDelayMs;
  }

  public int getDpdRequestRetryTimeoutMs() {
    return dpdRequestRetryTimeoutMs;
  }

  public int getMaxSyncRequests() {
    return maxSyncRequests;
  }

  public int getMaxAsyncRequests() {
    return maxAsyncRequests;
  }

  public int getDpdMaxSyncRequests() {
    return dpdMaxSyncRequests;
  }

  public int getDpdMaxAsyncRequests() {
    return dpdMaxAsyncRequests;
  }

  public int getVmRegistrationRetries() {
     return vmRegistrationRetries;
  }

  public int getVmRegistrationRetriesDelaySec() {
    return vmRegistrationRetriesDelaySec;
  }

  public int getVmReconfigurationRetries() {
    return vmReconfigurationRetries;
  }

  public int getVmReconfigurationRetriesDelaySec() {
    return vmReconfigurationRetriesDelaySec;
  }

  public int getImageReleaseRetries() {
     return imageReleaseRetries;
  }

  public int getImageReleaseRetriesDelaySec() {
    return imageReleaseRetriesDelaySec;
  }

  public int getImageDeletionRetries() {
    return imageDeletionRetries;
  }

  public int getImageDeletionRetriesDelaySec() {
   return imageDeletionRetriesDelaySec;
  }

  public int getRevertToManagedSnapshotRetries() {
   return revertToManagedSnapshotRetries;
 }

  public int getRevertToManagedSnapshotRetriesDelaySec() {
    return revertToManagedSnapshotRetriesDelaySec;
  }

  public int getLbcrFanOut() {
    return lbcrFanOut;
  }

  public int getOocrFanOut() {
    return oocrFanOut;
  }

  /**
   * These lbcr and oocr getters widen int fields to long, so callers receive long although the
   * values are parsed and stored as int; a property beyond int range fails at injection, not here.
   */
  public long getLbcrRetries() {
    return lbcrRetries;
  }

  public long getOocrRetries() {
    return oocrRetries;
  }

  public long getOocrObjectCacheSize() {
    return oocrObjectCacheSize;
  }

  public long getLbcrRetryDelaySec() {
    return lbcrRetryDelaySec;
  }

  public long getOocrRetryDelaySec() {
    return oocrRetryDelaySec;
  }

  public long getOocrOwnerChangeRetryDelaySec() {
    return oocrOwnerChangeRetryDelaySec;
  }

  public long getOocrFailFastRetryDelaySec() {
    return oocrFailFastRetryDelaySec;
  }

  public long getOocrHistoryRetryDelaySec() {
    return oocrHistoryRetryDelaySec;
  }

  public int getUserSessionTimeoutSec() {
    return userSessionTimeoutSec;
  }

  public int getUserSessionCleanupPeriodSec() {
    return userSessionCleanupPeriodSec;
  }

  public int getMaxRestoreTasks() {
    return maxRestoreTasks;
  }

  public int getMaxQueryCgInfoTasks() {
    return maxQueryCgInfoTasks;
  }

  public int getMaxQueryInstancesTasks() {
    return maxQueryInstancesTasks;
  }

  /**
   * Named without the get prefix, unlike its neighbours; returns the login-skip tolerance in ms, 0
   * by default.
   */
  public int toleranceToSkipLoginMs() {
    return toleranceToSkipLoginMs;
  }


  public int getServiceHealthReportPeriodSec() {
    return serviceHealthReportPeriodSec;
  }

  public long getLoginDeadlockTimeoutMs() {
    return loginDeadlockTimeoutMs;
  }

  /**
   * true by default.
   */
  public boolean getLoginWaitsForOutstandingRequests() {
    return loginWaitsForOutstandingRequests;
  }

  public String getDpsLocaleFolder() {
    return dpsLocaleFolder;
  }

  public String getVimLocaleFolder() {
    return vimLocaleFolder;
  }

  public String getVimCorelocaleFolder() {
    return vimCorelocaleFolder;
  }

  /**
   * false by default.
   */
  public boolean isGenerateCreateImageEndEvent() {
    return generateCreateImageEndEvent;
  }

  public String getDefaultLocale() {
    return defaultLocale;
  }

  public int getPromoteOpsThrottleLimit() {
    return promoteOpsThrottleLimit;
  }

  /**
   * Widens the int delay field to long; 15000 by default.
   */
  public long getConcurrencyLimitRetryDelayMs() {
    return concurrencyLimitRetryDelayMs;
  }

  public int getConcurrencyLimitMaxRetries() {
    return concurrencyLimitMaxRetries;
  }

  /**
   * Returns a long field directly; 30000 ms by default.
   */
  public long getTokenExpirationToleranceMs() {
    return tokenExpirationToleranceMs;
  }

  public int getSamlTokenLifetimeSec() {
    return samlTokenLifetimeSec;
  }
}
