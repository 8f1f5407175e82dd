package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

/**
 * Pull-to-refresh list of a stylable feed area: shown as a grid of {@link #GRID_SPAN_COUNT}
 * columns on the area's background colour when the area asks for a grid, otherwise as the plain
 * list of the base class.
 */
public abstract class StylableAbstractPullToRefreshListAreaFragment<
        I extends Entry,
        A extends AbstractStylableFeedArea<I, ?>,
        F extends AbstractFragment,
        VH extends AreaItemHolder<I, ?, ?, ?>
        >
        extends AbstractPullToRefreshListAreaFragment<I, A, F, VH> {

    public static final int GRID_SPAN_COUNT = 2;

    /**
     * The view that holds the list (the swipe-refresh layout, or the list itself when the layout
     * has none); null while no view exists.
     */
    protected View contentView;

    /**
     * The layout of the fragment's view; it must hold the views the base class looks up.
     */
    protected int getLayoutResId() {
        return super.getLayoutId();
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected boolean isGridDisplay() {
        return area != null && area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        if (isGridDisplay()) {
            // A grid manager left from an earlier view is kept, as the base does for lists.
            if (layoutManager instanceof NpaGridLayoutManager) {
                return layoutManager;
            }
            return new NpaGridLayoutManager(owner, GRID_SPAN_COUNT);
        }
        return super.createLayoutManager();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        return isGridDisplay() ? new StyleableGridItemDecoration(area) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        contentView = view.findViewById(R.id.swipe_refresh);
        if (contentView == null) {
            contentView = mRecyclerView;
        }
        if (isGridDisplay()) {
            setBackgroundColor(area.getBackgroundColor());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }
}
