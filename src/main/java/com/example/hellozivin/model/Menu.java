/*
 * Builds a list entry from a JSON object, reading each field through Util_BasicJSON so that a
 * missing, null or empty value gets a fallback instead of an exception.
 */
package com.example.hellozivin.model;

import com.example.hellozivin.utils.Util_BasicJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dish, board or sort as the lists and the home page show it.
 */
public class Menu implements Serializable {

	public Menu(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public Menu(JSONObject json) {
		// A null object leaves every field at its Java default: id 0 and every string null, so
		// name and detail are null here rather than empty.
		if (json != null) {
			id = Util_BasicJSON.getInt(json, "id", 0);
			name = Util_BasicJSON.getString(json, "name", "");
			icon = Util_BasicJSON.getString(json, "icon", null);
			detail = Util_BasicJSON.getString(json, "detail", "");
			number = Util_BasicJSON.getString(json, "number", null);
		}
	}

	int id;
	String name;
	String icon;
	String detail;
	String number;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDetail() {
		return detail;
	}

	public String getNumber() {
		return number;
	}
}
