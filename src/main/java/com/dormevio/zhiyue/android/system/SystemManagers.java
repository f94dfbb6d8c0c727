/*
 * Looks up Android system services through the stored context on each call and casts them to their
 * types; UserLocationController gets its LocationManager here.
 */
package com.dormevio.zhiyue.android.system;

import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;

public class SystemManagers {

	/**
	 * The application object, passed in from ZhiyueApplication.onCreate.
	 */
	final Context context;

	public SystemManagers(Context context) {
		this.context = context;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
