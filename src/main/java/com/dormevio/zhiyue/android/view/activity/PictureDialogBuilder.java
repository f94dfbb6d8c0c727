/*
 * Shows a two-item chooser and passes the choice to the PictureDialogController. The first item
 * takes a photo; the second opens the gallery with the multi flag.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The dialog that asks where a picture comes from: the camera or the gallery.
 */
public class PictureDialogBuilder {

	final Activity activity;
	final PictureDialogController controller;

	public PictureDialogBuilder(Activity activity, PictureDialogController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	public void show(final boolean multi, int max, ArrayList<String> selectedPaths) {
		new AlertDialog.Builder(activity).setItems(new CharSequence[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array, so 0 is the first item, the
						// camera.
						if (which == 0) {
							controller.takePicture();
						} else {
							controller.peekPicture(multi);
						}
					}
				}).show();
	}
}
