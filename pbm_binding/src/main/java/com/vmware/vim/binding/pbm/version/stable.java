/*
 * Marks the pbm version named stable in the pbm service and namespace, listing version14 and the
 * vim stable version as compatible. Runtime retention keeps the mark readable through reflection.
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

@versionId("stable")
@displayName("pbm stable version")
@wsdlName("pbm")
@compatible({version14.class, com.vmware.vim.binding.vim.version.stable.class})
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface stable {
}
