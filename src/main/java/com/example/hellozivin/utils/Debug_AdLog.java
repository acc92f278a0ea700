/*
 * Logs a throwable with its stack trace under one tag; a null throwable or a release build logs
 * nothing.
 */
package com.example.hellozivin.utils;

import android.util.Log;

import com.example.hellozivin.BuildConfig;

/**
 * Logs caught throwables while BuildConfig.DEBUG is on.
 */
public class Debug_AdLog {
	private static final String TAG = "hellozivin";

	public static void e(Throwable throwable) {
		if (BuildConfig.DEBUG && throwable != null) {
			Log.e(TAG, throwable.toString(), throwable);
		}
	}
}
