package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * The app's base activity: tells the application which activity is in front.
 */
public class ZhiyueActivity extends Activity {

	/**
	 * Registers this activity as the one in front once it resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((ZhiyueApplication) getApplication()).setInUserActivity(this);
	}

	@Override
	protected void onPause() {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// Clears only its own registration, so another activity that is in front stays registered.
		if (application.getInUserActivity() == this) {
			application.setInUserActivity(null);
		}
		super.onPause();
	}
}
