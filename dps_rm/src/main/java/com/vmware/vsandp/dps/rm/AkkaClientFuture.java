package com.vmware.vsandp.dps.rm;

import com.vmware.vim.vmomi.core.Future;

/**
 * A specialized {@link Future} with Akka {@link scala.concurrent.Future} exposed
 *
 * @param <V> Future's value type
 */
public interface AkkaClientFuture<V> extends Future<V> {

   /**
    * Retrieves {@link scala.concurrent.Future} representing the result
    * when it is ready.
    *
    * @return Akka's {@link scala.concurrent.Future}
    */
   scala.concurrent.Future<V> getAkkaFuture();
}
