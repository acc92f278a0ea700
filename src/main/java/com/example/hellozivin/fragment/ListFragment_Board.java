/*
 * Lists the menu items of one board: the board id and title arrive in the fragment arguments, the
 * id goes with each page request alongside the page number, and a tap on an item opens its detail
 * screen. It reuses ListFragment_Common's loading and mListData, swaps in a board adapter over
 * that same list, and puts the title in the action bar.
 */
package com.example.hellozivin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hellozivin.adapter.ListAdapter_Board;
import com.example.hellozivin.config.NativeApis;
import com.example.hellozivin.listeners.OnActionBarChangedListener;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.model.Menu;
import com.example.hellozivin.ui.Fragment_detail;
import com.example.hellozivin.utils.Debug_AdLog;

import java.util.Map;

public class ListFragment_Board extends ListFragment_Common implements
		OnItemClickListener<Menu>, OnActionBarChangedListener {

	/**
	 * This field hides ListFragment_Common's mAdapter of the same name; getAdapter returns this
	 * one, so the list is drawn by ListAdapter_Board.
	 */
	protected ListAdapter_Board mAdapter;
	private int mBID;
	private String mTitle;
	/**
	 * Id and title go into the fragment arguments, so an instance the system recreates keeps them.
	 */
	public static ListFragment_Board newInstance(int bid,String title) {
		ListFragment_Board fragment = new ListFragment_Board();
		Bundle bundle = new Bundle();
		bundle.putInt("bid", bid);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose cache load already sends the board id.
		mBID = getArguments().getInt("bid");
		mTitle = getArguments().getString("title");
		super.onCreate(savedInstanceState);
		mAdapter = new ListAdapter_Board(getActivity(), mListData, this);
	}

	@Override
	protected void setParams(Map<String, Object> params, boolean isInitParams) {
		// When isInitParams is true, p is 0; otherwise it is getPageNo(). bid is added either way.
		if (params != null) {
			int pageNo = 0;
			if (!isInitParams) {
				pageNo = getPageNo();
			}
			params.put("p", pageNo);
			params.put("bid", mBID);
		}
	}

	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected String getBaseRequestUrl() {
		return NativeApis.BOARD_MENU;
	}

	@Override
	public void onItemClick(Menu item, View view, int position) {
		// Any exception while opening the detail screen is logged and dropped, so a failed tap
		// does not escape the click handler.
		try {
			pushFragmentToActivityFragmentManager(Fragment_detail
					.newInstance(item.getId()));
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}

	@Override
	public void setActionBarView(TextView logoView, ImageView rightView) {
		if (logoView != null && mTitle != null) {
			logoView.setText(mTitle);
		}
	}
}
