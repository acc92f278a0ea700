package com.example.hellozivin.listeners;

/**
 * AsyncLoaderListener 异步数据请求回调接口
 */
public interface AsyncLoaderListener<T> {
	
	/**本地缓存加载完毕的回调
	 * @param data 本地数据*/
	void onCacheLoaded(T data);
	
	/**获取网络数据，完毕的回调
	 * @param replaceAll 是否全部替换
	 * @param isSuccess 是否获取成功
	 * @param errCode 错误码
	 * @param data 数据
	*/
	void onDataFetched(boolean replaceAll, boolean isSuccess, int errCode, T data);
	
	/**Net请求数据前
	 * @param replaceAll 是否全部替换
	 * */
	void onPreLoadNet(boolean replaceAll);
	
	/**本地缓存请求数据前*/
	void onPreLoadCache();
}
