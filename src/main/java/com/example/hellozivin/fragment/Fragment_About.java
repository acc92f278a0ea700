/*
 * Inflates the about page and fills its version line with the installed package's versionName,
 * formatted together with the app name into the about_version string.
 */
package com.example.hellozivin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hellozivin.R;
import com.example.hellozivin.fragment.base.Fragment_Base_Log;
import com.example.hellozivin.utils.Debug_AdLog;

/**
 * About page: the app's name and version.
 */
public class Fragment_About extends Fragment_Base_Log {
	public static Fragment newInstance() {
		return new Fragment_About();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		try {
			// getPackageInfo can throw when the package is not found; any failure here is only
			// logged, and the version line keeps the text from the layout.
			String version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			((TextView) rootView.findViewById(R.id.about_version))
					.setText(getString(R.string.about_version, getString(R.string.app_name), version));
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
		return rootView;
	}
}
