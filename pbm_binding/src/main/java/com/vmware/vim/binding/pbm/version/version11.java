/*
 * Version annotation with id 6.5 for the pbm service, compatible with pbm version2 and vim
 * version11. QueryReplicationGroupResult is tagged with it, and runtime retention keeps it
 * readable through reflection.
 */
package com.vmware.vim.binding.pbm.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@versionId("6.5")
@wsdlName("pbm")
@compatible({version2.class,
      com.vmware.vim.binding.vim.version.version11.class})
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version11 {
}
