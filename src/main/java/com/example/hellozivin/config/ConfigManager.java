/*
 * Keeps three update flags (update only on Wi-Fi, check for updates, download directly) in one
 * shared instance. The constructor first loads them from the ONLINE_KEY preference file,
 * defaulting to true, true and false. It then asks MobclickAgent for online configuration and
 * registers a listener. When data arrives, the listener overwrites the flags and writes them back
 * to the same file. Until then the getters return the stored values, and afterwards the received
 * ones.
 */
package com.example.hellozivin.config;

import static com.example.hellozivin.config.SPConfig.ONLINE_ISCHECK;
import static com.example.hellozivin.config.SPConfig.ONLINE_ISDERECT;
import static com.example.hellozivin.config.SPConfig.ONLINE_ISUPDATE;
import static com.example.hellozivin.config.SPConfig.ONLINE_KEY;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_BasicJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Observable;

import org.json.JSONObject;

/**
 * <b>功能描述：</b>配置参数管理类 <br />
 */
public class ConfigManager extends Observable {
	// 是否仅仅网络条件为wifi时才更新
	private boolean mIsUpdateOnlyWifi = true;
	// 是否开启检查
	private boolean mIsCheck = true;
	// 是否直接下载升级
	private boolean mIsDirect = false;

	private SharedPreferences mSharedPreferences;

	private static ConfigManager instance = null;

	/**
	 * Synchronized so that only one instance is ever built; only the first caller's context is
	 * used.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}

		return instance;
	}

	private ConfigManager(Context context) {
		init(context);
	}

	private void init(Context context) {
		mSharedPreferences = context.getSharedPreferences(ONLINE_KEY, Context.MODE_PRIVATE);
		
		if (mSharedPreferences != null) {
			mIsUpdateOnlyWifi = mSharedPreferences.getBoolean(ONLINE_ISUPDATE, true);
			mIsCheck = mSharedPreferences.getBoolean(ONLINE_ISCHECK, true);
			mIsDirect = mSharedPreferences.getBoolean(ONLINE_ISDERECT, false);
		}
		
		// Catching here lets construction finish with the stored flags even if the analytics calls
		// throw.
		try {
			MobclickAgent.updateOnlineConfig(context);
			MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
				@Override
				public void onDataReceived(JSONObject data) {
					// The third argument repeats init's defaults, so the received values replace
					// the stored ones rather than being merged with them.
					mIsUpdateOnlyWifi = Util_BasicJSON.getBoolean(data, ONLINE_ISUPDATE, true);
					mIsCheck = Util_BasicJSON.getBoolean(data, ONLINE_ISCHECK, true);
					mIsDirect = Util_BasicJSON.getBoolean(data, ONLINE_ISDERECT, false);
					
		            // commit writes synchronously, so the next process start reads these received
		            // values in init.
		            mSharedPreferences.edit()
				      		.putBoolean(ONLINE_ISUPDATE, mIsUpdateOnlyWifi)
				      		.putBoolean(ONLINE_ISCHECK, mIsCheck)
				      		.putBoolean(ONLINE_ISDERECT, mIsDirect)
				      		.commit();
				}
			});
		} catch (Exception e) {
			Debug_AdLog.e(e);
		}
	}

	/**
	 * <b>功能描述：返回true标明仅在网络条件为wifi时才更新，否则，都会更新.</b> <br />
	 * @return the mIsUpdateOnlyWifi
	 */
	public boolean isUpdateOnlyWifi() {
		return mIsUpdateOnlyWifi;
	}

	/**
	 * <b>功能描述：true开启检查更新 <br />
	 * 
	 * @return the mIsCheck
	 */
	public boolean isCheck() {
		return mIsCheck;
	}
	
	/**
	 * <b>功能描述：true直接下载升级 <br />
	 * @return the mIsDirect
	 */
	public boolean isDirect() {
		return mIsDirect;
	}
}
