package com.vallenor.library.fragment.notes;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Note;

import java.util.ArrayList;

/**
 * Rows of the notes list, one {@link NoteItemlHolder} per note. While the lifecycle owner lives,
 * the rows follow the notes of the area as they are loaded.
 */
public class NotesAdapter extends AbstractAreaItemsAdapter<Note, NotesArea, NoteItemlHolder, NotesFragment> {

    public NotesAdapter(NotesFragment fragment, LifecycleOwner lifecycleOwner) {
        super(fragment);
        if (getArea() != null) {
            getArea().getEntriesLiveData().observe(lifecycleOwner, notes -> {
                setItems(notes != null ? new ArrayList<>(notes) : new ArrayList<>());
                notifyDataSetChanged();
            });
        }
    }

    @NonNull
    @Override
    public NoteItemlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemImageBinding binding = ItemImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NoteItemlHolder(binding, fragment);
    }
}
