package com.dormevio.zhiyue.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdaterTest.RecordingWebView.class)
public class AppUpdaterTest extends AppTestCase {

	/** Keeps the WebView that loaded a URL last. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static RecordingWebView last;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			last = this;
		}
	}

	@Test
	public void theLauncherOffersANewerVersionAndItsDownloadOpensTheBrowser() throws Exception {
		launch();
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.version = 2;
		LauncherActivity launcher = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.versionDesc, shadowOf(dialog).getMessage());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "com.android.browser.BrowserActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(server.versionUrl)), browser);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> RecordingWebView.last != null);
		assertEquals(server.versionUrl, RecordingWebView.last.getLastLoadedUrl());

		RecordingWebView.last.getDownloadListener().onDownloadStart(server.versionUrl, "", "",
				"application/vnd.android.package-archive", 0);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.android.browser", started.getComponent().getPackageName());
		assertEquals(server.versionUrl, started.getDataString());
	}
}
