/*
 * Holds one unsent article: text, title, note, clip, location, target and images, plus an id and a
 * failed flag that DraftManager uses. DraftManager gives a draft a random id if it has none,
 * matches stored copies by that id, and counts the drafts whose failed flag is set. Because the
 * class name is written into the JSON, subclasses such as ArticlePostDraft and TougaoDraft keep
 * their kind after a save and reload.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * A draft keeps its own class in its JSON, so a stored draft comes back as its own kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class ArticleDraft {

	/**
	 * Null until DraftManager.addDraft assigns one; after that it identifies the stored copy.
	 */
	String draftId;
	boolean failed;
	String postText;
	String title;
	String note;
	String clipId;
	String loc;
	String target;
	/**
	 * May be null; DraftImageUploadHelper then uploads nothing.
	 */
	List<ImageDraftImpl> images;

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	public void setImages(List<ImageDraftImpl> images) {
		this.images = images;
	}
}
