/*
 * Rebuilds the list from the DraftManager in every onResume, so drafts changed while the screen
 * was hidden show up when it returns. A tap looks up the draft at the same position as its label
 * and reopens it through PublishActivityFactory. The list view and its click listener are created
 * once in onCreate.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved drafts, failed ones marked. Tapping one reopens it in its own editor.
 */
public class DraftListActivity extends ZhiyueActivity {

	ListView listView;
	/**
	 * Replaced on each onResume; kept in the same order as the adapter's labels so a click
	 * position indexes it directly.
	 */
	List<ArticleDraft> drafts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Correct only because labels are built one per draft in drafts order.
				PublishActivityFactory.start(DraftListActivity.this, drafts.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		drafts = ((ZhiyueApplication) getApplication()).getDraftManager().getDrafts();
		List<String> labels = new ArrayList<String>();
		for (ArticleDraft draft : drafts) {
			// TougaoDraft is tested before ArticlePostDraft. For example, a failed contribution
			// titled A shows as "[发送失败] 投稿：A".
			String kind = draft instanceof TougaoDraft ? "投稿"
					: draft instanceof ArticlePostDraft ? "审稿" : "文章";
			labels.add((draft.isFailed() ? "[发送失败] " : "") + kind + "：" + draft.getTitle());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}
}
