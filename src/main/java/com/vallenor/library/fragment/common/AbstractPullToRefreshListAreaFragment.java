/*
 * Shows an area's feed entries in a pull-to-refresh list under a collapsing banner app bar;
 * subclasses supply the adapter. initArea selects the area in FeedAreaViewModel and observes it,
 * and each emission passes through setArea, which compares it with the last seen update time and
 * entry count and then calls onItemsLoadComplete to refresh the adapter and restore any saved
 * scroll position. Pull-to-refresh and endless scrolling both go through loadPage: page 0 reloads
 * the whole area, and later pages request one more page. The view model's network status drives
 * the refresh indicator, and list position, banner and background colour are saved and reapplied
 * after reload.
 */
package com.vallenor.library.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.FabHelper;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.view.EndlessRecyclerViewScrollListener;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * A fragment representing a list of items with pull to refresh.
 */

public abstract class AbstractPullToRefreshListAreaFragment<
        I extends Entry,
        A extends AbstractBasicFeedArea<I>,
        F extends AbstractFragment,
        VH extends AreaItemHolder<I, ?, ?, ?>
        >
        extends AbstractFragment<A, ChurchActivity> {
    private static final String TAG = AbstractPullToRefreshListAreaFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    protected RecyclerView.ItemDecoration itemDecoration;
    private static final String SAVEDSTATE_RECYCLER = "SAVEDSTATE_RECYCLER";
    private static final String SAVEDSTATE_BANNER_URL = "SAVEDSTATE_BANNER_URL";
    private static final String SAVEDSTATE_BANNER_HEIGHT = "SAVEDSTATE_BANNER_HEIGHT";
    private static final String SAVEDSTATE_BGCOLOR = "SAVEDSTATE_BGCOLOR";
    /*
    Cached data
     */
    protected LinearLayoutManager layoutManager;
    /*
    State
     */
    private Parcelable mSavedListState;
    private String mSavedBannerUrl;
    /**
     * Entry count of the last accepted area; shouldAreaUpdate compares against it and setArea
     * divides it by 20 to get the page just loaded.
     */
    protected int entriesCount;
    /**
     * Last update time in milliseconds of the accepted area, or 0 when that area had no update
     * time.
     */
    protected long lastAreaUpdate;
    /**
     * True while a user-started refresh is pending; onItemsLoadComplete reads it to decide on the
     * "not updated" snackbar and then clears it.
     */
    private boolean refreshing;
    private int mSavedBannerHeight;
    private int mSavedBgColor;
    /**
     * Last banner bitmap delivered by BannerHelper, reused by restoreListState instead of loading
     * the URL again.
     */
    private Bitmap mSavedBanner;

    /*
    Views & adapters
     */
    protected View fragmentView;
    @Nullable
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    protected AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> adapter;

    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected EndlessRecyclerViewScrollListener scrollListener;
    protected Toast loadingToast;
    /**
     * Kept across view recreations so that each new RecyclerView shares the first one's pool of
     * recycled item views.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    /**
     * Church update time captured before a home refresh and passed to shouldChurchUpdate when the
     * observer receives a church.
     */
    protected long churchUpdateTime;
    public RecyclerView mRecyclerView;
    private FeedAreaViewModel<A, I> areaViewModel;
    /**
     * Makes churchObserverForAreaRefresh act on only one church event per page-0 load; loadPage
     * clears it before each such load.
     */
    private boolean ignoreChurchUpdateEvent;
    private FabHelper fab = null;

    /**
     * Returns the adapter instance to configure the {@link RecyclerView}. Called in {@link
     * #onCreateView(LayoutInflater, ViewGroup, Bundle)} if adapter is null.
     *
     * @return a view holder adapter
     */
    protected abstract AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAdapter(Bundle savedInstanceState);

    protected int getLayoutId() {
        // Fab-aware areas get a layout variant; onStart creates the FabHelper under the same
        // condition.
        return area instanceof AbstractArea.FabAwareArea ? R.layout.fragment_pulllist_fab : R.layout.fragment_pulllist;
    }


    protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        return null;
    }

    /**
     * Returns the layout manager instance to configure the {@link RecyclerView}.
     *
     * @return the {@link LinearLayoutManager} to use for the associated {@link RecyclerView}s
     */
    protected LinearLayoutManager createLayoutManager() {
        // An existing manager is reused only if its exact class is NpaLinearLayoutManager; a null
        // field or any other class, a subclass included, gets a new vertical
        // NpaLinearLayoutManager.
        if (layoutManager == null ||
                !NpaLinearLayoutManager.class.equals(layoutManager.getClass())) {
            LinearLayoutManager lm = new NpaLinearLayoutManager(owner);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            return lm;
        }
        return layoutManager;
    }

    protected void clearBanner() {
        // Passing a null URL and click target also forgets the saved banner, so restoreListState
        // has nothing to restore.
        setBanner2(null, null, false);
    }

    /**
     * An empty adapter gives true. Otherwise the result is true only when the last item is fully
     * shown: with 10 items and last completely visible position 7, 7 < 9 gives false, while
     * position 9 gives true. When no item is fully visible the manager returns -1, which also
     * gives false.
     */
    protected boolean isLastItemVisible() {
        boolean last = true;
        if (mRecyclerView.getAdapter().getItemCount() != 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() <
                    mRecyclerView.getAdapter().getItemCount() - 1) {
                last = false;
            }
        }
        return last;
    }

    @Override
    public boolean onBackPressed() {
        // When the fab helper consumes back, the fragment's default back handling is skipped.
        if (fab != null && fab.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider vmp = new ViewModelProvider(this);
        // The view model is keyed by areaId, so each area gets its own FeedAreaViewModel in this
        // fragment's store.
        areaViewModel = vmp.get(areaId, FeedAreaViewModel.class);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Any earlier loading toast is cancelled first so only one is shown, and only pages above 0
     * show one.
     */
    protected void loadPage(int page) {
        cancelLoadingToast();
        if (page > 0) {
            loadingToast = showLoadingToast();
        }
        if (page == 0) {
            // For a user refresh of the home area the church is refreshed first: the observer is
            // re-registered, the current update time recorded, and the area refresh runs from the
            // observer once it receives a church.
            if (refreshing && area.isHomeArea()) {
                ChurchViewModel churchViewModel = application.getChurchViewModel();
                LiveData<Church> churchLiveData = churchViewModel.getChurch();
                churchLiveData.removeObserver(churchObserverForAreaRefresh);
                ignoreChurchUpdateEvent = false;
                // Recorded before observing so the observer compares the delivered church against
                // the update time of the church held now.
                churchUpdateTime = getChurch().getUpdated().getTime();
                churchLiveData.observe(getViewLifecycleOwner(), churchObserverForAreaRefresh);
                churchViewModel.refreshChurch();
            } else {
                // Without a home refresh the observer runs at once with the current church; the
                // flag is cleared first so that every refresh reloads the area.
                ignoreChurchUpdateEvent = false;
                churchObserverForAreaRefresh.onChanged(getChurch());
            }
        } else {
            // Pages above 0 skip the church step and ask the view model for that page only.
            areaViewModel.loadAreaPage(page);
        }
    }


    /**
     * Runs the area refresh for page 0. For the home area it also sets refreshing to the negated
     * shouldChurchUpdate result, so onItemsLoadComplete shows the snackbar only when that call
     * returned false and the area came back unchanged.
     */
    private final Observer<Church> churchObserverForAreaRefresh = new Observer<Church>() {

        @Override
        public void onChanged(Church church) {
            // Handle only the first church event, then stop observing
            if (!ignoreChurchUpdateEvent) {
                ignoreChurchUpdateEvent = true;
                ChurchActivity activity = owner;
                activity.getChurchLiveData().removeObserver(churchObserverForAreaRefresh);
                if (area.isHomeArea()) {
                    refreshing = !LibAbstractActivity.shouldChurchUpdate(church.getId(), churchUpdateTime, church);
                }
                // Results come back through the area LiveData observed in initArea and through
                // networkStatus.
                areaViewModel.refreshArea();
            }
        }
    };

    public FeedAreaViewModel<A, I> getAreaViewModel() {
        return areaViewModel;
    }

    /**
     * Selects the area for the current church and observes it with the view lifecycle, so each new
     * view registers the observer again. The flag from selectArea decides in onCreateView whether
     * the saved list state is restored at once.
     */
    protected boolean initArea() {
        LiveData<A> serviceAreaLiveData = getAreaViewModel().getArea();
        boolean updated = getAreaViewModel().selectArea(getChurch(), areaId);
        serviceAreaLiveData.observe(getViewLifecycleOwner(), this::setArea);
        return updated;
    }

    private ClickTarget mSavedBannerClickTarget;

    /**
     * Does nothing without an app bar, so no banner state is remembered then either. The URL and
     * click target are kept for restoreListState, and onBannerFinish receives the loaded bitmap.
     */
    protected void setBanner2(String bannerUrl, ClickTarget clickTarget, boolean animate) {
        if (appBarLayout != null) {
            mSavedBannerUrl = bannerUrl;
            mSavedBannerClickTarget = clickTarget;
            getBannerHelper().setBanner(this, appBarLayout, bannerUrl, mSavedBannerClickTarget, onBannerFinish, animate);
        }
    }

    protected void setBannerFromArea() {
        // Takes the URL from the current area but keeps the last remembered click target.
        setBanner2(getArea().getBannerURL(), mSavedBannerClickTarget, true);
    }

    // The remaining callbacks keep the listener's default behaviour
    private final BannerHelper.BannerListener onBannerFinish = new BannerHelper.BannerListener() {

        @Override
        public void onFinish(Bitmap bitmap) {
            // Cached so restoreListState can reapply it without a reload; scroll flags are
            // recomputed once the banner has changed.
            mSavedBanner = bitmap;
            checkScrollAvailable();
        }

    };

    protected void setupListeners() {
        // Both come from onCreateView; without either one, neither refresh nor endless scrolling
        // is wired up.
        if (swipeRefreshLayout == null || layoutManager == null) {
            return;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored once the fragment is detached. Offline, no load starts and the indicator
                // is stopped at once; online, refreshing marks the load as user-started for
                // onItemsLoadComplete.
                if (isAdded()) {
                    if (DeviceUtil.isOnline(application)) {
                        refreshing = true;
                        loadPage(0);
                    } else {
                        owner.showNoConnectivityDialog();
                        clearListRefreshingState();
                    }
                }
            }
        });


        // Endless loading is enabled when either the area or the fragment subclass implements
        // SupportsLoadMore.
        if (area instanceof AbstractArea.SupportsLoadMore || this instanceof AbstractArea.SupportsLoadMore) {
            // Retain an instance so that you can call `resetState()` for fresh searches
            scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Ensure View is at the same position after inserting new items
                    int pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                    mRecyclerView.getLayoutManager().scrollToPosition(pos);
                    // loadMore saves the list state, which onItemsLoadComplete restores after the
                    // page arrives.
                    loadMore(page);
                }
            };
            // Adds the scroll listener to RecyclerView
            mRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    protected Toast showLoadingToast() {
        return owner.loadingToast(R.string.fragment_area_loading_more_results);
    }


    /**
     * Handle loading of additional data
     *
     * @param page The number of the page of data to load
     */
    public void loadMore(int page) {
        // Saving here makes hasStoredState true, so onItemsLoadComplete restores this position
        // once the new page is bound.
        saveListState(null);
        loadPage(page);
    }

    /**
     * Writes the scroll state to the field, and also to outState when one is given; without a
     * layout manager the earlier field value is kept. The banner height is reset to 0 and then
     * read from the banner image only if the view and both ids are found.
     */
    protected void saveListState(Bundle outState) {
        if (layoutManager != null) {
            mSavedListState = layoutManager.onSaveInstanceState();
            if (outState != null) {
                outState.putParcelable(SAVEDSTATE_RECYCLER, mSavedListState);
            }
        }
        mSavedBannerHeight = 0;
        if (getView() != null) {
            View bannerView = getView().findViewById(R.id.banner_container);
            if (bannerView != null) {
                ImageView bannerImage = bannerView.findViewById(R.id.banner);
                if (bannerImage != null) {
                    mSavedBannerHeight = bannerImage.getLayoutParams().height;
                }
            }
        }

    }

    /**
     * Sets the flags now and once more after the list's next layout, when positions reflect any
     * new data; the listener removes itself, so it runs once per call.
     */
    public void checkScrollAvailable() {
        if (collapsingToolbar == null || mRecyclerView == null || layoutManager == null) {
            return;
        }

        updateScrollFlags();
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRecyclerView.removeOnLayoutChangeListener(this);
                updateScrollFlags();
            }
        });
    }

    public AbstractAreaItemsAdapter<I, A, VH, ?> getAdapter() {
        return adapter;
    }

    /**
     * True only while a saved scroll state is waiting to be applied; restoreListState clears it
     * after use.
     */
    public boolean hasStoredState() {
        return layoutManager != null && mSavedListState != null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without an area an empty layout is returned and none of the list views, adapter or
        // observers are set up.
        if (area == null) {
            return fragmentView = inflater.inflate(R.layout.fragment_empty, container, false);
        }
        fragmentView = inflater.inflate(getLayoutId(), container, false);
        setBannerHelper(new BannerHelper((ChurchActivity) owner));
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_refresh);
        appBarLayout = fragmentView.findViewById(R.id.app_bar);
        collapsingToolbar = fragmentView.findViewById(R.id.collapsing_toolbar);
        // obtain the recyclerView
        mRecyclerView = fragmentView.findViewById(R.id.itemsRecyclerView);
        // improves performance if the changes in content do not change the child layout size in the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // setup the recyclerView's layout manager
        layoutManager = createLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        itemDecoration = createItemDecoration(area);
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        // The first view's pool is stored and every later view reuses it.
        if (mRecycledViewPool != null) {
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        } else {
            mRecycledViewPool = mRecyclerView.getRecycledViewPool();
        }

        // setup the recyclerView's adapter
        if (adapter == null) {
            // The adapter outlives the view, so createAdapter runs once per fragment instance
            // unless it returns null.
            adapter = createAdapter(savedInstanceState);
        }

        // Set only when it differs, so the same adapter is not attached again.
        if (adapter != null && mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }

        setupListeners();

        if (getChurch() != null && swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getChurch().getThemeColor());
            if (collapsingToolbar != null) {
                collapsingToolbar.setContentScrimColor(getChurch().getThemeColor());
            }
        }
        setBannerFromArea();

        // When selectArea reports false, the saved position is applied now; otherwise it waits
        // until onItemsLoadComplete runs for the new data.
        if (!initArea()) {
            restoreListState();
        }

        // NO_CONNECTION and finished loads stop the indicator and RUNNING starts it; any other
        // status is ignored.
        areaViewModel.networkStatus.observe(getViewLifecycleOwner(), new Observer<NetworkState.Status>() {
            @Override
            public void onChanged(NetworkState.Status status) {
                switch (status) {
                    case NO_CONNECTION:
                        clearListRefreshingState();
                        owner.warningToast(R.string.warning_no_connection);
                        break;
                    case SUCCESS:
                    case FAILED:
                        clearListRefreshingState();
                        break;
                    case RUNNING:
                        setListRefreshingState();
                        break;
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Saved before detaching so the position carries over to the next view.
        saveListState(null);
        if (mRecyclerView != null) {
            // Detaching lets createLayoutManager hand the same manager to the next RecyclerView,
            // since a LayoutManager can be attached to only one RecyclerView at a time.
            mRecyclerView.setLayoutManager(null);
        }
        // A new FabHelper is built for the next view in onStart.
        fab = null;
        super.onDestroyView();
    }

    private void clearListRefreshingState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Re-enables the layout suppressed by setListRefreshingState.
        mRecyclerView.suppressLayout(false);
    }

    private void setListRefreshingState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Suppress layout of the list while the refresh indicator is showing
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    // Checked when the posted task runs, so a load that already finished and
                    // stopped the indicator leaves layout enabled.
                    if (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()) {
                        mRecyclerView.suppressLayout(true);
                    }
                }
            }
        });
    }


    // Called after the items are loaded
    public void onItemsLoadComplete(boolean areaUpdated, int pageJustLoaded) {
        // Returns early without a swipe layout or when the fragment isn't live, leaving refreshing
        // and any saved state unchanged.
        if (swipeRefreshLayout == null || !isLiveFragment()) {
            return;
        }
        cancelLoadingToast();
        if (areaUpdated) {
            // A fresh page 0 restarts the endless listener's page count.
            if (pageJustLoaded == 0 && scrollListener != null) {
                scrollListener.resetState();
            }
            if (adapter != null) {
                checkScrollAvailable();
                adapter.refreshAdapter(pageJustLoaded, 0);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Only a user-started refresh that brought no change shows the snackbar.
            if (refreshing) {
                Snackbar.make(getView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
            }
        }
        refreshing = false;
        // Applies the position saved by loadMore, onPause or onDestroyView.
        if (hasStoredState()) {
            restoreListState();
        }
        if (fab != null && getChurch() != null && areaUpdated) {
            fab.setupChurch(getChurch());
        }
    }

    @Override
    public void onPause() {
        if (fab != null) {
            fab.onPause();
        }
        super.onPause();
        // Saved on every pause so a later reload restores the position.
        saveListState(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fab != null) {
            fab.setupChurch(getChurch());
            fab.onResume();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveListState(outState);
        // The scroll state is written by saveListState; the background colour is added so
        // restoreState can read it back.
        outState.putInt(SAVEDSTATE_BGCOLOR, mSavedBgColor);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, in addition to each accepted area change in setArea.
        if (area != null) {
            Stats.logArea(getChurch(), area);
        }
        // Built once per view, only for fab-aware areas and while the activity isn't finishing.
        if (area instanceof AbstractArea.FabAwareArea && fab == null && !owner.isFinishing()) {
            fab = new FabHelper(owner, this, getView());
        }
    }

    @SuppressWarnings({"unchecked", "InflateParams"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChurch() == null) {
            return;
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
        // Missing keys give null for the scroll state and 0 for the colour.
        mSavedListState = savedInstanceState.getParcelable(SAVEDSTATE_RECYCLER);
        mSavedBgColor = savedInstanceState.getInt(SAVEDSTATE_BGCOLOR);
    }

    /**
     * Method called when a view is clicked
     *
     * @param entry the clicked entry
     */

    public void selectEntry(I entry) {
        // Clicks reaching a fragment that isn't live are dropped.
        if (!AbstractFragment.Companion.isLiveFragment(owner, this)) {
            return;
        }
        if (entry instanceof ClickTarget) {
            ClickTarget clickTarget = (ClickTarget) entry;
            // Only entries that are click targets with a goto type other than None reach the
            // activity; any other entry does nothing.
            if (clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                owner.handleClick(clickTarget);
            }
        }
    }

    @Override
    public void setArea(A areaParam) {
        // For a changed area the snapshot fields are updated; onItemsLoadComplete runs either way,
        // and the flag tells it whether to rebind. The page index is entriesCount / 20 in integer
        // division: 45 entries give page 2, and 19 entries give page 0.
        boolean updated = shouldAreaUpdate(areaParam);
        if (updated) {
            super.setArea(areaParam);
            if (area != null) {
                Stats.logArea(getChurch(), area);
                lastAreaUpdate = area.getLastUpdate() != null ? area.getLastUpdate().getTime() : 0;
                entriesCount = area.getEntriesCount();
            }
        }
        onItemsLoadComplete(updated, entriesCount / 20);
    }

    public void setBackgroundColor(int theColor) {
        fragmentView.setBackgroundColor(theColor);
        // Remembered so restoreListState reapplies it to the swipe layout and onSaveInstanceState
        // stores it.
        mSavedBgColor = theColor;
    }

    /**
     * True for any non-null area whose update time is missing or differs from lastAreaUpdate, or
     * whose entry count differs. With stored time 1000 and count 20, an area with time 1000 and 20
     * entries gives false, one with 25 entries gives true, and null always gives false.
     */
    public boolean shouldAreaUpdate(A newArea) {
        long updated = lastAreaUpdate;
        return newArea != null &&
                (newArea.getLastUpdate() == null ||
                        newArea.getLastUpdate().getTime() != updated
                        || entriesCount != newArea.getEntriesCount());
    }

    /**
     * Needs a stored state and a view. The scroll state is applied once and cleared; the banner is
     * sized to the helper's width and the saved height, then shown from the cached bitmap, or
     * reloaded without animation when none is cached; without a saved URL it is cleared.
     */
    protected void restoreListState() {
        if (!hasStoredState() || getView() == null) {
            return;
        }

        if (mSavedListState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(mSavedListState);
            swipeRefreshLayout.setBackgroundColor(mSavedBgColor);
            mSavedListState = null;
        }
        if (mSavedBannerUrl != null && getView() != null) {
            View bannerContainer = getView().findViewById(R.id.banner_container);
            if (bannerContainer != null) {
                ImageView bannerImage = bannerContainer.findViewById(R.id.banner);
                if (bannerImage != null) {
                    bannerImage.getLayoutParams().width = getBannerHelper().getBannerWidth();
                    bannerImage.getLayoutParams().height = mSavedBannerHeight;
                    if (mSavedBanner != null) {
                        getBannerHelper().setImageViewSize(bannerImage, mSavedBanner, mSavedBannerClickTarget);
                        bannerImage.setImageBitmap(mSavedBanner);
                    } else {
                        setBanner2(mSavedBannerUrl, mSavedBannerClickTarget, false);
                    }
                }
            }
        } else {
            clearBanner();
        }
    }

    protected void cancelLoadingToast() {
        if (loadingToast != null) {
            loadingToast.cancel();
            loadingToast = null;
        }
    }

    /**
     * A list whose last item is visible gets the app bar expanded and only SNAP, so scrolling no
     * longer collapses it; otherwise SCROLL with EXIT_UNTIL_COLLAPSED lets it collapse. When the
     * flags already match, the method returns without setting the layout params again.
     */
    protected void updateScrollFlags() {
        boolean last = isLastItemVisible();
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (last) {
            appBarLayout.setExpanded(true, true);
            if (params.getScrollFlags() == AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP) {
                return;
            }
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            if (params.getScrollFlags() == (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)) {
                return;
            }
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        collapsingToolbar.setLayoutParams(params);
    }
}
