package com.dormevio.zhiyue.android.service.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppTestCase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DraftImageControllerTest extends AppTestCase {

	PublishActivity activity;
	ViewGroup holder;

	void open() throws Exception {
		app.getZhiyueModel().login("alice");
		LauncherActivity launcher = launch();
		tap(launcher, "发布");
		activity = next(launcher, PublishActivity.class);
		holder = activity.findViewById(R.id.post_img_holder);
	}

	/** Taps the add button, picks the dialog's item and answers the started activity. */
	void add(int item, Intent result) {
		activity.findViewById(R.id.btn_add_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, started.getAction());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
	}

	Intent picked(File... files) {
		Intent result = new Intent();
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
		for (int i = 1; i < files.length; i++) {
			clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
		}
		result.setClipData(clip);
		return result;
	}

	@Test
	public void picksShowsAndUploadsImagesWithThePost() throws Exception {
		open();
		add(1, picked(imageFile("a.jpg"), imageFile("b.jpg")));
		add(1, picked(imageFile("c.jpg"), imageFile("d.jpg"), imageFile("e.jpg")));
		assertEquals(4, holder.getChildCount());
		add(0, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		assertEquals(5, holder.getChildCount());

		((EditText) activity.findViewById(R.id.post_title)).setText("图文");
		((EditText) activity.findViewById(R.id.post_content)).setText("正文");
		activity.btnActionHeaderRight0(null);
		waitFor(() -> server.articles.size() == 1);
		Map<String, String> article = server.articles.values().iterator().next();
		assertEquals(4, server.images.size());
		assertTrue(article.get("text").startsWith("[image=" + server.getUrl() + "/images/"));
		assertEquals(4, article.get("text").split("\\[image=").length - 1);
		assertEquals(4, article.get("imageId").split(",").length);
	}

	@Test
	public void deletesRefusesUndecodableAndStopsAtTwenty() throws Exception {
		open();
		add(1, picked(imageFile("a.jpg"), imageFile("b.jpg")));
		holder.getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除图片?", shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(2, holder.getChildCount());

		File broken = new File(app.getCacheDir(), "broken.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not an image".getBytes());
		}
		add(1, picked(broken));
		assertEquals("图片原始数据失效", ShadowToast.getTextOfLatestToast());
		assertEquals(1, holder.getChildCount());

		File[] twenty = new File[20];
		for (int i = 0; i < 20; i++) {
			twenty[i] = imageFile(i + ".jpg");
		}
		add(1, picked(twenty));
		assertEquals(21, holder.getChildCount());
		activity.findViewById(R.id.btn_add_img).performClick();
		assertEquals("图片不能大于20张", ShadowToast.getTextOfLatestToast());
	}
}
