package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * This class is used to build the map of classes containing fields of type
 * which need to go through localization for MOB exposed objects. More over it
 * implements InitialingBean interface and builds the class vs [field] map in
 * afterPropertiesSet() method. The map thus built can be queried through the
 * getLocalizableFields() method to find the localizable fields of the given
 * class type.
 *
 */
public class I18nReflectionMap implements InitializingBean {

    /**
     * Any subclass of an entry here makes a type localizable; Exception covers every fault type,
     * so fault fields are always marked without walking their contents.
     */
    private static final Set<Class<?>> _localizableClassTypes = new HashSet<Class<?>>() {
        {
            // We really don't care if it's a MethodFault, RuntimeFault or anything else
            add(Exception.class);
        }
    };

    /**
     * Types assignable to any entry here are leaves: they are never walked and never make a field
     * localizable on their own.
     */
    private static final Set<Class<?>> _nonLocalizableClassTypes = new HashSet<Class<?>>() {
        {
            add(CharSequence.class);
            add(Number.class);
            add(Calendar.class);
            add(Date.class);
            add(Boolean.class);
        }
    };

    /**
     * Classes whose walk in buildL10nObjectMap has started on this thread but not yet finished.
     */
    private static final ThreadLocal<Set<Class<?>>> _classesBeingWalked = new ThreadLocal<Set<Class<?>>>() {
        @Override
        protected Set<Class<?>> initialValue() {
            return new HashSet<Class<?>>();
        }
    };

    private final String[] _vmodlPackageNames;
    private Map<Class<?>, Set<String>> _classToLocalizableFieldsMap;

    private final Logger logger = LoggerFactory.getLogger(I18nReflectionMap.class);

    public I18nReflectionMap(String[] vmodlPackageNames)
    {
        _vmodlPackageNames = vmodlPackageNames;
    }

    /**
     * Build the class to localizable fields map
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Rebuilt from empty on each call, so a repeated afterPropertiesSet does not keep stale
        // entries.
        _classToLocalizableFieldsMap = new HashMap<Class<?>, Set<String>>();

        // A class whose name matches more than one prefix is visited again, but the containsKey
        // check in buildL10nObjectMap returns at once the second time.
        for (String packageName : _vmodlPackageNames) {
            List<Class<?>> vmodlClassesList = getClassesInPackage(packageName);

            for(Class<?> c : vmodlClassesList) {
                buildL10nObjectMap(c, _classToLocalizableFieldsMap);
            }
        }
    }

    /**
     * Returns a set containing the localizable fields of the given class
     *
     * @param classType The object class which we are querying for
     * @return Returns the localizable field names of this class, or null if it has none
     */
    public Set<String> getLocalizableFields(Class<?> classType) {
        // Null both for classes with no localizable fields and before afterPropertiesSet has run,
        // since the map is still null then and this throws.
        return _classToLocalizableFieldsMap.get(classType);
    }

    /**
     * Fetch all classes in package.
     *
     * @param packageName
     * @return
     */
    private List<Class<?>> getClassesInPackage(String packageName)
    {
        List<Class<?>> classes = new ArrayList<>();

        VmodlTypeMap vmodlTypeMap = VmodlTypeMap.Factory.getTypeMap();

        List<VmodlType> vmodlTypes = vmodlTypeMap.getVmodlTypes();

        for(VmodlType vmodlType : vmodlTypes) {
            Class<?> vmodlTypeClass = vmodlType.getTypeClass();

            String className = vmodlTypeClass.getName();

            // Plain prefix match, so "a.b" also matches "a.bc.X"; a package name ending in "."
            // keeps the match to that package and its subpackages.
            if (className.startsWith(packageName)) {
                classes.add(vmodlTypeClass);
            }
        }

        return classes;
    }

