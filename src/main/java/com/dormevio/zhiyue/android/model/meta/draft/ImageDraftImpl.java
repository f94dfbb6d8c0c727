/*
 * An image attached to a draft: its path, its rotation, whether it is a local file still to
 * upload, and its width and height.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class ImageDraftImpl {

	String path;
	int rotate;
	/**
	 * When true, DraftImageUploadHelper uploads the file and links the returned id; when false,
	 * the path is used as the image URL as it stands.
	 */
	boolean local;
	int width;
	int height;

	/**
	 * A no-argument constructor for the JSON mapper when reading stored drafts.
	 */
	ImageDraftImpl() {
	}

	public ImageDraftImpl(LocalImgInfo info, boolean local, int width, int height) {
		this.path = info.getPath();
		this.rotate = info.getRotate();
		this.local = local;
		this.width = width;
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public int getRotate() {
		return rotate;
	}

	public boolean isLocal() {
		return local;
	}
}
