/*
 * Shows a page-layout area as a pull-to-refresh list whose layout manager depends on the area's
 * menu type. ListView, FeaturedContent and Thumbnail use the base linear manager, Stacked uses a
 * 6-span grid and Square a 2-span grid, with span widths taken from the adapter. When a load
 * succeeds it sets the banner, background, padding, title and layout manager. Row holder state
 * goes through itemsStore: saveListState has the adapter write into it, restoreState hands the
 * incoming Bundle to the adapter, and restoreListState applies it before the base list restore.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public class PageLayoutFragment extends AbstractPullToRefreshListAreaFragment<MenuItem, PageLayoutArea, PageLayoutFragment, AbstractPageLayoutItemHolder<? extends ViewDataBinding>> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFragment.class.getSimpleName();

    /**
     * Starts empty so saves before any restore have a target. It is then replaced by whichever
     * Bundle was last saved to or restored from.
     */
    private Bundle itemsStore = new Bundle();

    public static PageLayoutFragment newInstance(Bundle args) {
        PageLayoutFragment fragment = new PageLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {

        // A null menu type yields null, and onItemsLoadComplete then keeps the current layout
        // manager.
        if (area.getMenuType() != null) {
            GridLayoutManager recyclerViewLayoutManager;
            switch (area.getMenuType()) {
                case ListView:
                case FeaturedContent:
                    return super.createLayoutManager();
                case Stacked:
                    // Reused only if it is exactly an NpaGridLayoutManager, not a subclass, with 6
                    // spans; otherwise a new one is built.
                    if (layoutManager != null && NpaGridLayoutManager.class.equals(layoutManager.getClass()) && ((GridLayoutManager) layoutManager).getSpanCount() == 6) {
                        return layoutManager;
                    }
                    recyclerViewLayoutManager = new NpaGridLayoutManager(owner, 6, RecyclerView.VERTICAL, false);
                    break;
                case Square:
                    if (layoutManager != null && NpaGridLayoutManager.class.equals(layoutManager.getClass()) && ((GridLayoutManager) layoutManager).getSpanCount() == 2) {
                        return layoutManager;
                    }
                    recyclerViewLayoutManager = new NpaGridLayoutManager(owner, 2, RecyclerView.VERTICAL, false);
                    break;
                case Thumbnail:
                    return super.createLayoutManager();
                // Any other menu type yields null and leaves the current layout manager in place.
                default:
                    return null;
            }

            // Only the two grid managers reach here, so only they use the adapter's span sizes.
            recyclerViewLayoutManager.setSpanSizeLookup(mSpanSizeLookup);

            return recyclerViewLayoutManager;
        }

        return null;
    }

    /**
     * In the 6-span Stacked grid an item reporting span 3 takes half a row and span 6 a full row.
     * 0 is returned while no adapter exists.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            return adapter != null ? ((PageLayoutAdapter) adapter).getItemSpan(position) : 0;
        }
    };

    /**
     * Left empty so the base class sets no banner here; onItemsLoadComplete sets it instead.
     */
    @Override
    protected void setBannerFromArea() {
        //do nothing
    }

    @Override
    protected void saveListState(Bundle state) {
        super.saveListState(state);
        // A null Bundle keeps the previous itemsStore, so holder state is still written somewhere.
        if (state != null) {
            itemsStore = state;
        }

        if (adapter != null)
            ((PageLayoutAdapter)adapter).storeState(itemsStore);
    }

    @Override
    protected PageLayoutAdapter createAdapter(Bundle state) {
        return new PageLayoutAdapter(this, state);
    }

    @Override
    public void onItemsLoadComplete(boolean success, int numItems) {

        // Loads finishing after the fragment stops being live are ignored entirely, including
        // super.
        if (!isLiveFragment()) return;

        if (success) {
            switch (area.getMenuType()) {
                case Square:
                case Thumbnail:
                case ListView:
                case FeaturedContent:
                    if (!hasStoredState()) {
                        // Passes the first banner, or null when the area has none.
                        setBanner2(area.getBannerURL(), area.getBanners().length > 0 ? area.getBanners()[0] : null, !hasStoredState());
                    }
                    break;
                default:
                    // Stacked and any other type show no banner.
                    clearBanner();
                    break;
            }

            setBackgroundColor(area.getBackgroundScreenColor()); //Should this go here?

            // Only button-style list views get padding on all sides. Every other case resets it to
            // 0 because the same RecyclerView is reused across loads.
            if (area.getMenuType() == PageLayoutArea.MENUTYPE.ListView && area.getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
                int margin = getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_margin);
                mRecyclerView.setPadding(margin, margin, margin ,margin);
            } else {
                mRecyclerView.setPadding(0, 0, 0 ,0);
            }

            owner.setTitle(area);
            // Rebuilt after each successful load because the menu type is read anew from the area.
            layoutManager = createLayoutManager();
            if (layoutManager != null) {
                mRecyclerView.setLayoutManager(layoutManager);
            }

        }

        // Runs on failure too; listeners are set up after every completed load.
        super.onItemsLoadComplete(success, numItems);

        setupListeners();
    }


    @Override
    protected void restoreState(Bundle state) {
        // Kept so later saves write into the same Bundle the adapter restored from.
        itemsStore = state;
        super.restoreState(state);

        if (adapter != null) {
            ((PageLayoutAdapter) adapter).restoreState(state);
        }

    }


    @Override
    protected void restoreListState() {
        // Holder states such as horizontal scroll positions are applied before the base class
        // restores the outer list position.
        if (adapter != null) {
            ((PageLayoutAdapter) adapter).applyStoredState();
        }

        super.restoreListState();
    }
}
