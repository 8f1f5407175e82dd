/*
 * Backs the sermon series list and filters the series by a display filter. It can also put an
 * extra full-width "last played" row at position 0. setItems keeps the unfiltered list in
 * mAllItems and hands only the filtered subset to the base adapter, so changing the filter or
 * calling refreshContent re-filters without new data. While showLastPlayedItem is true, the
 * position-based methods treat position 0 as the special row: it has its own view type, a span of
 * 2 and a null item, and getItem maps each later position one index lower. showLastPlayedItem()
 * and hideLastPlayedItem() flip that flag and notify the view.
 */
package com.vallenor.library.fragment.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.ItemImageTitleBinding;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAreaItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SermonSeriesListAdapter extends StylableAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea, AreaItemHolder<SermonSeriesArea, ? extends ViewDataBinding, SermonSeriesListAdapter, SermonSeriesListFragment>, SermonSeriesListFragment> {
    @SuppressWarnings("unused")
    private final static String TAG = SermonSeriesListAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * View type of the extra row; it is checked in getItemViewType, getItemSpan and
     * onCreateViewHolder.
     */
    public static final int SERMONSERIESLIST_VIEWTYPE_LASTPLAYED = 3;

    /**
     * Each constant carries the predicate that setItems applies: ALL keeps every area, and
     * DOWNLOADS keeps only areas for which isHasDownloadedPodcasts is true.
     */
    enum DISPLAY_FILTER {
        ALL(area -> (true)), DOWNLOADS(SermonSeriesArea::isHasDownloadedPodcasts);

        private final Predicate<SermonSeriesArea> predicate;

        DISPLAY_FILTER(Predicate<SermonSeriesArea> predicate) {
            this.predicate = predicate;
        }
    }

    private DISPLAY_FILTER displayFilter = DISPLAY_FILTER.ALL;

    // Saves the initial full list of items. The list which is set during setItems is filtered
    // based on the predicate
    private List<SermonSeriesArea> mAllItems;

    // Whether the last played item is displayed on top of the list
    private boolean showLastPlayedItem;


    public SermonSeriesListAdapter(SermonSeriesListFragment fragment, DISPLAY_FILTER displayFilter) {
        super(fragment);
        this.displayFilter = displayFilter;
    }

    /**
     * Builds a new list in input order and leaves the input list unchanged; an empty input gives
     * an empty result.
     */
    public List<SermonSeriesArea> filter(List<SermonSeriesArea> inputItems, Predicate<SermonSeriesArea> predicate) {
        List<SermonSeriesArea> result = new ArrayList<>();
        for (SermonSeriesArea item : inputItems) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }

        return result;
    }

    public DISPLAY_FILTER getDisplayFilter() {
        return displayFilter;
    }

    @Override
    public SermonSeriesArea getItem(int position) {
        // For example, with the extra row shown, position 0 returns null because that row has no
        // area, and position 3 returns base item 2.
        if (showLastPlayedItem) {
            if (position == 0) {
                return null;
            }
            position -= 1;
        }

        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // One extra row is counted while the last played item is shown.
        return (super.getItemCount() + (showLastPlayedItem ? 1 : 0));
    }

    @Override
    public long getItemId(int position) {
        if (showLastPlayedItem && (position == 0)) {
            // A fixed constant keeps the extra row's id the same across refreshes.
            return -1864430436;     // fixed id for the last played item
        }

        return super.getItemId(position);
    }

    /**
     * Returns the number of cells belonging to the given item, which is used for the layout manager
     * to determine the number of columns in a row.
     *
     * @param position Position of the item
     * @return Span (defaults to 1)
     */
    public int getItemSpan(int position) {
        int viewType = getItemViewType(position);

        if (viewType == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED) {
            // The last played row takes two cells, while each series row takes one.
            return 2;
        }

        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (showLastPlayedItem && (position == 0)) {
            return SERMONSERIESLIST_VIEWTYPE_LASTPLAYED;
        }
        return super.getItemViewType(position);
    }

    public void hideLastPlayedItem() {
        // The old state is remembered so the view is only notified when the row actually goes
        // away.
        boolean lastPlayedItemWasVisible = showLastPlayedItem;

        showLastPlayedItem = false;

        if (lastPlayedItemWasVisible) {
            notifyDataSetChanged();
        }
    }

    public boolean isShowLastPlayedItem() {
        return showLastPlayedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull AreaItemHolder<SermonSeriesArea, ? extends ViewDataBinding, SermonSeriesListAdapter, SermonSeriesListFragment> holder, int position) {
        if (showLastPlayedItem && (position == 0)) {
            // The last played holder takes its data from the fragment, so no area is passed.
            holder.bindView(null, 0);
        } else {
            // getItem applies the one-row shift; a null area leaves the holder unbound.
            SermonSeriesArea area = getItem(position);
            if (area != null) {
                holder.bindView(area, position);
            }
        }
    }

    @Override
    public AreaItemHolder<SermonSeriesArea, ? extends ViewDataBinding, SermonSeriesListAdapter, SermonSeriesListFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every series row uses the image/title layout, whatever viewType is given.
        ItemImageTitleBinding binding = ItemImageTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new SermonSeriesListItemHolder(binding, fragment);
    }

    @Override
    public @NonNull
    AreaItemHolder<SermonSeriesArea, ? extends ViewDataBinding, SermonSeriesListAdapter, SermonSeriesListFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the last played type is created here; every other type is left to the base class.
        if (viewType == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED) {
            SermonSeriesListLastPlayedBinding binding = SermonSeriesListLastPlayedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            return new SermonSeriesLastPlayedHolder(binding, fragment);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public void refreshContent() {
        // Applies the current filter again to the saved full list.
        this.setItems(mAllItems);
    }

    public void setDisplayFilter(DISPLAY_FILTER displayFilter) {
        // Setting the same filter again does nothing, so the list is not rebuilt.
        if (this.displayFilter != displayFilter) {
            this.displayFilter = displayFilter;
            setItems(mAllItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItems(List<SermonSeriesArea> items) {
        // The unfiltered list is stored before filtering, so a later filter change starts from the
        // full set.
        this.mAllItems = items;

        // A null filter, for example one passed to the constructor, falls back to ALL so that
        // reading the predicate below cannot fail.
        if (displayFilter == null) {
            displayFilter = DISPLAY_FILTER.ALL;
        }

        super.setItems(filter(items, displayFilter.predicate));

        notifyDataSetChanged();
    }

    /**
     * Makes the last played item visible at the top of the list.
     *
     * @return true if it wasn't shown beforehand
     */
    public boolean showLastPlayedItem() {
        boolean lastPlayedItemIsVisible = showLastPlayedItem;

        showLastPlayedItem = true;

        // If the row was already visible, only row 0 is rebound to show new last played data.
        // Otherwise every position shifts down by one, so the whole set is refreshed.
        if (lastPlayedItemIsVisible) {
            notifyItemChanged(0);
        } else {
            notifyDataSetChanged();
        }

        return !lastPlayedItemIsVisible;
    }


}
