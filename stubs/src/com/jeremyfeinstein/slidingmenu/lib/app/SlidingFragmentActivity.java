/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no package registry serves:
 * an ActionBarSherlock fragment activity that lays the SlidingMenu over its content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** Puts the menu layout over the content view, hidden until showMenu(). */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
		if (mSlidingMenu.getParent() == null) {
			((ViewGroup) findViewById(android.R.id.content)).addView(mSlidingMenu,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mSlidingMenu.onContentTouch(ev) || super.dispatchTouchEvent(ev);
	}
}
