/*
 * Creates the view holders for the prayer wall. Each row is inflated from the item_detail layout
 * and wrapped in a PayerWallHolder. The items and the fragment field come from
 * AbstractAreaItemsAdapter.
 */
package com.vallenor.library.fragment.prayerwall;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PrayRequest;

/**
 * Rows of the prayer wall, one {@link PayerWallHolder} per prayer request.
 */
public class ChurchPrayRequestAdapter extends AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, PayerWallHolder, PrayerWallFragment> {

    public ChurchPrayRequestAdapter(PrayerWallFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public PayerWallHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView adds it
        // itself and needs the parent's layout params on the row.
        ItemDetailBinding binding = ItemDetailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PayerWallHolder(binding, fragment);
    }
}
