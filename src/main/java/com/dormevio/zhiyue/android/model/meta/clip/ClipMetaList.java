/*
 * The /clips answer, a JSON array read straight into a list of ClipMeta.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;

public class ClipMetaList extends ArrayList<ClipMeta> {
}
