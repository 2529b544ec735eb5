package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * Interface representing the aggregate set of operations related to VC PropertyCollector (PC) functionality.
 */
public interface PcDomain {
    /**
     * Asynchronously (with respect to the caller) invoke PropertyCollector.waitForUpdatesEx() and return the
     * Future result. The Akkatized implementation takes care of exposing the caller with a Future which can be
     * subscribed to appropriate events. The logic remains same as {@link PropertyCollector#waitForUpdatesEx}
     * in terms of request validation, response handling, exceptions that can be thrown.
     *
     * @param version State of property collector: empty string indicates
     *                current state
     * @param waitOptions Specification of what condition causes this method to return
     * @param cancellationHandler user specified cancellation handler
     * @return future with updateset object.
     */
    Future<PropertyCollector.UpdateSet> waitForUpdatesEx(String version,
                                       PropertyCollector.WaitOptions waitOptions,
                                       CancellationHandler cancellationHandler);
    /**
     * Asynchronously (with respect to the caller) invoke PropertyCollector.createFilter() and return the
     * Future result. The Akkatized implementation takes care of exposing the caller with a Future which can be
     * subscribed to appropriate events. The logic remains same as {@link PropertyCollector#createFilter}
     * in terms of request validation, response handling, exceptions that can be thrown.
     * @param spec the filter specification.
     * @param allowPartialUpdates whether partial updates should be returned.
     * @param cancellationHandler user specified cancellation handler.
     *
     * @return Future to the created filter.
     */
    Future<ManagedObjectReference> createFilter(PropertyCollector.FilterSpec spec,
                                                boolean allowPartialUpdates,
                                                CancellationHandler cancellationHandler);

    /**
     * Asynchronously (with respect to the caller) invoke PropertyCollector.Filter.destroy() and return the
     * Future result. The Akkatized implementation takes care of exposing the caller with a Future which can be
     * subscribed to appropriate events. The logic remains same as {@link PropertyCollector.Filter#destroy()}
     * in terms of request validation, response handling, exceptions that can be thrown.
     * @param filterRef filter MoRef to destroy.
     * @param cancellationHandler user specified cancellation handler.
     *
     * @return Future that completes when the filter has been destroyed.
     */
    Future<Void> destroyFilter(ManagedObjectReference filterRef,
                               CancellationHandler cancellationHandler);


    /**
     * Asynchronously (with respect to the caller) invoke PropertyCollector.retrievePropertiesEx() and return the
     * Future result. The Akkatized implementation takes care of exposing the caller with a Future which can be
     * subscribed to appropriate events. The logic remains same as {@link PropertyCollector#retrievePropertiesEx}
     * in terms of request validation, response handling, exceptions that can be thrown.
     * @param specSet List of FilterSpec objects for which properties are to be retrieved.
     * @param options Options for the retrieval.
     * @param cancellationHandler user specified cancellation handler.
     *
     * @return Future to the retrieved properties represented by a
     * {@link PropertyCollector.RetrieveResult} object.
     */
    Future<PropertyCollector.RetrieveResult> retrievePropertiesEx(PropertyCollector.FilterSpec[] specSet,
                                                PropertyCollector.RetrieveOptions options,
                                                CancellationHandler cancellationHandler);
}
