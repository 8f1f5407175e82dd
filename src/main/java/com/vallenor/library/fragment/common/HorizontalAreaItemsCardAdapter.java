/*
 * Keeps a copy of a feed area's entries and turns each one into a fixed-size card in a
 * RecyclerView. The constructor takes the area's current entries, then watches the area's LiveData
 * for as long as the fragment lives. On each change it swaps in a fresh copy and redraws every
 * card. Rows are inflated from the activity's context and bound by position through getItem.
 */
package com.vallenor.library.fragment.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of cards, one per entry of a feed area, in the area's order. The list follows
 * the area's entries while the fragment lives.
 */
public class HorizontalAreaItemsCardAdapter extends RecyclerView.Adapter<HorizontalCardListHolder> {

    private final LibAbstractActivity<?> activity;
    private final Fragment fragment;
    private final HorizontalCardListHolder.OnClickListener listener;
    private final int cardWidth;
    private final int cardHeight;
    private List<Entry> items;

    @SuppressWarnings("unchecked")
    public HorizontalAreaItemsCardAdapter(LibAbstractActivity<?> activity, Fragment fragment, HorizontalCardListHolder.OnClickListener listener,
                                          int cardWidth, int cardHeight, AbstractBasicFeedArea area) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        // Starts from the entries the area already has, so cards can show before the first
        // LiveData update arrives.
        this.items = new ArrayList<Entry>(area.getEntries());
        area.getEntriesLiveData().observe(fragment, entries -> {
            // A null list empties the cards, and any other list is copied. The adapter's items
            // therefore change only here, and each change is followed by a full redraw.
            items = entries != null ? new ArrayList<Entry>((List<Entry>) entries) : new ArrayList<>();
            notifyDataSetChanged();
        });
    }

    public Entry getItem(int position) {
        // A position out of range gives null instead of throwing, and onBindViewHolder then leaves
        // that card as it was.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public HorizontalCardListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HorizontalCardListItemBinding binding = HorizontalCardListItemBinding.inflate(LayoutInflater.from(activity), parent, false);
        return new HorizontalCardListHolder(binding, fragment, listener, cardWidth, cardHeight);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCardListHolder holder, int position) {
        Entry entry = getItem(position);
        if (entry != null) {
            holder.bindView(entry);
        }
    }
}
