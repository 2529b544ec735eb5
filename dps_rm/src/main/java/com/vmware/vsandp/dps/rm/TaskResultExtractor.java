package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vim.TaskInfo;

/**
 * Interface that allows the TaskMonitor to supply a function object for
 * extraction of the result from a TaskInfo instance.
 */
@FunctionalInterface
public interface TaskResultExtractor<T> {
   /**
    * Called only for tasks that finished in the success state.
    */
   T extractTaskResult(TaskInfo taskInfo);
}
