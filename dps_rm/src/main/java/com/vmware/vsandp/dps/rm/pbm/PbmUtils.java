package com.vmware.vsandp.dps.rm.pbm;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class PbmUtils {
    private static final Logger log = LoggerFactory.getLogger(
            PbmUtils.class);

    /**
     * Creates a {@link com.vmware.vim.binding.pbm.ServerObjectRef} from a
     * specified {@link ManagedObjectReference} and
     * {@link ServerObjectRef.ObjectType}.
     *
     * @param mor The managed object corresponding to the object whose
     *            ServerObjectRef is being created.
     * @param objectType The Object type of the object.
     * @param diskId The disk id of the object in case the object is a disk.
     * @return The new ServerObjectRef.
     */
    public static ServerObjectRef createPbmSor(
            ManagedObjectReference mor,
            ServerObjectRef.ObjectType objectType,
            String diskId) {
        // The key format depends on the object type. For example, a disk with virtualDiskId, mor
        // value "vm-42" and diskId "2000" gets the key "vm-42:2000".
        ServerObjectRef serverObjectRef = new ServerObjectRef();
        if (objectType.equals(ServerObjectRef.ObjectType.virtualDiskId)) {
            // A virtualDiskId key combines the VM's mor value with the disk id, so the disk id is
            // required.
            Assert.notNull(diskId, "Disk ID cannot be null for disk object types");
            serverObjectRef.setKey(mor.getValue() + ":" + diskId);
        } else if (objectType.equals(
                ServerObjectRef.ObjectType.virtualDiskUUID)) {
            Assert.notNull(diskId, "Disk ID cannot be null for disk object types");
            // With virtualDiskUUID the disk id alone is the key and the mor value is ignored. The
            // mor is still needed for the server GUID below.
            serverObjectRef.setKey(diskId);
        } else {
            serverObjectRef.setKey(mor.getValue());
        }
        serverObjectRef.setObjectType(objectType.toString());
        // The server UUID always comes from the mor, so the reference points at the server that
        // owns it.
        serverObjectRef.setServerUuid(mor.getServerGuid());
        log.debug(
                "Created PBM ServerObjectRef [{}] corresponding to object type [{}] ",
                        serverObjectRef.toString(),
                objectType.toString());
        return  serverObjectRef;
    }
}
