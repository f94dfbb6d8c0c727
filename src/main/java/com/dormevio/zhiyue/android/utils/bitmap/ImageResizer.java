package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageResizer {

	/** Decodes the file at about the given size, or gives null when it does not decode. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		// Doubles the sample while half the size still meets both sizes asked for. For 4000x3000
		// and 1000x1000, 2 passes and 4 fails on height (750), so the bitmap is decoded at about
		// 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Gives the bitmap turned by the degrees, the same bitmap for 0, or null when it fails. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Filtering smooths the turned image. The input bitmap is not recycled.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (RuntimeException | OutOfMemoryError e) {
			return null;
		}
	}
}
