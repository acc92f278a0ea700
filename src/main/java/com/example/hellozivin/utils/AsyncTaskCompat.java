/*
 * Starts an AsyncTask on the shared thread pool rather than on the default serial executor, and
 * returns the task.
 */
package com.example.hellozivin.utils;

import android.os.AsyncTask;

public class AsyncTaskCompat {

	/**
	 * Runs the task on the thread pool, so that loaders do not wait for each other.
	 */
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
