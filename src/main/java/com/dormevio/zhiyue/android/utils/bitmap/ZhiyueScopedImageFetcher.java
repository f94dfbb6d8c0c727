/*
 * Fetches an image's bytes through the model on a background task, decodes a scaled-down bitmap,
 * and hands it back on the UI thread. The image view is set only when decoding gave a bitmap. The
 * callback is called in every case, with null after a failed fetch or decode.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.ByteArrayOutputStream;

/**
 * Loads images from the server off the UI thread.
 */
public class ZhiyueScopedImageFetcher extends ImageWorker {

	final ZhiyueModel model;

	public ZhiyueScopedImageFetcher(ZhiyueModel model) {
		this.model = model;
	}

	public void loadImage(String url, int width, int height, final ImageView imageView,
			final ImageQuery.Callback callback) {
		final ImageQuery query = new ImageQuery(url, width, height);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!model.getStream(query.url, out)) {
					return null;
				}
				byte[] bytes = out.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode only fills outWidth and outHeight, so the full image is never
				// held in memory just to be measured.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				// The smaller ratio keeps both sides at least the requested size. For example,
				// 1200x800 requested at 300x300 gives min(4, 2) = 2 and decodes 600x400. An image
				// smaller than the request gives 0, which max turns into 1 (full size).
				options.inSampleSize = Math.max(1, Math.min(options.outWidth / query.width,
						options.outHeight / query.height));
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				callback.handle(query, bitmap);
			}
		}.execute();
	}
}
