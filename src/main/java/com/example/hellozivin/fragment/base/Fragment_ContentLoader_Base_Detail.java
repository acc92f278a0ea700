package com.example.hellozivin.fragment.base;

import com.example.hellozivin.listeners.ParseDelegate;
import com.example.hellozivin.utils.Debug_AdLog;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * Fragment_ContentLoader_Base_Detail
 * 
 */
public abstract class Fragment_ContentLoader_Base_Detail<T>  extends Fragment_ContentLoader_Base<T> implements ParseDelegate<T>{

	/**实体数据类*/
	protected T mDetailVo ;
	
	/**正式加载内容:
	 * @param isLoading 是否正在加载
	 * @param refresh 是否全部替换*/
	@Override
	protected void onLoadingContent(boolean isLoading, boolean refresh) {
	}
	
	/**数据初始化装配
	 * @return 如果数据初始化成功返回true，否则false*/
	@Override
	protected boolean isDataValid() {
		// True only after a successful result has arrived; a failed load leaves the previous value
		// in place.
		return mDetailVo != null;
	}
	
	/**数据加载
	 * @param isLoadFromNet true是网络获取的
	 * @param isSuccess true表示成功 ，false表示失败
	 * @param update_full 全替 是否全部替换
	 * @param errCode 错误码
	 * @param data Data数据*/
	@Override
	protected void onUpdateData(boolean isLoadFromNet, boolean isSuccess, boolean update_full, int errCode, Object data) {
		super.onUpdateData(isLoadFromNet, isSuccess, update_full, errCode, data);
		if(isSuccess && data != null){
			if(isLoadFromNet){
				mInitialized = true;
			}
			// Unchecked cast: data must already be a T, or the error shows up later where
			// mDetailVo is used.
			mDetailVo = (T) data;
		}
	}
	
	
	/** ---------------以下的是原生Detail的只返回Data格式的情况--------------------*/
	
	/**返回实体的Class类型
	 * @return 返回实体的Class类型*/
	@Override
	public Class<T> getResponseClassType() {
		return getClassType();
	}
	
	/** 反射调用解析Data对象*/
	@Override
	public T onParseResponseObject(ParseDelegate<T> parseDelegate, JSONObject jsObj) {
		T instance = null;
		try {
			//反射获取Class类型
			Constructor<T> constructor = parseDelegate.getResponseClassType().getConstructor(JSONObject.class);
			instance = constructor.newInstance(jsObj);
		} catch (Throwable th) {
			Debug_AdLog.e(th);
		}
		return instance;
	}
	
	
	/**反射调用解析Data解析回调
	 * @return 返回this指针*/
	@Override
	protected ParseDelegate<T> getParseResponseDelegate() {
		return this;
	}
}
