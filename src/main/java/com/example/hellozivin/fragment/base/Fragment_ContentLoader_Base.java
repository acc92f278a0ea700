/*
 * Drives loading for a data-backed fragment: onCreate builds the request map and starts a one-time
 * cache read, and requestReload starts network loads. Both tasks report back through the
 * AsyncLoaderListener callbacks, which call the subclass hooks onPreUpdateData, onUpdateData and
 * onDataUpdated and then update the empty view and the error placeholder. mIsRefreshing keeps
 * loads from overlapping, mIsCacheLoaded limits the cache read to once, and mInitialized decides
 * whether visibility or resume triggers an automatic reload. Subclasses supply the URL,
 * parameters, parser, layout and data validity.
 */
package com.example.hellozivin.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.example.hellozivin.R;
import com.example.hellozivin.asynctask.base.Async_ContentLoader_Cache;
import com.example.hellozivin.asynctask.base.Async_ContentLoader_Net;
import com.example.hellozivin.config.AppDebugConfig;
import com.example.hellozivin.listeners.AsyncLoaderListener;
import com.example.hellozivin.listeners.ParseDelegate;
import com.example.hellozivin.utils.AsyncTaskCompat;
import com.example.hellozivin.utils.Debug_AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现网络访问、展示Loading、错误占位图等，并不涉及具体数据内容的获取，
 * 对外提供抽象方法
 * @param <T> 网络获取的数据对应的model类型
 */
public abstract class Fragment_ContentLoader_Base<T> extends FragmentInViewPager implements View.OnClickListener, AsyncLoaderListener {

	//------------------------------------------------------------------data
	/**网络请求参数*/
	protected Map<String, Object> mRequestParamsMap;
	/**是否已经请求过后台*/
	protected boolean mInitialized = false;
	/**是否正在请求后台*/
	protected boolean mIsRefreshing = false;
	/**是否已经读取缓存*/
	protected boolean mIsCacheLoaded = false;
	
	/**
	 * 是否要处理网络错误占位图
	 */
	protected boolean mShouldHandleNetworkAvailability = true;
	
	/**
	 * 未初始化时是否自动重新加载
	 * @return
	 */
	protected boolean shouldAutoRetryOnNetworkError() {
		// Returning false stops checkIfShouldReload from starting loads on its own.
		return true;
	}

	//------------------------------------------------------------------view界面View，占位图View，清空数据View
	protected View mRootView;
	protected View mViewStubRootView;
	protected View mEmptyView;
	
	protected View mBtnReload, mBtnSettings;

	//------------------------------------------------------------------方法
	/**
	 * 用来控制错误时显示占位图还是进行loading的判断,即当无数据且正在刷新时，展示清空视图
	 * @param loading isRefreshing
	 */
	private void setLoadingInner(boolean loading, boolean changed) {
		boolean isContentVisible = isDataValid();
		// The empty view is shown only while loading with no valid data; if content is already
		// bound, loading leaves it on screen and the empty view stays GONE.
		setViewVisibility(mEmptyView, (!isContentVisible && loading) ? View.VISIBLE : View.GONE);
		onLoadingContent(loading, changed);
	}
	
	public boolean isInitialized() {
		return mInitialized;
	}

	//异步任务使用AsyncTaskCompat
	protected void onRequestLoadCacheTask() {
		// mIsCacheLoaded becomes true only in onCacheLoaded, so the cache read runs at most once
		// per instance.
		if(!mIsCacheLoaded) {
			// Set before the task starts so that a checkIfShouldReload in the meantime does not
			// also start a network load.
			mIsRefreshing = true;
			// Before the first load, isReload is true, so the subclass builds first-page
			// parameters; if it uses p, the page is then forced to 0, for example Search's 1
			// becomes 0.
			setParams(mRequestParamsMap, !mInitialized);
			if(!mInitialized && mRequestParamsMap.containsKey("p")) {
				mRequestParamsMap.put("p", 0);
			}
			Async_ContentLoader_Cache<T> loadCacheTask = new Async_ContentLoader_Cache<T>(getActivity(), getBaseRequestUrl(), mRequestParamsMap, getParseResponseDelegate(), this);
			AsyncTaskCompat.executeParallel(loadCacheTask);
		}
	}
	
