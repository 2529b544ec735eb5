/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

import java.io.Serializable;

public interface DataObject extends Serializable {
}
