/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core;

import java.util.Map;

/** Entries sent with every call of a stub (e.g. "operationID"); the server side sees them as its request context. */
public interface RequestContext extends Map<String, Object> {
}
