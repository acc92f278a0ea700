/*
 * Base activity that logs each lifecycle step through AppDebugConfig and reports screen time to
 * Umeng analytics. Automatic duration tracking is off, so onResume and onPause report the timing
 * as a pair.
 */
package com.example.hellozivin.ui;

import android.os.Bundle;

import com.example.hellozivin.config.AppDebugConfig;
import com.example.hellozivin.utils.Debug_AdLog;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseSlidingSherlockActivityLog extends SlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false); // turn off automatic activity duration tracking
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The logging after super in start, stop, resume and pause is wrapped, so a failure is
		// logged and does not break the lifecycle; onCreate and onDestroy are not wrapped.
		try {
			AppDebugConfig.logMethodName(getClass());
		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			AppDebugConfig.logMethodName(getClass());
		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			AppDebugConfig.logMethodName(getClass());

			MobclickAgent.onResume(this); // send statistics time
		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			AppDebugConfig.logMethodName(getClass());

			MobclickAgent.onPause(this); // send statistics time

		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDebugConfig.logMethodName(getClass());
	}
}
