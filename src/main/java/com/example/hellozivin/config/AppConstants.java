package com.example.hellozivin.config;

/**
 * API_DATA and API_SHOP are not final, so a setting can point them at another host. NativeApis
 * reads API_DATA once, when that class is first loaded; later changes do not reach those URLs.
 */
public class AppConstants {
	/**
	 * 正式API
	 */
	public static String API_DATA = "http://www.service.example";

	/**
	 * 商城API
	 */
	public static String API_SHOP = "http://www.shop.example";
	
	/**
	 *图片保存路径  
	 */
	public static final String IMAGE_PATH = "/mima/workupload.jpg";
	public static final String OUTPUT_IMAGE_PATH = "/mima/output.jpg";
	public static final String VOICE_PATH = "/mima/voice.amr";
	
	/**
	 * 发送类型
	 */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE= "image";
	public static final String TYPE_VOICE= "voice";
	public static final String TYPE_PUBLIC = "public";
	public static final String TYPE_PRIVATE = "private";
	
	public static final String CENTER_FRIENDS = "friends";
	public static final String CENTER_ME = "me";
	
	/**
	 * QQ和微信的APP ID
	 */
	public static final String QQ_APP_ID = "";
	public static final String WEIXIN_APP_ID = "";
}
