/*
 * Declares asynchronous management of vCenter extensions: registering or updating one from a full
 * Extension object, and finding or unregistering one by its string key. Each of the four
 * operations takes a CancellationHandler and returns a Scala Future.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.Extension;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

public interface ExtensionDomain extends Domain {
    Future<Void> registerExtension(final Extension extension,
                                   final CancellationHandler cancellationHandler);

    Future<Extension> findExtension(final String extensionKey,
                                    final CancellationHandler cancellationHandler);

    Future<Void> unregisterExtension(final String extensionKey,
                                     final CancellationHandler cancellationHandler);

    Future<Void> updateExtension(final Extension extension,
                                 final CancellationHandler cancellationHandler);

}
