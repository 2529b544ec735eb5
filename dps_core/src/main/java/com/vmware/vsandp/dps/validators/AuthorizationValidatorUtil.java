/*
 * Collects, for every managed object reference reachable from a method call's arguments, the
 * privilege ids that must be checked on it. processMethodParameters is the entry point. It pairs
 * each declared parameter with its argument and dispatches on the parameter's kind. Data objects
 * and arrays recurse into each other, so references nested at any depth are reached. Every path
 * writes into one map from reference to privilege list that the caller owns and that is changed in
 * place. A non-empty privilege on a field or parameter overrides the one inherited from its
 * parent, and that result becomes the default for anything nested below it.
 */
package com.vmware.vsandp.dps.validators;

import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.types.ComplexTypeField;
import com.vmware.vim.vmomi.core.types.DataObjectType;
import com.vmware.vim.vmomi.core.types.VmodlArrayType;
import com.vmware.vim.vmomi.core.types.VmodlField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationValidatorUtil {
    private static final Logger logger = LoggerFactory.getLogger(AuthorizationValidatorUtil.class);
    /**
     * Processes a managed object reference to populate the moref to privileges map
     * @param managedObjectReference the moref to process
     * @param privilegeId The dp privilege ID to add for this moref
     */
    static void processManagedObjectReference(
            ManagedObjectReference managedObjectReference,
            String privilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        // A null reference adds nothing, so the map never gets a null key.
        if (managedObjectReference == null) {
            return;
        }

        // On first sight a reference gets a new mutable list, so later visits can append to it.
        // Repeats are dropped: a reference first seen with "A" holds ["A"], seeing "A" again
        // leaves ["A"], and then "B" makes ["A","B"].
        if (!moRefToPrivilegesMap.containsKey(managedObjectReference)) {
            List<String> privilegeList = new ArrayList<>();
            privilegeList.add(privilegeId);
            moRefToPrivilegesMap.put(managedObjectReference, privilegeList);
        } else {
            List<String> privilegeIds = moRefToPrivilegesMap.get(managedObjectReference);
            if (!privilegeIds.contains(privilegeId)) {
                privilegeIds.add(privilegeId);
            }
        }
    }

    /**
     * Processes all of the fields on a provided structure managed object to
     * populate with the moref values
     * @param dataObj DataObject from which all the fields are required to be extracted
     * @param privilegeId The dp privilege ID to set at this level, may be overridden by the dp privilege ID from a data object field
     */
    static void processDataObject(
            DataObjectType dataObjType,
            DataObject dataObj,
            String privilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        // A null data object is skipped, and none of its nested fields are visited.
        if (dataObj == null) {
            return;
        }

        // Fields come from the declared type passed in, and each value is read through that
        // field's metadata.
        ComplexTypeField[] dataObjectFields = dataObjType.getProperties();
        for (ComplexTypeField dataObjectField : dataObjectFields) {
            Object dataObjectFieldValue = dataObjectField.get(dataObj);
            String privilegeOnDataObjectField = dataObjectField.GetPrivilegeId();
            // With an inherited privilege "P", a field marked "F" yields "F", while a field whose
            // privilege is null or empty yields "P".
            String effectivePrivilegeOnDataObjectField = (privilegeOnDataObjectField != null &&
                                        !privilegeOnDataObjectField.isEmpty())? privilegeOnDataObjectField : privilegeId;

            // Kinds other than reference, data object and array are skipped by the default branch.
            switch (dataObjectField.getType().getKind()) {
                case MOREF: // process managed object reference
                    processManagedObjectReference(
                            (ManagedObjectReference) dataObjectFieldValue,
                            effectivePrivilegeOnDataObjectField,
                            moRefToPrivilegesMap
                    );
                    break;
                case DATA_OBJECT:   // process data object
                    // The field's declared type is passed down, so the nested object is walked
                    // with that type's field list.
                    processDataObject(
                            (DataObjectType) dataObjectField.getType(),
                            (DataObject) dataObjectFieldValue,
                            effectivePrivilegeOnDataObjectField,
                            moRefToPrivilegesMap
                    );
                    break;
                case ARRAY: // process array object
                    processArrayObject(
                            (VmodlArrayType)dataObjectField.getType(),
                            dataObjectFieldValue,
                            effectivePrivilegeOnDataObjectField,
                            moRefToPrivilegesMap
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Processes an array object. VI supports arrays of managed objects & data objects only
     * @param arrayType type of the array
     * @param arrayObject array being processed
     * @param privilegeId The dp privilege ID
     */
    static void processArrayObject(
            VmodlArrayType arrayType,
            Object arrayObject,
            String privilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        // A null array contributes nothing.
        if (arrayObject == null) {
            return;
        }

        // Only reference and data-object component kinds are walked; any other component kind
        // leaves the map unchanged.
        switch (arrayType.getComponentType().getKind()) {
            case MOREF:
                processMoRefArray(
                        (ManagedObjectReference[]) arrayObject,
                        privilegeId,
                        moRefToPrivilegesMap
                );
                break;
            case DATA_OBJECT:
                processDataObjectArray(
                        (DataObjectType)arrayType.getComponentType(),
                        (DataObject[]) arrayObject,
                        privilegeId,
                        moRefToPrivilegesMap
                );
        }
    }

    static void processMoRefArray(
            ManagedObjectReference[] moRefArrayObject,
            String privilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        if (moRefArrayObject == null) {
            return;
        }

        // Every element gets the same inherited privilege, and null elements are dropped by
        // processManagedObjectReference.
        for (ManagedObjectReference moRef : moRefArrayObject) {
            processManagedObjectReference(moRef, privilegeId, moRefToPrivilegesMap);
        }
    }

    static void processDataObjectArray(
            DataObjectType dataObjectType,
            DataObject[] dataObjectArray,
            String privilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        if (dataObjectArray == null) {
            return;
        }

        // Each element is walked with the array's component type and the inherited privilege; null
        // elements are skipped by processDataObject.
        for (DataObject dataObject : dataObjectArray) {
            processDataObject(dataObjectType, dataObject, privilegeId, moRefToPrivilegesMap);
        }
    }

    /**
     * Arguments are matched to parameters by position, so methodArgs must list them in the same
     * order and have at least as many entries as methodParams.
     */
    public static void processMethodParameters(
            VmodlField[] methodParams,
            Object[] methodArgs,
            String defaultDpPrivilegeId,
            Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap
    ) {
        int idx = 0;
        for (VmodlField param : methodParams) {
            switch (param.getType().getKind()) {
                case MOREF:
                    processManagedObjectReference(
                            (ManagedObjectReference) methodArgs[idx],
                            resolveParameterPrivilege(param, defaultDpPrivilegeId),
                            moRefToPrivilegesMap
                    );
                    break;
                case ARRAY:
                    processArrayObject(
                            (VmodlArrayType) param.getType(),
                            methodArgs[idx],
                            resolveParameterPrivilege(param, defaultDpPrivilegeId),
                            moRefToPrivilegesMap
                    );
                    break;
                case DATA_OBJECT:
                    processDataObject(
                            (DataObjectType) param.getType(),
                            (DataObject) methodArgs[idx],
                            resolveParameterPrivilege(param, defaultDpPrivilegeId),
                            moRefToPrivilegesMap
                    );
                    break;
                // A URI parameter aborts the whole walk with a NotImplemented fault, even though
                // earlier parameters may already have added entries to the map.
                case URI:
                    throw new NotImplemented();
                default:
                    break;
            }
            // The index advances for every parameter, including the skipped kinds, which keeps
            // arguments aligned with their declarations.
            idx++;
        }
    }

    /**
     * Uses the same override rule as the fields: a non-empty parameter privilege wins, and
     * otherwise the given default applies.
     */
    private static String resolveParameterPrivilege(VmodlField param, String defaultDpPrivilegeId) {
        return (param.GetPrivilegeId() != null && !param.GetPrivilegeId().isEmpty()) ?
                param.GetPrivilegeId() : defaultDpPrivilegeId;
    }
}
