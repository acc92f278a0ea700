/*
 * Stand-in for the SlidingMenu library, which no package registry serves. A small working menu with
 * only the members this app calls: it lies over the activity's content, showMenu() shows it and
 * calls the OnOpenListener, showContent() hides it and calls the OnCloseListener.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;
	private final View mShadow;
	private int mTouchModeAbove = TOUCHMODE_NONE;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mShadow = new View(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
		// a tap on the uncovered strip of content closes the menu
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setClickable(true);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void showMenu() {
		setVisibility(VISIBLE);
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		setVisibility(GONE);
		if (mCloseListener != null) {
			mCloseListener.onClose();
		}
	}

	/** Width of the content left uncovered at the right while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		LayoutParams lp = (LayoutParams) mShadow.getLayoutParams();
		lp.gravity = android.view.Gravity.RIGHT;
		lp.rightMargin = offset - lp.width;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		LayoutParams lp = (LayoutParams) mShadow.getLayoutParams();
		lp.width = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** The overlay shows and hides at once, so there is no fade to set. */
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	private float mDownX, mDownY;

	/**
	 * Watches a touch on the content: in full-screen mode a swipe to the right opens the menu.
	 * Returns true when the swipe was taken.
	 */
	public boolean onContentTouch(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !isMenuShowing()
				&& mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			float dx = ev.getX() - mDownX;
			if (dx > getResources().getDisplayMetrics().density * 80 && dx > 2 * Math.abs(ev.getY() - mDownY)) {
				showMenu();
				return true;
			}
		}
		return false;
	}
}
