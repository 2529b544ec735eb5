/*
 * Marks the pbm version named unstable in the pbm service and namespace, listing stable and the
 * vim unstable version as compatible. Runtime retention keeps the mark readable through
 * reflection.
 */
package com.vmware.vim.binding.pbm.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.displayName;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@versionId("unstable")
@displayName("pbm unstable version")
@wsdlName("pbm")
@compatible({stable.class, com.vmware.vim.binding.vim.version.unstable.class})
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface unstable {
}
