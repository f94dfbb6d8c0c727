package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifyServiceImplTest extends AppTestCase {

	/** Sends the push to the app's receiver and lets it be handled. */
	void push(int type, Object pid, Object aid, String msg) throws InterruptedException {
		app.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app.getPackageName()).putExtra("message",
				"{\"type\":" + type + ",\"pid\":" + pid + ",\"aid\":" + aid + ",\"qmid\":1,\"msg\":\"" + msg + "\"}"));
		waitFor(() -> true);
		Thread.sleep(300);
		waitFor(() -> true);
	}

	boolean shows(int type, int pid, String msg) throws InterruptedException {
		push(type, pid, 0, msg);
		return notified(msg);
	}

	List<Notification> notifications() {
		return shadowOf(app.getSystemManager().getNotificationManager()).getAllNotifications();
	}

	@Test
	public void anArticlePushCarriesTheArticle() throws Exception {
		String aid = app.getZhiyueModel().postArticle("正文", "", "1", "推送文章", "", "", "").getMessage();
		push(0, 1, aid, "新文章");
		assertTrue(notified("新文章"));
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("content").contains("推送文章"));
		push(0, 1, 999, "没有的文章");
		push(0, 1, 0, "零号文章");
		assertEquals(1, notifications().size());
	}

	@Test
	public void twoPushesOfOneKindMergeIntoOneNotification() throws Exception {
		push(2, 1, 0, "系统一");
		push(4, 1, 0, "投稿二");
		assertEquals(1, notifications().size());
		assertEquals("2条新消息：系统一；投稿二",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void settingsAndTheAppInFrontGateThePushes() throws Exception {
		UserSettings settings = app.getUserSettings();
		String uid = settings.getUserId();
		assertTrue(shows(1, 1, "聊天一"));
		settings.setBoolNoticeSetting(uid, "msg", false);
		assertFalse(shows(1, 1, "聊天二"));
		assertTrue(shows(3, 1, "回复一"));
		settings.setBoolNoticeSetting(uid, "reply", false);
		assertFalse(shows(3, 1, "回复二"));
		assertTrue(shows(2, 1, "系统一"));
		settings.setBoolNoticeSetting(uid, "sys", false);
		assertFalse(shows(2, 1, "系统二"));
		settings.setBoolNoticeSetting(uid, "sys", true);
		settings.setBoolNoticeSetting(uid, "switch", false);
		assertFalse(shows(2, 1, "总开关"));
		settings.setBoolNoticeSetting(uid, "switch", true);
		assertFalse(shows(2, 2, "别的应用"));
		assertFalse(shows(5, 1, "群聊"));
		settings.setBoolNoticeSetting(uid, "night", false);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertEquals(hour >= 8 && hour < 21, shows(2, 1, "夜间"));
		settings.setBoolNoticeSetting(uid, "night", true);
		launch();
		assertFalse(shows(2, 1, "前台"));
	}

	@Test
	public void aBanSignsOutAndLeadsToSignIn() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		PublishActivity activity = next(launcher, PublishActivity.class);
		push(6, 1, 0, "账号已被封禁");
		assertNull(app.getZhiyueModel().getUser());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账号已被封禁", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(VipLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
