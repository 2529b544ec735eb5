/*
 * Describes capability constraints as a list of named sub-profiles, each carrying capability
 * instances and an optional force-provision flag; a nested variant of the sub-profile also carries
 * candidate placement hubs. The outer class extends CapabilityConstraints and holds the
 * sub-profile array, which may contain SubProfileWithCandidates entries because that type extends
 * SubProfile. Each class keeps its state in public fields that its constructors, getters and
 * setters share. Each also overrides toString to print an indented, bracketed listing of the
 * inherited dynamic fields and then its own properties in annotation order, with nested elements
 * printed through their own toString.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.capability.CapabilityInstance;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmCapabilitySubProfileConstraints")
@data
@propertyOrder("subProfiles")
public class SubProfileCapabilityConstraints extends CapabilityConstraints {

    private static final long serialVersionUID = 1L;

    public SubProfileCapabilityConstraints() {
    }

    public SubProfileCapabilityConstraints(
        final SubProfile[] subProfiles) {
        // The array reference is stored, not copied, so later changes the caller makes to the
        // array show up in this object and in toString.
        this.subProfiles = subProfiles;
    }

    /**
     * Returns the stored array itself, which is null when no sub-profiles were set; callers must
     * null-check before reading its length, as toString does.
     */
    @list
    @versionClass(version1.class)
    public SubProfile[] getSubProfiles() { return subProfiles; }
    @list
    @versionClass(version1.class)
    public void setSubProfiles(final SubProfile[] subProfiles) { this.subProfiles = subProfiles; }

    public SubProfile[] subProfiles;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(120);
        buf.append("(pbm.profile.SubProfileCapabilityConstraints) {\n");
        buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        buf.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null) {
            buf.append("null");
        } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
                buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                if (i < this.getDynamicProperty().length - 1) buf.append(",");
                buf.append("\n");
            }
            buf.append("   ").append("]");
        }
        buf.append(",\n");
        buf.append("   ").append("subProfiles = ");
        // Each sub-profile is printed with its runtime class's toString, so a
        // SubProfileWithCandidates element also shows its candidate hubs. With two elements this
        // prints the header line, each element on its own indented line with a comma after the
        // first only, then the closing bracket.
        if (this.getSubProfiles() == null) {
            buf.append("null");
        } else {
            buf.append("(pbm.profile.SubProfile) [\n");
            for (int i = 0; i < this.getSubProfiles().length; i++) {
                buf.append("      ").append(StringUtil.indent("" + this.getSubProfiles()[i], true));
                if (i < this.getSubProfiles().length - 1) buf.append(",");
                buf.append("\n");
            }
            buf.append("   ").append("]");
        }
        // subProfiles is the last property, so the block closes with a newline and brace rather
        // than a comma.
        buf.append("\n");
        buf.append("}");
        return buf.toString();
    }

    /**
     * Sub-profile that also lists candidate placement hubs; it inherits name, capability and
     * forceProvision from SubProfile and adds only the optional candidateHubs array.
     */
    @internal
    @versionClass(version1.class)
    @wsdlName("PbmCapabilitySubProfileWithCandidates")
    @data
    @propertyOrder("candidateHubs")
    public static class SubProfileWithCandidates extends SubProfile {

        private static final long serialVersionUID = 1L;

        public SubProfileWithCandidates() {
        }

        public SubProfileWithCandidates(
            final String name,
            final CapabilityInstance[] capability,
            final Boolean forceProvision,
            final PlacementHub[] candidateHubs) {
            // The three inherited properties go through the SubProfile constructor so they land in
            // the superclass fields that the inherited getters read.
            super(name,
                  capability,
                  forceProvision);
            this.candidateHubs = candidateHubs;
        }

        /**
         * Optional list: null means no candidate hubs were given, and toString prints it as null.
         */
        @list
        @optional
        @versionClass(version1.class)
        public PlacementHub[] getCandidateHubs() { return candidateHubs; }
        @list
        @optional
        @versionClass(version1.class)
        public void setCandidateHubs(final PlacementHub[] candidateHubs) { this.candidateHubs = candidateHubs; }

        public PlacementHub[] candidateHubs;

        @Override
        public String toString() {
            // The starting capacity is only a size hint; the builder grows if the listing is
            // longer.
            StringBuilder buf = new StringBuilder(240);
            buf.append("(pbm.profile.SubProfileWithCandidates) {\n");
            buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            if (this.getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < this.getDynamicProperty().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                    if (i < this.getDynamicProperty().length - 1) buf.append(",");
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            // The inherited properties are rebuilt here rather than by calling super.toString, so
            // a property added to SubProfile must also be added to this listing to appear.
            buf.append("   ").append("name = ").append(this.getName()).append(",\n");
            buf.append("   ").append("capability = ");
            if (this.getCapability() == null) {
                buf.append("null");
            } else {
                buf.append("(pbm.capability.CapabilityInstance) [\n");
                for (int i = 0; i < this.getCapability().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + this.getCapability()[i], true));
                    if (i < this.getCapability().length - 1) buf.append(",");
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            // Uses the deprecated isForceProvision, which reads the same field as
            // getForceProvision; a null Boolean prints as null.
            buf.append("   ").append("forceProvision = ").append(this.isForceProvision()).append(",\n");
            buf.append("   ").append("candidateHubs = ");
            if (this.getCandidateHubs() == null) {
                buf.append("null");
            } else {
                buf.append("(pbm.placement.PlacementHub) [\n");
                for (int i = 0; i < this.getCandidateHubs().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + this.getCandidateHubs()[i], true));
                    if (i < this.getCandidateHubs().length - 1) buf.append(",");
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            // candidateHubs is the last property, so no comma follows its closing bracket.
            buf.append("\n");
            buf.append("}");
            return buf.toString();
        }
    }

    /**
     * Named group of capability instances with an optional force-provision flag; the base type for
     * SubProfileWithCandidates.
     */
    @versionClass(version1.class)
    @wsdlName("PbmCapabilitySubProfile")
    @data
    @propertyOrder({"name", "capability", "forceProvision"})
    public static class SubProfile extends DynamicDataImpl {

        private static final long serialVersionUID = 1L;

        public SubProfile() {
        }

        // The arguments are stored unchecked; forceProvision is a boxed Boolean, so null is
        // allowed and means the flag was not given.
        public SubProfile(
            final String name,
            final CapabilityInstance[] capability,
            final Boolean forceProvision) {
            this.name = name;
            this.capability = capability;
            this.forceProvision = forceProvision;
        }

        @versionClass(version1.class)
        public String getName() { return name; }
        @versionClass(version1.class)
        public void setName(final String name) { this.name = name; }

        @list
        @versionClass(version1.class)
        public CapabilityInstance[] getCapability() { return capability; }
        @list
        @versionClass(version1.class)
        public void setCapability(final CapabilityInstance[] capability) { this.capability = capability; }

        // Both isForceProvision and getForceProvision return the same field; toString here and in
        // the subclass still calls this deprecated form.
        @optional
        @versionClass(version1.class)
        @Deprecated
        public Boolean isForceProvision() { return forceProvision; }
        @optional
        @versionClass(version1.class)
        public Boolean getForceProvision() { return forceProvision; }
        @optional
        @versionClass(version1.class)
        public void setForceProvision(final Boolean forceProvision) { this.forceProvision = forceProvision; }

        public String name;
        public CapabilityInstance[] capability;
        public Boolean forceProvision;

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder(200);
            buf.append("(pbm.profile.SubProfile) {\n");
            buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
            buf.append("   ").append("dynamicProperty = ");
            if (this.getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < this.getDynamicProperty().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                    if (i < this.getDynamicProperty().length - 1) buf.append(",");
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("name = ").append(this.getName()).append(",\n");
            buf.append("   ").append("capability = ");
            // A null capability array prints null; an empty one prints the header line and a bare
            // closing bracket, because the loop body never runs.
            if (this.getCapability() == null) {
                buf.append("null");
            } else {
                buf.append("(pbm.capability.CapabilityInstance) [\n");
                for (int i = 0; i < this.getCapability().length; i++) {
                    buf.append("      ").append(StringUtil.indent("" + this.getCapability()[i], true));
                    // With a capability array of length 2, a comma follows the element at index 0
                    // only.
                    if (i < this.getCapability().length - 1) buf.append(",");
                    buf.append("\n");
                }
                buf.append("   ").append("]");
            }
            buf.append(",\n");
            buf.append("   ").append("forceProvision = ").append(this.isForceProvision()).append("\n");
            buf.append("}");
            return buf.toString();
        }
    }
}
