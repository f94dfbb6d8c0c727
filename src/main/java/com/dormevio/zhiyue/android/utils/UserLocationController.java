/*
 * Wraps GPS updates for one activity. loadGps checks the fine-location permission; if it is
 * missing, loadGps asks for it and returns, and otherwise registers the listener for GPS fixes.
 * Each fix is formatted once and sent to the receiver twice: as GPS info, and as a location that
 * is ready. unloadGps removes the listener and sends cleared values. The same listener object is
 * used to register and remove, so removeUpdates can find it.
 */
package com.dormevio.zhiyue.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dormevio.zhiyue.android.system.SystemManagers;

import java.util.Locale;

/**
 * Asks the LocationManager for a fix and reports it as "latitude,longitude" text.
 */
public class UserLocationController {

	public interface NewLocationReceiver {
		void onNewLocation(String locationMsg, boolean locationReady);

		void onGpsInfo(String gpsInfo);
	}

	final Activity activity;
	final LocationManager locationManager;
	final NewLocationReceiver receiver;

	final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Locale.US keeps a dot as the decimal separator with five decimals, so latitude
			// 31.2304 and longitude 121.4737 give "31.23040,121.47370".
			String text = String.format(Locale.US, "%.5f,%.5f", location.getLatitude(),
					location.getLongitude());
			receiver.onGpsInfo(text);
			receiver.onNewLocation(text, true);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public UserLocationController(Activity activity, SystemManagers systemManagers,
			NewLocationReceiver receiver) {
		this.activity = activity;
		this.locationManager = systemManagers.getLocationManager();
		this.receiver = receiver;
	}

	/** Asks for a fix, first asking for the permission when it is missing. */
	public void loadGps() {
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// The result goes to the activity's onRequestPermissionsResult with request code 0;
			// nothing here retries, so loadGps must be called again after a grant.
			activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
			return;
		}
		// A minimum time and distance of 0 deliver every fix, on the Looper of the thread that
		// calls loadGps.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
	}

	/** Stops the updates and clears the location. */
	public void unloadGps() {
		// After stopping updates, the receiver gets null GPS info and an empty location marked as
		// not ready.
		destroy();
		receiver.onGpsInfo(null);
		receiver.onNewLocation("", false);
	}

	/**
	 * Removes the listener without telling the receiver, unlike unloadGps.
	 */
	public void destroy() {
		locationManager.removeUpdates(listener);
	}
}
