/*
 * Immutable holder of the app's display name, built by ZhiyueApplication.getAppPackage.
 */
package com.dormevio.zhiyue.android.service;

public class AppPackage {

	final String appName;

	public AppPackage(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}
