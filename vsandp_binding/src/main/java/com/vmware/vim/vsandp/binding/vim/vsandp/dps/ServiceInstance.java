/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.dps;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;
import java.util.Calendar;

/**
 * Remote managed object with three operations (current time, ping and the content property) whose
 * annotations require only the System.Anonymous privilege. Each operation is declared twice: once
 * handing its result to a Future, and once returning it directly.
 */
@versionClass(version11.class)
@wsdlName("VsanDpsServiceInstance")
@managed
public interface ServiceInstance extends ManagedObject {

   @privilege("System.Anonymous")
   @wsdlName("VsanDpsCurrentTime")
   void myCurrentTime(Future<Calendar> future);

   /**
    * Blocking form of the Future method above. It has no annotations of its own and returns the
    * Calendar instead of passing it to a Future.
    */
   Calendar myCurrentTime();

   @privilege("System.Anonymous")
   @wsdlName("VsanDpsPing")
   void ping(Future<Void> future);

   void ping();

   /**
    * Bound as the read-only property named content, not as an operation with its own wire name.
    */
   @privilege("System.Anonymous")
   @name("content")
   @readonly
   void getContent(Future<ServiceInstanceContent> future);

   ServiceInstanceContent getContent();
}