	protected void onRequestLoadNetworkTask(boolean isNecessaryToChangeDataSet) {
		Async_ContentLoader_Net<T> loadNetTask = new Async_ContentLoader_Net<T>(getActivity(), getBaseRequestUrl(), mRequestParamsMap, getParseResponseDelegate(), this, isNecessaryToChangeDataSet);
		AsyncTaskCompat.executeParallel(loadNetTask);		
	}


	protected abstract String getBaseRequestUrl();
	protected abstract int getLayoutId();
	protected abstract int getEmptyViewId();
	protected abstract ParseDelegate getParseResponseDelegate();

	protected abstract void setParams(Map<String, Object> requestParamsMap, boolean isReload);
	protected abstract boolean handleOnClick(View v);
	protected abstract void onLoadingContent(boolean isLoading, boolean changed);
	/**
	 * 当前绑定的数据是否有效
	 */
	protected abstract boolean isDataValid();
	protected abstract Class<T> getClassType();
	
	
	protected int getEmpty404LayoutResource() {
		return R.layout.empty_404_light;
	}
	
	protected void afterViewStubInflated(View viewStubRootView) {
		//绑定事件监听器
		if(viewStubRootView != null) {
			mBtnReload = viewStubRootView.findViewById(R.id.error_reload);
			if(mBtnReload != null) {
				mBtnReload.setOnClickListener(this);
			}
			mBtnSettings = viewStubRootView.findViewById(R.id.error_toSetting);
			if(mBtnSettings != null) {
				mBtnSettings.setOnClickListener(this);
			}
		
		
		}
	}
	
