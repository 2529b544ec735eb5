/*
 * Describes a request to associate a profile with an entity, extending ChangeAssociationOp, which
 * receives the entity reference through the constructor. Besides the profile id, it can carry disk
 * entity references, a replication spec and a placement hub, each exposed through a getter and
 * setter pair over a public field. toString prints the dynamic data and the inherited entity
 * first. It then prints this class's four properties in propertyOrder order, with null markers for
 * absent values and a bracketed list for the disk entities.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vim.vm.replication.ReplicationSpec;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass( version1.class)
@wsdlName( "PbmProfileAssociateOp")
@data
@propertyOrder({ "profile", "diskEntity", "replicationSpec", "hub" })
public class AssociateOp extends ChangeAssociationOp {

  private static final long serialVersionUID = 1L;


  /**
   * Profile ID to associate to the entity.
   */
  public ProfileId        profile;

  // The accessors for these disk references are tagged optional and map, yet the field is a plain
  // array that toString reads by index.
  public ServerObjectRef[] diskEntity;

  public ReplicationSpec   replicationSpec;

  public PlacementHub      hub;

  public AssociateOp() {
  }

  // The entity reference goes to the superclass constructor and is read back through getEntity in
  // toString; the other four arguments are stored directly, with the disk array shared rather than
  // copied.
  public AssociateOp( ServerObjectRef ref, ProfileId profile, ServerObjectRef[] diskEntity, ReplicationSpec replicationSpec, PlacementHub hub ) {
    super( ref );
    this.profile = profile;
    this.diskEntity = diskEntity;
    this.replicationSpec = replicationSpec;
    this.hub = hub;
  }

  @versionClass( version1.class)
  public ProfileId getProfile() {
    return this.profile;
  }

  @versionClass( version1.class)
  public void setProfile( ProfileId profileid ) {
    this.profile = profileid;
  }

  @optional
  @map
  @versionClass( version11.class)
  public ServerObjectRef[] getDiskEntity() {
    return this.diskEntity;
  }

  @optional
  @map
  @versionClass( version11.class)
  public void setDiskEntity( ServerObjectRef[] diskEntity ) {
    this.diskEntity = diskEntity;
  }

  @optional
  @versionClass( version11.class)
  public ReplicationSpec getReplicationSpec() {
    return this.replicationSpec;
  }

  @optional
  @versionClass( version11.class)
  public void setReplicationSpec( ReplicationSpec replicationspec ) {
    this.replicationSpec = replicationspec;
  }

  @optional
  @versionClass( version12.class )
  public PlacementHub getHub() {
    return this.hub;
  }

  @optional
  @versionClass( version12.class )
  public void setHub( PlacementHub hub ) {
    this.hub = hub;
  }

  @Override
  public String toString() {
    // 280 is only an initial capacity, larger than for ApplyProfileOutcome because more fields
    // print; the builder grows as needed.
    StringBuilder sb = new StringBuilder( 280 );
    sb.append( "(pbm.profile.AssociateOp) {\n" );

    sb.append( "   " ).append( "dynamicType = " );
    sb.append( getDynamicType() );
    sb.append( ",\n" );

    sb.append( "   " ).append( "dynamicProperty = " );

    if ( getDynamicProperty() == null ) {
      sb.append( "null" );
    } else {
      sb.append( "(vmodl.DynamicProperty) [\n" );
      for ( int i1 = 0; i1 < getDynamicProperty().length; i1++ ) {
        sb.append( "      " ).append( StringUtil.indent( "" + getDynamicProperty()[i1], true ) );
        if ( i1 < getDynamicProperty().length - 1 ) {
          sb.append( "," );
        }
        sb.append( "\n" );
      }

      sb.append( "   " ).append( "]" );
    }
    sb.append( ",\n" );

    // entity is not in this class's propertyOrder list; it comes from the superclass and prints
    // right after the dynamic data.
    sb.append( "   " ).append( "entity = " );

    if ( getEntity() == null ) {
      sb.append( "null" );
    } else {
      sb.append( StringUtil.indent( "" + getEntity(), false ) );
    }
    sb.append( ",\n" );

    sb.append( "   " ).append( "profile = " );

    if ( getProfile() == null ) {
      sb.append( "null" );
    } else {
      sb.append( StringUtil.indent( "" + getProfile(), false ) );
    }
    sb.append( ",\n" );

    sb.append( "   " ).append( "diskEntity = " );

    // A null disk array prints null, and a zero-length one prints the label with an empty bracket
    // pair over two lines; a null element inside prints as the word null because of the
    // empty-string concatenation.
    if ( getDiskEntity() == null ) {
      sb.append( "null" );
    } else {
      sb.append( "(pbm.ServerObjectRef) [\n" );
      for ( int i1 = 0; i1 < getDiskEntity().length; i1++ ) {
        sb.append( "      " ).append( StringUtil.indent( "" + getDiskEntity()[i1], true ) );
        if ( i1 < getDiskEntity().length - 1 ) {
          sb.append( "," );
        }
        sb.append( "\n" );
      }

      sb.append( "   " ).append( "]" );
    }
    sb.append( ",\n" );

    sb.append( "   " ).append( "replicationSpec = " );

    if ( getReplicationSpec() == null ) {
      sb.append( "null" );
    } else {
      sb.append( StringUtil.indent( "" + getReplicationSpec(), false ) );
    }
    sb.append( ",\n" );

    sb.append( "   " ).append( "hub = " );

    if ( getHub() == null ) {
      sb.append( "null" );
    } else {
      sb.append( StringUtil.indent( "" + getHub(), false ) );
    }
    // hub is printed last, so its line ends with a newline and brace rather than a comma.
    sb.append( "\n}" );

    return sb.toString();
  }
}
