package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A contribution being written; its target is the clip it is offered to.
 */
public class TougaoDraft extends ArticleDraft {
}
