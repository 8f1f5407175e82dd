package com.vallenor.library.fragment.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;

/**
 * Adapter of a stylable feed area. Whether the area is shown as a grid or as a list, subclasses make
 * their own rows in {@link #onCreateListViewHolder(ViewGroup, int)}; the grid only lays them out
 * in columns.
 */
public abstract class StylableAreaItemsAdapter<I extends Entry, A extends AbstractStylableFeedArea<I, ?>, VH extends AreaItemHolder<I, ? extends ViewDataBinding, ?, ?>, F extends AbstractFragment<A, ?>>
        extends AbstractAreaItemsAdapter<I, A, VH, F> {

    public static final int VIEWTYPE_LIST = 0;
    public static final int VIEWTYPE_GRID = 1;

    public StylableAreaItemsAdapter(F fragment) {
        super(fragment);
    }

    /**
     * Makes a row (a list row or a grid cell).
     */
    public abstract VH onCreateListViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateListViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        A area = getArea();
        return area != null && area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID ? VIEWTYPE_GRID : VIEWTYPE_LIST;
    }
}
