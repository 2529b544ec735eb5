/*
 * Version annotation with id 6.7.2 for the pbm service, listing version13 and vim version14 as
 * compatible. The stable annotation in turn names this one as compatible.
 */
package com.vmware.vim.binding.pbm.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@versionId("6.7.2")
@wsdlName("pbm")
@compatible({version13.class,
      com.vmware.vim.binding.vim.version.version14.class})
@service(name = "pbm", namespace = "pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version14 {
}
