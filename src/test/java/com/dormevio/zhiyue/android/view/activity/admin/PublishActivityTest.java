package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends AppTestCase {

	static void fill(PublishActivity activity, String title, String content, String note) {
		((EditText) activity.findViewById(R.id.post_title)).setText(title);
		((EditText) activity.findViewById(R.id.post_content)).setText(content);
		((EditText) activity.findViewById(R.id.post_own_msg)).setText(note);
	}

	@Test
	public void publishesAnArticleIntoTheChosenClip() throws Exception {
		app.getZhiyueModel().login("alice");
		app.getUserSettings().setLastPublishClip("2");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		PublishActivity activity = next(launcher, PublishActivity.class);

		Spinner clips = activity.findViewById(R.id.post_clip);
		assertEquals(2, clips.getCount());
		assertEquals("生活", clips.getSelectedItem());
		clips.setSelection(0);
		fill(activity, "标题一", "正文一", "备注一");
		activity.btnActionHeaderRight0(null);

		assertTrue(activity.isFinishing());
		waitFor(() -> notified("发送成功"));
		Map<String, String> article = server.articles.values().iterator().next();
		assertEquals("1", article.get("clipId"));
		assertEquals("标题一", article.get("title"));
		assertEquals("正文一", article.get("text"));
		assertEquals("备注一", article.get("note"));
		assertEquals("1", app.getUserSettings().getLastPublishClip());
	}

	@Test
	public void checkTextRefusesBadInput() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		String[][] cases = { { "标题", " ", "内容为空" },
				{ "123456789012345678901234567890123456789012345678901", "正文", "标题长度不能大于50字" },
				{ "标题", "正文", "未选择栏目" } };
		for (String[] c : cases) {
			if (c[2].equals("未选择栏目")) {
				app.getZhiyueModel().getAppClips().clear();
			}
			tap(launcher, "发布");
			PublishActivity activity = next(launcher, PublishActivity.class);
			fill(activity, c[0], c[1], "");
			activity.btnActionHeaderRight0(null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		assertTrue(server.articles.isEmpty());
	}

	@Test
	public void confirmsAContributionWithItsImages() throws Exception {
		app.getZhiyueModel().login("alice");
		String imageUrl = app.getZhiyueModel().getImageUrl(
				app.getZhiyueModel().uploadImage(imageFile("c.jpg").getPath()).getMessage());
		String contribId = app.getZhiyueModel().postArticle("投稿正文", "", "0", "投稿", "", "", "2").getMessage();
		LauncherActivity launcher = launch();
		PublishActivityFactory.start(launcher, new MetaParser(new JsonParser()).toArticlePostDraft(
				"{\"contribId\":\"" + contribId + "\",\"title\":\"投稿\",\"postText\":\"投稿正文\","
						+ "\"images\":[{\"path\":\"" + imageUrl + "\",\"local\":false}]}"));
		PublishActivity activity = next(launcher, PublishActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_add_img).getVisibility());
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.post_img_holder)).getChildCount() == 2);
		activity.btnActionHeaderRight0(null);

		waitFor(() -> server.contribs.isEmpty());
		Map<String, String> article = server.articles.values().iterator().next();
		assertEquals("[image=" + imageUrl + "]\n投稿正文", article.get("text"));
		assertEquals("1", article.get("clipId"));
	}
}
