/*
 * Builds the main page model from a response object. It looks up the nested data object and turns
 * four of its arrays into lists of Menu items, one Menu per array element. The lists are then read
 * and replaced through plain getters and setters.
 */
package com.example.hellozivin.model;

import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_BasicJSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page_Main implements Serializable {

	public Page_Main(String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * The lists are created only when data is present, so without it every list stays null. With
	 * data present but one array missing, that list is empty. The capacities are only size hints.
	 * A failure on any element is logged and stops parsing, leaving the later lists null.
	 */
	public Page_Main(JSONObject json) {
		if (json != null) {
			try {
				JSONObject data = Util_BasicJSON.getJsonObject(json, "data", null);

				if (data != null) {
					menus = new ArrayList<Menu>(4);
					JSONArray menusArray = Util_BasicJSON.getJsonArray(data, "menus", null);
					if (menusArray != null) {
						for (int i = 0; i < menusArray.length(); i++) {
							menus.add(new Menu(menusArray.getJSONObject(i)));
						}
					}

					boards1 = new ArrayList<Menu>(2);
					JSONArray boards1Array = Util_BasicJSON.getJsonArray(data, "boards1", null);
					if (boards1Array != null) {
						for (int i = 0; i < boards1Array.length(); i++) {
							boards1.add(new Menu(boards1Array.getJSONObject(i)));
						}
					}

					boards2 = new ArrayList<Menu>(5);
					JSONArray boards2Array = Util_BasicJSON.getJsonArray(data, "boards2", null);
					if (boards2Array != null) {
						for (int i = 0; i < boards2Array.length(); i++) {
							boards2.add(new Menu(boards2Array.getJSONObject(i)));
						}
					}

					sorts = new ArrayList<Menu>(10);
					// The JSON key here is sort, while the field is sorts.
					JSONArray sortsArray = Util_BasicJSON.getJsonArray(data, "sort", null);
					if (sortsArray != null) {
						for (int i = 0; i < sortsArray.length(); i++) {
							sorts.add(new Menu(sortsArray.getJSONObject(i)));
						}
					}
				}

			} catch (Throwable tr) {
				Debug_AdLog.e(tr);
			}
		}
	}

	public Page_Main() {

	}

	List<Menu> menus;

	public List<Menu> getMenus() {
		return menus;
	}

	public void setMenus(List<Menu> menus) {
		this.menus = menus;
	}

	public List<Menu> getBoards1() {
		return boards1;
	}

	public void setBoards1(List<Menu> boards1) {
		this.boards1 = boards1;
	}

	public List<Menu> getBoards2() {
		return boards2;
	}

	public void setBoards2(List<Menu> boards2) {
		this.boards2 = boards2;
	}

	public List<Menu> getSorts() {
		return sorts;
	}

	public void setSorts(List<Menu> sorts) {
		this.sorts = sorts;
	}

	List<Menu> boards1;
	List<Menu> boards2;
	List<Menu> sorts;

}
