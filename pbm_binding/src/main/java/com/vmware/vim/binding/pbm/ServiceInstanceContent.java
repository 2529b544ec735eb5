/*
 * Holds the PBM service's top-level content as a data object: one AboutInfo plus six
 * ManagedObjectReference values for the session, capability-metadata, profile, compliance,
 * placement and replication managers. Values come in through the seven-argument constructor, the
 * setters or the public fields, and go out through the getters or toString. No method checks,
 * copies or defaults them, so any field may be null. The annotations bind the class and each
 * property to its WSDL name, its managed type and the version that added it, and @propertyOrder
 * fixes the order of the seven properties.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This data object type provides all the content of the PBM Service Instance.
 * 
 */
@versionClass(com.vmware.vim.binding.pbm.version.version1.class)
@wsdlName("PbmServiceInstanceContent")
@data
@propertyOrder({ "aboutInfo", "sessionManager", "capabilityMetadataManager", "profileManager", "complianceManager", "placementSolver", "replicationManager" })
public class ServiceInstanceContent extends DynamicDataImpl {

   /**
    * Automatically generated version
    */
   private static final long serialVersionUID = 1L;

   // Leaves all seven fields null until a setter or direct field write fills them.
   public ServiceInstanceContent() {
   }

   // Arguments follow the @propertyOrder sequence from aboutInfo to replicationManager and are
   // stored as given, nulls included. replicationManager is the only property marked @optional.
   public ServiceInstanceContent(
      AboutInfo aboutInfo,
      ManagedObjectReference sessionManager,
      ManagedObjectReference capabilityMetadataManager,
      ManagedObjectReference profileManager,
      ManagedObjectReference complianceManager,
      ManagedObjectReference placementSolver,
      ManagedObjectReference replicationManager)
   {
      this.aboutInfo = aboutInfo;
      this.sessionManager = sessionManager;
      this.capabilityMetadataManager = capabilityMetadataManager;
      this.profileManager = profileManager;
      this.complianceManager = complianceManager;
      this.placementSolver = placementSolver;
      this.replicationManager = replicationManager;
   }

   /**
    * The PBM service information
    */
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public AboutInfo getAboutInfo() {
      // Returns the stored reference itself, so changes made through the returned AboutInfo show
      // up in this object too.
      return this.aboutInfo;
   }

   // Plain assignment with no null check, so passing null clears the value and toString then
   // prints "null" for it.
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setAboutInfo(AboutInfo aboutInfo) {
      this.aboutInfo = aboutInfo;
   }

   /**
    * <tt>PbmSessionManager</tt> manages the PBM session APIs.
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.auth.SessionManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public ManagedObjectReference getSessionManager() {
      // The @managedObjectType annotation names the type the reference should point at, but
      // nothing in this class checks the reference against it.
      return this.sessionManager;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.auth.SessionManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setSessionManager(ManagedObjectReference sessionManager) {
      this.sessionManager = sessionManager;
   }

   /**
    * <tt>PbmCapabilityMetadataManager</tt> manages the metadata of the system
    * defined capabilities and namespaces.
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.capability.CapabilityMetadataManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public ManagedObjectReference getCapabilityMetadataManager() {
      return this.capabilityMetadataManager;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.capability.CapabilityMetadataManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setCapabilityMetadataManager(ManagedObjectReference capabilityMetadataManager) {
      this.capabilityMetadataManager = capabilityMetadataManager;
   }

   /**
    * <tt>PbmProfileManager</tt> manages the storage profiles.
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.profile.ProfileManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public ManagedObjectReference getProfileManager() {
      return this.profileManager;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.profile.ProfileManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setProfileManager(ManagedObjectReference profileManager) {
      this.profileManager = profileManager;
   }

   /**
    * <tt>PbmComplianceManager</tt> manages the storage profile compliance of
    * entities
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.compliance.ComplianceManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public ManagedObjectReference getComplianceManager() {
      return this.complianceManager;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.compliance.ComplianceManager")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setComplianceManager(ManagedObjectReference complianceManager) {
      this.complianceManager = complianceManager;
   }

   /**
    * <tt>PbmPlacementSolver</tt> returns datastore attributes which satisfy the
    * placement constraints for placing a storage object.
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.placement.PlacementSolver")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public ManagedObjectReference getPlacementSolver() {
      return this.placementSolver;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.placement.PlacementSolver")
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setPlacementSolver(ManagedObjectReference placementSolver) {
      this.placementSolver = placementSolver;
   }

   /**
    * <tt>Replication Manager</tt> returns the VR fault domains which contains
    * Vrs which can satisfy placement constraints for replication policy
    * 
    */
   @managedObjectType("com.vmware.vim.binding.pbm.replication.ReplicationManager")
   @optional
   @versionClass(com.vmware.vim.binding.pbm.version.version11.class)
   public ManagedObjectReference getReplicationManager() {
      // Marked @optional and tied to version11, while every other property is tied to version1, so
      // a null here is an expected value.
      return this.replicationManager;
   }

