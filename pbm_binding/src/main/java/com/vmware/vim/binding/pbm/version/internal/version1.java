/*
 * Declares the internal pbm version marker with id "1.0", the last entry in versions. It is a
 * runtime-retained annotation compatible with public pbm version1 and vmodl version2.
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
 * Its second compatible entry is a vmodl version rather than a vim one.
 */
@versionId("1.0")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version1.class,
             com.vmware.vim.binding.vmodl.version.version2.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version1 {}