	/**
	 * 当空数据时设置错误占位图显示
	 */
	protected void onFetchDataFromNetFailed(){
		try {
			if(mShouldHandleNetworkAvailability) {
				// The stub can be inflated only once, so this runs only while no placeholder
				// exists yet and only after onCreateView has set mRootView.
				if(mRootView != null && mViewStubRootView == null) {
					View viewStub = mRootView.findViewById(R.id.viewStub_empty404);
					if(viewStub != null) {
						// If the view with that id is not a ViewStub, the cast fails and the catch
						// below logs the error.
						ViewStub vs = (ViewStub) viewStub;
						vs.setLayoutResource(getEmpty404LayoutResource());
						mViewStubRootView = vs.inflate();
						
						afterViewStubInflated(mViewStubRootView);
					}
				}
				if(mViewStubRootView != null) {
					mViewStubRootView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}
	
	protected void onPreUpdateData(boolean isRequestReplace, Object data) {
	}
	
	/**
	 * 用来控制数据更新的逻辑，包括数据赋值，占位图控制等逻辑的控制
	 */
	protected void onUpdateData(boolean shouldUIUpdateData, boolean isFetchDataSuccess, boolean isNecessaryToGetData, int errCode, Object data) {

	}

	/**
	 * 当数据统一更新逻辑完成后再根据是否从网络，是否成功进行额外逻辑处理
	 * @param shouldUIUpdateData
	 * @param isFetchDataSuccess
	 */
	protected void onDataUpdated(boolean shouldUIUpdateData, boolean isFetchDataSuccess) {
		//do nothing
	}
	
	/**
	 * 每次更新数据时控制占位图的显示
	 */
	private void onDataUpdateInner(boolean shouldUIUpdateData, boolean isFetchDataSuccess) {
		// The placeholder is hidden on every update and shown again only when a UI update failed
		// and no valid data is bound.
		if(mViewStubRootView != null) {
			mViewStubRootView.setVisibility(View.GONE);
		}
		
		// Cache results pass false here, so they never show the placeholder or run the success
		// hook.
		if(shouldUIUpdateData) {
			if(isFetchDataSuccess) {
				afterFetchDataFromNetSuccessAndDataSetChanged();
			} else {
				if(!isDataValid()) {
					onFetchDataFromNetFailed();
				}
			}
		}
		
	}
	
	/**
	 * 网络数据获取成功并更新后调用
	 */
	protected void afterFetchDataFromNetSuccessAndDataSetChanged() {
		if(mViewStubRootView != null) {
			mViewStubRootView.setVisibility(View.GONE);
		}
	}
	
	//-----------------------------------------------------------------生命周期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestParamsMap = new HashMap<String, Object>();
		onRequestLoadCacheTask();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		checkIfShouldReload();
	}
	
	@Override
	protected void onFirstUserVisible() {
		AppDebugConfig.logMethodName(getClass());
		checkIfShouldReload();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from XML are not applied
		// here.
		mRootView = inflater.inflate(getLayoutId(), null);
		mEmptyView = mRootView.findViewById(getEmptyViewId());
		// If data is already valid, for example because the cache finished first, the empty view
		// starts hidden.
		if(isDataValid()) {
			setViewVisibility(mEmptyView, View.GONE);
		}
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache or a network load may finish before the view exists; in that case this replays
		// the success path so the view matches the data.
		boolean isFetchDataSuccess = mIsCacheLoaded || mInitialized;
		if(isFetchDataSuccess) {
			onDataUpdated(true, isFetchDataSuccess);
			onDataUpdateInner(true, isFetchDataSuccess);
			setLoadingInner(false, isFetchDataSuccess);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mRequestParamsMap != null) {
			// Clears the shared map so no parameters are left over.
			mRequestParamsMap.clear();
		}
	}

	/**
	 * 重置初始化标志并重新加载数据
	 */
	public void reloadData() {
		AppDebugConfig.logMethodName(getClass());
		// Clearing mInitialized makes the page count as not loaded until something sets it again.
		mInitialized = false;
		requestReload(true);
	}

	/**
	 * 可见、未初始化、未在加载且允许自动重试时才重新加载
	 */
	protected void checkIfShouldReload() {
		AppDebugConfig.logMethodName(getClass());
		// Not before onCreate, which creates the params map; its cache load checks again when done.
		if (getUserVisibleHint() && mRequestParamsMap != null && !mInitialized && !mIsRefreshing && shouldAutoRetryOnNetworkError()) {
			reloadData();
		}
	}

	protected void requestReload(boolean isNecessaryToChangeDataSet) {
		AppDebugConfig.logMethodName(getClass());
		// The placeholder is hidden even when the request below is skipped.
		setViewVisibility(mViewStubRootView, View.GONE);
		/*
		 * check if it is refreshing or not
		 * 上一次刷新没结束时不再发起刷新
		 */
		if(!mIsRefreshing) {
			mIsRefreshing = true;
			setParams(mRequestParamsMap, isNecessaryToChangeDataSet);
			// A reload that replaces the data always asks for page 0 when the subclass uses p.
			if(isNecessaryToChangeDataSet && mRequestParamsMap.containsKey("p")) {
				mRequestParamsMap.put("p", 0);
			}
			onRequestLoadNetworkTask(isNecessaryToChangeDataSet);
		}
	}
	
	@Override
	public final void onClick(View v) {
		AppDebugConfig.logMethodName(getClass());
		// The subclass handles the click first; the reload and settings buttons are handled only
		// when it returns false.
		if(!handleOnClick(v)) {
			if(v.equals(mBtnReload)) {
				//设置该状态表示可以重新刷新
				reloadData();
			} else if (v.equals(mBtnSettings)) {
				toSettings(getActivity());
			}
		}
		
	}

	@Override
	public void onPreLoadCache() {
		AppDebugConfig.logMethodName(getClass());
		mIsRefreshing = true;
		setLoadingInner(true, true);
	}

	@Override
	public void onCacheLoaded(Object data) {
		AppDebugConfig.logMethodName(getClass());
		onPreUpdateData(true, data);
		// shouldUIUpdateData is false for cache data, so the subclass gets the data but the
		// placeholder logic is skipped.
		onUpdateData(false, true, true, 0, data);
		onDataUpdated(false, true);
		onDataUpdateInner(false, true);
		setLoadingInner(false, true);
		// mIsRefreshing is cleared and the cache is marked loaded before the check, so a visible,
		// uninitialised page can start its network load right away.
		mIsRefreshing = false;
		mIsCacheLoaded = true;
		checkIfShouldReload();
	}


	@Override
	public void onPreLoadNet(boolean changed) {
		AppDebugConfig.logMethodName(getClass());
		mIsRefreshing = true;
		setLoadingInner(true, changed);
	}

	@Override
	public void onDataFetched(boolean changed, boolean success, int errorCode, Object data) {
		AppDebugConfig.logMethodName(getClass());
		onPreUpdateData(changed, data);
		onUpdateData(true, success, changed, errorCode, data);
		onDataUpdated(true, success);
		onDataUpdateInner(true, success);
		setLoadingInner(false, changed);
		// Cleared last, so a requestReload made from the hooks during this callback is ignored.
		mIsRefreshing = false;
	}


}
