package com.vallenor.library.fragment.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;

/**
 * Adapter of a stylable feed area. When the area is shown as a grid, every entry is a tile
 * (listitem_generic_grid: image and title in the area's text colour); as a list, subclasses make
 * their own rows in {@link #onCreateListViewHolder(ViewGroup, int)}.
 */
public abstract class StylableAreaItemsAdapter<I extends Entry, A extends AbstractStylableFeedArea<I, ?>, VH extends AreaItemHolder<I, ? extends ViewDataBinding, ?, ?>, F extends AbstractFragment<A, ?>>
        extends AbstractAreaItemsAdapter<I, A, VH, F> {

    public static final int VIEWTYPE_LIST = 0;
    public static final int VIEWTYPE_GRID = 1;

    public StylableAreaItemsAdapter(F fragment) {
        super(fragment);
    }

    /**
     * Makes a row for the list display.
     */
    public abstract VH onCreateListViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_GRID) {
            StylableGridItemBinding binding = StylableGridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return (VH) new StylableGridItemHolder<I>(binding, (AbstractPullToRefreshListAreaFragment) fragment, this);
        }
        return onCreateListViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        A area = getArea();
        return area != null && area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID ? VIEWTYPE_GRID : VIEWTYPE_LIST;
    }

    /**
     * A grid tile: the entry's image above its title.
     */
    public static class StylableGridItemHolder<I extends Entry>
            extends AreaItemHolder<I, StylableGridItemBinding, StylableAreaItemsAdapter, AbstractPullToRefreshListAreaFragment> {

        public StylableGridItemHolder(StylableGridItemBinding binding, AbstractPullToRefreshListAreaFragment fragment, StylableAreaItemsAdapter adapter) {
            super(binding, fragment, adapter);
        }

        @Override
        public void bindViewEntry() {
            loadImage(fragment, entry.getImageURL(), binding.itemImage);
            binding.itemTitle.setText(entry.getTitle());
            if (fragment.getArea() instanceof AbstractStylableFeedArea) {
                binding.itemTitle.setTextColor(((AbstractStylableFeedArea<?, ?>) fragment.getArea()).getTextColor());
            }
        }
    }
}
