/*
 * Writes each progress value it receives to the log at info level, tagged with the name given at
 * construction so several listeners can be told apart.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vsandp.dps.task.ProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogProgressListener implements ProgressListener {

    private final Logger logger = LoggerFactory.getLogger(LogProgressListener.class);
    private String name;

    public LogProgressListener(String name) {
        this.name = name;
    }

    @Override
    public void onProgressUpdated(int progress) {
        this.logger.info("Listener [{}] received progress [{}]", this.name, progress);
    }
}
