/*
 * Small org.json helpers for the pay code: parsing and putting catch JSONException and print its
 * stack trace instead of throwing, and reading falls back to a default.
 */
package com.torbenix.unisdk.officialpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw: bad or missing text gives an empty object.
 */
public class JsonUtil {
	/**
	 * Null or unparsable text gives a new empty object, so the result is never null and callers
	 * can read from it directly.
	 */
	public static JSONObject toJSONObject(String text) {
		if (text != null) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	public static String getString(JSONObject json, String key, String def) {
		return json != null && json.has(key) ? json.optString(key, def) : def;
	}

	public static void putString(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJSONObject(JSONObject json, String key, JSONObject value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
