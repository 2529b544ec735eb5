/*
 * Declares the internal pbm version marker with id "2.0" as a runtime-retained annotation bound to
 * the pbm service and the internalpbm WSDL name.
 */
package com.vmware.vim.binding.pbm.version.internal;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * It names no vim or vmodl version as compatible, only public pbm version1 and version2.
 */
@versionId("2.0")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version1.class,
             com.vmware.vim.binding.pbm.version.version2.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version2 {}
