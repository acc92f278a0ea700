/*
 * Stand-in for Umeng's online configuration callback (see MobclickAgent): it is never called.
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
