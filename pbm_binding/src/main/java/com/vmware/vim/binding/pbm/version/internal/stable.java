/*
 * Declares the internal pbm "stable" version marker as a runtime-retained annotation. Its metadata
 * links it to public pbm version14, public pbm stable and the vim stable version.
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
 * The compatible list names public pbm version14, the same simple name that versions uses for
 * PBM_VERSION_STABLE.
 */
@versionId("stable")
@displayName("pbm stable version")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version14.class,
             com.vmware.vim.binding.pbm.version.stable.class,
             com.vmware.vim.binding.vim.version.stable.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface stable {}
