/*
 * Shared string keys and integer values for exchanges with the server, grouped by prefix: KEY_ and
 * PARAMS_ hold names, VALUE_ holds numbers.
 */
package com.example.hellozivin.config;

public class NativeParams {
	public static final String KEY_CODE = "code";
	/**
	 * A code of 0 matches success and -1 matches error; any other number matches neither constant.
	 */
	public static final int VALUE_CODE_SUCCESS = 0;
	public static final int VALUE_CODE_ERROR = -1;
	public static final String KEY_DATA = "data";

	public static final String KEY_ERROR = "error";

	public static final String KEY_STATUS = "status";

	public static final String KEY_TOTAL = "total";

	public static final String KEY_MESSAGE = "message";
	
	public static final String KEY_PACKAGE = "package";

	public static final String KEY_TOKEN = "token";

	public static final String KEY_SLIDERS = "sliders";

	public static final String KEY_DETAILS = "detail";

	public static final String PARAMS_APP_KEY = "app_key";

	public static final String PARAMS_VERSIONCODE = "vc";

	public static final String PARAMS_CHANNEL = "chn";

	public static final String PARAMS_PAGE = "p";

	public static final String PARAMS_CONTAIN = "contain";

	public static final int VALUE_PAGE_SIZE = 25;

	public static final String PARAMS_BID = "bid";

	public static final String PARAMS_SID = "sid";
}
