/*
 * Binds a note to the shared image-item row as a text-only list entry, used by NotesAdapter inside
 * NotesFragment. Only the title and a medium-format date appear; the second description and the
 * image are hidden.
 */
package com.vallenor.library.fragment.notes;

import android.view.View;

import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DateUtils;

public class NoteItemlHolder extends AreaItemHolder<Note, ItemImageBinding, NotesAdapter, NotesFragment> {
	private static final String TAG = NoteItemlHolder.class.getSimpleName();
	private static final boolean DEBUG = false;

	public NoteItemlHolder(View view, NotesFragment fragment, NotesAdapter adapter) {
		super(view, fragment, adapter);
	}

	public NoteItemlHolder(ItemImageBinding binding, NotesFragment fragment) {
		super(binding, fragment);
	}

	@Override
	public void bindViewEntry() {
		binding.itemTitle.setText(entry.getTitle());
		// A note without a date gets an empty string, so a reused row never keeps the previous
		// entry's date.
		binding.itemDescription1.setText(entry.getDate() != null ? DateUtils.formatMediumDate(activity, entry.getDate()) : "");
		binding.itemDescription2.setVisibility(View.GONE);
		binding.itemImage.setVisibility(View.GONE);
	}

}
