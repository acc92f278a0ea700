/*
 * Holds one message record read from a JSON object and exposes it through getters and setters, so
 * it can be passed around as a Serializable value. The string constructor parses the text and
 * hands the result to the JSONObject constructor, which copies each key into a field.
 */
package com.example.hellozivin.model;

import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_BasicJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable {

	/**
	 * Throws JSONException before any field is set when the text is not a valid JSON object.
	 */
	public Message(String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * A null object leaves every field at its default (0 or null). Each key is read with the
	 * fallback given as the third argument, so image, voice and passcode can end up null while the
	 * other strings default to empty. If a read throws, it is logged, and the fields after it keep
	 * their defaults.
	 */
	public Message(JSONObject json) {
		if (json != null) {
			try {
				id = Util_BasicJSON.getInt(json, "id", 0);

				barcode = Util_BasicJSON.getString(json, "name", "");

				content = Util_BasicJSON.getString(json, "detail", "");

				media_type = Util_BasicJSON.getString(json, "media_type", "");

				image = Util_BasicJSON.getString(json, "icon", null);

				voice = Util_BasicJSON.getString(json, "voice", null);

				passcode = Util_BasicJSON.getString(json, "passcode", null);

				details= Util_BasicJSON.getString(json, "details", "");

				created_at= Util_BasicJSON.getString(json, "created_at", "");

			} catch (Throwable tr) {
				Debug_AdLog.e(tr);
			}
		}
	}

	public Message() {

	}

	int id;
	String media_type;
	String image;
	String voice;
	String barcode;  //for name
	String content; //for detail
	String passcode;

	public String getDetails() {
		return details;
	}

	String details;

	public String getCreated_at() {
		return created_at;
	}

	String created_at;

	public int getId() {
		return id;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getVoice() {
		return voice;
	}

	public String getPasscode() {
		return passcode;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}
}
