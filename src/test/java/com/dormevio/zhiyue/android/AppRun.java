package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app, as the README says: the stub server up (its newest version from
 * -Dstub.version, 1 by default), the launcher opened against it, and what it shows printed.
 * Not one of the tests: it runs only when asked for with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppTestCase {

	@Test
	public void run() throws Exception {
		// Integer.getInteger gives 1 when the property is unset or not a number.
		server.version = Integer.getInteger("stub.version", 1);
		server.versionDesc = "新版本 " + server.version;
		LauncherActivity launcher = launch();
		// 50 rounds of 20 ms, about a second, for the launcher's background task to finish and
		// post its result.
		for (int i = 0; i < 50; i++) {
			waitFor(() -> true);
			Thread.sleep(20);
		}
		StringBuilder screen = new StringBuilder("stub server: " + server.getUrl() + "\nlauncher:");
		// The content view's first child is the navigation layout, and each of its children is a
		// menu button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			screen.append(" [").append(((TextView) menu.getChildAt(i)).getText()).append(']');
		}
		screen.append("\nclips:");
		app.getZhiyueModel().getAppClips().forEach(c -> screen.append(' ').append(c.getName()));
		// Null when no update was offered, that is, when the stub's version is not above the
		// installed one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			screen.append("\ndialog: ").append(shadowOf(dialog).getTitle()).append(" - ")
					.append(shadowOf(dialog).getMessage());
		}
		System.out.println(screen);
	}
}
