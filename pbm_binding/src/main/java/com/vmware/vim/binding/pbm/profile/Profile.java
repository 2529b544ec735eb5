/*
 * Holds a profile's identity and bookkeeping: its ProfileId, its name, an optional description,
 * and who created it and who last updated it, with Calendar timestamps for both. The fields are
 * public and the accessors read and write them directly, so both routes share the same state.
 * toString writes the inherited dynamic data first and then each property in @propertyOrder order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

@data
@propertyOrder({
    "profileId",
    "name",
    "description",
    "creationTime",
    "createdBy",
    "lastUpdatedTime",
    "lastUpdatedBy",
})
@wsdlName("PbmProfile")
@versionClass({
    version1.class,
})
public class Profile extends DynamicDataImpl
{
      private static final long serialVersionUID = 1L;

      // Points to the identifier type in this package; its toString output is a block of several
      // lines of its own.
      public ProfileId profileId;
      public String name;
      public String description;
      // The timestamps are mutable Calendar objects kept by reference. Changing a Calendar after
      // passing it in therefore also changes the value this profile holds and prints.
      public Calendar creationTime;
      public String createdBy;
      public Calendar lastUpdatedTime;
      public String lastUpdatedBy;

      // All seven properties start out null.
      public Profile()
      {
      }

      // Parameters follow @propertyOrder order. Each one is stored as given, including the
      // Calendar references, with no null or range checks.
      public Profile(
          ProfileId profileId,
          String name,
          String description,
          Calendar creationTime,
          String createdBy,
          Calendar lastUpdatedTime,
          String lastUpdatedBy)
      {
          this.profileId = profileId;
          this.name = name;
          this.description = description;
          this.creationTime = creationTime;
          this.createdBy = createdBy;
          this.lastUpdatedTime = lastUpdatedTime;
          this.lastUpdatedBy = lastUpdatedBy;
      }

      @versionClass({
                version1.class
            })
      public 
      ProfileId getProfileId()
      {
         return this.profileId;
      }

      @versionClass({
                version1.class
            })
      public
      void setProfileId(ProfileId profileId)
      {
         this.profileId = profileId;
      }

      @versionClass({
                version1.class
            })
      public 
      String getName()
      {
         return this.name;
      }

      @versionClass({
                version1.class
            })
      public
      void setName(String name)
      {
         this.name = name;
      }

      // description is the only property whose accessors carry @optional. Still, nothing here
      // rejects null for any of the other properties either.
      @optional
      @versionClass({
                version1.class
            })
      public 
      String getDescription()
      {
         return this.description;
      }

      @optional
      @versionClass({
                version1.class
            })
      public
      void setDescription(String description)
      {
         this.description = description;
      }

      @versionClass({
                version1.class
            })
      public 
      Calendar getCreationTime()
      {
         return this.creationTime;
      }

      @versionClass({
                version1.class
            })
      public
      void setCreationTime(Calendar creationTime)
      {
         this.creationTime = creationTime;
      }

      @versionClass({
                version1.class
            })
      public 
      String getCreatedBy()
      {
         return this.createdBy;
      }

      @versionClass({
                version1.class
            })
      public
      void setCreatedBy(String createdBy)
      {
         this.createdBy = createdBy;
      }

      @versionClass({
                version1.class
            })
      public 
      Calendar getLastUpdatedTime()
      {
         return this.lastUpdatedTime;
      }

      @versionClass({
                version1.class
            })
      public
      void setLastUpdatedTime(Calendar lastUpdatedTime)
      {
         this.lastUpdatedTime = lastUpdatedTime;
      }

      @versionClass({
                version1.class
            })
      public 
      String getLastUpdatedBy()
      {
         return this.lastUpdatedBy;
      }

      @versionClass({
                version1.class
            })
      public
      void setLastUpdatedBy(String lastUpdatedBy)
      {
         this.lastUpdatedBy = lastUpdatedBy;
      }

      // Writes a header, the inherited dynamic data, and then one indented "name = value" line per
      // property, with a comma between lines. Only profileId has an explicit null branch. The
      // strings and Calendars are appended directly, so StringBuilder writes null for a missing
      // value, and a Calendar prints as Calendar.toString, which is one long line of its internal
      // fields and not a formatted date.
      public String toString()
      {
          // 360 is only the starting capacity; the builder grows if needed.
          final StringBuilder result = new StringBuilder(360);
          result.append("(pbm.profile.Profile) {\n");
          result.append("   ");
          result.append("dynamicType = ");
          result.append(getDynamicType());
          result.append(",\n");
          result.append("   ");
          result.append("dynamicProperty = ");
          // A null dynamic-property array prints null. A non-null array prints a bracketed list,
          // which has no element lines when the array is empty.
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
                result.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                // Only elements before the last get a trailing comma; with three elements, the
                // first two lines end in commas.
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
          result.append("profileId = ");
          // profileId prints as another multi-line block, so a non-null value is passed through
          // StringUtil.indent before it is placed under its property name.
          if (getProfileId() == null)
          {
             result.append("null");
          }
          else
          {
             result.append(StringUtil.indent("" + getProfileId(), false));
          }
          result.append(",\n");
          result.append("   ");
          result.append("name = ");
          result.append(getName());
          result.append(",\n");
          result.append("   ");
          result.append("description = ");
          result.append(getDescription());
          result.append(",\n");
          result.append("   ");
          result.append("creationTime = ");
          result.append(getCreationTime());
          result.append(",\n");
          result.append("   ");
          result.append("createdBy = ");
          result.append(getCreatedBy());
          result.append(",\n");
          result.append("   ");
          result.append("lastUpdatedTime = ");
          result.append(getLastUpdatedTime());
          result.append(",\n");
          result.append("   ");
          result.append("lastUpdatedBy = ");
          result.append(getLastUpdatedBy());
          // lastUpdatedBy is the final property, so it ends with a newline and no comma before the
          // closing brace.
          result.append("\n");
          result.append("}");
          return result.toString();
      }
}
