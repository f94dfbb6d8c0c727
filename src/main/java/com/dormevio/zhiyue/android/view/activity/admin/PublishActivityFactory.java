/*
 * Sends a draft to its editor activity as two intent extras: a source ordinal and the draft as
 * JSON. The target activity reads them back with getSource and getJson. The JSON uses the
 * field-based mapper from JsonWriter.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

public class PublishActivityFactory {

	public enum AdminSource {
		article, article_post
	}

	private static final String EXTRA_SOURCE = "source";
	private static final String EXTRA_JSON = "json";

	public static int getSource(Intent intent) {
		// Returns the ordinal, not the enum, so callers compare it with AdminSource values'
		// ordinal(). A missing extra counts as article (ordinal 0).
		return intent.getIntExtra(EXTRA_SOURCE, AdminSource.article.ordinal());
	}

	public static String getJson(Intent intent) {
		return intent.getStringExtra(EXTRA_JSON);
	}

	/**
	 * Opens the draft in its own editor: TougaoActivity for a contribution being written,
	 * PublishActivity for an article or for a contribution to confirm.
	 */
	public static void start(Activity activity, ArticleDraft draft) {
		AdminSource source = draft instanceof ArticlePostDraft ? AdminSource.article_post
				: AdminSource.article;
		try {
			activity.startActivity(new Intent(activity,
					draft instanceof TougaoDraft ? TougaoActivity.class : PublishActivity.class)
					.putExtra(EXTRA_SOURCE, source.ordinal())
					.putExtra(EXTRA_JSON, JsonWriter.writeValue(draft)));
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
	}
}
