/*
 * Shows the navigation view as the whole screen, not inside a sliding menu. It then runs one
 * background task that loads the clips and compares the server's newest version with the installed
 * versionCode. On the UI thread, a newer version opens a dialog. Confirming hands its URL and
 * description to AppUpdater with a download path in the cache dir.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.update.AppUpdater;
import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import java.io.File;

/**
 * The launcher: shows the navigation, loads the clips and offers a newer version of the app.
 * Opened from a notification too, so it clears the notice history.
 */
public class LauncherActivity extends FrameActivity {

	ZhiyueApplication zhiyueApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		// Stored in the inherited field so FrameActivity.onActivityResult can pass sign-in results
		// to this same instance.
		menuAction = new MenuAction(this);
		setContentView(menuAction.createView());
		zhiyueApplication.getMessageNotifyService().clearHistory();

		final ZhiyueModel model = zhiyueApplication.getZhiyueModel();
		new AsyncTask<Void, Void, ZhiyueModel.Version>() {
			@Override
			protected ZhiyueModel.Version doInBackground(Void... params) {
				try {
					model.loadAppClips();
					int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					ZhiyueModel.Version newest = model.getNewestVersion();
					// A newer version is offered only when its number is strictly higher: server 3
					// against installed 2 returns it, while 2 against 2 returns null.
					return newest.getVersion() > current ? newest : null;
				} catch (Exception e) {
					// Any failure while loading clips, looking up the package or fetching the
					// version gives null, so no dialog is shown.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ZhiyueModel.Version newest) {
				// isFinishing guards against showing a dialog over an activity that is already
				// closing when the task ends.
				if (newest != null && !isFinishing()) {
					offerUpdate(newest);
				}
			}
		}.execute();
	}

	void offerUpdate(final ZhiyueModel.Version newest) {
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(newest.getDesc())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AppUpdater(newest.getUrl(), newest.getDesc(), zhiyueApplication,
								LauncherActivity.this).update(new File(getCacheDir(),
								AppSettings.CACHE_DOWNLOAD_DIR).getPath());
					}
				}).setNegativeButton("取消", null).show();
	}
}
