/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.query;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * This stub declares only createFilter, waitForUpdatesEx and retrievePropertiesEx, with their data
 * types. The vSphere API PropertyCollector also has calls such as continueRetrievePropertiesEx,
 * cancelWaitForUpdates and destroyPropertyCollector. With this stub, a paged retrieval cannot be
 * continued and a pending wait cannot be cancelled.
 */
@versionClass(version2.class)
@wsdlName("PropertyCollector")
@managed
public interface PropertyCollector extends ManagedObject {

   @privilege("System.View")
   @versionClass(version2.class)
   @wsdlName("CreateFilter")
   void createFilter(@name("spec") FilterSpec spec, @name("partialUpdates") boolean partialUpdates,
         @managedObjectType("com.vmware.vim.binding.vmodl.query.PropertyCollector.Filter")
         Future<ManagedObjectReference> _completionFuture);

   @wsdlName("CreateFilter")
   ManagedObjectReference createFilter(FilterSpec spec, boolean partialUpdates);

   @privilege("System.View")
   @faults("InvalidCollectorVersion")
   @versionClass(version2.class)
   @wsdlName("WaitForUpdatesEx")
   void waitForUpdatesEx(@name("version") @optional String version, @name("options") @optional WaitOptions options,
         @optional Future<UpdateSet> _completionFuture);

   @wsdlName("WaitForUpdatesEx")
   UpdateSet waitForUpdatesEx(String version, WaitOptions options) throws InvalidCollectorVersion;

   @privilege("System.View")
   @versionClass(version2.class)
   @wsdlName("RetrievePropertiesEx")
   void retrievePropertiesEx(@name("specSet") FilterSpec[] specSet, @name("options") RetrieveOptions options,
         @optional Future<RetrieveResult> _completionFuture);

   @wsdlName("RetrievePropertiesEx")
   RetrieveResult retrievePropertiesEx(FilterSpec[] specSet, RetrieveOptions options);

   /**
    * The vSphere API's PropertyFilter also has the spec and partialUpdates properties, but this
    * stub declares only destroy.
    */
   @versionClass(version2.class)
   @wsdlName("PropertyFilter")
   @managed
   interface Filter extends ManagedObject {
      @privilege("System.View")
      @versionClass(version2.class)
      @wsdlName("DestroyPropertyFilter")
      void destroy(Future<Void> _completionFuture);

      @wsdlName("DestroyPropertyFilter")
      void destroy();
   }

   @versionClass(version2.class)
   @wsdlName("SelectionSpec")
   @data
   @propertyOrder({"name"})
   class SelectionSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String name;

      public SelectionSpec() {
      }

