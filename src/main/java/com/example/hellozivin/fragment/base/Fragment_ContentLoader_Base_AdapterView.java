/*
 * Base fragment for list screens that load paged data into an AdapterView wrapped in a
 * pull-to-refresh view. onCreateView finds the pull-to-refresh view, adds an optional ListView
 * footer and header, and attaches the adapter supplied by the subclass. Pulling down calls
 * requestReload(true), and reaching the last item calls requestReload(false). Results reach
 * onUpdateData as a CommonJSON_Adapter that replaces or appends to the subclass's list and turns
 * off load-more on a short page; onDataUpdated then ends the refresh animation and hides the
 * footer. The fragment is also its own parse delegate, reading list items under the key "data" and
 * building them by reflection.
 */
package com.example.hellozivin.fragment.base;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.hellozivin.R;
import com.example.hellozivin.config.AppDebugConfig;
import com.example.hellozivin.config.NativeParams;
import com.example.hellozivin.listeners.ParseDelegate;
import com.example.hellozivin.listeners.ParseListDelegate;
import com.example.hellozivin.model.base.CommonJSON_Adapter;
import com.example.hellozivin.utils.Debug_AdLog;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONObject;

/**
 * 列表 内容加载页面 基类
 * 
 * 
 * @param <T> object的实体类
 */
