/*
 * Parses a response object into an error code, an optional header object of type C and a list of
 * items of type T, using the keys and classes supplied by a ParseListDelegate. Both C and T are
 * built by reflection: C through a public constructor taking a JSONObject, and T through one
 * taking a String.
 */
package com.example.hellozivin.model.base;

import com.example.hellozivin.listeners.ParseDelegate;
import com.example.hellozivin.listeners.ParseListDelegate;
import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_BasicJSON;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use reflection to parse json data.
 */
public class CommonJSON_Adapter<T, C> {

	/**
	 * Stays -1 when parsing does not run, and -1 is also the fallback passed for the error key.
	 */
	private int code = -1;
	/**
	 * Stays null when the list key holds no array; an empty array gives an empty list.
	 */
	private List<T> mList = null;
	private C mHeaderObject;

	public CommonJSON_Adapter() {
	}

	public CommonJSON_Adapter(ParseDelegate parseListDelegate, JSONObject data) {
		initWithJsonObject(parseListDelegate, data);
	}

	public CommonJSON_Adapter(ParseDelegate parseListDelegate, String data) throws JSONException {
		this(parseListDelegate, new JSONObject(data));
	}

	/**
	 * Only a ParseListDelegate is handled; any other delegate, or null data, leaves code, list and
	 * header untouched. The header constructor receives the whole data object, not the value under
	 * the header key.
	 */
	private void initWithJsonObject(ParseDelegate parseDelegate, JSONObject data) {
		try {
			if (data != null && parseDelegate instanceof ParseListDelegate) {
				ParseListDelegate parseListDelegate = (ParseListDelegate) parseDelegate;

				code = Util_BasicJSON.getInt(data, "error", -1);

				if (Util_BasicJSON.isKeyNotNull(data, parseListDelegate.getHeaderObjectKey()) && parseListDelegate.getHeaderObjectKey() != null && parseListDelegate.getHeaderClassType() != null) {
					Class<C> headerClass = parseListDelegate.getHeaderClassType();
					Constructor<C> headerConstructor = headerClass.getConstructor(JSONObject.class);
					mHeaderObject = headerConstructor.newInstance(data);
				}

				final JSONArray mJSONArray = Util_BasicJSON.getJsonArray(data, parseListDelegate.getListObjectKey(), null);
				if (mJSONArray != null) {
					mList = new ArrayList<T>();
					// Each element is read as a string and passed to T's String constructor, for
					// example Message(String) when T is Message. A failing element is logged and
					// skipped, so the rest still parse.
					for (int i = 0, size = mJSONArray.length(); i < size; i++) {
						try {
							String str = mJSONArray.getString(i);
							Class<T> listClass = parseListDelegate.getListClassType();
							Constructor<T> constructor = listClass.getConstructor(String.class);
							T obj = constructor.newInstance(str);
							mList.add(obj);
						} catch (NoSuchMethodError noSuchMethod) {
						} catch (Throwable tr) {
							Debug_AdLog.e(tr);
						}
					}
				}
			}

		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		this.mList = list;
	}

	public C getHeader() {
		return mHeaderObject;
	}

	public void setHeader(C headerObject) {
		this.mHeaderObject = headerObject;
	}

}
