package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A contribution to confirm: the article draft of the contribution with that id.
 */
public class ArticlePostDraft extends ArticleDraft {

	/**
	 * There is no setter; the value comes from the parsed JSON.
	 */
	String contribId;

	public String getContribId() {
		return contribId;
	}
}