public abstract class Fragment_ContentLoader_Base_AdapterView<T> extends Fragment_ContentLoader_Base<T> 
		implements PullToRefreshBase.OnRefreshListener,PullToRefreshBase.OnLastItemVisibleListener,ParseListDelegate {

	/**AdapterView的头部*/
	protected View mHeaderView;
	/**Header的实例数据*/
	protected Object mHeaderInstance;
	/**Adapter的适配器*/
	protected AdapterView mAdapterView;
	/**
	 * Loading footer, created only for a ListView with a nonzero footer layout id, otherwise it
	 * stays null; it is shown only while a later page loads.
	 */
	protected View mAdapterFooterView;
	protected PullToRefreshAdapterViewBase mPullToRefreshView;
	/**列表中有更多数据，开关*/
	protected boolean mIsCanLoadMore = false;
	
    protected boolean mPauseOnScroll = true;

    protected boolean mPauseOnFling = true;
	
	/**AdapterView拿到Adapter
	 * @return 返回Adapter*/
	abstract protected BaseAdapter getAdapter();
	
	/**AdapterView拿到Adapter的资源列表
	 * @return 返回List<T>列表数据*/
	abstract protected List<T> getListData();
	
	/**继续加载更多
	 * @return 返回是否允许继续加载更多，true:允许加载更多 ，false:不允许加载更多*/
	abstract protected boolean isCanLoadMore();
	
	/**Adapter的底部ListView,非GrideView和其他AdpaterView
	 * @return 返回AdapterView的底部*/
	abstract protected int getFooterViewLayoutId();
	
	/**AdapterView,如果需要头部views，请重写，返回头部View
	 * @return 返回AdapterView的header View*/
	protected View getHeaderView(LayoutInflater inflater,ListView parentView){
		// Returning null means no header is added to the ListView.
		return null;
	}
	
	/**当AdapterView的头部View加载更新成功数据后，对其进行更新*/
	protected void onUpdateHeader(){}
	
    /** * PageSize，Data每次拿多少数据(每一页的数据数量) */
    protected int getPageSize(){
    	return NativeParams.VALUE_PAGE_SIZE;
    }
	
	/**加载数据页数*/
	protected final int getPageNo(){
		// Next page number from the items already held, by integer division. With page size 10, 25
		// items gives 25/10+1 = 3, and 20 items also gives page 3. The list must not be null here.
		return getListData().size() / getPageSize() + 1;
	}
	
	/**
	 * Once called, onLastItemVisible stops requesting pages until onRefresh resets mIsCanLoadMore
	 * from isCanLoadMore().
	 */
	private void setHasNoMoreDataExists(){
		//没有更多要拉去到的数据了(已经拉取到最后一条数据了)
		mIsCanLoadMore = false;
		//Listviewfooterview不可见
		setViewVisibility(mAdapterFooterView, View.GONE);
	}
	
	@Override
	protected int getEmptyViewId() {
		return R.id.emptyView;
	}
	
	/**数据是否有效	 ,当Header和List中都没有数据才没有，其余情况都有数据*/
	@Override
	protected boolean isDataValid(){
		// A header instance alone counts as valid data, even when the list is empty.
		return mHeaderInstance != null || (getListData() != null && getListData().size() != 0);
	}
	
	/**初始化工作
	 * @param savedInstanceState 存储的数据*/
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//数据拉取之前告知是否还有更多数据
		mIsCanLoadMore = isCanLoadMore();
	}
	
	/**获取View视图，PullToRefreshView，AdapterView，FooterView和HeaderView，以及设定监听器
	 * @param inflater 加载布局
	 * @param container 布局容器
	 * @param savedInstanceState 存储的数据
	 * @return View对象*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call must run first because it sets mRootView and mEmptyView, which are used
		// below.
		super.onCreateView(inflater, container, savedInstanceState);
		//Pull to refresh
		mPullToRefreshView = (PullToRefreshAdapterViewBase) mRootView.findViewById(R.id.remain_adapterView);
		//Set OnRefreshListener
		mPullToRefreshView.setOnRefreshListener(this);
		//拿到这里面的AdapterView
		mAdapterView = (AdapterView) mPullToRefreshView.getRefreshableView();	
		mPullToRefreshView.setEmptyView(mEmptyView);
		
		// Footer and header are only added for a ListView; other AdapterViews such as GridView get
		// neither.
		if (mAdapterView instanceof ListView) {
			int layoutId = getFooterViewLayoutId();
			ListView listView = (ListView) mAdapterView;
			//ListView addFooterView
			if(layoutId != 0){
				// A layout id of 0 skips the footer, so mAdapterFooterView stays null for this
				// fragment.
				mAdapterFooterView = inflater.inflate(layoutId, null);
				//底部不可见
				mAdapterFooterView.setVisibility(View.GONE);
				ProgressBar pb_progress = (ProgressBar) mAdapterFooterView.findViewById(R.id.loading_progress);
				pb_progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.frame_loading_dots));
				listView.addFooterView(mAdapterFooterView);
			}
			
		    // Header and footer are added before setAdapter below, an order that older ListView
		    // versions require.
		    mHeaderView = getHeaderView(inflater, listView);
		    if(mHeaderView != null){
				// Runs before any data arrives, so at this point mHeaderInstance may still be
				// null.
				onUpdateHeader();
				//header的头部
		    	listView.addHeaderView(mHeaderView,null,false);//不可选择
		    }
		}
		
		//滚动到底的监听,加载更多
		mPullToRefreshView.setOnLastItemVisibleListener(this);	
		// The adapter comes from the subclass and must be backed by the list that getListData()
		// returns, since onUpdateData only changes that list and then calls notifyDataSetChanged.
		mAdapterView.setAdapter(getAdapter());
		
		return mRootView;
	}
	
	/**移除ListView的头部、底部以及滚动到底的监听*/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mAdapterView instanceof ListView){
			((ListView) mAdapterView).removeHeaderView(mHeaderView);
			// 底部移除
			((ListView) mAdapterView).removeFooterView(mAdapterFooterView);
		}
		
		if (mPullToRefreshView != null) {
			mPullToRefreshView.setOnLastItemVisibleListener(null);
		}
	}
	
	/**本Fragment销毁*/
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getListData() != null){
			getListData().clear();
		}
	}
	
	/**正式加载:加载中...
	 * @param isLoading 是否正在加载
	 * @param shouldReplace 是否全部替换*/
	@Override
	protected void onLoadingContent(boolean isLoading, boolean shouldReplace) {
		//如果已经初始化了，说明拉取的是后面几页的数据，显示FooterView；全部替换时不显示FooterView
		if(mInitialized && isLoading && !shouldReplace){
			//FooterProgressBar显示并播放帧动画
			setViewVisibility(mAdapterFooterView, View.VISIBLE);
		}else{
			//else隐藏FooterView
			setViewVisibility(mAdapterFooterView, View.GONE);
		}		
	}
	
	/**加载内容目标源：滚动到底，或初次，下拉更新:加载数据成功和检查数据是否有更新
	 * @param isLoadFromNet 是否从网络拉取的数据
	 * @param isSuccess 是否获取数据成功
	 * @param replaceAll 是否是全部替换,true：下拉重新加载的，false反之
	 * @param errCode 错误码
	 * @param data 返回数据结果,类型为CommonJSON_Adapter*/
	@Override
	protected void onUpdateData(boolean isLoadFromNet,boolean isSuccess, boolean replaceAll, int errCode,Object data) {
		super.onUpdateData(isLoadFromNet,isSuccess,replaceAll, errCode, data);
		try {
			//获取数据成功了
			if (isSuccess && data != null && data instanceof CommonJSON_Adapter) {
				CommonJSON_Adapter result =(CommonJSON_Adapter) data;
				//从网络拉取才初始化
				if(isLoadFromNet){
					// Only network results set mInitialized, so cached data alone does not enable
					// the loading footer or load-more.
					mInitialized = true;
				}
				
				// On a full reload the header is replaced and the list is cleared before the new
				// page is appended.
				if(replaceAll){//下拉重新加载数据
					mHeaderInstance = result.getHeader();//拿到Header数据
					onUpdateHeader();//刷新头部
				 	getListData().clear();//清空原有数据	
				}
				
				List<T> list = result.getList();
				if(list != null){
					getListData().addAll(list);
					int resultSize = list.size();
					// A short page marks the end. With page size 10, a page of 7 items turns
					// load-more off. A full page of 10 keeps it on, so the next request may return
					// 0 items and end it then.
					if(resultSize == 0 || resultSize < getPageSize()){
						//没有更多要拉去到的数据了
						setHasNoMoreDataExists();
					}
				}else{
					//没有更多要拉去到的数据了
					setHasNoMoreDataExists();
				}
			}
			getAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception while merging is logged and swallowed, so the UI keeps the data it
			// already had.
			Debug_AdLog.e(e);
		}
	}
	
	/**数据响应完毕，停止刷新
	 * @param isLoadFromNet 是否从网络拉取的数据
	 * @param isSuccess 是否获取数据成功*/
	@Override
	protected void onDataUpdated(boolean isLoadFromNet, boolean isSuccess) {
		super.onDataUpdated(isLoadFromNet, isSuccess);
		if(mPullToRefreshView != null){
			//停止刷新或加载(关闭刷新头)
			mPullToRefreshView.onRefreshComplete();
		}
		
		//强制关闭footer
		//底部重置
		setViewVisibility(mAdapterFooterView, View.GONE);
	}
	
	/**下拉刷新监听器，加载默认内容
	 * @param refreshView 下拉刷新View*/
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		try {
			// Load-more is re-enabled from isCanLoadMore() before the reload, since an earlier
			// short page may have switched it off.
			AppDebugConfig.logMethodName(getClass());
			//刷新列表，拉取最前面的数据
			mIsCanLoadMore = isCanLoadMore();
			//下拉刷新，拉取最新数据
			requestReload(true);
			
			//指定下拉刷新的时间点
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME |
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			if(refreshView != null && refreshView.getLoadingLayoutProxy() != null){
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}
	
	/**滑动到底的监听器*/
	@Override
	public void onLastItemVisible() {
		//从网络拉取满足条件才加载更多
    	if(mInitialized && mIsCanLoadMore){
    		// Appends the next page. It is only requested after a network load has succeeded and
    		// while more data is expected.
    		requestReload(false);
    	}
	}
	
	/** ---------------以下的是支持Page参数格式方式的实现--------------------*/
	
	/**Page的 包存数据对象Key*/
	@Override
	public String getListObjectKey(){
		// List items are read from the "data" key of the response.
		return "data";
	}
	
	/**  Data的Class类型,返回实体的Class类型
	 * @return 返回实体的Class类型*/
	@Override
	public Class getListClassType() {
		return getClassType();
	}

	/**获取 Page的Header数据类型
	 * @return Header数据类型*/
	@Override
	public Class getHeaderClassType() {
		//直接返回空
		return null;
	}

	/**Page的 包存Header数据对象Key*/
	@Override
	public String getHeaderObjectKey() {
		// Both header methods return null, so no header is parsed unless a subclass overrides
		// them.
		return null;
	}
	
	/**接收解析应答对象类型
	 * @return CommonJSON_Adapter*/
	@Override
	public Class getResponseClassType() {
		return CommonJSON_Adapter.class;
	}
	
	/**
	 * Builds the response object reflectively. The class from getResponseClassType() needs a
	 * public constructor taking (ParseDelegate, JSONObject); if the lookup or construction fails,
	 * the error is logged and null is returned.
	 */
	@Override
	public T onParseResponseObject(ParseDelegate parseDelegate, JSONObject jsObj) {
		T instance = null;
		try {
			//反射处理返回类数据类型
			Constructor<T> constructor = parseDelegate.getResponseClassType().getConstructor(ParseDelegate.class, JSONObject.class);
	        instance = constructor.newInstance(parseDelegate, jsObj);
		} catch (Throwable e) {
			Debug_AdLog.e(e);
		}
		return instance;
	}
	
	/**解析代理的代理对象
	 * @return 返回this 指针*/
	@Override
	protected ParseDelegate getParseResponseDelegate() {
		// The parser calls back into this fragment for the keys and class types above.
		return this;
	}
}
