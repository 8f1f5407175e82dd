/*
 * Holds one list entry and binds it to a row's views; subclasses override bindViewEntry to fill
 * the UI. Each holder keeps its fragment, that fragment's activity and optionally the adapter, and
 * a click on a bound entry is passed to the fragment's selectEntry.
 */
package com.vallenor.library.fragment.common;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Entry;

/**
 * A ViewHolder default implementation
 */

public class AreaItemHolder<
        I extends Entry,
        VDB extends ViewDataBinding,
        A extends AbstractAreaItemsAdapter,
        F extends AbstractPullToRefreshListAreaFragment>
        extends AbstractViewHolder<VDB> {
    protected I entry;
    protected final ChurchActivity activity;
    protected final F fragment;
    protected final A adapter;

    private static final String TAG = AreaItemHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public AreaItemHolder(View view, F fragment, A adapter) {
        super(view);
        // The fragment's activity must be a ChurchActivity; getActivity() gives null while the
        // fragment isn't attached.
        activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public AreaItemHolder(VDB dataBinding, F fragment) {
        this(dataBinding, fragment, null);
    }

    public AreaItemHolder(VDB dataBinding, F fragment, A adapter) {
        super(dataBinding);
        activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * Set the item data in the ViewHolder' ui
     */
    public void bindView(I entry, int position) {
        this.entry = entry;
        // A null entry is stored, but bindViewEntry isn't called for it.
        if (entry != null) {
            getBindingAdapterPosition();
            bindViewEntry();
        }
    }

    /**
     * Override this function to set the UI with corresponding item's data
     */
    public void bindViewEntry() {

    }

    public I getEntry() {
        return entry;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After unbindViewEntry the entry is null, so clicks are no longer forwarded.
        if (entry != null) {
            fragment.selectEntry(entry);
        }
    }

    /**
     * Clears all item data from the ui
     */
    public void unbindViewEntry() {
        entry = null;
    }
}
