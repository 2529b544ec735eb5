package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.fault.AlreadyExists;
import com.vmware.vim.binding.pbm.fault.NotFound;
import com.vmware.vim.binding.pbm.profile.provider.ProfileProviderInfo;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * A Profile Provider Registry stores information about Profile Providers and allows
 *       for runtime registration and un-registration of Profile Providers.
 *       Each Profile Provider is managed with the provider unique ID.
 */
@managed
@internal
@versionClass(version1.class)
@wsdlName("PbmProfileProviderRegistry")
public interface ProfileProviderRegistry extends ManagedObject {

   /**
     * Registers a profile provider capable of managing the specified profile type with the system. An exception is raised if a provider is already registered under the same profile type.
     * @param providerInfo Input spec describing the provider (provider type, profile
     *                type, name, description)
     * @param _this Future completed when the call finishes.
     * @throws AlreadyExists If there is another Storage Policy provider already registered under the same profile type.
     * @throws InvalidArgument If uniqueId of providerInfo is empty or null.
     */
   @versionClass(version1.class)
   @wsdlName("PbmRegisterProfileProvider")
   @privilege("StorageProfile.View")
   @internal
   @faults({ "PbmAlreadyExists", "InvalidArgument" })
   public void registerProfileProvider(
      @name("providerInfo") @versionClass(version1.class) ProfileProviderInfo providerInfo,
      Future<Void> _this);

   /**
     * Registers a profile provider capable of managing the specified profile type with the system. An exception is raised if a provider is already registered under the same profile type.
     * @param providerInfo Input spec describing the provider (provider type, profile
     *                type, name, description)
     * @throws AlreadyExists If there is another Storage Policy provider already registered under the same profile type.
     * @throws InvalidArgument If uniqueId of providerInfo is empty or null.
     */
   @wsdlName("PbmRegisterProfileProvider")
   public void registerProfileProvider(ProfileProviderInfo providerInfo)
      throws AlreadyExists, InvalidArgument;

   /**
     * Unregisters a profile provider with the specified provider ID. Not raising an exception is successful.
     * @param providerUid The provider UID.
     * @param _this Future completed when the call finishes.
     * @throws NotFound If there is no provider found under providerUid.
     */
   @versionClass(version1.class)
   @wsdlName("PbmUnregisterProfileProvider")
   @privilege("StorageProfile.View")
   @internal
   @faults("PbmFaultNotFound")
   public void unregisterProfileProvider(
      @name("providerUid") @versionClass(version1.class) String providerUid,
      Future<Void> _this);

   /**
     * Unregisters a profile provider with the specified provider ID. Not raising an exception is successful.
     * @param providerUid The provider UID.
     * @throws NotFound If there is no provider found under providerUid.
     */
   @wsdlName("PbmUnregisterProfileProvider")
   public void unregisterProfileProvider(String providerUid)
      throws NotFound;

}
