/*
 * Lists podcast episodes for the podcasts fragment, keeps them ordered by date or alphabetically
 * by title, and builds either an image row or a dated text row depending on the area's thumbnail
 * setting. The sort flag is also read by PodCastDateHolder while it binds, so changing the order
 * also decides whether text rows show their date box.
 */
package com.vallenor.library.fragment.podcasts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.PodCast;

import java.util.Collections;

public class PodCastAdapter
        extends StylableAreaItemsAdapter<PodCast, PodCastsArea, AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastAdapter, PodCastsFragment>, PodCastsFragment> {
    private static final String TAG = "PodCastAdapter";
    private static final boolean DEBUG = false;
    /**
     * Date order is the default; PodCastDateHolder reads this through isSortByDate on every bind.
     */
    private boolean sortByDate = true;

    public PodCastAdapter(PodCastsFragment fragment) {
        super(fragment);
    }

    /**
     * Sorts the item list in place. It then redraws every row rather than reporting moves, because
     * date-box visibility in text rows depends on the flag as well as on position. When no items
     * are loaded, only the flag is stored.
     */
    public void changeSorting(boolean sortByDate) {
        this.sortByDate = sortByDate;
        if (getItems() != null) {
            Collections.sort(getItems(), this.sortByDate ? PodCast.DATE_COMPARATOR : PodCast.TITLE_ALPHA_COMPARATOR);
            notifyDataSetChanged();
        }
    }

    public boolean isSortByDate() {
        return sortByDate;
    }

    @NonNull
    @Override
    public AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastAdapter, PodCastsFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The holder type comes from the area setting and not from viewType, so every row in one
        // list uses the same layout.
        if (getArea().isShowThumbnails()) {
            PodcastImageItemBinding binding = PodcastImageItemBinding.inflate(inflater, parent, false);
            return new PodCastImageHolder(binding, fragment);
        } else {
            ItemDetailBinding binding = ItemDetailBinding.inflate(inflater, parent, false);
            return new PodCastDateHolder(binding, fragment, this);
        }
    }
}
