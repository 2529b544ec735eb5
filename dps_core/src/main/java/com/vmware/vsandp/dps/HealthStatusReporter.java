package com.vmware.vsandp.dps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * <p>Periodically reports service health into a 'dps-health.xml' file in the following format.</p>
 * <pre>
 *     {@code
 *     <?xml version="1.0" encoding="utf-8"?>
 *     <healthStatus xmlns="http://www.vmware.com/cis/cm/common/jaxb/healthstatus" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" schemaVersion="1.0">
 *         <message messageKey="com.vmware.vsan.dp.vim.vsandp.service.healthmessage.startupChecksFailed" defaultMessage="Service startup checks failed.">
 *         </message>
 *         <message messageKey="com.vmware.vsan.dp.vim.vsandp.service.healthmessage.clusterMonitoringStartFailed" defaultMessage="Cluster monitoring could not be started.">
 *         </message>
 *         <status>RED</status>
 *         <expiration>yyyy-MM-ddTHH:mm:ss.000Z</expiration>
 *     </healthStatus>
 *     }
 * </pre>
 */
public class HealthStatusReporter {
    private static final String HEALTH_XML_REPORT_TEMPLATE_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?><healthStatus xmlns=\"http://www.vmware.com/cis/cm/common/jaxb/healthstatus\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" schemaVersion=\"1.0\">";
    private static final String HEALTH_XML_REPORT_TEMPLATE_STATUS = "<status>%s</status>";
    private static final String HEALTH_XML_REPORT_TEMPLATE_MESSAGE = "<message messageKey=\"%1$s\" defaultMessage=\"%2$s\"></message>";
    private static final String HEALTH_XML_REPORT_TEMPLATE_EXPIRATION = "<expiration>%s</expiration>";
    private static final String HEALTH_XML_REPORT_TEMPLATE_FOOTER = "</healthStatus>";

    public enum Status {
        GREEN(0), YELLOW(1), RED(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return true if the caller status is at least as critical as the peer, or the peer is null
         */
        public boolean isMoreCritical(Status s) {
            if (s == null) {
                return true;
            }
            return value >= s.value;
        }
    }

    /**
     * <p>A container for a component status.</p>
     */
    private static class ComponentStatus {
        /**
         * <p>Key of the message describing the status.</p>
         */
        String messageKey;

        /**
         * <p>Message text used when no message key is given.</p>
         */
        String defaultMessage;

        Status statusColor;
    }

    /**
     * <p>DPS components and subcomponents.</p>
     */
    public enum Component {
        STARTUP_CHECK("service.startupCheck");

        private final String id;

        Component(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * <p>Keys of the health status messages.</p>
     */
    public enum MessageKey {
        STARTUP_CHECK_FAILED("com.vmware.vsan.dp.vim.vsandp.service.healthmessage.startupChecksFailed"),
        UNABLE_TO_START_CLUSTER_MONITORING("com.vmware.vsan.dp.vim.vsandp.service.healthmessage.clusterMonitoringStartFailed");

        private final String messageKey;

        MessageKey(String key) {
            this.messageKey = key;
        }

        public String getMessageKey() {
            return messageKey;
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, yet this shared instance is used from the scheduler and
     * from any thread that sets RED. It formats in UTC, matching the literal 'Z' it prints.
     * Milliseconds are always written as 000.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private static final long EXPIRATION_TIME_DELTA_S = 60;                             // common expiration interval delta
    /**
     * 600 s, so a RED report stays valid for ten minutes without a refresh.
     */
    private static final long EXPIRATION_TIME_RED_STATUS_S = 60 * 10;                   // time interval before expiration
                                                                                        // used when reporting status RED
    private static final String DEFAULT_FILE_PATH = "/storage/vsan-dps/dps-health.xml";          // default file output path
    private static final Logger log = LoggerFactory.getLogger(HealthStatusReporter.class);
    private static HealthStatusReporter reporter;                                       // singleton instance of the reporter
    private String filePath;                                                            // report destination path

    private Map<String, ComponentStatus> componentStatuses;

    private HealthStatusReporter() {
        this.componentStatuses = new ConcurrentHashMap<>();
        this.filePath = DEFAULT_FILE_PATH;
    }

    /**
     * Gets an instance of the {@code HealthStatusReporter}.
     * @return Singleton instance of the {@code HealthStatusReporter}.
     */
    public synchronized static HealthStatusReporter getReporter() {
        if (reporter == null) {
            reporter = new HealthStatusReporter();
        }
        return reporter;
    }

    public void setStatus(final Component dpsComponent, final Status newStatus,
            final MessageKey messageKey) {
        Assert.notNull(messageKey);
        setStatus(dpsComponent, newStatus, messageKey, null);
    }

    public void setStatus(final Component dpsComponent, final Status newStatus,
            final String defaultMessage) {
        Assert.notNull(defaultMessage);
        Assert.isTrue(!defaultMessage.trim().isEmpty(), "Message should not be empty");
        setStatus(dpsComponent, newStatus, null, defaultMessage);
    }

    /**
     * Adds or overrides service state color for the given DPS component and triggers reporting,
     * if the new status is more critical (RED status).
     */
    private void setStatus(final Component dpsComponent, final Status newStatus, final MessageKey messageKey,
            final String defaultMessage) {
        log.info("Received update on a component {} status, color: {}, message key: {}, default message: {}",
                dpsComponent.getId(), newStatus.name(),
                (messageKey != null) ? messageKey.getMessageKey() : null, defaultMessage);
        ComponentStatus status = new ComponentStatus();
        status.statusColor = newStatus;
        status.messageKey = (messageKey != null) ? messageKey.getMessageKey() : null;
        status.defaultMessage = defaultMessage;
        // Keyed by component id, so a later update replaces that component's earlier status and
        // message.
        componentStatuses.put(dpsComponent.getId(), status);
        // Must report RED state immediately
        if (newStatus == Status.RED) {
            log.info("New status color is red, reporting it right away");
            // An immediate report, so RED shows up without waiting for the next periodic run.
            HealthStatusReporter.getReporter().reportStatus(EXPIRATION_TIME_RED_STATUS_S);
        }
    }

    /**
     * Gets a general service state by examining the internal list containing states for various components.
     * @return Health state of the service.
     */
    public Status getStatus() {
        Status accumulatedState = Status.GREEN;
        for (ComponentStatus status : componentStatuses.values()) {
            // Keeps the most severe color seen; for example, GREEN, RED, YELLOW gives RED. With no
            // components, the result is GREEN.
            if (!accumulatedState.isMoreCritical(status.statusColor)) {
                accumulatedState = status.statusColor;
            }
        }
        return accumulatedState;
    }

    /**
     * Schedules a periodic thread for reporting current health state into a file.
     * @param scheduler A {@code ScheduledExecutorService}.
     * @param periodSec Reporting period in seconds.
     */
    public static void startHealthReports(ScheduledExecutorService scheduler, final long periodSec) {
        final HealthStatusReporter reporter = HealthStatusReporter.getReporter();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Expiration is the period plus 60 s, for example 90 s for a 30 s period, so a
                // file is still valid when the next report replaces it.
                reporter.reportStatus(periodSec + EXPIRATION_TIME_DELTA_S);
            }
        }, 30, periodSec, TimeUnit.SECONDS);
    }

