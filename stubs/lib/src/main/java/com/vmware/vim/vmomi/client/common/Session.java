/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.common;

/** The server session of a client: its id is the session cookie's value. */
public interface Session {
   String getId();
}
