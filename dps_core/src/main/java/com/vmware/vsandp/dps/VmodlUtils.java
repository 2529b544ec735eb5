/*
 * Static helpers around the VMODL type registry. They resolve Java binding classes to VMODL types
 * and names, flatten VMODL values into KeyValue or KeyAnyValue lists, turn faults into
 * ExtendedFault (wrapping them first when the compatibility checker rejects them), mask session
 * IDs, build PropertyCollector specs, parse image keys and walk fault-cause chains. Every type
 * lookup goes through VmodlContext.getContext(), so a VMODL context with the relevant types loaded
 * must exist before these methods are called. The only shared state is the static logger and a
 * compatibility checker built from the vmodl and vim binding package names.
 */
package com.vmware.vsandp.dps;

import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.fault.ExtendedFault;
import com.vmware.vim.binding.vmodl.Binary;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.vmomi.core.types.ComplexType;
import com.vmware.vim.vmomi.core.types.ComplexTypeField;
import com.vmware.vim.vmomi.core.types.ManagedMethod;
import com.vmware.vim.vmomi.core.types.ManagedObjectType;
import com.vmware.vim.vmomi.core.types.ManagedProperty;
import com.vmware.vim.vmomi.core.types.VmodlContext;
import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpFault;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpWrapperFault;

