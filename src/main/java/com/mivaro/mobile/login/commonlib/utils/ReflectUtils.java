/*
 * Moves data between plain objects by reflection. One method turns an object's declared fields
 * into name/value pairs through their public getters. Two methods copy non-null, non-empty field
 * values from targetObj, which is read, into acceptObj, which is written. Getters are found by
 * building "get" plus the capitalised field name and resolving it with getMethod. Reflective
 * failures are logged or swallowed, and the affected field is skipped.
 */
package com.mivaro.mobile.login.commonlib.utils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    /**
     * Only fields declared on the request's own class are listed, not superclass fields. Each
     * value comes from its getter and is stringified with String.valueOf. A field whose getter is
     * missing or returns null is left out.
     */
    public static List<NameValuePair> getNVPRequestParames(Object request) {
        List<NameValuePair> paramsBody = new ArrayList<>();
        Class clas = request.getClass();
        Field[] fields = clas.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            Object value = invokeGet(request, name);
            if (value != null) {
                paramsBody.add(new BasicNameValuePair(name, String.valueOf(value)));
            }
        }
        return paramsBody;
    }

    /**
     * 将对象实体所有属性值拷贝到目标对象中
     */
    public static Object copyProperties(Object acceptObj, Object targetObj) {
        // Fields are paired purely by their position in each getDeclaredFields array, not by name.
        // Null values and empty strings are not copied, and any failed read or write, including an
        // index beyond acceptFields, skips that pair.
        Field[] targetFields = targetObj.getClass().getDeclaredFields();
        Field[] acceptFields = acceptObj.getClass().getDeclaredFields();
        for (int i = 0; i < targetFields.length; i++) {
            targetFields[i].setAccessible(true);
            try {
                Object u = targetFields[i].get(targetObj);
                if (u != null && !"".equals(u)) {
                    acceptFields[i].setAccessible(true);
                    acceptFields[i].set(acceptObj, u);
                }
            } catch (Exception e) {
            }
        }
        return acceptObj;
    }

    /**
     * 将对象实体对应属性值分别拷贝到目标对象中
     */
    public static Object copyDiffProperties(Object acceptObj, Object targetObj) {
        // Fields are matched by name here, with every source field compared against every
        // destination field. The work therefore grows with the product of the two field counts.
        Field[] targetFields = targetObj.getClass().getDeclaredFields();
        Field[] acceptFields = acceptObj.getClass().getDeclaredFields();
        for (Field targetField : targetFields) {
            targetField.setAccessible(true);
            for (int i = 0; i < acceptFields.length; i++) {
                if (targetField.getName().equals(acceptFields[i].getName())) {
                    try {
                        Object u = targetField.get(targetObj);
                        if (u != null && !"".equals(u)) {
                            acceptFields[i].setAccessible(true);
                            acceptFields[i].set(acceptObj, u);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return acceptObj;
    }

    public static Object invokeGet(Object request, String name) {
        // Returns null both when no getter exists and when invoking it throws, so callers cannot
        // tell either case from a getter that returned null.
        Method method = getGetMethod(request.getClass(), name);
        if (method != null) {
            try {
                return method.invoke(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Method getGetMethod(Class clas, String fieldName) {
        StringBuilder sb = new StringBuilder();
        sb.append("get");
        // The field name must be non-empty, because substring runs outside the try block. For
        // example, "userName" becomes "getUserName".
        sb.append(fieldName.substring(0, 1).toUpperCase());
        sb.append(fieldName.substring(1));
        try {
            return clas.getMethod(sb.toString());
        } catch (Exception e) {
            LogX.e("getGetMethod", e.getMessage());
        }
        return null;
    }

}
