package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a page layout's menu items. The holder of each item comes from the area's menu type,
 * and for featured content from the item's group type (horizontal strip, vertical list or cards).
 * It also carries the holders' own view state (inner list positions) through the fragment's saved
 * state: storeState writes it, restoreState reads it, applyStoredState shows it.
 */
public class PageLayoutAdapter extends AbstractAreaItemsAdapter<MenuItem, PageLayoutArea, AbstractPageLayoutItemHolder<? extends ViewDataBinding>, PageLayoutFragment> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutAdapter.class.getSimpleName();

    static final int VIEW_TYPE_LISTVIEW = 0;
    static final int VIEW_TYPE_STACKED = 1;
    static final int VIEW_TYPE_SQUARE = 2;
    static final int VIEW_TYPE_THUMBNAIL = 3;
    static final int VIEW_TYPE_FEATURED_HORIZONTAL = 4;
    static final int VIEW_TYPE_FEATURED_VERTICAL = 5;
    static final int VIEW_TYPE_FEATURED_CARDS = 6;

    /**
     * The stacked grid has six columns and the square grid two.
     */
    static final int STACKED_SPAN_COUNT = 6;

    /**
     * The bundle the holders' state is read from and written to; null until the fragment gives
     * one.
     */
    private Bundle storedState;

    /**
     * Holders currently bound to an item, in binding order.
     */
    private final List<AbstractPageLayoutItemHolder<? extends ViewDataBinding>> boundHolders = new ArrayList<>();

    public PageLayoutAdapter(PageLayoutFragment fragment, Bundle state) {
        super(fragment);
        this.storedState = state;
    }

    /**
     * Number of grid columns the item at this position takes: its stacked tile span in the
     * stacked grid, one column elsewhere.
     */
    public int getItemSpan(int position) {
        PageLayoutArea area = getArea();
        MenuItem item = getItem(position);
        if (area != null && item != null && area.getMenuType() == PageLayoutArea.MENUTYPE.Stacked) {
            return Math.min(item.getItemSpan(), STACKED_SPAN_COUNT);
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        PageLayoutArea area = getArea();
        if (area == null) {
            return VIEW_TYPE_LISTVIEW;
        }
        switch (area.getMenuType()) {
            case Stacked:
                return VIEW_TYPE_STACKED;
            case Square:
                return VIEW_TYPE_SQUARE;
            case Thumbnail:
                return VIEW_TYPE_THUMBNAIL;
            case FeaturedContent:
                MenuItem item = getItem(position);
                MenuItemGroupInfo groupInfo = item != null ? item.getGroupInfo() : null;
                if (groupInfo != null) {
                    switch (groupInfo.getGroupType()) {
                        case Vertical:
                            return VIEW_TYPE_FEATURED_VERTICAL;
                        case Cards:
                            return VIEW_TYPE_FEATURED_CARDS;
                        default:
                            return VIEW_TYPE_FEATURED_HORIZONTAL;
                    }
                }
                // a featured item without display info is a plain row
                return VIEW_TYPE_LISTVIEW;
            case ListView:
            default:
                return VIEW_TYPE_LISTVIEW;
        }
    }

    @NonNull
    @Override
    public AbstractPageLayoutItemHolder<? extends ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_STACKED:
                return new PageLayoutStackedHolder(PageLayoutStackedBinding.inflate(inflater, parent, false), fragment, this);
            case VIEW_TYPE_SQUARE:
                return new PageLayoutSquareHolder(PageLayoutSquareBinding.inflate(inflater, parent, false), fragment, this);
            case VIEW_TYPE_THUMBNAIL:
                return new PageLayoutThumbnailHolder(PageLayoutThumbnailBinding.inflate(inflater, parent, false), fragment, this);
            case VIEW_TYPE_FEATURED_HORIZONTAL:
                return new PageLayoutFeaturedContentHorizontalHolder(PageLayoutFeaturedContentHorizontalBinding.inflate(inflater, parent, false), fragment, this, storedState);
            case VIEW_TYPE_FEATURED_VERTICAL:
                return new PageLayoutFeaturedContentVerticalHolder(PageLayoutFeaturedContentVerticalBinding.inflate(inflater, parent, false), fragment, this);
            case VIEW_TYPE_FEATURED_CARDS:
                return new PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding.inflate(inflater, parent, false), fragment, this);
            case VIEW_TYPE_LISTVIEW:
            default:
                return new PageLayoutListViewHolder(PageLayoutListViewBinding.inflate(inflater, parent, false), fragment, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractPageLayoutItemHolder<? extends ViewDataBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
        // A holder that scrolls back into view gets the state it had, e.g. its inner list
        // position.
        if (storedState != null && holder.getEntry() != null) {
            holder.restoreState(storedState);
            holder.applyStoredState();
        }
    }

    @Override
    public void onViewRecycled(@NonNull AbstractPageLayoutItemHolder<? extends ViewDataBinding> holder) {
        if (holder.getEntry() != null) {
            holder.storeState(storedState);
        }
        boundHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    /**
     * Writes the state of the bound holders into the bundle, which becomes the adapter's store.
     */
    public void storeState(Bundle state) {
        if (state != null) {
            storedState = state;
        }
        for (AbstractPageLayoutItemHolder<? extends ViewDataBinding> holder : boundHolders) {
            if (holder.getEntry() != null) {
                holder.storeState(state);
            }
        }
    }

    /**
     * Reads the holders' state from the bundle; holders bound later read it when they are bound.
     */
    public void restoreState(Bundle state) {
        storedState = state;
        if (state == null) {
            return;
        }
        for (AbstractPageLayoutItemHolder<? extends ViewDataBinding> holder : boundHolders) {
            if (holder.getEntry() != null) {
                holder.restoreState(state);
            }
        }
    }

    /**
     * Shows the state the bound holders have read.
     */
    public void applyStoredState() {
        for (AbstractPageLayoutItemHolder<? extends ViewDataBinding> holder : boundHolders) {
            holder.applyStoredState();
        }
    }
}
