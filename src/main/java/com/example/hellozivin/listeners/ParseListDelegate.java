package com.example.hellozivin.listeners;

/**
 * Java POJOS ListDelegate
 * 
 * 
 */
public interface ParseListDelegate<T,C> extends ParseDelegate{
	
	/**获取Object的包存key
	 * @return 返回Page的 包存数据对象Key*/
	public String getListObjectKey();
	
	/**Data的Class类型
	 * @return 返回实体的Class类型*/
	public Class<T> getListClassType();
	
	/**获取 Page的Header数据类型*/
	public Class<C> getHeaderClassType();
	
	/**Page的 包存Header数据对象Key*/
	public String getHeaderObjectKey();
}
