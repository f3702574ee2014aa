/*
 * Reads fields of server reply objects with org.json's opt methods, which give a default instead
 * of throwing on a missing key. It can also copy a reply's top level into a map, which setMapDef
 * then fills with text defaults.
 */
package com.quanotix.manager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reading the server replies.
 */
public class JSONManager {

	/**
	 * @return error of the reply (-1 ok, -2 login expired); 0 when missing
	 */
	public static int getError(JSONObject json) {
		return json.optInt("error", 0);
	}

	public static String getMsg(JSONObject json) {
		return json.optString("msg");
	}

	public static int getInt(JSONObject json, String key) {
		// optInt gives 0 when the key is missing or its value is not a number.
		return json.optInt(key);
	}

	/**
	 * The top-level keys with their JSON values (Integer, Double, Boolean, String, JSONArray,
	 * JSONObject); a JSON null becomes null.
	 */
	public static Map<String, Object> getMapForJson(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// JSONObject.NULL becomes a real null, so setMapDef's null test also catches keys the
			// server sent as null.
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/**
	 * Puts def for a missing or null key.
	 */
	public static void setMapDef(Map<String, Object> map, String key, String def) {
		if (map.get(key) == null) {
			map.put(key, def);
		}
	}
}