    /**
     * Utility method to populate a registry of class to the _localizable_ fields in them. Any
     * field that is "assignable from" int, float, bool, CharSequence of Number are considered non
     * localizable.
     *
     * Every field of a class is considered localizable if any of the following are true -
     * * It is assignable from a java Exception
     * * It is a super class of String
     *
     * The reason for the above is, we don't really know about all the aspects of the class. For
     * e.g. Exception is a very open-ended class and should allow us to set any field. Same
     * goes for String. In both cases, the subclass knows best how to interpret everything.
     *
     * The algoritm works like so,
     * --------------------------
     * 1. Find the top level class object passed in a field
     * 2. Find if it's superclass are localizable, and add them to the registry.
     * 3. Find it's subfields which are assignable from a localizable type
     *    and add them to the registry.
     *    3.1 Add localizable subfields to registry
     *    3.2 For ones which are _not_ localizable, add them to a queue like so:
     *      3.2.1 Pick each class object in queue and add the subfields and their superclass to the
     *            queue.
     *      3.2.3 Stop when you find that the subfield is some kind of integral
     *            type or when the class object is localizable.
     * 3. Repeat step 2 with the subfields. NOTE: This is recursive.
     * 4. Return value of the given field is the "setting truth", which is to say that every part of
     *    the ancestry is also localizable.
     *
     * This implementation is perforance conscious in the following ways:
     * -----------------------------------------------------------------
     * 1. Uses a queue with an iterator to loop on subfields of a field which is not directly
     *    localizable.
     * 2. Falls back on "returning true" as soon as possible below. Although this is at the cost of
     *    adding localizable objects to the registry which are not field to be localizable, but this
     *    is the best possible way for "already known" commonly used types.
     *
     * @param classType The top level class object which is being walked.
     * @param lfMap The class to localizable fields map.
     * @return Will return true if this or any subfields are "assignable from" the classes in
     *         _localizableClasses.
     */
    public static boolean buildL10nObjectMap(Class<?> classType, Map<Class<?>, Set<String>> lfMap) {
        assert(lfMap != null);

        // No need to process java.lang.Object
        if (null == classType || Object.class.equals(classType)) {
            // Also ends the superclass recursion: interfaces and primitives have a null
            // superclass, and every class chain reaches Object.
            return false;
        }

        // If we checked this class before, we are done.
        if (lfMap.containsKey(classType)) {
            // A key is added only together with at least one field, so being present means
            // localizable. This check also cuts recursion on classes that refer back to themselves
            // once they have an entry.
            return true;
        }

        // Check if this top level entry is localizable.
        if (isLocalizableObject(classType)) {
            // Exception types get no entry of their own; callers mark the field that holds them
            // instead.
            return true;
        }

        Set<Class<?>> classesBeingWalked = _classesBeingWalked.get();
        if (!classesBeingWalked.add(classType)) {
            return false;
        }

        boolean result = false;

        // Check if this class' super class is localizable since we maintain property of the super
        // classes as well.
        Class<?> classObjectSuperclass = classType.getSuperclass();
        if (buildL10nObjectMap(classObjectSuperclass, lfMap)) {
            // A superclass that returned true may be an Exception type with no entry, in which
            // case this is null and the loop throws NullPointerException.
            Set<String> superClassFields = lfMap.get(classObjectSuperclass);
            for (String field : superClassFields) {
                addToLocalizableFieldsMap(classType, field, lfMap);
            }

            result = true;
        }

        // Now walk all fields directly on this class and queue up the hierarchy.
        Field[] fields = classType.getDeclaredFields();
        // getDeclaredFields returns an empty array, never null, so this branch is never taken.
        if (fields == null) {
            classesBeingWalked.remove(classType);
            return result;
        }

        for(Field f : fields) {
            Class<?> fieldClassType = f.getType();
            String fieldName = f.getName();

            // For arrays, look at the component type
            if (fieldClassType.isArray()) {
                fieldClassType = fieldClassType.getComponentType();
            }

            // Object and localizable types make the field localizable directly.
            if (Object.class.equals(fieldClassType) || isLocalizableObject(fieldClassType)) {

                addToLocalizableFieldsMap(classType, fieldName, lfMap);
                result = true;
            } else if (doesClassObjectNeedProcessing(fieldClassType)) {
                ArrayList<Class<?>> queue = new ArrayList<>();
                // Queue up this field class
                queue.add(fieldClassType);
                int fieldIndex = 0;

                boolean localizable = false;

                // The recursive call records the field class's own entry; a class that is still
                // being walked higher up the stack has no entry yet and returns false here, so the
                // queue below walks it again.
                localizable = buildL10nObjectMap(fieldClassType, lfMap);
                if (localizable) {
                    addToLocalizableFieldsMap(classType, fieldName, lfMap);
                    result = true;
                }

                // Breadth-first walk over the field type, its superclasses and its field types,
                // seeded with the field type itself; contains() keeps each class queued only once,
                // so cycles end.
                while (!localizable && fieldIndex < queue.size()) {
                    Class<?> fieldClass = queue.get(fieldIndex++);

                    // Object and localizable types end the search
                    if (Object.class.equals(fieldClass) || isLocalizableObject(fieldClass)) {
                        localizable = true;
                        break;
                    }

                    if (doesClassObjectNeedProcessing(fieldClass)) {
                        // An entry made by an earlier recursive call counts as localizable without
                        // walking further.
                        if (lfMap.containsKey(fieldClass)) {
                            localizable = true;
                            break;
                        }

                        // Now that we have to process this field class, queue up it's superclass
                        // and fields.
                        Class<?> fieldClassSuperclass = fieldClass.getSuperclass();
                        // An interface has a null superclass, which would be queued here; a null
                        // reaching doesClassObjectNeedProcessing throws. Classes never have a null
                        // superclass at this point.
                        if (!Object.class.equals(fieldClassSuperclass) &&
                            !queue.contains(fieldClassSuperclass)) {

                            queue.add(fieldClassSuperclass);
                        }

                        Field[] subFields = fieldClass.getDeclaredFields();
                        if (subFields != null) {
                            for(Field subField : subFields) {
                                Class<?> subFieldClassType = subField.getType();
                                if (subFieldClassType.isArray()) {
                                    subFieldClassType = subFieldClassType.getComponentType();
                                }

                                // Types that are Object or Exception pass this check, get queued,
                                // and end the walk as localizable when reached.
                                if (doesClassObjectNeedProcessing(subFieldClassType) &&
                                        !queue.contains(subFieldClassType)) {

                                    queue.add(subFieldClassType);
                                }
                            }
                        }
                    }
                }

                // The queue walk only marks this field; it adds no map entries for the classes it
                // visited.
                if (localizable) {
                    addToLocalizableFieldsMap(classType, fieldName, lfMap);
                    result = true;
                }
            }
        }

        classesBeingWalked.remove(classType);
        return result;
    }

