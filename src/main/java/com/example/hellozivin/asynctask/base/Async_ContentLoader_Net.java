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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * read data from the net asynchronously
 */
public class Async_ContentLoader_Net<T> extends AsyncTask<Void, T, T> {

    private Context mContext;
    private String mRequestBaseUrl;
    private Map<String, Object> mParams;
    private ParseDelegate<T> mParseDelegate;
    private AsyncLoaderListener<T> mListener;

    /**
     * The status field of the answer, passed on to the listener; 0 when no answer came.
     */
    private int mErrCode;
    private boolean mShouldReplace = false;

    public Async_ContentLoader_Net(Context context, String baseRequestUrl, Map<String, Object> params, ParseDelegate<T> parseDelegate, AsyncLoaderListener<T> listener, boolean shouldReplace) {
        mContext = context;
        mRequestBaseUrl = baseRequestUrl;
        mParams = params;
        mParseDelegate = parseDelegate;
        mListener = listener;
        mShouldReplace = shouldReplace;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null && mListener != null) {
            mListener.onPreLoadNet(mShouldReplace);
        }
    }

    private boolean saveCache(String request, String response) {
        return DBHelper_Cache.getInstance(mContext).saveCache(request, response);
    }

    @Override
    protected T doInBackground(Void... params) {
        try {

            // combine the request url
            StringBuilder urlSb = new StringBuilder(mRequestBaseUrl);
            // Builds base?k1=v1&k2=v2 in the map's iteration order, each value URL-encoded; the final
            // substring drops the trailing '&', or the lone '?' when there are no params.
            urlSb.append("?");
            for (String key : mParams.keySet()) {
                urlSb.append(key).append("=").append(URLEncoder.encode(String.valueOf(mParams.get(key)), "UTF-8")).append("&");
            }
            String url = urlSb.substring(0, urlSb.length() - 1);

            // create the HttpGet object according to the url
            HttpGet request = new HttpGet(url);

            // send a request as Client
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);

            // Reads the whole response body into memory as one string.
            String body = EntityUtils.toString(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            AppDebugConfig.logNetworkRequest(getClass(), url, body);
            if (!TextUtils.isEmpty(body)) {

                JSONObject jsonObject = Util_BasicJSON.toJsonObject(body);
                int code = Util_BasicJSON.getInt(jsonObject, "status", 0);
                // Only status 0 leads to publishing and caching; any other status is kept as the
                // error code and reported below as a failure.
                mErrCode = code;
                if (code == 0) {

                    T t = mParseDelegate.onParseResponseObject(mParseDelegate, jsonObject);
                    // Published before the database write so the UI does not wait for the cache. A
                    // null parse result still arrives as a one-element array and is reported as
                    // success.
                    publishProgress(t);

                    // save into cache
                    saveCache(url, body);
                    return null;
                }
            }
        } catch (Throwable throwable) {
            Debug_AdLog.e(throwable);
        }
        // Reached on an error status, an empty body or any exception; a null array reports failure to
        // the listener.
        publishProgress(null);
        return null;
    }

    @Override
    protected void onProgressUpdate(T... values) {
        super.onProgressUpdate(values);
        try {
            if (mContext != null && mListener != null) {
                // A null values array comes only from publishProgress(null) above.
                if (values != null && values.length > 0)
                    mListener.onDataFetched(mShouldReplace, true, mErrCode, values[0]);
                else
                    mListener.onDataFetched(mShouldReplace, false, mErrCode, null);
            }
        } catch (Exception e) {
            Debug_AdLog.e(e);
        }
    }
}
