/*
 * Keeps the drafts in memory and on disk. The constructor loads the stored JSON array, while
 * addDraft and removeDraft change only the in-memory list, so flush must be called to persist
 * them, as DraftUtils does after addDraft. Every method after the constructor synchronizes on the
 * manager, and getDrafts hands out a copy.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The saved drafts, newest first, kept in drafts.json in the draft directory.
 */
public class DraftManager {

	final File file;
	final List<ArticleDraft> drafts = new ArrayList<ArticleDraft>();

	public DraftManager(File dir) {
		// Creates the directory so a later flush can write the file; a failure here is not
		// reported.
		dir.mkdirs();
		file = new File(dir, "drafts.json");
		// A missing or unreadable file, or JSON that does not parse, leaves the list empty.
		try {
			String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			drafts.addAll(Arrays.asList(new MetaParser(new JsonParser()).parse(json, ArticleDraft[].class)));
		} catch (IOException | DataParserException e) {
			// no drafts saved yet
		}
	}

	/** Adds the draft, or replaces the stored copy of the same draft. */
	public synchronized void addDraft(ArticleDraft draft) {
		// An id is assigned only once, so adding the same object again replaces its stored copy
		// instead of duplicating it.
		if (draft.getDraftId() == null) {
			draft.setDraftId(UUID.randomUUID().toString());
		}
		// The old copy is removed and the draft inserted at the front, so an edited draft moves to
		// the top: with [A, B, C], addDraft(B) gives [B, A, C].
		removeDraft(draft);
		drafts.add(0, draft);
	}

	public synchronized void removeDraft(ArticleDraft draft) {
		for (int i = 0; i < drafts.size(); i++) {
			// Drafts added through addDraft always carry an id and ids stay unique, so at most one
			// entry matches.
			if (drafts.get(i).getDraftId().equals(draft.getDraftId())) {
				drafts.remove(i);
				return;
			}
		}
	}

	public synchronized List<ArticleDraft> getDrafts() {
		// Returns a copy, so callers can iterate it while other threads change the stored list.
		return new ArrayList<ArticleDraft>(drafts);
	}

	/** The number of drafts whose upload failed. */
	public synchronized int getFailed() {
		int failed = 0;
		for (ArticleDraft draft : drafts) {
			if (draft.isFailed()) {
				failed++;
			}
		}
		return failed;
	}

	public synchronized void flush() {
		try {
			// Writes the whole list as one JSON array, replacing the file's contents.
			Files.write(file.toPath(), JsonWriter.writeValue(drafts.toArray(new ArticleDraft[0]))
					.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JsonFormaterException e) {
			// Errors are printed and not rethrown; the in-memory list is unchanged.
			e.printStackTrace();
		}
	}
}
