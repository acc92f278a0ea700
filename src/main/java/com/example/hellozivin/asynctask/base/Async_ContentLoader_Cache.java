/*
 * AsyncTask that rebuilds the request URL from a base URL and parameters, looks it up as a key in
 * DBHelper_Cache, and parses any stored JSON through the ParseDelegate. The listener gets
 * onPreLoadCache on the UI thread before the work starts, then onCacheLoaded with the parsed
 * value, or null when nothing usable was cached. Both calls are skipped if the context or listener
 * is null.
 */
package com.example.hellozivin.asynctask.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.hellozivin.config.AppDebugConfig;
import com.example.hellozivin.db.DBHelper_Cache;
import com.example.hellozivin.listeners.AsyncLoaderListener;
import com.example.hellozivin.listeners.ParseDelegate;
import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_BasicJSON;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * read cache data asynchronously
 */
public class Async_ContentLoader_Cache<T> extends AsyncTask<Void, T, T> {

    private Context mContext;
    private String mRequestBaseUrl;
    private Map<String, Object> mParams;
    private ParseDelegate<T> mParseDelegate;
    private AsyncLoaderListener<T> mListener;

    public Async_ContentLoader_Cache(Context context, String baseRequestUrl, Map<String, Object> params, ParseDelegate<T> parseDelegate,  AsyncLoaderListener<T> listener) {
        mContext = context;
        mRequestBaseUrl = baseRequestUrl;
        mParams = params;
        mParseDelegate = parseDelegate;
        mListener = listener;
    }

    /**
     * get cache from database
     */
    private static String getCache(Context context, String request) {
        // The whole request string, parameters included, is the cache key.
        return DBHelper_Cache.getInstance(context).getCache(request);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null && mListener != null) {
            mListener.onPreLoadCache();
        }
    }

    @Override
    protected T doInBackground(Void... params) {
        try {

            // combine the request url
            StringBuilder requestSb = new StringBuilder(mRequestBaseUrl);
            // Builds base?k1=v1&k2=v2, e.g. "u" with {a=1, b=2} gives "u?a=1&b=2", each value
            // URL-encoded as the net loader sends it; the final substring drops the trailing '&', or
            // the lone '?' when there are no params.
            requestSb.append("?");
            // A lookup hits only if the map gives its keys in the same order as when the entry was
            // saved; a null map throws, and the catch then yields null.
            for (String key : mParams.keySet()) {
                requestSb.append(key).append("=").append(URLEncoder.encode(String.valueOf(mParams.get(key)), "UTF-8")).append("&");
            }
            // Drops the trailing '&', or the lone '?' with no params: "u" with {a=1} gives
            // "u?a=1".
            String request = requestSb.substring(0, requestSb.length() - 1);
            String response = getCache(mContext, request);
            AppDebugConfig.logNetworkRequest(getClass(), request, response);
            // A null or empty cached value skips parsing and returns null.
            if (!TextUtils.isEmpty(response)) {

                JSONObject jsonObject = Util_BasicJSON.toJsonObject(response);
                // Unparseable JSON gives a null object and so a null result.
                if (jsonObject != null)
                    return mParseDelegate.onParseResponseObject(mParseDelegate, jsonObject);
            }
        } catch (Throwable throwable) {
            Debug_AdLog.e(throwable);
        }
        // Null is the single "no cache" signal, whether from a miss, bad JSON or an exception.
        return null;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        try {
            // The listener is called even when the result is null, so it must handle a missing
            // cache.
            if (mContext != null && mListener != null)
                mListener.onCacheLoaded(t);
        } catch (Exception e) {
            Debug_AdLog.e(e);
        }
    }
}