      public SelectionSpec(String name) {
         this.name = name;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }
   }

   @versionClass(version2.class)
   @wsdlName("TraversalSpec")
   @data
   @propertyOrder({"type", "path", "skip", "selectSet"})
   class TraversalSpec extends SelectionSpec {
      private static final long serialVersionUID = 1L;

      public TypeName type;
      public String path;
      public Boolean skip;
      public SelectionSpec[] selectSet;

      public TraversalSpec() {
      }

      public TraversalSpec(String name, TypeName type, String path, Boolean skip, SelectionSpec[] selectSet) {
         super(name);
         this.type = type;
         this.path = path;
         this.skip = skip;
         this.selectSet = selectSet;
      }

      public void setType(TypeName type) {
         this.type = type;
      }

      public void setPath(String path) {
         this.path = path;
      }

      public void setSkip(Boolean skip) {
         this.skip = skip;
      }

      public void setSelectSet(SelectionSpec[] selectSet) {
         this.selectSet = selectSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ObjectSpec")
   @data
   @propertyOrder({"obj", "skip", "selectSet"})
   class ObjectSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference obj;
      public Boolean skip;
      public SelectionSpec[] selectSet;

      public ObjectSpec() {
      }

      public ObjectSpec(ManagedObjectReference obj, Boolean skip, SelectionSpec[] selectSet) {
         this.obj = obj;
         this.skip = skip;
         this.selectSet = selectSet;
      }

      public void setObj(ManagedObjectReference obj) {
         this.obj = obj;
      }

      public void setSkip(Boolean skip) {
         this.skip = skip;
      }

      public void setSelectSet(SelectionSpec[] selectSet) {
         this.selectSet = selectSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("PropertySpec")
   @data
   @propertyOrder({"type", "all", "pathSet"})
   class PropertySpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public TypeName type;
      public Boolean all;
      public String[] pathSet;

      public PropertySpec() {
      }

      public PropertySpec(TypeName type, Boolean all, String[] pathSet) {
         this.type = type;
         this.all = all;
         this.pathSet = pathSet;
      }

      public void setType(TypeName type) {
         this.type = type;
      }

      public void setAll(Boolean all) {
         this.all = all;
      }

      public void setPathSet(String[] pathSet) {
         this.pathSet = pathSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("PropertyFilterSpec")
   @data
   @propertyOrder({"propSet", "objectSet", "reportMissingObjectsInResults"})
   class FilterSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public PropertySpec[] propSet;
      public ObjectSpec[] objectSet;
      public Boolean reportMissingObjectsInResults;

      public FilterSpec() {
      }

      public FilterSpec(PropertySpec[] propSet, ObjectSpec[] objectSet, Boolean reportMissingObjectsInResults) {
         this.propSet = propSet;
         this.objectSet = objectSet;
         this.reportMissingObjectsInResults = reportMissingObjectsInResults;
      }

      public void setPropSet(PropertySpec[] propSet) {
         this.propSet = propSet;
      }

      public void setObjectSet(ObjectSpec[] objectSet) {
         this.objectSet = objectSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("WaitOptions")
   @data
   @propertyOrder({"maxWaitSeconds", "maxObjectUpdates"})
   class WaitOptions extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Integer maxWaitSeconds;
      public Integer maxObjectUpdates;

      public WaitOptions() {
      }

      public WaitOptions(Integer maxWaitSeconds, Integer maxObjectUpdates) {
         this.maxWaitSeconds = maxWaitSeconds;
         this.maxObjectUpdates = maxObjectUpdates;
      }
   }

   /**
    * This stub gives RetrieveOptions no fields. The vSphere API's RetrieveOptions has an optional
    * maxObjects limit on how many objects one result holds.
    */
   @versionClass(version2.class)
   @wsdlName("RetrieveOptions")
   @data
   @propertyOrder({})
   class RetrieveOptions extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public RetrieveOptions() {
      }
   }

   /**
    * In this stub, RetrieveResult holds only objects. The vSphere API's RetrieveResult also has a
    * token, which is set when more objects remain and is passed to continueRetrievePropertiesEx.
    */
   @versionClass(version2.class)
   @wsdlName("RetrieveResult")
   @data
   @propertyOrder({"objects"})
   class RetrieveResult extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ObjectContent[] objects;

      public RetrieveResult() {
      }

      public ObjectContent[] getObjects() {
         return objects;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ObjectContent")
   @data
   @propertyOrder({"obj", "propSet"})
   class ObjectContent extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference obj;
      public DynamicProperty[] propSet;

      public ObjectContent() {
      }

      public ManagedObjectReference getObj() {
         return obj;
      }

      public DynamicProperty[] getPropSet() {
         return propSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("UpdateSet")
   @data
   @propertyOrder({"version", "filterSet", "truncated"})
   class UpdateSet extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String version;
      public FilterUpdate[] filterSet;
      public Boolean truncated;

      public UpdateSet() {
      }

      public FilterUpdate[] getFilterSet() {
         return filterSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("PropertyFilterUpdate")
   @data
   @propertyOrder({"filter", "objectSet", "missingSet"})
   class FilterUpdate extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference filter;
      public ObjectUpdate[] objectSet;
      public MissingObject[] missingSet;

      public FilterUpdate() {
      }

      public ManagedObjectReference getFilter() {
         return filter;
      }

      public ObjectUpdate[] getObjectSet() {
         return objectSet;
      }

      public MissingObject[] getMissingSet() {
         return missingSet;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ObjectUpdate")
   @data
   @propertyOrder({"kind", "obj", "changeSet", "missingSet"})
   class ObjectUpdate extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Kind kind;
      public ManagedObjectReference obj;
      public Change[] changeSet;
      public MissingProperty[] missingSet;

      public ObjectUpdate() {
      }

      public Kind getKind() {
         return kind;
      }

      public ManagedObjectReference getObj() {
         return obj;
      }

      public Change[] getChangeSet() {
         return changeSet;
      }

      public MissingProperty[] getMissingSet() {
         return missingSet;
      }

      @versionClass(version2.class)
      @wsdlName("ObjectUpdateKind")
      public enum Kind {
         enter, leave, modify
      }
   }

   @versionClass(version2.class)
   @wsdlName("PropertyChange")
   @data
   @propertyOrder({"name", "op", "val"})
   class Change extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String name;
      public Op op;
      public Object val;

      public Change() {
      }

      public String getName() {
         return name;
      }

      public Op getOp() {
         return op;
      }

      public Object getVal() {
         return val;
      }

      @versionClass(version2.class)
      @wsdlName("PropertyChangeOp")
      public enum Op {
         add, remove, assign, indirectRemove
      }
   }

   @versionClass(version2.class)
   @wsdlName("MissingObject")
   @data
   @propertyOrder({"obj", "fault"})
   class MissingObject extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference obj;
      public MethodFault fault;

      public MissingObject() {
      }

      public ManagedObjectReference getObj() {
         return obj;
      }

      public MethodFault getFault() {
         return fault;
      }
   }

   @versionClass(version2.class)
   @wsdlName("MissingProperty")
   @data
   @propertyOrder({"path", "fault"})
   class MissingProperty extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String path;
      public MethodFault fault;

      public MissingProperty() {
      }
   }
}
