/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.version;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface version11 {
}
