/*
 * Declares the internal pbm version marker with id "6.7.1" as a runtime-retained annotation,
 * readable by reflection, for the pbm service under the internalpbm WSDL name.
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
 * Lists public pbm version12, public pbm version13 and vim version13 as compatible.
 */
@versionId("6.7.1")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version12.class,
             com.vmware.vim.binding.pbm.version.version13.class,
             com.vmware.vim.binding.vim.version.version13.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version13 {}
