/*
 * Builds the sliding side menu with four entries and routes each tap through one click handler to
 * the host activity. The main, order and about entries act only when the host is a
 * BaseSlidingSherlockActivity: main calls popFragment, while order and about push a new screen,
 * and each then shows the content over the menu. The change entry acts only when the host is
 * MainActivity; it resets a stored setting, opens First_page and finishes the current activity.
 */
package com.example.hellozivin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hellozivin.R;
import com.example.hellozivin.fragment.base.Fragment_Base_Log;
import com.example.hellozivin.ui.BaseSlidingSherlockActivity;
import com.example.hellozivin.ui.First_page;
import com.example.hellozivin.ui.Fragment_order;
import com.example.hellozivin.ui.MainActivity;

public class Fragment_Left extends Fragment_Base_Log implements View.OnClickListener {
	public static Fragment newInstance() {
		return new Fragment_Left();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the root element of
		// fragment_left are not resolved against any container.
		View rootView = inflater.inflate(R.layout.fragment_left, null);
		rootView.findViewById(R.id.left_main).setOnClickListener(this);
		rootView.findViewById(R.id.left_order).setOnClickListener(this);
		rootView.findViewById(R.id.left_change).setOnClickListener(this);
		rootView.findViewById(R.id.left_about).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_main:
			if (getActivity() instanceof BaseSlidingSherlockActivity) {
				((BaseSlidingSherlockActivity) getActivity()).popFragment();
				((BaseSlidingSherlockActivity) getActivity()).getSlidingMenu()
						.showContent();
			}
			break;
		case R.id.left_order:
			if (getActivity() instanceof BaseSlidingSherlockActivity) {
				pushFragmentToActivityFragmentManager(Fragment_order
						.newInstance());
				((BaseSlidingSherlockActivity) getActivity()).getSlidingMenu()
						.showContent();
			}
			break;
		case R.id.left_change:
			if (getActivity() instanceof MainActivity) {
				// commit writes synchronously, so "school" already holds "default" in the
				// "message" preferences when First_page starts and this activity finishes.
				SharedPreferences sp = getActivity().getSharedPreferences("message", Context.MODE_PRIVATE);
				sp.edit().putString("school", "default").commit();
				startActivity(new Intent(getActivity(), First_page.class));
				getActivity().finish();
			}
			break;
		case R.id.left_about:
			if (getActivity() instanceof BaseSlidingSherlockActivity) {
				pushFragmentToActivityFragmentManager(Fragment_About
						.newInstance());
				((BaseSlidingSherlockActivity) getActivity()).getSlidingMenu()
						.showContent();
			}
			break;
		}
	}
}
