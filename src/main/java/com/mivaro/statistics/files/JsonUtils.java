/*
 * Turns an object graph into a JSON string with JSONStringer, choosing the output in appendValue
 * from the runtime type: null becomes JSON null, booleans, numbers, strings and characters are
 * written as plain values, arrays and collections become JSON arrays, maps become objects, and any
 * other object becomes an object built from its getters. The array, collection and map helpers
 * call appendValue for each element, so nesting recurses through the same dispatch. JSON errors
 * are printed and not rethrown.
 */
package com.mivaro.statistics.files;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Json转换
 * 
 */
public final class JsonUtils {
	private static String TAG = "JSONUtils";

	/**
	 * 将对象转换成Json字符串
	 * 
	 * @param pojo
	 * @return String
	 */
	public static String toJson(Object pojo) {
		JSONStringer jsonString = new JSONStringer();
		appendValue(jsonString, pojo);
		return jsonString.toString();
	}

	/**
	 * 格式化对象成json，使用jsonStringer
	 * 
	 * @param json
	 * @param obj
	 */
	private static void appendValue(JSONStringer json, Object obj) {
		boolean isNull = false;
		if (obj instanceof JSONObject) {
			isNull = JSONObject.NULL.equals(obj);
		} else {
			isNull = obj == null;
		}
		if (isNull) {
			try {
				json.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isBasicType(obj.getClass()) || isNumberType(obj.getClass())
				|| isStringType(obj.getClass())) {
			try {
				// obj.getClass() is always a reference class, so this branch matches Boolean,
				// Number subclasses, String and Character.
				json.value(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isArrayType(obj.getClass())) {
			appendArray(json, obj);
		} else if (isCollectionType(obj.getClass())) {
			appendCollection(json, (Collection<?>) obj);
		} else if (isMapType(obj.getClass())) {
			appendMap(json, (Map<?, ?>) obj);
		} else {
			try {
				json.object();
				Class<?> entityClass = obj.getClass();
				Method[] entityMethods = entityClass.getDeclaredMethods();
				// Only fields declared on the object's own class are seen, so fields inherited
				// from a superclass are left out.
				Field[] entityFields = entityClass.getDeclaredFields();
				for (Field field : entityFields) {
					try {
						String nameField = field.getType().getSimpleName();
						String name = field.getName();
						String methodName = null;
						if (name != null && !"".equals(name)) {
							// A field named userId is looked up as getUserId; is-prefixed boolean
							// getters are not tried.
							methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
						}
						// hasMethod matches by name only, and getMethod then needs a public
						// no-argument method; if that lookup fails, the catch below skips the
						// field.
						if (!hasMethod(entityMethods, methodName)) {
							continue;
						}
						Method method = entityClass.getMethod(methodName);
						Object result = method.invoke(obj);
						String resultString = null;
						if ("Date".equals(nameField)) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
									Locale.US);
							resultString = sdf.format((Date) result);
						} else if (result != null) {
							// Non-Date results go through String.valueOf, so numbers, booleans and
							// nested objects all end up as JSON strings, while a null result
							// becomes JSON null.
							resultString = String.valueOf(result);
						}
						// The key is written only after the value is worked out, so a getter that
						// throws skips the field without leaving a dangling key.
						json.key(field.getName());
						appendValue(json, resultString);
					} catch (Exception e) {
						continue;
					}
				}
				json.endObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断method是否存在
	 * 
	 * @param methods
	 * @param methodName
	 */
	private static boolean hasMethod(Method[] methods, String methodName) {
		for (Method method : methods) {
			if (methodName.equals(method.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是布尔类型
	 * 
	 * @param clz
	 */
	private static boolean isBasicType(Class<?> clz) {
		if (clz != null) {
			return boolean.class.isAssignableFrom(clz)
					|| Boolean.class.isAssignableFrom(clz);
		}
		return false;
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param clz
	 */
	private static boolean isNumberType(Class<?> clz) {
		if (clz != null) {
			return byte.class.isAssignableFrom(clz)
					|| short.class.isAssignableFrom(clz)
					|| int.class.isAssignableFrom(clz)
					|| long.class.isAssignableFrom(clz)
					|| float.class.isAssignableFrom(clz)
					|| double.class.isAssignableFrom(clz)
					|| Number.class.isAssignableFrom(clz);
		}
		return false;
	}

	/**
	 * 是否是字符串
	 * 
	 * @param clz
	 */
	private static boolean isStringType(Class<?> clz) {
		if (clz != null) {
			return String.class.isAssignableFrom(clz)
					|| char.class.isAssignableFrom(clz)
					|| Character.class.isAssignableFrom(clz);
		}
		return false;
	}

	/**
	 * 是否是数组
	 * 
	 * @param clz
	 */
	private static boolean isArrayType(Class<?> clz) {
		if (clz != null) {
			return clz.isArray();
		}
		return false;
	}

	/**
	 * 是否是集合
	 * 
	 * @param clz
	 */
	private static boolean isCollectionType(Class<?> clz) {
		if (clz != null) {
			return Collection.class.isAssignableFrom(clz);
		}
		return false;
	}

	/**
	 * 是否是Map
	 * 
	 * @param clz
	 */
	private static boolean isMapType(Class<?> clz) {
		if (clz != null) {
			return Map.class.isAssignableFrom(clz);
		}
		return false;
	}

	/**
	 * 转换数组成json
	 * 
	 * @param json
	 * @param array
	 */
	private static void appendArray(JSONStringer json, Object array) {
		try {
			json.array();
			// java.lang.reflect.Array reads primitive arrays such as int[] too, boxing each
			// element before it recurses.
			for (int i = 0, length = Array.getLength(array); i < length; i++) {
				Object obj = Array.get(array, i);
				appendValue(json, obj);
			}
			json.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析集合成Json
	 * 
	 * @param json
	 * @param collection
	 */
	private static void appendCollection(JSONStringer json, Collection<?> collection) {
		try {
			json.array();
			// Elements keep the collection's iteration order.
			for (Object object : collection) {
				appendValue(json, object);
			}
			json.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析Map成Json
	 * 
	 * @param json
	 * @param map
	 */
	private static void appendMap(JSONStringer json, Map<?, ?> map) {
		try {
			json.object();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Keys must be Strings; any other key throws ClassCastException into the catch
				// below, which ends this map's output at that entry.
				json.key((String) entry.getKey());
				appendValue(json, entry.getValue());
			}
			json.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
