/*
 * Holds one profile's policy summary: a ProfileId, six int counters and an optional Exception.
 * Values come in through the full constructor, the setters or the public fields, which all write
 * the same fields with no checks. They go out through the getters or through toString, which
 * writes the inherited dynamic data and then every property as an indented multi-line text block.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@data
@propertyOrder({
    "profile",
    "assigned",
    "compliant",
    "nonCompliant",
    "notApplicable",
    "outOfDate",
    "unknown",
    "fault",
})
@wsdlName("PbmProfilePolicySummaryResult")
@versionClass({
    unstable.class,
})
@internal
public class PolicySummaryResult extends DynamicDataImpl
{
      private static final long serialVersionUID = 1L;

      // Names the profile that the counters belong to. Nothing checks it for null, and toString
      // prints an unset value as null.
      public ProfileId profile;
      // The six counters are plain ints and are 0 after the no-argument constructor. No
      // constructor or setter checks their range or how they relate to each other, so negative
      // values are stored as given.
      public int assigned;
      public int compliant;
      public int nonCompliant;
      public int notApplicable;
      public int outOfDate;
      public int unknown;
      // Only the accessors of this property carry @optional, so null is an expected value here.
      public Exception fault;

      // Leaves profile and fault null and every counter at 0, to be filled in later through the
      // setters or the public fields.
      public PolicySummaryResult()
      {
      }

      // Parameters come in @propertyOrder order. Each argument is stored as given, so the passed
      // ProfileId and Exception are kept by reference, not copied.
      public PolicySummaryResult(
          ProfileId profile,
          int assigned,
          int compliant,
          int nonCompliant,
          int notApplicable,
          int outOfDate,
          int unknown,
          Exception fault)
      {
          this.profile = profile;
          this.assigned = assigned;
          this.compliant = compliant;
          this.nonCompliant = nonCompliant;
          this.notApplicable = notApplicable;
          this.outOfDate = outOfDate;
          this.unknown = unknown;
          this.fault = fault;
      }

      // Every accessor pair reads or writes its public field directly. Assigning the field and
      // calling the setter have the same effect, and neither one validates the value.
      @versionClass({
                unstable.class
            })
      public 
      ProfileId getProfile()
      {
         return this.profile;
      }

      @versionClass({
                unstable.class
            })
      public
      void setProfile(ProfileId profile)
      {
         this.profile = profile;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getAssigned()
      {
         return this.assigned;
      }

      @versionClass({
                unstable.class
            })
      public
      void setAssigned(int assigned)
      {
         this.assigned = assigned;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getCompliant()
      {
         return this.compliant;
      }

      @versionClass({
                unstable.class
            })
      public
      void setCompliant(int compliant)
      {
         this.compliant = compliant;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getNonCompliant()
      {
         return this.nonCompliant;
      }

      @versionClass({
                unstable.class
            })
      public
      void setNonCompliant(int nonCompliant)
      {
         this.nonCompliant = nonCompliant;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getNotApplicable()
      {
         return this.notApplicable;
      }

      @versionClass({
                unstable.class
            })
      public
      void setNotApplicable(int notApplicable)
      {
         this.notApplicable = notApplicable;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getOutOfDate()
      {
         return this.outOfDate;
      }

      @versionClass({
                unstable.class
            })
      public
      void setOutOfDate(int outOfDate)
      {
         this.outOfDate = outOfDate;
      }

      @versionClass({
                unstable.class
            })
      public 
      int getUnknown()
      {
         return this.unknown;
      }

      @versionClass({
                unstable.class
            })
      public
      void setUnknown(int unknown)
      {
         this.unknown = unknown;
      }

      // fault is the only property whose getter and setter are marked @optional.
      @optional
      @versionClass({
                unstable.class
            })
      public 
      Exception getFault()
      {
         return this.fault;
      }

      @optional
      @versionClass({
                unstable.class
            })
      public
      void setFault(Exception fault)
      {
         this.fault = fault;
      }

      // Writes a header line and then one "name = value" line per property. Each line is indented
      // three spaces, and lines are separated by a comma and a newline; fault comes last and gets
      // no comma.
      public String toString()
      {
          // 400 is only the starting capacity; the builder grows if the text runs longer.
          final StringBuilder result = new StringBuilder(400);
          result.append("(pbm.profile.PolicySummaryResult) {\n");
          result.append("   ");
          result.append("dynamicType = ");
          result.append(getDynamicType());
          result.append(",\n");
          result.append("   ");
          result.append("dynamicProperty = ");
          // The dynamic properties come from DynamicDataImpl. A null array prints null, while any
          // non-null array prints a bracketed list, even an empty one, which gives just the
          // opening and closing bracket lines.
          if (getDynamicProperty() == null)
          {
             result.append("null");
          }
          else
          {
             result.append("(vmodl.DynamicProperty) [\n");
             for (int i = 0; i < getDynamicProperty().length; i++)
             {
                result.append("      ");
                // Each element is turned into text by its own toString and passed through
                // StringUtil.indent. The flag is true here, but false for the single nested values
                // further down.
                result.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                // Commas go only between elements. With two elements, the first line ends in a
                // comma and the second does not.
                if (i < getDynamicProperty().length - 1)
                {
                   result.append(",");
                }
                result.append("\n");
             }
             result.append("   ");
             result.append("]");
          }
          result.append(",\n");
          result.append("   ");
          result.append("profile = ");
          // A null profile is written as the text null; any other value has its own multi-line
          // toString text passed through StringUtil.indent.
          if (getProfile() == null)
          {
             result.append("null");
          }
          else
          {
             result.append(StringUtil.indent("" + getProfile(), false));
          }
          result.append(",\n");
          result.append("   ");
          result.append("assigned = ");
          // Counters are appended as decimal ints, so an unset counter shows as 0 rather than
          // null.
          result.append(getAssigned());
          result.append(",\n");
          result.append("   ");
          result.append("compliant = ");
          result.append(getCompliant());
          result.append(",\n");
          result.append("   ");
          result.append("nonCompliant = ");
          result.append(getNonCompliant());
          result.append(",\n");
          result.append("   ");
          result.append("notApplicable = ");
          result.append(getNotApplicable());
          result.append(",\n");
          result.append("   ");
          result.append("outOfDate = ");
          result.append(getOutOfDate());
          result.append(",\n");
          result.append("   ");
          result.append("unknown = ");
          result.append(getUnknown());
          result.append(",\n");
          result.append("   ");
          result.append("fault = ");
          // Same null handling as profile: the text null, or the exception's toString text passed
          // through StringUtil.indent.
          if (getFault() == null)
          {
             result.append("null");
          }
          else
          {
             result.append(StringUtil.indent("" + getFault(), false));
          }
          // The last property ends with a bare newline instead of a comma, just before the closing
          // brace.
          result.append("\n");
          result.append("}");
          return result.toString();
      }
}