    /**
     * Checks if the given class object is localizable
     *
     * @param classObject
     * @return Returns true if this class is localizable object, false otherwise.
     */
    public static boolean isLocalizableObject(Class<?> classObject) {
        boolean objectIsLocalizable = false;

        // Check if this class object is localizable?
        for(Class<?> c : _localizableClassTypes) {
            // The argument must not be null, or isAssignableFrom throws NullPointerException.
            if (c.isAssignableFrom(classObject)) {
                objectIsLocalizable = true;
                break;
            }
        }

        return objectIsLocalizable;
    }

    /**
     * Checks if the given class object has to be walked
     *
     * @param classObject
     * @return Returns false for primitives, enums, interfaces and known non localizable types,
     *         true otherwise.
     */
    public static boolean doesClassObjectNeedProcessing(Class<?> classObject) {
        boolean objectNeedsProcessing = true;

        // Enums and interfaces are skipped, so fields typed by an interface are never localizable.
        // Primitive array components land here and are skipped too.
        if (classObject.isPrimitive() || classObject.isEnum() || classObject.isInterface()) {
            return false;
        }

        // We don't want to process this class object
        for(Class<?> c : _nonLocalizableClassTypes) {
            if (c.isAssignableFrom(classObject)) {
                objectNeedsProcessing = false;
                break;
            }
        }

        return objectNeedsProcessing;
    }

    /**
     * Adds the class object field to the field map
     *
     * @param key
     * @param value
     * @param lfMap
     */
    private static void addToLocalizableFieldsMap(Class<?> key, String value, Map<Class<?>, Set<String>> lfMap) {
        Set<String> fields = lfMap.get(key);

        if (fields == null) {
            // Each class gets its own set, shared through the map, so later adds for the same
            // class build up in one place.
            fields = new HashSet<String>();
            lfMap.put(key, fields);
        }

        fields.add(value);
    }
}
