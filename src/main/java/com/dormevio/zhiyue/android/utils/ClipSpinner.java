/*
 * Backs a Spinner of clips. init passes a ClipMetaList through the caller's filter and keeps the
 * names of accepted clips in data and the clips themselves in clipMetaList, at matching indexes.
 * getClipId turns the selected position into a clip id through clipMetaList, and setClipPos finds
 * a position by counting only accepted clips. init must run first, and setClipPos needs the same
 * list and filter for its count to line up.
 */
package com.dormevio.zhiyue.android.utils;

import android.widget.Spinner;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.admin.ClipSpinAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClipSpinner {

    Spinner postClip;

    List<String> data;

    List<ClipMeta> clipMetaList;

    ClipCallback callback;

    /**
     * Returns whether any clip passed the filter. The callback is stored before buildDatas because
     * buildDatas calls filter on each clip.
     */
    public boolean init(Spinner postClip, ClipMetaList clipMetas, ClipCallback callback) {

        this.callback = callback;

        data = buildDatas(clipMetas);
        // The spinner is kept even with no clips, so the adapter is set and getClipId gives null.
        this.postClip = postClip;
        if (data.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public String[] getClipArray() {
        return data.toArray(new String[data.size()]);
    }

    public void setAdapter (ClipSpinAdapter adapter) {
        postClip.setAdapter(adapter);
    }

    public String getClipId() {
        int pos = postClip.getSelectedItemPosition();
        // A negative position (nothing selected) gives null. Otherwise the position indexes
        // clipMetaList, which matches the shown item only if the adapter lists items in
        // getClipArray's order.
        return pos < 0 ? null : clipMetaList.get(pos).getId();
    }

    /**
     * 初始化相应版块的下拉菜单
     */
    private List<String> buildDatas(ClipMetaList clipMetas) {

        List<String> labels = new ArrayList<String>(0);
        this.clipMetaList = new ArrayList<ClipMeta>(0);
        if (clipMetas != null) {
            for (ClipMeta c : clipMetas) {
                // A filter result of true excludes the clip.
                if (!callback.filter(c)) {
                    labels.add(c.getName());
                    clipMetaList.add(c);
                }
            }
        }

        return labels;
    }

    /**
     * Counts only the clips the filter keeps, so the index matches buildDatas. Example: for clips
     * A, B and C with A filtered out and clipId C, B counts as 0 and C returns 1. Returns -1 for a
     * null list, a blank id or no match.
     */
    private int findClipPos(ClipMetaList clipMetas, String clipId) {
        int clipPos = -1;

        if (clipMetas != null && !StringUtils.isBlank(clipId)) {
            clipPos = 0;
            for (ClipMeta c : clipMetas) {
                if (!callback.filter(c)) {
                    if (c.getId().equals(clipId)) {
                        return clipPos;
                    } else {
                        clipPos++;
                    }
                }
            }
            return -1;
        }

        return clipPos;
    }

    public void setClipPos(ClipMetaList clipMetas, String defaultClipId) {
        if (StringUtils.isBlank(defaultClipId)) {
            return;
        }

        int clipPos = findClipPos(clipMetas, defaultClipId);
        // When no match is found, the current selection is left unchanged.
        if (clipPos >= 0) {
            postClip.setSelection(clipPos);
        }
    }

    public interface ClipCallback {
        boolean filter(ClipMeta clip);
    }
}
