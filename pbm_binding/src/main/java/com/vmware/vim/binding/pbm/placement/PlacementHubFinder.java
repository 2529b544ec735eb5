/*
 * Declares the remote operations a hub-finding provider offers: search a list of placement hubs
 * against a stored profile, or against a capability-based create spec. Each operation comes in two
 * forms that share one wire name. One returns the CompatibilityResult array directly and throws
 * PBMFault. The other delivers the array through a Future passed as the last argument. The nested
 * Info class describes such a provider: its finder type, the hub type it supports and a reference
 * back to the finder object itself.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfileCreateSpec;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.provider.Provider;
import com.vmware.vim.binding.pbm.provider.ProviderInfo;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The managed object type supported by providers which implement
 * methods to find placement hubs matching a profile or a create spec.
 * 
 */
@internal
@managed
@versionClass(version1.class)
@wsdlName("PbmPlacementHubFinder")
public interface PlacementHubFinder extends Provider {

    /**
     * Blocking form of the profile search. It shares its wsdlName with the Future-based form
     * below, so both map to the same remote operation. This form carries no privilege or version
     * annotations of its own.
     */
    @wsdlName("PbmPlacementHubFinderFindMatchingHub")
    @optional
    CompatibilityResult [] findMatchingHub (
        PlacementHub[] hubsToSearch,
        ProfileId profile
    )
    throws PBMFault;

    /**
     * Find the hubs matching a stored profile.
     * 
     * @param hubsToSearch The hubs to search.
     * @param profile Id of the stored profile.
     * @param _returnval Receives the compatibility results.
     */
    @versionClass(version1.class)
    @wsdlName("PbmPlacementHubFinderFindMatchingHub")
    @privilege("StorageProfile.View")
    @internal
    @list
    @faults({"PbmFault"})
    void findMatchingHub(
        @versionClass(version1.class) @name("hubsToSearch") @optional @list PlacementHub[] hubsToSearch,
        @versionClass(version1.class) @name("profile") ProfileId profile,
        @optional @list Future<CompatibilityResult[]> _returnval);

    /**
     * Blocking form of the create-spec search. The create spec is matched directly, so no stored
     * profile id is needed. It shares its wsdlName with the Future-based form below.
     */
    @wsdlName("PbmPlacementHubFinderFindMatchingHubWithSpec")
    @optional
    CompatibilityResult [] findMatchingHubWithSpec (
        PlacementHub[] hubsToSearch,
        CapabilityBasedProfileCreateSpec createSpec
    )
    throws PBMFault;

    /**
     * Find the hubs matching the requirements in a provided profile create spec.
     * 
     * @param hubsToSearch The hubs to search.
     * @param createSpec The profile create spec to match against.
     * @param _returnval Receives the compatibility results.
     */
    @versionClass(version1.class)
    @wsdlName("PbmPlacementHubFinderFindMatchingHubWithSpec")
    @privilege("StorageProfile.View")
    @internal
    @list
    @faults({"PbmFault"})
    void findMatchingHubWithSpec(
        @versionClass(version1.class) @name("hubsToSearch") @optional @list PlacementHub[] hubsToSearch,
        @versionClass(version1.class) @name("createSpec") CapabilityBasedProfileCreateSpec createSpec,
        @optional @list Future<CompatibilityResult[]> _returnval);

    /**
     * Describes one finder provider on top of the uniqueId, location and description kept by
     * ProviderInfo. Its finder field points to the managed object that actually runs the searches.
     */
    @internal
    @data
    @versionClass(version1.class)
    @wsdlName("PbmPlacementHubFinderInfo")
    @propertyOrder({"finderType", "supportedHubType", "finder"})
    public static class Info
        extends ProviderInfo {

        // Set separately from the enclosing interface, since this nested class is serialized as
        // its own data type.
        private static final long serialVersionUID = 1L;

        /**
         * The type of the finder.
         * 
         */
        public String finderType;
        /**
         * The hub type supported by the finder.
         * 
         */
        public String supportedHubType;
        
        // A managed object reference rather than a live object. The managedObjectType tags on its
        // accessors declare that it refers to a PlacementHubFinder.
        public ManagedObjectReference finder;

        public Info() {
        }

        // Takes the inherited provider fields first, then the finder-specific ones, in the same
        // order as propertyOrder lists them after the parent's.
        public Info(
            String uniqueId,
            String location,
            String description,
            String finderType,
            String supportedHubType,
            ManagedObjectReference finder)
        {
            // The three inherited values go to ProviderInfo, and toString later reads them back
            // through getUniqueId, getLocation and getDescription.
            super(uniqueId, location, description);
            this.finderType = finderType;
            this.supportedHubType = supportedHubType;
            // Only the reference is stored. Nothing here checks that it points to an object of the
            // finder type.
            this.finder = finder;
        }

        @versionClass(version1.class)
        public String getFinderType()
        {
            return this.finderType;
        }

        @versionClass(version1.class)
        public void setFinderType(String finderType)
        {
            this.finderType = finderType;
        }

        @versionClass(version1.class)
        public String getSupportedHubType()
        {
            return this.supportedHubType;
        }

        @versionClass(version1.class)
        public void setSupportedHubType(String supportedHubType)
        {
            this.supportedHubType = supportedHubType;
        }

        @managedObjectType("com.vmware.vim.binding.pbm.placement.PlacementHubFinder")
        @versionClass(version1.class)
        public ManagedObjectReference getFinder()
        {
            return this.finder;
        }

        @managedObjectType("com.vmware.vim.binding.pbm.placement.PlacementHubFinder")
        @versionClass(version1.class)
        public void setFinder(ManagedObjectReference finder)
        {
            this.finder = finder;
        }

        @Override
        public String toString()
        {
            // Larger starting capacity than the other classes here because six named fields plus
            // the dynamic fields are printed. The builder still grows if needed.
            StringBuilder sb = new StringBuilder(320);
            // Prints under the short header pbm.placement.Info, not the nested class's full name.
            sb.append("(pbm.placement.Info) {\n");
            sb.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
            sb.append("   ").append("dynamicProperty = ");
            if (this.getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for(int i = 0; i < this.getDynamicProperty().length; i++) {
                    sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                    if(i < this.getDynamicProperty().length -1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ").append("]");
            }
            sb.append(",\n");
            // The inherited fields are written before the finder-specific ones, matching the
            // constructor's argument order.
            sb.append("   ").append("uniqueId = ").append(this.getUniqueId()).append(",\n");
            sb.append("   ").append("location = ").append(this.getLocation()).append(",\n");
            sb.append("   ").append("description = ").append(this.getDescription()).append(",\n");
            sb.append("   ").append("finderType = ").append(this.getFinderType()).append(",\n");
            sb.append("   ").append("supportedHubType = ").append(this.getSupportedHubType()).append(",\n");
            sb.append("   ").append("finder = ");
            // A null reference prints as null instead of being passed to StringUtil.indent.
            if (this.getFinder() == null) {
                sb.append("null");
            } else {
                // Unlike array elements, the single reference goes through StringUtil.indent with
                // false as its second argument.
                sb.append(StringUtil.indent("" + this.getFinder(), false));
            }
            sb.append("\n}");

            return sb.toString();
        }
    }

}
