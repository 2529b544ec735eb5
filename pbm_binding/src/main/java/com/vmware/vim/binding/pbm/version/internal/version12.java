/*
 * Declares the internal pbm version marker with id "6.7", which versions places third from newest,
 * as a runtime-retained annotation for the pbm service.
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
 * From here on, each numbered marker lists its predecessor, its own public counterpart and the
 * matching vim version as compatible.
 */
@versionId("6.7")
@wsdlName("internalpbm")
@internal
@compatible({com.vmware.vim.binding.pbm.version.version11.class,
             com.vmware.vim.binding.pbm.version.version12.class,
             com.vmware.vim.binding.vim.version.version12.class})

@service(name="pbm", namespace="pbm")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version12 {}
