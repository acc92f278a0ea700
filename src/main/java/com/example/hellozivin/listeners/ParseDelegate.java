package com.example.hellozivin.listeners;

import org.json.JSONObject;

/**
 * ParseDelegate 解析代理
 * 
 * 
 */
public interface ParseDelegate<T> {
	/**反射处理返回类数据类型
	 * @return 返回的Class类型
	 * */
	public Class<T> getResponseClassType();
	
	/**实现反射调用接口:实例化解析Object对象数据
	 * @param parseDelegate 解析代理类
	 * @param jsObj 待解析的JSON数据
	 * @return 解析完成后的Object实例对象
	 * */
	public T onParseResponseObject(ParseDelegate<T> parseDelegate, JSONObject jsObj);
}