    /**
     * Reports current service health status into a file defined by the reporter object.
     * @param expirationIntervalS Expiration interval in seconds. Should be greater than the reporting interval.
     */
    private void reportStatus(long expirationIntervalS) {
        Date expirationTime = Date.from(Instant.now().plusSeconds(expirationIntervalS));
        StringBuilder xmlStatusBuilder = new StringBuilder(HEALTH_XML_REPORT_TEMPLATE_HEADER);
        Status accumulatedState = Status.GREEN;
        // Builds its result the same way getStatus does, and also writes one message element per
        // component that has a key or default message. Message text goes into the XML without
        // escaping.
        for (ComponentStatus status : componentStatuses.values()) {
            if (!accumulatedState.isMoreCritical(status.statusColor)) {
                accumulatedState = status.statusColor;
            }
            if (status.messageKey != null || status.defaultMessage != null) {
                xmlStatusBuilder.append(String.format(HEALTH_XML_REPORT_TEMPLATE_MESSAGE,
                        status.messageKey, status.defaultMessage));
            }
        }
        xmlStatusBuilder.append(String.format(HEALTH_XML_REPORT_TEMPLATE_STATUS, accumulatedState));
        xmlStatusBuilder.append(String.format(HEALTH_XML_REPORT_TEMPLATE_EXPIRATION, DATE_FORMAT.format(expirationTime)));
        xmlStatusBuilder.append(HEALTH_XML_REPORT_TEMPLATE_FOOTER);
        log.info("Reporting service health state [{}] to file", accumulatedState);
        // Writes to the singleton's path, not to this instance's own field.
        writeFile(reporter.filePath, xmlStatusBuilder.toString());
    }

    /**
     * We write with a <code>.tmp</code> extension and then do
     * an atomic move so that a reader never sees a
     * file that isn't complete at the time.
     */
    private static void writeFile(final String filePath, final String text) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("File path should not be null or empty");
        }

        // The temporary file sits next to the target, so the atomic move stays on the same file
        // system.
        String tmpFilePath = filePath + ".tmp";
        File tmpFile = new File(tmpFilePath);

        try (
            FileWriter fileWriter = new FileWriter(tmpFile);
            BufferedWriter buffWriter = new BufferedWriter(fileWriter)
        ) {
            buffWriter.write(text);
        } catch (IOException ioe) {
            // Log the error and do not throw
            log.error("Unable to write health data into file [{}]", tmpFilePath, ioe);
        }

        try {
            // This runs even if the write above failed, in which case a partial or stale temporary
            // file may be moved into place.
            Files.move(Paths.get(tmpFilePath), Paths.get(filePath), StandardCopyOption.ATOMIC_MOVE);
            log.info("Successfully reported service health state into file [{}]", filePath);
        } catch (IOException ioe) {
            // Log the error and do not throw
            log.error("Unable to move temporary file [{}] to a final destination [{}]", tmpFilePath, filePath, ioe);
        }
    }
}
