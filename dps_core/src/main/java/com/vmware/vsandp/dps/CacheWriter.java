package com.vmware.vsandp.dps;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * <p>CacheWriter is a feature that schedules a periodic task to
 * write JSON payload to a file based on the input supplier</p> This feature is
 * only used in non-production environment. The same input can be read later and
 * cached on application start. If the file exists when CacheWriter is started,
 * new entries are appended to it.
 */
public class CacheWriter {
    private static final Logger logger = LoggerFactory.getLogger(CacheWriter.class);

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * @param bean supplier of a java object to be written into the file
     * @param file file to write the cache entry into
     * @param frequency update frequency in seconds
     * @param scheduler scheduler used to run cache write thread
     */
    public void startCacheWriter(Supplier<?> bean, File file, int frequency, ScheduledExecutorService scheduler) throws FileNotFoundException {
        Assert.notNull(file, "File must not be null");
        Assert.isTrue(frequency > 0, "Frequency must be greater than 0");
        Assert.notNull(scheduler, "Scheduler must not be null");

        // AUTO_CLOSE_TARGET is off so each write leaves the shared stream open for the next
        // scheduled run; with it on, the first write would close the file and every later write
        // would fail.
        mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
        // Flushing after each value pushes every entry to the file as soon as it is written, since
        // the stream is never closed here.
        mapper.configure(SerializationFeature.FLUSH_AFTER_WRITE_VALUE, true);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

        // Opened once in append mode and shared by every run, so entries pile up across restarts
        // as well as across runs.
        final FileOutputStream fileStream = new FileOutputStream(file, true);
        logger.debug("Prepared cache stream [{}], file [{}]", fileStream, file);

        // The first write runs at once (initial delay 0) and then every frequency seconds; if a
        // run overruns, the next one starts late rather than overlapping.
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                logger.warn("NON-PRODUCTION CONFIG: cache writer enabled, file [{}], freq sec [{}]", file, frequency);
                try {
                    mapper.writeValue(fileStream, bean.get());
                } catch (IOException e) {
                    // The supplier is called again here, so the logged value may differ from the
                    // one that failed to serialize.
                    logger.error("Unable to write cache entry [{}], stream [{}]", bean.get(), fileStream, e);
                }
            }
        }, 0, frequency, TimeUnit.SECONDS);
    }
}
