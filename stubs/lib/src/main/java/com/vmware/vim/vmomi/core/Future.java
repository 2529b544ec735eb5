/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core;

/** Completion of an asynchronous call: completed once, with a result or a fault. */
public interface Future<T> {
   void set(T result);

   void set();

   void setException(Exception fault);
}
