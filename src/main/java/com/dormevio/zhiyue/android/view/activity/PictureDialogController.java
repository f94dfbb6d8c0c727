/*
 * Starts the camera or the content picker with the request codes given to the constructor. The
 * host activity must pass its own onActivityResult arguments to this class's onActivityResult,
 * which turns a successful result into LocalImgInfo entries. A camera result is written as a JPEG
 * into the image cache dir. Picker results are mapped from URIs to file paths through the content
 * resolver. Each path gets its EXIF rotation in degrees.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.LocalImgInfo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the camera or the gallery and reads back the images they give.
 */
public class PictureDialogController {

	final Activity activity;
	/**
	 * Request codes for the camera and the picker. If both are equal, a result is handled as a
	 * camera result, since that branch is tested first.
	 */
	final int takeFlag;
	final int peekFlag;

	public PictureDialogController(Activity activity, SystemManagers systemManagers,
			int takeFlag, int peekFlag) {
		this.activity = activity;
		this.takeFlag = takeFlag;
		this.peekFlag = peekFlag;
	}

	public void takePicture() {
		// With no output URI in the intent, the camera returns its picture in the result's "data"
		// extra, which onActivityResult reads.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), takeFlag);
	}

	public void peekPicture(boolean multi) {
		// With EXTRA_ALLOW_MULTIPLE set, the picker can return several items in ClipData; a single
		// pick can arrive in getData instead.
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi), peekFlag);
	}

	/** The images given, or null for other request codes and for a cancel. */
	public List<LocalImgInfo> onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel, an empty result or a request code that is neither flag returns null, so the
		// caller can offer every result here and ignore null.
		if (resultCode != Activity.RESULT_OK || data == null
				|| (requestCode != takeFlag && requestCode != peekFlag)) {
			return null;
		}
		List<String> paths = new ArrayList<String>();
		try {
			if (requestCode == takeFlag) {
				// The camera gives its picture as a bitmap, kept in the image cache.
				File dir = new File(activity.getCacheDir(), AppSettings.CACHE_IMAGE_DIR);
				dir.mkdirs();
				// The name comes from the current time in milliseconds, and the bitmap is stored
				// as JPEG at quality 90.
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				paths.add(file.getPath());
			} else if (data.getClipData() != null) {
				ClipData clipData = data.getClipData();
				for (int i = 0; i < clipData.getItemCount(); i++) {
					paths.add(toPath(clipData.getItemAt(i).getUri()));
				}
			} else {
				paths.add(toPath(data.getData()));
			}
		} catch (IOException e) {
			// Only writing the camera file throws IOException here; if it fails, the whole result
			// is dropped.
			return null;
		}
		List<LocalImgInfo> infos = new ArrayList<LocalImgInfo>();
		for (String path : paths) {
			// A URI that maps to no path stays in the list as a null entry, so callers must handle
			// null elements.
			infos.add(path == null ? null : new LocalImgInfo(path, rotation(path)));
		}
		return infos;
	}

	/**
	 * A file URI already holds the path. Other URIs are queried for the DATA column, and a null
	 * cursor or an empty result gives null. try-with-resources skips close when the cursor is
	 * null.
	 */
	private String toPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; ROTATE_90 gives 90. Any other value, a
	 * missing tag or an unreadable file gives 0.
	 */
	private static int rotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
