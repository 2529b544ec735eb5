/*
 * Marks the pbm version named legacy in the pbm service and namespace, listing unstable and the
 * vim legacy version as compatible. Runtime retention keeps the mark readable through reflection.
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

@versionId("legacy")
@displayName("pbm legacy version")
@wsdlName("pbm")
@compatible({unstable.class, com.vmware.vim.binding.vim.version.legacy.class})
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface legacy {
}
