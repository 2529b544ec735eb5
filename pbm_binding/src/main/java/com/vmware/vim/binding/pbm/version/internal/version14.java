/*
 * Declares the internal pbm version marker with id "6.7.2", which versions uses for its newest,
 * stable, public and dotted constants.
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
 * Its compatible set is public pbm version13 and version14 plus vim version14.
 */
@versionId("6.7.2")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version13.class,
             com.vmware.vim.binding.pbm.version.version14.class,
             com.vmware.vim.binding.vim.version.version14.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version14 {}
