/*
 * Endpoint URLs for the data service, each the data host plus a fixed path; four end in a slash,
 * one names a JSON file.
 */
package com.example.hellozivin.config;

public class NativeApis {
	public static final String MESSAGE_MAIN = AppConstants.API_DATA
			+ "/messages/home.json";
	
	public static final String MAIN_PAGE = AppConstants.API_DATA
			+ "/main_page/";

	public static final String MENU_SEARCH = AppConstants.API_DATA
			+ "/search/";

	public static final String BOARD_MENU = AppConstants.API_DATA
			+ "/board_menu/";
	
	public static final String SORT_MENU = AppConstants.API_DATA
			+ "/sort_menu/";
}
