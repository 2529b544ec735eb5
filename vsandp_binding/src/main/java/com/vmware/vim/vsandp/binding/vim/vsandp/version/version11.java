/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The version id is 1.0 although the type is named version11. Annotated classes refer to the type,
 * not to this string. Declared compatible with the vim version12 type.
 */
@versionId("1.0")
@wsdlName("vsandp")
@compatible({com.vmware.vim.binding.vim.version.version12.class})
@service(name = "vsandp", namespace = "vsandp")
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version11 {
}
