/*
 * Generic RecyclerView adapter over the entries of a feed area owned by a fragment. It starts with
 * the area's entry list; refreshAdapter later swaps in a fresh copy and posts insert notifications
 * to the UI thread, while addItem and removeItem edit the held list in place. Holders do the
 * binding and unbinding, and ids derive from each entry's id and title.
 */
package com.vallenor.library.fragment.common;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.IndexedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractAreaItemsAdapter<I extends Entry, A extends AbstractBasicFeedArea<I>, VH extends AreaItemHolder<I, ? extends ViewDataBinding, ?, ?>, LF extends AbstractFragment<A, ?>>
        extends  RecyclerView.Adapter<VH> {
    private final static boolean DEBUG = false;

    private final static String TAG = "AbstractAreaItemsAdapter";

    public final LF fragment;

    private List<I> mItems;

    public AbstractAreaItemsAdapter(LF fragment) {
        this.fragment = fragment;

        // Stable ids let RecyclerView match rows to entries across notifications; they come from
        // getItemId.
        this.setHasStableIds(true);
        // The area's own list object is held until the first refreshAdapter replaces it with a
        // copy.
        this.setItems(getArea().getEntries());
    }

    public void addItem(I item, int position) {
        // Position equal to size appends; positions past the end are ignored without notifying.
        // With 3 items, position 3 appends, position 4 does nothing.
        if (position < mItems.size()) {
            mItems.add(position, item);
        } else if (position == mItems.size()) {
            mItems.add(item);
        } else {
            return;
        }
        notifyItemInserted(position);
    }

    protected A getArea() {
        return fragment.getArea();
    }

    protected Resources getResources() {
        return fragment.getResources();
    }

    public ChurchActivity getActivity() {
        return (ChurchActivity) fragment.getActivity();
    }

    public I getItem(int position) {
        // Returns null when no list is set or the position is at or past the end.
        if (getItems() != null && getItems().size() > position)
            return getItems().get(position);
        else return null;
    }

    @Override
    public int getItemCount() {
        return (getItems() != null) ? getItems().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        I item = getItem(position);
        String id = item.getTitle();
        if (id == null) {
            id = "DUMMY TITLE";
        }
        // The product is computed in int and only then widened to long, so it wraps on overflow; a
        // null title is replaced by fixed text so the title factor still has a hash.
        return (item.getId().hashCode() + 1) * (id.hashCode() * 17);
    }

    public List<I> getItems() {
        return mItems;
    }

    public boolean isLoaded() {
        int entries = 0;
        if (getArea() != null)
            entries = getArea().getEntriesCount();
        // Loaded only when the area is loaded and this adapter holds exactly as many items as the
        // area reports.
        return (getArea() != null && getArea().isLoaded() && getItemCount() == entries);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        I item = getItem(position);
        if (item != null) {
            holder.bindView(item, position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        holder.unbindViewEntry();
        super.onViewRecycled(holder);
    }

    public void refreshAdapter(int oldItemsCount, int firstNewItem) {
        IndexedList<I> areaEntries = getArea().getEntries();
        if (areaEntries == null) {
            this.setItems(Collections.emptyList());
        } else {
            this.setItems(new ArrayList<>(areaEntries));
        }
        // With oldItemsCount 0 and 5 entries this announces insert(0, 5); otherwise only the tail,
        // e.g. 15 entries with firstNewItem 10 gives insert(10, 5), and firstNewItem 0 sends
        // nothing. Posting to the UI thread lets callers run elsewhere, but the fragment must be
        // attached.
        if (oldItemsCount == 0) {
            if (mItems.size() > 0) {
                fragment.requireActivity().runOnUiThread(() -> notifyItemRangeInserted(0, mItems.size()));
            }
        } else if (firstNewItem > 0) {
            fragment.requireActivity().runOnUiThread(() -> notifyItemRangeInserted(firstNewItem, mItems.size() - firstNewItem));
        }
    }

    public void removeItem(int position) {
        if (position < mItems.size()) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItems(List<I> items) {
        this.mItems = items;
    }

}
