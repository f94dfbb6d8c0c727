package com.dormevio.zhiyue.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Each test gets the stub server on a free port and the app pointed at it. */
public abstract class AppTestCase {

	protected ApiServer server;
	protected ZhiyueApplication app;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.createDefault(0, 1).start();
		app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		app.getUserSettings().setServerUrl(server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets background work and the main looper run until done holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail();
	}

	protected LauncherActivity launch() throws InterruptedException {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		waitFor(() -> app.getZhiyueModel().getAppClips() != null);
		return launcher;
	}

	/** Taps the launcher's navigation item with that text. */
	protected static void tap(Activity launcher, String item) {
		ViewGroup menu = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
				menu.getChildAt(i).performClick();
			}
		}
	}

	/** Builds the activity that from has just started, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A small JPEG in the app's cache. */
	protected File imageFile(String name) throws IOException {
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	protected boolean notified(String text) {
		for (Notification n : shadowOf(app.getSystemManager().getNotificationManager()).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
				return true;
			}
		}
		return false;
	}
}
