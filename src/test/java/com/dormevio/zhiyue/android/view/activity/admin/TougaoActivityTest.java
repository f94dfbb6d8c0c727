package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TougaoActivityTest extends AppTestCase {

	TougaoActivity open(String user) throws Exception {
		app.getZhiyueModel().login(user);
		app.getUserSettings().setLastPublishClip("2");
		LauncherActivity launcher = launch();
		tap(launcher, "投稿");
		TougaoActivity activity = next(launcher, TougaoActivity.class);
		((EditText) activity.findViewById(R.id.post_title)).setText("投稿标题");
		((EditText) activity.findViewById(R.id.post_content)).setText("投稿正文");
		return activity;
	}

	@Test
	public void submitsAContributionToTheChosenClip() throws Exception {
		TougaoActivity activity = open("bob");
		Spinner clips = activity.findViewById(R.id.post_clip);
		assertEquals(3, clips.getCount());
		assertEquals("生活", clips.getSelectedItem());
		activity.btnActionHeaderRight0(null);

		assertTrue(activity.isFinishing());
		waitFor(() -> server.contribs.size() == 1);
		Map<String, String> contrib = server.contribs.values().iterator().next();
		assertEquals("2", contrib.get("target"));
		assertEquals("投稿标题", contrib.get("title"));
		assertEquals("投稿正文", contrib.get("text"));
		assertTrue(server.articles.isEmpty());
	}

	@Test
	public void aBlockedUserPostsNothing() throws Exception {
		TougaoActivity activity = open("blocked");
		activity.btnActionHeaderRight0(null);
		assertEquals("您已被禁止投稿", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		Thread.sleep(300);
		waitFor(() -> true);
		assertTrue(server.contribs.isEmpty());
	}

	@Test
	public void anUnreadableDraftClosesTheEditorsWithANotice() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.getZhiyueModel().login("bob");
		for (Class<? extends FrameActivity> editor : new Class[] { TougaoActivity.class, PublishActivity.class }) {
			FrameActivity activity = Robolectric.buildActivity(editor,
					new Intent(app, editor).putExtra("json", "{")).setup().get();
			assertEquals("草稿读取失败", ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			shadowOf(app.getSystemManager().getLocationManager())
					.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
			waitFor(() -> true);
		}
	}
}
