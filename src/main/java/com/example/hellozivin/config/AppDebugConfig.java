/*
 * Writes log lines under one tag: the caller of a lifecycle method, or a network request with its
 * response. Each method checks BuildConfig.DEBUG, so release builds log nothing.
 */
package com.example.hellozivin.config;

import android.util.Log;

import com.example.hellozivin.BuildConfig;

/**
 * Debug logging of lifecycle calls and network requests; silent unless BuildConfig.DEBUG.
 */
public class AppDebugConfig {
	private static final String TAG = "hellozivin";

	/**
	 * Logs the class and the name of the method that called this one.
	 */
	public static void logMethodName(Class<?> clazz) {
		if (BuildConfig.DEBUG) {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			// A stack trace too short to hold the caller's frame gives an empty method name.
			String method = trace.length > 2 ? trace[2].getMethodName() : "";
			Log.d(TAG, clazz.getSimpleName() + "." + method);
		}
	}

	public static void logNetworkRequest(Class<?> clazz, String request, String response) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, clazz.getSimpleName() + " " + request + " -> " + response);
		}
	}
}
