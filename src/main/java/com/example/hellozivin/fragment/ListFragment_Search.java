/*
 * Shows menu search results for a keyword that comes either from the fragment arguments or from
 * the search box. setParams puts the keyword under contain and a page number under p for the
 * MENU_SEARCH request. The send button stores the typed text and asks for a reload. The action bar
 * is hidden while this view exists and shown again when the view is destroyed, and tapping a
 * result pushes a detail fragment for that item's id.
 */
package com.example.hellozivin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.hellozivin.R;
import com.example.hellozivin.config.NativeApis;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.model.Menu;
import com.example.hellozivin.ui.BaseSlidingSherlockActivity;
import com.example.hellozivin.ui.Fragment_detail;
import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_Keyboard;

import java.util.Map;

public class ListFragment_Search extends ListFragment_Common implements OnItemClickListener<Menu> {

	//data
	private String mKeyWord;
	//view
	private EditText mKeyEditText;
	
	/**
	 * The keyword goes into the arguments, so a fragment the system recreates keeps it. It must not
	 * be null, because onCreateView calls equals on it.
	 */
	public static ListFragment_Search newInstance(String keyWord) {
		ListFragment_Search fragment = new ListFragment_Search();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyWord);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose cache load already sends the keyword.
		mKeyWord = getArguments().getString("keyword");
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Both buttons send clicks to this fragment, whose handleOnClick below picks them out by
		// view id.
		rootView.findViewById(R.id.btn_back_search).setOnClickListener(this);
		rootView.findViewById(R.id.btn_send_search).setOnClickListener(this);
		
		mKeyEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
		// When the keyword is exactly this literal, the box stays empty for the user to type in;
		// any other keyword is shown so it can be edited.
		if(!mKeyWord.equals("菜单")) {
			mKeyEditText.setText(mKeyWord);
		}
		//hide actionBar
		if(getActivity() instanceof BaseSlidingSherlockActivity) {
			((BaseSlidingSherlockActivity)getActivity()).getSupportActionBar().hide();
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		//show actionBar
		if(getActivity() instanceof BaseSlidingSherlockActivity) {
			((BaseSlidingSherlockActivity)getActivity()).getSupportActionBar().show();
		}
		//hide soft keyboard forcefully
		Util_Keyboard.hideSoftKeyboard(getActivity(), mKeyEditText);
		super.onDestroyView();
	}
	
	@Override
	protected boolean handleOnClick(View v) {
		boolean isHandled = true;
		switch (v.getId()) {
		case R.id.btn_back_search:
			popFragmentFromActivityFragmentManager();
			break;
			
		case R.id.btn_send_search:
			// mKeyWord takes the typed text even when it is empty, but only non-empty text starts
			// a request.
			mKeyWord = mKeyEditText.getText().toString();
			if(!TextUtils.isEmpty(mKeyWord)) {
				// The base calls setParams with isReload true, so p is 1, and then overwrites p
				// with 0 because the key exists; the request goes out with p 0 and contain set to
				// the typed text. If a refresh is still running, the tap is ignored.
				requestReload(true);
			}
			break;

		default:
			isHandled = super.handleOnClick(v);
			break;
		}
		// True tells the caller that the click was consumed here.
		return isHandled;
	}

	@Override
	protected void setParams(Map<String, Object> requestParamsMap, boolean isReload) {
		if(requestParamsMap != null) {
			// A reload starts from 1; otherwise the current page from getPageNo is sent.
			int p = 1;
			if(!isReload) {
				p = getPageNo();
			}
			requestParamsMap.put("p", p);
			requestParamsMap.put("contain", mKeyWord);
		}
	}


	@Override
	protected String getBaseRequestUrl() {
		return NativeApis.MENU_SEARCH;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.listfragment_search;
	}

	@Override
	public void onItemClick(Menu data, View view, int position) {
		try {
			// Any exception, for example from a null item, is logged rather than allowed to crash
			// the click.
			pushFragmentToActivityFragmentManager(Fragment_detail.newInstance(data.getId()));
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}
	

}
