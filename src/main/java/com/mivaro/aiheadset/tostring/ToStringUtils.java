/*
 * Builds readable text for objects by reflection. describe finds the nearest @AutoToString on the
 * runtime class or its superclasses to choose which superclass members to include. describeWith
 * then sends maps and lists to their own formatters and everything else to describeDeclared or
 * describeHierarchy. Those gather "name = value, " entries through appendFields and appendMethods,
 * trim the last separator and close with "]". appendValue renders each value with the prefix,
 * format, date and suffix annotations, and recurses through describeWith for members marked
 * @AutoToString. The three date formatters are static and shared by every call.
 */
package com.mivaro.aiheadset.tostring;

import android.text.TextUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ToStringUtils {

    /**
     * Used for date-only DateFormatStyle values and for long members named "date".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Used for time-only DateFormatStyle values and for long members named "time".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss");
    /**
     * The default for Date values and for DateFormatStyle with both or neither flag set; also used
     * for long members named "datetime".
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Create a simple description of the object, expanding its fields and
     * its no-arg methods annotated with {@link ToStringMethod}.
     */
    public static String describe(Object object) {
        AutoToString autoToStrAnno = null;
        // object must be non-null, since getClass is called before any check.
        Class<?> clazz = object.getClass();
        // Walk up the hierarchy manually to find the nearest @AutoToString.
        while (clazz != null
                && !("java.lang.Object".equals(clazz.getName()))) { // not Object
            // Stops at the first annotated class, so a subclass of AutoToStringObject without its
            // own annotation uses that base class's WITH_SUPER_FIELDS.
            if (clazz.isAnnotationPresent(AutoToString.class)) {
                autoToStrAnno = clazz.getAnnotation(AutoToString.class);
                break;
            } else {
                clazz = clazz.getSuperclass();
            }
        }

        // With no @AutoToString up to Object both flags stay false, so only the runtime class's
        // own members are described.
        boolean withSuperField = false;
        boolean withSuperMethod = false;
        if (autoToStrAnno != null) {
            switch (autoToStrAnno.superMode()) {
                case NONE:
                    withSuperField = false;
                    withSuperMethod = false;
                    break;
                case WITH_SUPER_METHODS:
                    withSuperField = false;
                    withSuperMethod = true;
                    break;
                case WITH_SUPER_FIELDS:
                    withSuperField = true;
                    withSuperMethod = false;
                    break;
                case WITH_SUPER_ALL:
                    withSuperField = true;
                    withSuperMethod = true;
                    break;
            }
        }
        return describeWith(object, withSuperField, withSuperMethod);
    }

    /**
     * Maps and lists get their own formatting, everything else goes to
     * describeDeclared or describeHierarchy.
     */
    private static String describeWith(Object object, boolean withSuperFields, boolean withSuperMethods) {
        // Maps are tested before lists, and for both the super flags are ignored, so a map prints
        // its entries rather than its fields.
        if (object instanceof Map) {
            return mapToString((Map) object);
        }
        if (object instanceof List) {
            return listToString((List) object);
        }
        // Both flags false means only members declared by the runtime class; byte[] lands here
        // too, because its superclass is Object and it carries no annotation.
        if (!withSuperFields && !withSuperMethods) {
            return describeDeclared(object);
        }
        return describeHierarchy(object, withSuperFields, withSuperMethods);
    }

    public static String mapToString(Map map) {
        return mapToString(map, ", ");
    }

    /**
     * Each entry becomes "[key: value]" plus separator, in keySet order, inside "{ " and " }". For
     * example, {a=1, b=2} with ", " gives "{ [a: 1], [b: 2] }", and an empty map gives "{  }".
     */
    public static String mapToString(Map map, String separator) {
        if (map == null) {
            return "null";
        }

        StringBuilder result = new StringBuilder();
        result.append("{ ");

        for(Object key : map.keySet()) {
            result.append("[");
            result.append(key);
            result.append(": ");
            result.append(map.get(key));
            result.append("]");
            result.append(separator);
        }

        if (map.size() > 0) {
            // Drops the separator after the last entry; skipped for an empty map, where nothing
            // follows "{ ".
            result.delete(result.length() - separator.length(), result.length());
        }
        result.append(" }");

        return result.toString();
    }

    public static String listToString(List list) {
        return listToString(list, ", ");
    }

    /**
     * Same layout as mapToString without per-element brackets: [1, null] gives "{ 1, null }",
     * since append prints a null element as "null".
     */
    public static String listToString(List list, String separator) {
        if (list == null) {
            return "null";
        }

        StringBuilder result = new StringBuilder();
        result.append("{ ");

        for(Object m : list) {
            result.append(m);
            result.append(separator);
        }

        if (list.size() > 0) {
            result.delete(result.length() - separator.length(), result.length());
        }
        result.append(" }");

        return result.toString();
    }

    public static String bytesToHex(byte[] data) {
        // data must be non-null here, because data.length is read before the two-argument form's
        // null check.
        return bytesToHex(data, data.length);
    }

    /**
     * Writes at most length bytes, two uppercase hex digits each, after a byte-count label: {0x0A,
     * 0xFF} with length 1 gives "(1bytes)0x0A", with length 2 "(2bytes)0x0AFF".
     */
    public static String bytesToHex(byte[] data, int length) {
        if (data == null || data.length == 0 || length == 0) {
            return "(0bytes)";
        }

        StringBuilder dataStr = new StringBuilder();
        dataStr.append("0x");

        int i = 0;
        for (; i < data.length && i < length; i++) {
            // Masking turns a signed byte such as -1 into 255, so it prints as FF rather than a
            // sign-extended int.
            int tmpInt = data[i] & 0xFF; // unsigned byte value
            if (tmpInt == 0) {
                dataStr.append("00");
            } else if (tmpInt < 16) {
                // Values 1 to 15 get a leading zero so every byte takes exactly two digits.
                dataStr.append("0");
                dataStr.append(Integer.toHexString(tmpInt).toUpperCase());
            } else {
                dataStr.append(Integer.toHexString(tmpInt).toUpperCase());
            }
        }
        // i now holds the bytes written, the smaller of data.length and length, and the label goes
        // in front once the hex is complete.
        dataStr.insert(0, "("+i+"bytes)");

        return dataStr.toString();
    }

    /**
     * Describes only the fields and annotated methods declared by the object's own class.
     * @param object
     * @return
     */
    public static String describeDeclared(Object object) {
        // A null object yields the bare word null, without brackets.
        if (object == null) {
            return "null";
        }

        StringBuilder description = new StringBuilder();
        // Lists and byte arrays skip reflection; lists only arrive here when this method is called
        // directly, since describeWith handles them first.
        if (object instanceof List) {
            description.append("list = ").append(listToString((List)object));
        } else if (object instanceof byte[]) {
            description.append(bytesToHex((byte[])object));
        } else {
            // Declared members include private ones but nothing inherited, so superclass state is
            // left out.
            Class<?> clazz = object.getClass();
            description.append(clazz.getSimpleName());
            description.append("@[");
            appendFields(description, clazz.getDeclaredFields(), object);
            appendMethods(description, clazz.getDeclaredMethods(), object);
        }
        // Every entry ends with ", ", so the last one is cut; a class with nothing to show prints
        // as "Name@[]".
        if (description.toString().endsWith(", ")) {
            description.delete(description.length() - 2, description.length());
        }
        description.append("]");
        return description.toString();
    }

    /**
     * Walks from the runtime class up to, but not including, Object, and always lists the runtime
     * class's own members. Superclass fields and methods are added as the flags allow. For B
     * extends A with fields only, the order is B's fields, B's annotated methods, then A's fields.
     * Unlike describeDeclared, it has no list or byte[] branch.
     */
    public static String describeHierarchy(Object object, boolean withSuperFields, boolean withSuperMethods) {
        if (object == null) {
            return "null";
        }
        StringBuilder description = new StringBuilder();
        Class clazz = object.getClass();
        description.append(clazz.getSimpleName()).append("@[");
        while (clazz != null && !("java.lang.Object".equals(clazz.getName()))) {
            // True only on the first pass, so the runtime class is included whatever the flags
            // say.
            if (withSuperFields || clazz == object.getClass()) {
                Field[] fields = clazz.getDeclaredFields();
                appendFields(description, fields, object);
            }
            if (withSuperMethods || clazz == object.getClass()) {
                Method[] methods = clazz.getDeclaredMethods();
                appendMethods(description, methods, object);
            }
            clazz = clazz.getSuperclass();
        }

        if (description.toString().endsWith(", ")) {
            description.delete(description.length() - 2, description.length());
        }
        description.append("]");
        return description.toString();
    }

    private static void appendMethods(StringBuilder description, Method[] methods, Object object) {
        for (Method method : methods) {
            method.setAccessible(true);
            // Only zero-parameter methods carrying @ToStringMethod are used; annotated methods
            // with parameters are skipped without notice.
            if (method.getParameterTypes().length != 0
                    || !method.isAnnotationPresent(ToStringMethod.class)) {
                continue;
            }

            // Printed in place of the result when invoke throws a checked reflection exception,
            // whose stack trace goes to standard error.
            Object methodObj = "INVOKE_ERROR";
            try {
                methodObj = method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            boolean asProperty = method.getAnnotation(ToStringMethod.class).asProperty();
            if (asProperty) {
                // getFoo / isFoo -> foo
                String name = method.getName();
                // The letter after the prefix must be A-Z, so getUserName gives userName and
                // isActive gives active, while getter keeps its full name. Only one letter is
                // lowered, so getURL gives uRL.
                if (name.length() > 3 && name.startsWith("get") && isUpperCase(name.charAt(3))) {
                    name = name.substring(3, 4).toLowerCase() + name.substring(4);
                } else if (name.length() > 2 && name.startsWith("is") && isUpperCase(name.charAt(2))) {
                    name = name.substring(2, 3).toLowerCase() + name.substring(3);
                }
                description.append(name).append(" = ");
            } else {
                description.append(method.getName()).append("() = ");
            }
            // The method serves as both annotation source and Member, so only a method literally
            // named date, time or datetime gets the long-to-date rule.
            appendValue(description, method.getReturnType(), methodObj, method, method);
            description.append(", ");
        }
    }

    private static void appendFields(StringBuilder description, Field[] fields, Object object) {
        for (Field field : fields) {
            // Ignored fields are dropped before anything is written.
            if (field.isAnnotationPresent(ToStringIgnore.class)) {
                continue;
            }

            // Lets field.get read private fields.
            field.setAccessible(true);
            // Static fields are skipped and leave no entry at all.
            if (!Modifier.isStatic(field.getModifiers())) {
                description.append(field.getName()).append(" = ");
                Object value;
                try {
                    value = field.get(object);
                    appendValue(description, field.getType(), value, field, field);
                } catch (IllegalAccessException e) {
                    // The "name = " already written stays, so the entry reads "name = UNREADABLE".
                    description.append("UNREADABLE");
                    e.printStackTrace();
                }
                description.append(", ");
            }
        }
    }

    private static void appendValue(StringBuilder description, Class<?> type, Object object, AccessibleObject value, Member member) {

        // Null prints as plain null, with no prefix or suffix.
        if (object == null) {
            description.append("null");
            return;
        }

        if (value.isAnnotationPresent(ToStringPrefix.class)) {
            ToStringPrefix prefix = value.getAnnotation(ToStringPrefix.class);
            description.append(prefix.prefix());
        }

        if (value.isAnnotationPresent(ToStringFormat.class)) {
            ToStringFormat format = value.getAnnotation(ToStringFormat.class);
            // The value is the only format argument, so "%.2f" with 3.14159 gives 3.14; the
            // default empty pattern writes nothing.
            description.append(String.format(format.pattern(), object));
        } else if (type.equals(String.class)) {
            // Quotes make empty strings and blank chars visible in the output.
            description.append("\"").append(object).append("\"");
        } else if (type.equals(char.class)
                || type.equals(Character.class)) {
            description.append("'").append(object).append("'");
        } else if (type.equals(Date.class)) {
            // Matches only the exact Date type. A non-empty pattern wins over the flags, and an
            // invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            SimpleDateFormat format = dateTimeFormat;
            if (value.isAnnotationPresent(DateFormatStyle.class)) {
                DateFormatStyle style = value.getAnnotation(DateFormatStyle.class);
                if (!TextUtils.isEmpty(style.pattern())) {
                    format = new SimpleDateFormat(style.pattern());
                } else if (style.date() && style.time()) {
                    format = dateTimeFormat;
                } else if (style.date()) {
                    format = dateFormat;
                } else if (style.time()) {
                    format = timeFormat;
                }
            }
            description.append(format.format((Date) object));
        } else if (type.equals(long.class)
                || type.equals(Long.class)) {
            // field.get and invoke box long results as Long, so the cast holds for primitive and
            // boxed members alike.
            Long longValue = (Long) object;
            // Negative values print as plain numbers. Otherwise a member named datetime, date or
            // time, in any case, is formatted by name before @DateFormatStyle is read, so a long
            // field named Date with time=true still prints yyyy-MM-dd.
            if (longValue < 0) {
                description.append(object);
            } else if ("datetime".equalsIgnoreCase(member.getName())) {
                description.append(dateTimeFormat.format(new Date(longValue)));
            } else if ("date".equalsIgnoreCase(member.getName())) {
                description.append(dateFormat.format(new Date(longValue)));
            } else if ("time".equalsIgnoreCase(member.getName())) {
                description.append(timeFormat.format(new Date(longValue)));
            } else if (value.isAnnotationPresent(DateFormatStyle.class)) {
                DateFormatStyle style = value.getAnnotation(DateFormatStyle.class);
                SimpleDateFormat format = dateTimeFormat; // yyyy-MM-dd HH:mm:ss
                if (!TextUtils.isEmpty(style.pattern())) {
                    format = new SimpleDateFormat(style.pattern());
                } else if (style.date() && style.time()) {
                    format = dateTimeFormat;
                } else if (style.date()) {
                    format = dateFormat;
                } else if (style.time()) {
                    format = timeFormat;
                }
                description.append(format.format(new Date(longValue)));
            } else {
                // Any other long, such as a plain counter, prints as its number.
                description.append(object);
            }
        } else if (type.equals(byte[].class)) {
            // Byte arrays print in full as hex, with no length cap.
            description.append(ToStringUtils.bytesToHex((byte[])object));
        } else if (value.isAnnotationPresent(AutoToString.class)) {
            boolean withSuperFields = false;
            boolean withSuperMethods = false;
            // The annotation is read from the field or method, not from the value's class, and its
            // superMode picks the flags for the recursive describeWith call.
            AutoToString autoToString = value.getAnnotation(AutoToString.class);
            switch(autoToString.superMode()) {
                case NONE:
                    withSuperFields = false;
                    withSuperMethods = false;
                    break;
                case WITH_SUPER_METHODS:
                    withSuperFields = false;
                    withSuperMethods = true;
                    break;
                case WITH_SUPER_FIELDS:
                    withSuperFields = true;
                    withSuperMethods = false;
                    break;
                case WITH_SUPER_ALL:
                    withSuperFields = true;
                    withSuperMethods = true;
                    break;
            }
            description.append(describeWith(object, withSuperFields, withSuperMethods));
        } else {
            // Unannotated nested objects fall back to their own toString.
            description.append(object);
        }
        // The suffix follows whatever body was written, including formatted and recursive ones.
        if (value.isAnnotationPresent(ToStringSuffix.class)) {
            ToStringSuffix suffix = value.getAnnotation(ToStringSuffix.class);
            description.append(suffix.suffix());
        }
    }

    /**
     * Only A-Z count, so a getter followed by an accented capital keeps its full name.
     */
    private static boolean isUpperCase(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }
}
