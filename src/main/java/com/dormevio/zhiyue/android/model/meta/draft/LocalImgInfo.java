/*
 * An immutable pair of an image file path and its rotation, copied into ImageDraftImpl.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class LocalImgInfo {

	final String path;
	final int rotate;

	public LocalImgInfo(String path, int rotate) {
		this.path = path;
		this.rotate = rotate;
	}

	public String getPath() {
		return path;
	}

	public int getRotate() {
		return rotate;
	}
}