import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class VmodlUtils {

   private static final Logger logger = LoggerFactory.getLogger(VmodlUtils.class);
   /**
    * A type name starting with either of these two prefixes is returned by getVmodlName with the
    * prefix removed; any other name is returned whole, with a warning.
    */
   private static final String BEGIN_VIM_VMODL_FQDN_PREFIX = "com.vmware.vim.binding.";
   private static final String BEGIN_VSANDP_VMODL_FQDN_PREFIX = "com.vmware.vim.vsandp.binding.";
   /**
    * With multiline mode, "^" matches the start of every line, so replaceAll with indentPrefix
    * indents each line of a multi-line string by three spaces.
    */
   private static final String indentRegex = "(?m)^";
   private static final String indentPrefix = "   ";
   /**
    * Prepended to a fault's VMODL name to form the ExtendedFault fault type id in
    * convertToExtendedFaultIfNecessary.
    */
   private static final String baseResourceIdPrefix = "com.vmware.vsan.dp.";
   private static final String VMODL_PACKAGE_NAME = "com.vmware.vim.binding.vmodl";
   private static final String VIM_PACKAGE_NAME = "com.vmware.vim.binding.vim";
   /**
    * Consulted by getFaultTypeIfUnsafeWithoutWrapping to decide whether a throwable can be
    * returned as is or must be wrapped in VsanDpWrapperFault.
    */
   private static final VmodlCompatibilityChecker vmodlCompatibilityChecker = new
         VmodlCompatibilityChecker(new HashSet<String>(Arrays.asList(
               VMODL_PACKAGE_NAME, VIM_PACKAGE_NAME)));
   /**
    * Number of leading session-ID characters kept visible by getSafeSessionId and
    * makeAllSessionSpecificMoIdsSafe.
    */
   private static final int SAFE_SESSION_ID_LENGTH = 5;

   public static String getBaseResourceIdPrefix() {
      return baseResourceIdPrefix;
   }

   /**
    * Builds "<VMODL type name>.<method name>", for example "vim.Folder.createFolder" if the type
    * resolves to "vim.Folder". The class must map to a managed object type, and the method must be
    * a real managed method.
    */
   public static String getMethodName(Class<?> clazz, String methodName) {

      Assert.notNull(clazz, "Clazz can not be null.");

      Assert.isTrue(methodName != null && !methodName.isEmpty(),
            "'Methodname' cannot be empty");

      ManagedObjectType type = (ManagedObjectType)getVmodlType(clazz);
      Assert.notNull(type, "Cannot find Vmodl type: " + clazz.getName());

      ManagedMethod method = type.getMethod(methodName);
      Assert.notNull(method, "Cannot find method [" + methodName + "] in " +
            "class [" + clazz.getName() + "]");

      // Property getters are also represented as ManagedMethods, but they carry a managed
      // property, so they are rejected here.
      if (method.getManagedProperty() != null) {
         throw new IllegalArgumentException("[" + method.getMethodName()
               .getName() + "] is a property getter, not a valid managed " +
               "method.");
      }

      StringBuilder fqMethodName = new StringBuilder();
      fqMethodName.append(VmodlUtils.getVmodlName(type));
      fqMethodName.append(".");
      fqMethodName.append(method.getMethodName().getName());

      return fqMethodName.toString();
   }

   /**
    * The walk starts at an empty root path, so top-level fields get bare keys such as "name", and
    * nested ones get dotted keys such as "spec.name".
    */
   public static List<KeyValue> vmodlDataToKeyValues(Object obj) {
      return propertyToKeyValues("", obj);
   }

   /**
    * The whole converted value sits under a single KeyAnyValue with an empty key. The result is
    * null, not an empty list, when nothing convertible is found.
    */
   public static List<KeyAnyValue> vmodlDataToKeyAnyValues(Object obj, boolean convertFault) {
      return propertyToKeyAnyValues("", obj, convertFault);
   }

   /**
    * Returns a value usable inside a KeyAnyValue. Scalars and references are returned unchanged,
    * managed objects become their reference, complex types become a list of KeyAnyValue per
    * non-null field, and arrays become a list of converted elements. It returns null for non-VMODL
    * classes and for values that convert to nothing. The object must be non-null because getClass
    * is called on it.
    */
   private static Object objectToAnyValue(Object object, boolean convertFault) {
      Object kv;
      VmodlType type = VmodlUtils.getVmodlType(object.getClass());
      if (type == null) {
         return null;
      }
      switch (type.getKind()) {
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
         case MOREF:
         case TYPE_NAME:
         case METHOD_NAME:
         case PROPERTY_PATH:
         case ANY:
         case URI:
            return object;
         case BINARY:
            return object;
         case MANAGED_OBJECT:
            ManagedObject managedObject = (ManagedObject) object;
            Assert.notNull(managedObject, "Failed to downcast managed object type.");
            // A managed object is represented by its ManagedObjectReference rather than by its
            // contents.
            return managedObject._getRef();
         case FAULT:
            if (convertFault) {
               // Compatible faults come back as the same object. A replaced fault has a different
               // class, so its type is looked up again before the complex-type walk uses it.
               Exception convertedFault = convertToExtendedFaultIfNecessary((Throwable) object);
               type = VmodlUtils.getVmodlType(convertedFault.getClass());
               object = convertedFault;
            }
            // A fault is then converted like any other data object.
         case DATA_OBJECT:
            ComplexType complexType = (ComplexType) type;
            Assert.notNull(complexType, "Failed to downcast " + type.getKind() + " to ComplexType.");
            ArrayList<KeyAnyValue> subKeyAnyValues = new ArrayList<KeyAnyValue>();
            // Null fields and fields that convert to null are dropped. For example, a data object
            // with a = 1 and b = null yields [KeyAnyValue("a", 1)].
            for (ComplexTypeField field : complexType.getProperties()) {
               Object subObject = field.get(object);
               if (subObject != null) {
                  kv = objectToAnyValue(subObject, convertFault);
                  if (kv != null) {
                     subKeyAnyValues.add(new KeyAnyValueImpl(field.getName(), kv));
                  }
               }
            }
            // An empty result becomes null so that the enclosing object or array drops this entry
            // entirely.
            return subKeyAnyValues.size() > 0 ? subKeyAnyValues : null;
         case ARRAY:
            Assert.isTrue(object.getClass().isArray(),
                  "VMODL array must be represented by a Java array.");
            // Arrays of primitives are boxed element by element by toObjectArray, so both kinds
            // can be iterated the same way.
            Object[] objArray = toObjectArray(object);
            ArrayList<Object> valueList = new ArrayList<Object>();
            for (Object x : objArray) {
               if (x != null) {
                  kv = objectToAnyValue(x, convertFault);
                  if (kv != null) {
                     valueList.add(kv);
                  }
               }
            }
            return valueList.size() > 0 ? valueList : null;
         default:
            logger.warn("Skipping non-supported attribute {}: [{}]", object.toString());
      }
      return null;
   }

   /**
    * Returns null when objectToAnyValue returns null; otherwise it returns a one-element list
    * keyed by rootPath.
    */
   private static List<KeyAnyValue> propertyToKeyAnyValues(String rootPath, Object object,
                                                           boolean convertFault) {

      Object kv = objectToAnyValue(object, convertFault);
      if (kv == null) {
         return null;
      }

      List<KeyAnyValue> keyAnyValues = new LinkedList<KeyAnyValue>();
      keyAnyValues.add(new KeyAnyValueImpl(rootPath, kv));
      return keyAnyValues;
   }

   /**
    * Recursively flattens a VMODL value into string pairs. Leaves are rendered with toString,
    * fields are joined with ".", and array elements get "[i]" suffixes. For example, at root "" an
    * object with name = "x" and ids = {5, 7} yields name=x, ids[0]=5 and ids[1]=7. A non-VMODL
    * class yields an empty list plus a warning.
    */
   private static List<KeyValue> propertyToKeyValues(String rootPath, Object object) {

      VmodlType vmodlType = getVmodlType(object.getClass());
      List<KeyValue> keyValues = new LinkedList<KeyValue>();

      if (vmodlType == null) {
         logger.warn("Trying to convert non-VMODL type '{}'", object.getClass()
               .toString());
         return keyValues;
      }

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
         case URI:
            keyValues.add(new KeyValue(rootPath, object.toString()));
            break;
         case BINARY:
            Binary bin = (Binary) object;
            Assert.notNull(bin, "Failed to downcast a binary type.");
            keyValues.add(new KeyValue(rootPath, bin.toString()));
            break;
         // A reference expands into separate "type", "value" and optional "serverGuid" keys under
         // rootPath instead of a single string.
         case MOREF:
            ManagedObjectReference moRef = (ManagedObjectReference) object;
            Assert.notNull(moRef, "Failed to downcast a managed object reference.");
            insertMoRefToKeyValues(keyValues, rootPath, moRef);
            break;
         case MANAGED_OBJECT:
            ManagedObject managedObject = (ManagedObject) object;
            Assert.notNull(managedObject, "Failed to downcast a managed object.");
            insertMoRefToKeyValues(keyValues, rootPath, managedObject._getRef());
            break;
         // Faults are complex types, so they are flattened field by field exactly like data
         // objects.
         case FAULT:
         case DATA_OBJECT:
            ComplexType complexType = (ComplexType) vmodlType;
            for (ComplexTypeField field : complexType.getProperties()) {
               Object subObject = field.get(object);
               if (subObject != null) {
                  List<KeyValue> subKeyValues = propertyToKeyValues(
                        getPropertyPath(rootPath, field.getName()), subObject);
                  keyValues.addAll(subKeyValues);
               }
            }
            break;
         case ARRAY:
            Object[] objects = toObjectArray(object);
            Assert.notNull(objects, "Failed to downcast an array type.");
            long i = 0;
            for (Object x : objects) {
               // The index is appended directly to the path. At an empty root the keys are "[0]",
               // "[1]" and so on; under "ids" they are "ids[0]" and so on.
               String rootIndexed = rootPath + "[" + i + "]";
               List<KeyValue> subKeyValues = propertyToKeyValues(rootIndexed, x);
               keyValues.addAll(subKeyValues);
               ++i;
            }
            break;
         default:
            logger.warn("Skipping non-supported attribute {}: [{}]", rootPath, object.toString());
      }
      return keyValues;
   }

   /**
    * With rootPath "host", this adds "host.type" and "host.value", plus "host.serverGuid" only
    * when it is non-null. With an empty root, the keys are plain "type" and "value".
    */
   private static void insertMoRefToKeyValues(List<KeyValue> keyValues, String rootPath, ManagedObjectReference moRef) {

      String root = rootPath + (rootPath.isEmpty() ? "" : ".");
      keyValues.add(new KeyValue(root + "type", moRef.getType()));
      keyValues.add(new KeyValue(root + "value", moRef.getValue()));
      if (moRef.getServerGuid() != null) {
         keyValues.add(new KeyValue(root + "serverGuid", moRef.getServerGuid()));
      }
   }

   /**
    * Object arrays are returned as the same instance, not copied. Primitive arrays are copied
    * through reflection into a new Object[], which boxes each element.
    */
   private static Object[] toObjectArray(Object array) {
      if (array instanceof Object[]) {
         return (Object[]) array;
      }
      int length = Array.getLength(array);
      Object[] result = new Object[length];
      for (int i = 0; i < length; i++) {
         result[i] = Array.get(array, i);
      }
      return result;
   }

   /**
    * A null or empty parent yields the bare field name; otherwise the result is "parent.field".
    */
   private static String getPropertyPath(String parentPath, String fieldName) {

      return (parentPath == null || parentPath.isEmpty()) ?
            fieldName : parentPath + "." + fieldName;
   }

   /**
    * Produces a multi-line dump. A value that is itself a KeyAnyValue is rendered recursively, and
    * the final replaceAll indents every line (including the first) by three spaces, so each
    * nesting level adds one more indent. Any other value, including a list of KeyAnyValue, is
    * printed with its toString.
    */
   public static String KeyAnyValueToString(KeyAnyValue kv) {

      StringBuilder sb = new StringBuilder();
      sb.append("(vim.KeyAnyValue) {\n");
      sb.append(indentPrefix + "key: ");
      sb.append(kv.getKey());
      sb.append("\n" + indentPrefix + "value: ");
      Object x = kv.getValue();
      if (x instanceof KeyAnyValue) {
         sb.append(KeyAnyValueToString((KeyAnyValue) x));
      } else {
         sb.append(x.toString());
      }
      sb.append("\n}");
      return sb.toString().replaceAll(indentRegex, indentPrefix);
   }

   /**
    * It returns the VMODL name for {@code clazz}.
    *
    * @param clazz Java class of a VMODL type
    * @return VMODL name without the Java binding package prefix
    */
   public static String getVmodlName(Class<?> clazz) {

      Assert.notNull(clazz, "Clazz cannot be null.");

      VmodlType vmodlType = getVmodlType(clazz);
      Assert.notNull(vmodlType, "Cannot find VMODL type: " + clazz.getName());

      return VmodlUtils.getVmodlName(vmodlType);
   }

   /**
    * Strips the vim binding prefix or the vsandp binding prefix from the type's name, checked in
    * that order. An unknown prefix is logged and the full name is returned.
    */
   public static String getVmodlName(VmodlType vmodlType) {

      Assert.notNull(vmodlType, "VMODL type cannot be null.");

      String typeName = vmodlType.getTypeName().getName();
      if (typeName.startsWith(BEGIN_VIM_VMODL_FQDN_PREFIX)) {
         return typeName.substring(BEGIN_VIM_VMODL_FQDN_PREFIX.length());
      } else if (typeName.startsWith(BEGIN_VSANDP_VMODL_FQDN_PREFIX)){
         return typeName.substring(BEGIN_VSANDP_VMODL_FQDN_PREFIX.length());
      }
      logger.warn("Unexpected package name in {}", typeName);
      return typeName;
   }

   /**
    * Returns null for null input. A VsanDpFault is always converted. Any other throwable is
    * returned unchanged if the compatibility checker accepts it; otherwise it is first replaced by
    * a VsanDpWrapperFault carrying its type name and message, then converted. Conversion flattens
    * the fault's fields into KeyValues and builds an ExtendedFault whose type id is the base
    * prefix plus the fault's VMODL name.
    */
   public static Exception convertToExtendedFaultIfNecessary(Throwable e) {
      Throwable fault = e;
      if (fault == null) {
         return null;
      }
      // SLF4J treats the trailing throwable argument as the exception to log, so the stack trace
      // is printed after the message.
      logger.debug("Check if exception needs to be converted to extended fault. Exception:", fault);
      if (!(fault instanceof VsanDpFault)){
         String faultType = VmodlUtils.getFaultTypeIfUnsafeWithoutWrapping(fault);
         if (faultType == null) {
            logger.debug("Exception is safe, no need to convert. Exception:", fault);
            return (Exception) fault;
         } else {
            String faultMessage = fault.getMessage();
            // When the original exception has no message, the type name is used as the wrapper
            // fault's message.
            faultMessage = faultMessage != null ? faultMessage : faultType;
            logger.debug("The fault is incompatible, wrapping it using VsanDpWrapper fault. Exception:", fault);
            fault = new VsanDpWrapperFault(faultType, faultMessage);
         }
      }
      logger.debug("Converting exception into an extended fault. Exception:", fault);
      List<KeyValue> keyValues = VmodlUtils.vmodlDataToKeyValues(fault);
      // If getVmodlName gives N for the fault class, the fault type id is "com.vmware.vsan.dp." +
      // N. An empty key/value list is passed as null rather than as an empty array.
      return new ExtendedFault(VmodlUtils.getBaseResourceIdPrefix() + VmodlUtils.getVmodlName(fault.getClass()),
            keyValues.size() > 0 ? keyValues.toArray(new KeyValue[keyValues.size()]) : null);
   }

   /**
    * Keeps the first five characters and appends "...", so "abcdef1234" becomes "abcde...". It
    * requires at least five characters because substring is used directly. A null input gives an
    * empty string.
    */
   public static String getSafeSessionId(String sessionId) {
      return sessionId != null ?
            sessionId.substring(0, SAFE_SESSION_ID_LENGTH) + "..." : "";
   }

   public static String getSafeSessionSpecificObjectMoId(String moId) {
      return makeAllSessionSpecificMoIdsSafe(moId);
   }

   /**
    * Returns the same reference when masking leaves its value unchanged. Otherwise it returns a
    * new reference with the same type and server GUID and the masked value; moRef must be
    * non-null.
    */
   public static ManagedObjectReference getSafeSessionSpecificObjectRef(ManagedObjectReference moRef) {

      String safeMoId = getSafeSessionSpecificObjectMoId(moRef.getValue());
      if (safeMoId.equals(moRef.getValue())) {
         return moRef;
      }
      return new ManagedObjectReference(moRef.getType(), safeMoId, moRef.getServerGuid());
   }

   public static String makeAllSessionSpecificMoIdsSafe(String string) {
      final int l = SAFE_SESSION_ID_LENGTH;
      // Keeps "sessionId[" or "session[" plus the next five characters and replaces everything up
      // to the closing bracket with "...]". For example, "session[abcdefgh]" becomes
      // "session[abcde...]".
      return string.replaceAll("(sessionId\\[.{"+ l + "}|session\\[.{"+ l +"}).*\\]", "$1...]");
   }

   /**
    * Creates a ManagedObjectReference for the managed object type named "clazz" and an object with
    * the ID "objectId".
    */
   public static ManagedObjectReference createReference(Class<?> clazz, String objectId) {
      VmodlType type = VmodlUtils.getVmodlType(clazz);
      Assert.notNull(type, "Unable to determine type of '" + clazz + "' in the VMODL context");
      return new ManagedObjectReference(type.getWsdlName(), objectId);
   }

   /**
    * Returns null when the checker accepts the throwable. Otherwise it returns a type name for the
    * wrapper fault: the VMODL name for MethodFault or RuntimeFault subclasses, and the Java
    * canonical name for any other throwable.
    */
   private static String getFaultTypeIfUnsafeWithoutWrapping(Throwable throwable){
      if (!vmodlCompatibilityChecker.isCompatibleObject(throwable)){
         if (throwable instanceof MethodFault || throwable instanceof RuntimeFault){
            return VmodlUtils.getVmodlName(throwable.getClass());
         } else {
            return throwable.getClass().getCanonicalName();
         }

      }
      return null;
   }

   /**
    * Get the corresponding {@link VmodlType} for specified class
    *
    * @param clazz
    *           Class to get {@link VmodlType}
    * @return {@link VmodlType}
    */
   public static VmodlType getVmodlType(Class<?> clazz) {
      // Only types already loaded into the current context's type map are found; callers in this
      // class treat a null result as "not a VMODL type".
      return VmodlContext.getContext().getVmodlTypeMap().getLoadedVmodlType(clazz);
   }
   
   /**
    * Get the corresponding {@link VmodlType} for specified class
    *
    * @param className
    *           Class name to get {@link VmodlType}
    * @return {@link VmodlType}
    */
   public static VmodlType getVmodlType(String className) {
      // Looks the type up by class name instead of by Class object, in the same loaded type map.
      return VmodlContext.getContext().getVmodlTypeMap().getLoadedVmodlType(className);
   }

   /**
    * Verify if {@link Class} contains the specified property, case sensitive.
    *
    * @param clazz - the VMODL managed object type class, not null
    * @param propertyName - the managed object property to check, not null
    * @return the actual property name, which is the VMODL name with the case exactly as defined
    *         in the WSDL
    * @throws IllegalArgumentException if the specified type does not have such property

    */
   public static String verifyObjectProperty(Class<?> clazz, String propertyName) {

      Assert.notNull(clazz, "The object class must be specified");
      Assert.notNull(propertyName, "The property must be specified");

      VmodlType type = VmodlUtils.getVmodlType(clazz);
      Assert.notNull(type, "Unable to find the VMODL type for class=" + clazz.getName());
      Assert.isTrue(type instanceof ManagedObjectType,
            "The VMODL type is a managed object, class=" + clazz.getName());

      ManagedObjectType moType = (ManagedObjectType) type;
      // The lookup uses the name as given, and the returned value is the property's own declared
      // name, which is what goes into property specs.
      ManagedProperty property = moType.getManagedProperty(propertyName);
      Assert.notNull(property, "The managed object type=" + VmodlUtils.getVmodlName(type) +
            ", class=" + clazz.getName() + " does not have a property with name=" + propertyName);

      return property.getName();
   }

   /**
    * Create a property filter specification for one-time retrieval of the specified property
    * of the given managed object. The propery name must be valid for the specified managed
    * object.
    *
    * @param moRef - the reference of the managed object for which to retrieve the property value
    * @param propertyName - the property name to filter and retrieve
    * @param clazz - the type for which to retrieve the property
    * @return {@link PropertyCollector.FilterSpec} instance ready for RetrieveProperties
    */
   public static PropertyCollector.FilterSpec createFilterSpec(ManagedObjectReference moRef,
                                                               String propertyName, Class<?> clazz) {

      // The class must be a loaded VMODL type, because getTypeName is called on the lookup result
      // directly.
      TypeName type = VmodlUtils.getVmodlType(clazz).getTypeName();

      // Verify if the field exists and get the actual name for vSphere
      String [] properties = { VmodlUtils.verifyObjectProperty(clazz, propertyName) };
      // Passing false as the second argument means only the listed property is retrieved, not all
      // properties of the type.
      PropertyCollector.PropertySpec propSpec = new PropertyCollector.PropertySpec(type, false, properties);

      // Skip is false and there are no selection specs, so only moRef itself is inspected; no
      // traversal to other objects happens.
      PropertyCollector.ObjectSpec[] objSpec = {new PropertyCollector.ObjectSpec(moRef, false, null)};

      return new PropertyCollector.FilterSpec(new PropertyCollector.PropertySpec[] {propSpec}, objSpec, null);
   }

   public static PropertyCollector.PropertySpec createPropertySpec(String [] propertyNames,
                                                                   Class<?> clazz) {

      TypeName type = VmodlUtils.getVmodlType(clazz).getTypeName();
      // Unlike createFilterSpec, the property names are not checked against the type, so invalid
      // names are only detected by the server.
      return new PropertyCollector.PropertySpec(type, false, propertyNames);
   }
   
   /**
    * Parse CG ID from the authority of the image key URI, which has the following format:
    * 
    * <code>&lt;CG_ID&gt;::&lt;UUID&gt;</code>
    * 
    * @param imageKey Key of the image to parse UUID from.
    *
    * @return CG ID if present in the image key, null otherwise.
    */
   public static String extractCgId(String imageKey) {
      
      final URI imageKeyUri;
      
      try {
         imageKeyUri = new URI(imageKey);
      } catch (URISyntaxException e) {
         logger.error("Image key is not valid URI [{}]", imageKey, e);
         return null;
      }
      
      final String cgUuidAndImageUuid = imageKeyUri.getAuthority();
      if(cgUuidAndImageUuid != null) {
         final String [] uuids = cgUuidAndImageUuid.split("::");
         // An authority without "::", or with more than one, does not give exactly two parts and
         // falls through to the error and null. A key without "//" has no authority and ends the
         // same way.
         if(uuids.length == 2) {
            return uuids[0];
         }
      }
      
      logger.error("Unable to parse CG and Image UUIDs from image key [{}]", imageKey);
      return null;
   }

   /**
    * If any nested fault is an instance of {@code clazz} return that nested fault.
    *
    * @param fault Exception with nested exceptions.
    * @param clazz Class to find among nested exceptions.
    * @return Nested exception of class {@code clazz} or null.
    */
   public static Throwable causedBy(Throwable fault, Class<?> clazz) {
      // The fault itself is tested first, so it is returned when it already matches. Only VMODL
      // fault-cause links are followed; Java getCause chains are not. The walk returns null when
      // the chain ends or reaches a non-VMODL throwable.
      Throwable it = fault;
      while(it != null && !clazz.isInstance(it)) {
         if(it instanceof MethodFault) {
            it = ((MethodFault) it).getFaultCause();
         } else if(it instanceof RuntimeFault) {
            it = ((RuntimeFault) it).getFaultCause();
         } else {
            it = null;
         }
      }

      return it;
   }
}
