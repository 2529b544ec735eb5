/*
 * Declares the internal pbm "legacy" version marker. It is a runtime-retained annotation, so its
 * metadata can be read through reflection, and that metadata ties it to the public pbm legacy and
 * unstable versions and to the vim legacy version.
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
 * Unlike the numbered markers in this package, this one also carries a display name.
 */
@versionId("legacy")
@displayName("pbm legacy version")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.unstable.class,
             com.vmware.vim.binding.pbm.version.legacy.class,
             com.vmware.vim.binding.vim.version.legacy.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface legacy {}
