package com.vallenor.library.fragment.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

/**
 * One card of a horizontal list of entries (griditem_horizontal_cards_list_item): a 16:9 image
 * with the entry title below it. A tap hands the card's entry to the list's listener.
 */
public class HorizontalCardListHolder extends AbstractViewHolder<HorizontalCardListItemBinding> {

    /**
     * Receives the entry of the tapped card.
     */
    public interface OnClickListener {
        void onClick(Entry card);
    }

    private final Fragment fragment;
    private final OnClickListener listener;
    private Entry entry;

    public HorizontalCardListHolder(HorizontalCardListItemBinding binding, Fragment fragment, OnClickListener listener, int cardWidth, int cardHeight) {
        super(binding);
        this.fragment = fragment;
        this.listener = listener;
        ViewGroup.LayoutParams cardParams = itemView.getLayoutParams();
        if (cardParams == null) {
            cardParams = new ViewGroup.LayoutParams(cardWidth, cardHeight);
        } else {
            cardParams.width = cardWidth;
            cardParams.height = cardHeight;
        }
        itemView.setLayoutParams(cardParams);
        ViewGroup.LayoutParams imageParams = binding.image.getLayoutParams();
        imageParams.width = cardWidth;
        // The image keeps a 16:9 ratio; the rest of the card height is the title.
        imageParams.height = cardWidth * 9 / 16;
        binding.image.setLayoutParams(imageParams);
    }

    public void bindView(Entry entry) {
        this.entry = entry;
        binding.title.setText(entry.getTitle());
        loadImage(fragment, entry.getImageURL(), binding.image);
    }

    public Entry getEntry() {
        return entry;
    }

    @Override
    public void onClick(View v) {
        if (entry != null && listener != null) {
            listener.onClick(entry);
        }
    }
}
