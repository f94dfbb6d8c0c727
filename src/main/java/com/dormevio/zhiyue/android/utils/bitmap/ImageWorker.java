package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;

public class ImageWorker {

	/** An image asked for by URL at about a given size. */
	public static class ImageQuery {

		public interface Callback {
			/** Called on the UI thread with the image, or null when it could not be loaded. */
			void handle(ImageQuery query, Bitmap bitmap);
		}

		/**
		 * Final fields, so a query cannot change after it is handed out.
		 */
		final String url;
		final int width;
		final int height;

		public ImageQuery(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}
	}
}
