/*
 * Wraps org.json reads so that each caller supplies a fallback; every getter first asks
 * isKeyNotNull, then uses the matching opt call, which converts types where it can.
 */
package com.example.hellozivin.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a missing key, a value of the wrong type or a null object gives the
 * fallback.
 */
public class Util_BasicJSON {

	public static JSONObject toJsonObject(String json) {
		try {
			// Malformed or null text is logged and returns null, so callers must check the result.
			return new JSONObject(json);
		} catch (Exception e) {
			Debug_AdLog.e(e);
			return null;
		}
	}

	public static boolean isKeyNotNull(JSONObject json, String key) {
		// A key mapped to JSON null counts as absent.
		return json != null && key != null && json.has(key) && !json.isNull(key);
	}

	public static int getInt(JSONObject json, String key, int fallback) {
		// optInt also converts numbers written as text, so "12" gives 12, while "abc" gives the
		// fallback.
		return isKeyNotNull(json, key) ? json.optInt(key, fallback) : fallback;
	}

	public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
		return isKeyNotNull(json, key) ? json.optBoolean(key, fallback) : fallback;
	}

	public static String getString(JSONObject json, String key, String fallback) {
		if (isKeyNotNull(json, key)) {
			String value = json.optString(key);
			// An empty string also gives the fallback; a value of another type comes back as text,
			// so 5 gives "5".
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return fallback;
	}

	public static JSONObject getJsonObject(JSONObject json, String key, JSONObject fallback) {
		JSONObject value = isKeyNotNull(json, key) ? json.optJSONObject(key) : null;
		return value != null ? value : fallback;
	}

	public static JSONArray getJsonArray(JSONObject json, String key, JSONArray fallback) {
		JSONArray value = isKeyNotNull(json, key) ? json.optJSONArray(key) : null;
		return value != null ? value : fallback;
	}
}