   // Shares the @optional and version11 annotations with the getter; the two must be changed
   // together.
   @managedObjectType("com.vmware.vim.binding.pbm.replication.ReplicationManager")
   @optional
   @versionClass(com.vmware.vim.binding.pbm.version.version11.class)
   public void setReplicationManager(ManagedObjectReference replicationManager) {
      this.replicationManager = replicationManager;
   }

   // Builds a multi-line dump: a header, then dynamicType, dynamicProperty and the seven
   // properties in @propertyOrder order, each on its own line indented three spaces, with the
   // closing brace on a final line.
   public String toString() {
      // 360 is only the starting capacity; the builder grows if the text is longer.
      StringBuilder result = new StringBuilder(360);
      result.append("(pbm.ServiceInstanceContent) {\n");
      // getDynamicType() is appended directly, with no null branch, unlike the properties below.
      result.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      result.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         result.append("null");
      } else {
         result.append("(vmodl.DynamicProperty) [\n");
         // getDynamicProperty() is called again on every pass and is read each time rather than
         // stored in a local.
         for (int i = 0; i < getDynamicProperty().length; i++) {
            // Each element becomes text through string concatenation and is passed to
            // StringUtil.indent with true, unlike the false used for the single-valued properties.
            result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
            // Only the last element gets no comma; with two properties the lines read "element0,"
            // then "element1", and then the closing bracket follows.
            if (i < getDynamicProperty().length - 1)
               result.append(",");
            result.append("\n");
         }
         result.append("   ").append("]");
      }
      // The comma after dynamicProperty is appended in both branches, so the null and array forms
      // end the same way.
      result.append(",\n");
      result.append("   ").append("aboutInfo = ");
      // The null branch prints the literal "null" without passing it through StringUtil.indent.
      if (getAboutInfo() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getAboutInfo(), false));
      }
      result.append(",\n");
      result.append("   ").append("sessionManager = ");
      if (getSessionManager() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getSessionManager(), false));
      }
      result.append(",\n");
      result.append("   ").append("capabilityMetadataManager = ");
      if (getCapabilityMetadataManager() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getCapabilityMetadataManager(), false));
      }
      result.append(",\n");
      result.append("   ").append("profileManager = ");
      if (getProfileManager() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getProfileManager(), false));
      }
      result.append(",\n");
      result.append("   ").append("complianceManager = ");
      if (getComplianceManager() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getComplianceManager(), false));
      }
      result.append(",\n");
      result.append("   ").append("placementSolver = ");
      if (getPlacementSolver() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + getPlacementSolver(), false));
      }
      result.append(",\n");
      result.append("   ").append("replicationManager = ");
      if (getReplicationManager() == null) {
         result.append("null");
      } else {
         // replicationManager is printed last to match @propertyOrder.
         result.append(StringUtil.indent("" + getReplicationManager(), false));
      }
      // The last property gets no trailing comma, so a field added after it must also add a ",\n"
      // before this line.
      result.append("\n}");
      return result.toString();
   }

   // Public fields, so code can read or write them without the getters and setters; the accessors
   // hold no logic of their own.
   public AboutInfo                aboutInfo;
   public ManagedObjectReference   sessionManager;
   public ManagedObjectReference   capabilityMetadataManager;
   public ManagedObjectReference   profileManager;
   public ManagedObjectReference   complianceManager;
   public ManagedObjectReference   placementSolver;
   public ManagedObjectReference   replicationManager;
}
