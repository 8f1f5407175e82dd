/*
 * Lists a notes area's entries in a pull-to-refresh list, with rows built by NotesAdapter and
 * NoteItemlHolder.
 */
package com.vallenor.library.fragment.notes;

import android.os.Bundle;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Note;

public class NotesFragment extends AbstractPullToRefreshListAreaFragment<Note, NotesArea, NotesFragment,NoteItemlHolder> {
    private static final String TAG = NotesFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    @Override
    protected NotesAdapter createAdapter(Bundle arguments) {
        // The fragment is passed for both parameters of the adapter's constructor.
        return new NotesAdapter(this, this);
    }

    /**
     * Arguments are set before the fragment is added, so they are kept across recreation.
     */
    public static NotesFragment newInstance(Bundle arguments) {
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


}
