/*
 * Decides whether an object graph uses only VMODL types from allowed packages, by walking it
 * recursively. The untyped entry point resolves the object's VMODL type, falling back to its
 * interfaces, and the typed overload then branches on the type's kind. Simple kinds pass, arrays
 * check every element, and data objects and faults check their own package and then each non-null
 * property. Managed object references check the package of the type they name. Any unknown type,
 * failed property read or disallowed package makes the whole result false.
 */
package com.vmware.vsandp.dps;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.core.types.ComplexType;
import com.vmware.vim.vmomi.core.types.ComplexTypeField;
import com.vmware.vim.vmomi.core.types.VmodlType;

import java.lang.reflect.Array;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check facility for VMODL compatibility. Only those VMODL types belonging to one of the packages
 * whose name is in 'allowedPackageNames' are considered compatible.
 */
public class VmodlCompatibilityChecker {

    private static final Logger log = LoggerFactory.getLogger(VmodlCompatibilityChecker.class);

    /**
     * Package name prefixes matched with startsWith on the raw name, so "a.b" also accepts a
     * package named "a.bc"; an empty set rejects every data object, fault and reference.
     */
    private final Set<String> allowedPackageNames;

    public VmodlCompatibilityChecker(final Set<String> allowedPackageNames) {
        this.allowedPackageNames = allowedPackageNames;
    }

    /**
     * A null argument throws at getClass; when recursing into complex objects, null properties are
     * skipped before this point.
     */
    public boolean isCompatibleObject(Object object) {
        log.debug("Check if the object [{}] is compatible", object);

        VmodlType vmodlType = VmodlUtils.getVmodlType(object.getClass());
        // With no VMODL type for the concrete class, the object passes only if it implements at
        // least one interface and each interface has a VMODL type that passes the typed check; for
        // example, two interfaces where the second is unknown give false.
        if (vmodlType == null) {
            log.debug("The vmodlType is null for object [{}], check if the object's interfaces "
                    + "are compatible" , object);
            Class<?>[] baseClasses = object.getClass().getInterfaces();
            if (baseClasses == null || baseClasses.length == 0) {
                log.debug("The object [{}] does not have any interfaces", object);
                return false;
            } else {
                for (Class<?> baseClass : baseClasses) {
                    VmodlType baseVmodlType = VmodlUtils.getVmodlType(baseClass);
                    if (baseVmodlType == null) {
                        log.debug("The interface [{}] of object [{}] is not compatible"
                                , baseClass, object);
                        return false;
                    } else if (!isCompatibleObject(object, baseVmodlType)) {
                        log.debug("The interface [{}] of object [{}] is not compatible"
                                , baseVmodlType, object);
                        return false;
                    }
                }
                log.debug("All the interfaces [{}] are compatible for object [{}]. "
                        + "Assuming the object to be compatible", baseClasses, object);
                return true;
            }
        } else {
            return isCompatibleObject(object, vmodlType);
        }
    }

    /**
     * Checks if VMODL type is compatible. To be VMODL compatible, an object must meet these
     * requirements:
     * 1. The type of the object belongs to a VMODL type having one of the package prefixes as
     * reported by allowedPackageNames.
     * 2. The nested types of the object recursively (if any) meet requirement #1.
     * No VMODL version compatibility check is made.
     * @return true, if the objects is VMODL compatible.
     */
    public boolean isCompatibleObject(final Object object, final VmodlType vmodlType) {
        log.debug("Check if object [{}] with vmodl type [{}] is compatible", object, vmodlType);

        // Only the kind picks the branch; simple value kinds are accepted without any package
        // check.
        switch (vmodlType.getKind()) {
            case BOOL:
            case BYTE:
            case SHORT:
            case INT:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case STRING:
            case DATETIME:
            case ENUM:
            case TYPE_NAME:
            case METHOD_NAME:
            case PROPERTY_PATH:
                return true;
            case ARRAY:
                // Each element goes back through the untyped overload, so its own runtime type is
                // resolved; an empty array is compatible.
                return isCompatibleArrayObject(object);
            case FAULT:
            case DATA_OBJECT:
                // The type's package is checked before any property, so a disallowed type is
                // rejected without reading its fields.
                return isCompatibleComplexObject(object, vmodlType);
            case MOREF:
                // Check if the MoRef is compatible.
                return isCompatibleMoRef((ManagedObjectReference) object);
            default:
                return false;
        }
    }

    private boolean isCompatibleArrayObject(final Object object) {
        log.debug("Check if array object [{}] is compatible", object);

        int length = Array.getLength(object);
        for (int i = 0; i < length; ++i) {
            if (!isCompatibleObject(Array.get(object, i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isCompatibleComplexObject(final Object object, final VmodlType vmodlType) {
        log.debug("Check if complex object [{}] with vmodl type [{}] is compatible",
                object,
                vmodlType);

        if (!isCompatibleType(vmodlType)) {
            return false;
        }

        ComplexType complexType = (ComplexType)vmodlType;
        // Returns at the first incompatible property, and the recursion goes as deep as the object
        // graph is nested.
        for (ComplexTypeField field : complexType.getProperties()) {
            try {
                // Get the inner object.
                Object subObject = field.get(object);
                if (subObject == null) {
                    continue;
                }

                // Check if the inner object is compatible.
                log.debug("Check if sub-object [{}] of object [{}] is compatible",
                        subObject,
                        object);
                if (!isCompatibleObject(subObject)) {
                    return false;
                }
            } catch (Exception e) {
                log.error("Failed to get complex object value. type:" + complexType.toString()
                        + ", field:" + field.toString() + ". Exception:" + e);
                return false;
            }
        }

        return true;
    }

    private boolean isCompatibleMoRef(final ManagedObjectReference moRef) {
        log.debug("Check if the moref [{}] is compatible", moRef);
        // The reference's type name is resolved to a VMODL type; an unknown name counts as
        // incompatible.
        VmodlType vmodlType = VmodlUtils.getVmodlType(moRef.getType());
        if (vmodlType == null) {
            return false;
        }
        return isCompatibleType(vmodlType);
    }

    private boolean isCompatibleType(final VmodlType vmodlType) {
        final Package packageOfType = vmodlType.getTypeClass().getPackage();
        log.debug("Check if the vmodl type [{}] belonging to package [{}] is compatible. "
                        + "Allowed package names are [{}]",
                vmodlType,
                packageOfType,
                allowedPackageNames);
        // Classes whose package getPackage cannot report are rejected.
        if (packageOfType == null) {
            return false;
        }

        boolean recognizedPackageName = allowedPackageNames.stream()
                .anyMatch(allowedName -> packageOfType.getName().startsWith(allowedName));
        return recognizedPackageName;
    }
}
