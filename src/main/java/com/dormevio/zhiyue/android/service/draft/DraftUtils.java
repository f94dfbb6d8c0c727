/*
 * Shows the prompt asking whether to save a draft before its editor closes.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;

public class DraftUtils {

	/** Asks whether to save the draft; either answer then finishes the activity. */
	public static void initSaveDraftDialog(final Activity activity,
			final DraftManager draftManager, final ArticleDraft draft) {
		new AlertDialog.Builder(activity).setTitle("保存草稿?")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The draft is added and then flushed, so it is on disk before the
						// activity finishes.
						draftManager.addDraft(draft);
						draftManager.flush();
						activity.finish();
					}
				}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the two buttons finish the activity, so dismissing the dialog
						// another way leaves the activity open.
						activity.finish();
					}
				}).show();
	}
}
