/*
 * Lists the menus of one sort, identified by the sort id and title given to newInstance. Each
 * request to SORT_MENU carries the sort id under sid and a page under p. The adapter shows
 * mListData and reports taps back here, which pushes a detail fragment, and setActionBarView puts
 * the title into the action bar.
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

public class ListFragment_Sort extends ListFragment_Common implements OnItemClickListener<Menu>, OnActionBarChangedListener {
	
	//--------------------------------------------------data
	protected ListAdapter_Board mAdapter;
	/**the id of sort menu*/
	private int mSID;
	/**title*/
	private String mTitle;
	
	
	public static ListFragment_Sort newInstance(int sID, String title) {
		ListFragment_Sort fragment = new ListFragment_Sort();
		// In the arguments, so an instance the system recreates keeps them.
		Bundle bundle = new Bundle();
		bundle.putInt("sid", sID);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose cache load already sends the sort id.
		mSID = getArguments().getInt("sid");
		mTitle = getArguments().getString("title");
		super.onCreate(savedInstanceState);
		// Built only after super.onCreate has run, so getAdapter returns null before this point.
		mAdapter = new ListAdapter_Board(getActivity(), mListData, this); 
	}

	@Override
	protected void setParams(Map<String, Object> requestParamsMap, boolean isReload) {
		if(requestParamsMap != null) {
			// A reload asks for page 0, which is also the value the base forces for reloads; other
			// loads send getPageNo.
			int p = 0;
			if(!isReload) {
				p = getPageNo();
			}
			requestParamsMap.put("p", p);
			requestParamsMap.put("sid", mSID); 
		}
	}

	@Override
	protected String getBaseRequestUrl() {
		return NativeApis.SORT_MENU;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onItemClick(Menu data, View view, int position) {
		try {
			// Opens the detail page for the tapped menu's id; failures are only logged.
			pushFragmentToActivityFragmentManager(Fragment_detail.newInstance(data.getId()));
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}

	@Override
	public void setActionBarView(TextView textView, ImageView imgBtn) {
		// With no title in the arguments, the action bar text is left as it was.
		if(textView != null && mTitle != null) {
			textView.setText(mTitle);
		}
	}

}
