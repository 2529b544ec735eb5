/*
 * Version annotation with id 1.0 for the pbm service, compatible with the vmodl version2. Provider
 * and ProviderInfo reference it through @versionClass, and runtime retention keeps it visible to
 * reflection.
 */
package com.vmware.vim.binding.pbm.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@versionId("1.0")
@wsdlName("pbm")
@compatible(com.vmware.vim.binding.vmodl.version.version2.class)
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version1 {
}
