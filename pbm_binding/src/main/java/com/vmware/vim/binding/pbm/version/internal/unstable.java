/*
 * Declares the internal pbm "unstable" version marker as a runtime-retained annotation. Its
 * metadata names the internalpbm WSDL and the pbm service, and lists public pbm stable, public pbm
 * unstable and vim unstable as compatible.
 */
package com.vmware.vim.binding.pbm.version.internal;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.displayName;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * It shares the internalpbm WSDL name with every other marker in this package.
 */
@versionId("unstable")
@displayName("pbm unstable version")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.stable.class,
             com.vmware.vim.binding.pbm.version.unstable.class,
             com.vmware.vim.binding.vim.version.unstable.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface unstable {}
