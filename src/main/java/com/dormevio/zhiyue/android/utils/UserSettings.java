/*
 * Stores values for this install in the private "user_settings" SharedPreferences: the current
 * user id (empty when none is set), per-user notice switches, the last clip published to, and the
 * server URL. Writes use apply, so they return before the data reaches disk.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevio.zhiyue.android.R;

/**
 * The app's preferences. Notice settings are kept per user and are on until turned off.
 */
public class UserSettings {

	final Context context;
	final SharedPreferences prefs;

	public UserSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("user_id", "");
	}

	public void setUserId(String userId) {
		prefs.edit().putString("user_id", userId).apply();
	}

	/** key is one of "switch", "night", "msg", "reply" and "sys". */
	public boolean getBoolNoticeSetting(String uid, String key) {
		// Builds the key from the user id and the setting name: uid "42" and key "night" give
		// "notice_42_night". A setting that was never written reads as true, and with an empty uid
		// the key becomes "notice__night".
		return prefs.getBoolean("notice_" + uid + "_" + key, true);
	}

	public void setBoolNoticeSetting(String uid, String key, boolean on) {
		prefs.edit().putBoolean("notice_" + uid + "_" + key, on).apply();
	}

	public String getLastPublishClip() {
		// Returns null when no clip has been stored yet.
		return prefs.getString("last_publish_clip", null);
	}

	public void setLastPublishClip(String clipId) {
		prefs.edit().putString("last_publish_clip", clipId).apply();
	}

	public String getServerUrl() {
		// A stored URL overrides the server_url resource; ZhiyueModel puts this value in front of
		// every request path.
		return prefs.getString("server_url", context.getString(R.string.server_url));
	}

	public void setServerUrl(String url) {
		prefs.edit().putString("server_url", url).apply();
	}
}
