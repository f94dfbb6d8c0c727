package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipLoginActivityTest extends AppTestCase {

	@Test
	public void signInComesBackThroughTheEditorsResult() throws Exception {
		LauncherActivity launcher = launch();
		tap(launcher, "投稿");
		Intent login = shadowOf(launcher).peekNextStartedActivity();
		VipLoginActivity left = next(launcher, VipLoginActivity.class);
		left.finish();
		shadowOf(launcher).receiveResult(login, shadowOf(left).getResultCode(), null);
		assertEquals("必须登录才允许进入", ShadowToast.getTextOfLatestToast());

		tap(launcher, "发布");
		login = shadowOf(launcher).peekNextStartedActivity();
		VipLoginActivity activity = next(launcher, VipLoginActivity.class);
		activity.nameInput.setText("carol");
		activity.loginButton.performClick();
		waitFor(activity::isFinishing);
		assertEquals(1, shadowOf(activity).getResultCode());
		shadowOf(launcher).receiveResult(login, 1, null);
		next(launcher, PublishActivity.class);
	}
}
