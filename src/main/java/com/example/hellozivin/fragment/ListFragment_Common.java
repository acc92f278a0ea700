/*
 * Supplies the settings and state for a paged list of Menu items to the adapter-view loader base
 * class: the MESSAGE_MAIN address, the page parameter, the Menu type, layouts, a light load-more
 * footer, and mListData with an adapter built over that same list. ListFragment_Board extends it
 * with its own address, parameters, adapter and item tap; here view clicks and item taps do
 * nothing.
 */
package com.example.hellozivin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.hellozivin.R;
import com.example.hellozivin.adapter.ListAdapter_Common;
import com.example.hellozivin.config.NativeApis;
import com.example.hellozivin.fragment.base.Fragment_ContentLoader_Base_AdapterView;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.model.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListFragment_Common extends
		Fragment_ContentLoader_Base_AdapterView<Menu> implements
		OnItemClickListener<Menu> {

	protected List<Menu> mListData;
	protected ListAdapter_Common mAdapter;

	public static ListFragment_Common newInstance() {
		return new ListFragment_Common();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created before the adapter that holds it and is never reassigned, so
		// getListData and the adapter refer to one and the same list.
		mListData = new ArrayList<Menu>();
		mAdapter = new ListAdapter_Common(getActivity(), mListData, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return mRootView;
	}

	@Override
	protected void onDataUpdated(boolean isLoadFromNet,
			boolean isRequestSuccess) {
		super.onDataUpdated(isLoadFromNet, isRequestSuccess);
	}

	@Override
	protected boolean isCanLoadMore() {
		// Load more is allowed for every page; nothing here stops it when a page comes back short.
		return true;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected List<Menu> getListData() {
		return mListData;
	}

	@Override
	protected void setParams(Map<String, Object> params, boolean isInitParams) {
		if (params != null) {
			int pageNo = 0;
			// Initial requests send p=0; later ones send the page number from getPageNo().
			if (!isInitParams) {
				pageNo = getPageNo();
			}
			params.put("p", pageNo);
		}
	}

	@Override
	protected String getBaseRequestUrl() {
		return NativeApis.MESSAGE_MAIN;
	}

	@Override
	protected Class<Menu> getClassType() {
		return Menu.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listfragment_common;
	}

	@Override
	protected int getEmptyViewId() {
		return R.id.emptyView;
	}

	@Override
	protected boolean handleOnClick(View view) {
		return false;
	}

	@Override
	protected int getFooterViewLayoutId() {
		return R.layout.footer_loadmore_light;
	}

	@Override
	public void onItemClick(Menu item, View view, int position) {

	}
}
