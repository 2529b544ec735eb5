/*
 * Declares the internal pbm version marker with id "6.5" as a runtime-retained annotation. It is
 * marked internal and bound to the pbm service and the internalpbm WSDL name.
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
 * Compatibility lists public pbm version2 and version11 along with vim version11.
 */
@versionId("6.5")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version2.class,
             com.vmware.vim.binding.pbm.version.version11.class,
             com.vmware.vim.binding.vim.version.version11.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version11 {}
