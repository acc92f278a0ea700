/*
 * Keeps a process-wide stack of activities so that appExit can finish every one of them; an
 * activity is finished there only if it was added with addActivity.
 */
package com.example.hellozivin.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the running activities, so that the app can finish all of them on exit.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	/**
	 * Created lazily on first use; synchronized so that two threads cannot make two instances.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it unless it is finishing already.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack.
	 */
	public void appExit(Context context) {
		while (!mActivityStack.isEmpty()) {
			// peek, not pop: finishActivity removes the activity itself, so each pass shrinks the
			// stack by one and the loop ends.
			finishActivity(mActivityStack.peek());
		}
	}
}
