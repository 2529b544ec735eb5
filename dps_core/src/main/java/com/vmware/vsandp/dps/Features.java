package com.vmware.vsandp.dps;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * <p>Features is a global class for feature switching in non-production environments.
 * It allows to disable or enable features on demand even for pre-built releases.</p>
 * <p>Feature-specific switches have to be also interpreted based on the current DPS instance configuration.
      To achieve that, each feature switch must have a global switch, which would disable or enable
      DPS features according to the DPS instance config. If at least one feature is enabled in the instance's config,
      feature switch file provisioning is also needed. While the global switch acts as a safety net,
      the instance-based feature switches can be provisioned, from the cloudvm side,
      manually or using automation tools.</p>
 */
public class Features {
    // Static switch masks (one can have its own logic for getting values in non-production env)
    public static final boolean USE_STATIC_FEATURE_SWITCH_MASKS = true;
    public static final boolean DATA_PROTECTION_FEATURE_SWITCH_MASK = false;
    public static final boolean ARCHIVAL_PROTECTION_FEATURE_SWITCH_MASK = false;
    public static final boolean REMOTE_PROTECTION_FEATURE_SWITCH_MASK = false;

    private static final Logger logger = LoggerFactory.getLogger(Features.class);

    /**
     * Resolved once when the class loads; later changes to the properties file or environment are
     * not seen.
     */
    public static final String DPS_FEATURE_SWITCH_CLOUDVM_PATH = getFeatureSwitchPath();

    private static boolean isInitialized = false;
    private static boolean isDpsEnabled = false;

    private static Map<String, Object> featureSwitchMap = null;

    // Feature Keys
    private static final String ARCHIVAL_PROTECTION = "archivalProtection";
    private static final String REMOTE_PROTECTION = "remoteProtection";

    // Key-o-keys
    private static final String KEY_ENABLED = "enabled";

    /**
     * On Windows the file lives under APPDATA. On other systems it is the fixed path, unless
     * META-INF/application.properties sets a non-empty feature.switch.path.
     */
    private static String getFeatureSwitchPath() {
        // Default to non-Windows location
        String featureSwitchPath = "/etc/vmware-vsan-dp/feature-switch.json";

        if (SystemUtils.IS_OS_WINDOWS) {
            featureSwitchPath = Paths.get(System.getenv("APPDATA"),
                "feature-switch.json").toString();
            logger.debug("DPS feature switch path: '{}'", featureSwitchPath);
        } else {
            // Try to find an overriding property non-Windows systems.
            // Windows does not use /etc/vmware-vsan-dp location
            try {
                ClassPathResource resource = new ClassPathResource("META-INF/application.properties");
                Properties props = new Properties();
                try (InputStream is = resource.getInputStream()) {
                    props.load(is);
                }

                String path = props.getProperty("feature.switch.path");
                if (path != null && ! path.isEmpty()) {
                    logger.debug("Custom DPS feature switch path: '{}'", path);
                    featureSwitchPath = path;
                }
            } catch (IOException ex) {
            }
        }

        return featureSwitchPath;
    }

    static void init() {
        // Check if DPS feature switch file exists
        File featuresConfig = new File(DPS_FEATURE_SWITCH_CLOUDVM_PATH);
        // The file existing is enough to enable DPS, even if it cannot be parsed below;
        // featureSwitchMap then stays null.
        isDpsEnabled = featuresConfig.exists();
        try {
            // If DPS is enabled for the instance, read the config; otherwise, all DPS-related features have to be disabled
            if (isDpsEnabled) {
                // Parse the JSON file into a map
                ObjectMapper m = new ObjectMapper();
                featureSwitchMap = m.readValue(featuresConfig, HashMap.class);
            }
        } catch (IOException ioe) {
            logger.error("Cannot load DPS feature switch JSON file from: '{}'", DPS_FEATURE_SWITCH_CLOUDVM_PATH);
        }
        // Set even after a failed load, so init does not report whether parsing worked.
        isInitialized = true;
    }

    /**
     * @return true if any of the Data Protection features (archival or remote) enabled for the instance
     */
    public static boolean isDataProtectionEnabled() {
        // Always false, so every feature check below returns false whatever the masks or the
        // switch file say.
        return false;
    }

    /**
     * The key is not consulted; the result comes only from the global switch and the static mask.
     */
    private static boolean isDataProtectionFeatureEnabled(final String key, final boolean mask) {
        // Do we have DataProtection enabled in this instance?
        if (!isDataProtectionEnabled()) {
            return false;
        }

        return mask;
    }

    /**
     * @return true if archival protection feature enabled for the instance
     */
    public static boolean isArchivalProtectionEnabled() {
        return isDataProtectionFeatureEnabled(ARCHIVAL_PROTECTION, ARCHIVAL_PROTECTION_FEATURE_SWITCH_MASK);
    }

    /**
     * @return true if remote protection feature enabled for the instance
     */
    public static boolean isRemoteProtectionEnabled() {
        return isDataProtectionFeatureEnabled(REMOTE_PROTECTION, REMOTE_PROTECTION_FEATURE_SWITCH_MASK);
    }
}
