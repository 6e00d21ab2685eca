/*
 * Static helpers used in pairs: toJson writes a Map or Collection as text, and fromJson reads that
 * text back into a HashMap or ArrayList. Only the top level is converted; nested objects or arrays
 * stay as org.json types.
 */
package com.fenrolor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 过滤选项的保存与恢复用的JSON转换 (a flat Map or List to JSON text and back).
 * Map values come back as org.json reads them (small whole numbers as Integer); List elements
 * are turned into the given element type's text form when that type is String.
 */
public final class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * Returns null for null, otherwise a JSON object for a Map and a JSON array for a Collection.
	 */
	public static String toJson(Object object) {
		if (object == null) {
			return null;
		}
		if (object instanceof Map) {
			return new JSONObject((Map) object).toString();
		}
		// Anything that is not a Map is cast to Collection, so other types fail with
		// ClassCastException.
		return new JSONArray((Collection) object).toString();
	}

	public static Object fromJson(String json, Class type) throws JSONException {
		return fromJson(json, type, null);
	}

	/**
	 * type is Map.class or List.class; anything else throws JSONException.
	 */
	public static Object fromJson(String json, Class type, Class elementType) throws JSONException {
		// Map is checked before List. Key order is not kept, because the result is a HashMap.
		if (Map.class.isAssignableFrom(type)) {
			JSONObject object = new JSONObject(json);
			Map map = new HashMap();
			for (Iterator keys = object.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				map.put(key, object.get(key));
			}
			return map;
		}
		if (List.class.isAssignableFrom(type)) {
			JSONArray array = new JSONArray(json);
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				// With String, a number such as 5 becomes "5". The two-argument overload passes
				// null, so its elements keep their org.json types.
				list.add(elementType == String.class ? array.getString(i) : array.get(i));
			}
			return list;
		}
		throw new JSONException("unsupported type " + type);
	}
}
