package com.dormevio.zhiyue.android.service.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DraftsTest extends AppTestCase {

	static void title(android.app.Activity activity, String title) {
		((EditText) activity.findViewById(R.id.post_title)).setText(title);
	}

	static void leaveAndSave() throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void savesADraftAndReopensItInItsOwnEditor() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		PublishActivity empty = next(launcher, PublishActivity.class);
		empty.btnActionHeaderLeft(null);
		assertTrue(empty.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(launcher, "发布");
		PublishActivity article = next(launcher, PublishActivity.class);
		title(article, "文章草稿");
		article.btnActionHeaderLeft(null);
		leaveAndSave();
		assertTrue(article.isFinishing());
		tap(launcher, "投稿");
		TougaoActivity tougao = next(launcher, TougaoActivity.class);
		title(tougao, "投稿草稿");
		((Spinner) tougao.findViewById(R.id.post_clip)).setSelection(2);
		tougao.btnActionHeaderLeft(null);
		leaveAndSave();

		DraftManager restarted = new DraftManager(new File(app.getFilesDir(), AppSettings.CACHE_DRAFT_DIR));
		assertEquals(2, restarted.getDrafts().size());
		assertTrue(restarted.getDrafts().get(0) instanceof TougaoDraft);

		tap(launcher, "草稿");
		DraftListActivity list = next(launcher, DraftListActivity.class);
		ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("文章：文章草稿", listView.getAdapter().getItem(1));
		listView.performItemClick(null, 0, 0);
		TougaoActivity reopened = next(list, TougaoActivity.class);
		assertEquals("投稿草稿", ((TextView) reopened.findViewById(R.id.post_title)).getText().toString());
		assertEquals("公告", ((Spinner) reopened.findViewById(R.id.post_clip)).getSelectedItem());
		title(reopened, "投稿草稿二");
		reopened.btnActionHeaderLeft(null);
		leaveAndSave();
		assertEquals(2, app.getDraftManager().getDrafts().size());
		assertEquals("投稿草稿二", app.getDraftManager().getDrafts().get(0).getTitle());
	}

	@Test
	public void aFailedUploadIsKeptAndCountedOnTheBadge() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		PublishActivity open = next(launcher, PublishActivity.class);
		TextView badge = (TextView) ((ViewGroup) open.findViewById(R.id.btn_draft).getParent()).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());

		// The server refuses to confirm an unknown contribution.
		PublishActivityFactory.start(launcher, new MetaParser(new JsonParser()).toArticlePostDraft(
				"{\"contribId\":\"999\",\"title\":\"确认\",\"postText\":\"正文\"}"));
		next(launcher, PublishActivity.class).btnActionHeaderRight0(null);
		waitFor(() -> notified("发送失败"));
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// The server is down.
		server.stop();
		tap(launcher, "发布");
		PublishActivity down = next(launcher, PublishActivity.class);
		title(down, "标题");
		((EditText) down.findViewById(R.id.post_content)).setText("正文");
		down.btnActionHeaderRight0(null);
		waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals(2, app.getDraftManager().getFailed());
		assertTrue(app.getDraftManager().getDrafts().get(0).isFailed());
	}

	@Test
	public void editsSurviveRecreation() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		ActivityController<PublishActivity> article = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		title(article.get(), "旋转");
		article.recreate();
		((EditText) article.get().findViewById(R.id.post_content)).setText("正文");
		article.get().btnActionHeaderRight0(null);
		waitFor(() -> server.articles.size() == 1);
		assertEquals("旋转", server.articles.values().iterator().next().get("title"));

		tap(launcher, "投稿");
		ActivityController<TougaoActivity> tougao = Robolectric.buildActivity(TougaoActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		title(tougao.get(), "旋转投稿");
		tougao.recreate();
		assertEquals("旋转投稿", ((TextView) tougao.get().findViewById(R.id.post_title)).getText().toString());
		assertFalse(tougao.get().isFinishing());
	}
}
