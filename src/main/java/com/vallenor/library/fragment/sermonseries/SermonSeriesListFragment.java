/*
 * Shows the church's sermon series in a pull-to-refresh list or grid, with a toolbar toggle
 * between all series and only those with downloads, and an optional "last played" row at the top.
 * onCreate gets two view models from the host activity, and onCreateView observes the download
 * items. When they arrive, onLastPlayedItemLoaded picks a resumable item and asks the area view
 * model to load that item's area. onLastPlayedPodCastArea then resolves the sermon and asks the
 * adapter to show the row. The adapter reads this state back through the three getters, and in
 * downloads-only mode an empty list is replaced by a message sized to the free space.
 */
package com.vallenor.library.fragment.sermonseries;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.StyleableGridItemDecoration;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.view.AppBarLayoutNoEmptyScrollBehavior;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Fragment that shows the list of sermon series.
 * <p>
 * Supported area: {@link SermonSeriesListArea}
 *
 * @see SermonSeriesListArea
 */
public class SermonSeriesListFragment extends StylableAbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea, SermonSeriesListFragment, AreaItemHolder<SermonSeriesArea, ? extends ViewDataBinding, SermonSeriesListAdapter, SermonSeriesListFragment>> {

    private static final String TAG = SermonSeriesListFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Toolbar icons for the filter toggle: onPrepareOptionsMenu shows showDownloadedIcon while
     * only downloads are listed and showAllIcon otherwise.
     */
    private final Icon showAllIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 61465);
    private final Icon showDownloadedIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 61634);

    /**
     * Loads the feed area that holds the last played item; it is created in onCreate under its own
     * key, so it is a separate instance from any unkeyed FeedAreaViewModel of the activity.
     */
    private FeedAreaViewModel<AbstractBasicFeedArea<?>, ?> mLastPlayedSermonSerieAreaViewModel;
    private DownloadItemViewModel mDownloadItemViewModel;
    /**
     * The item, its area and its sermon are read back by the adapter through the public getters to
     * draw the last played row.
     */
    private DownloadItem lastPlayedItem;
    private AbstractBasicFeedArea<PodCast> lastPlayedArea;
    private PodCast lastPlayedSermon;
    /**
     * Set only after an area lookup succeeds, so hideLastPlayedItem is called only when the row
     * may have been requested.
     */
    private boolean shownLastPlayed = false;
    private TextView mNoDownloadedMessage;
    /**
     * Drives the adapter filter, the menu icon and title, the empty message and the filter passed
     * on in selectEntry.
     */
    private boolean showOnlyDownload = false;
    private AppBarLayout mAppBarLayout;
    private View mTopView;


    /**
     * Installed by createLayoutManager on grid layouts, so each adapter position can span a
     * different number of columns; it answers 0 while no adapter exists.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return adapter != null ? ((SermonSeriesListAdapter) adapter).getItemSpan(position) : 0;
        }
    };

    public SermonSeriesListFragment() {
    }

    /**
     * Utility method to show or hide empty list view based on downloaded (case show download only) items
     */
    private void checkEmptyDownloads() {
        // Uses the views bound in onCreateView, so it must only run once the view exists: from
        // onResume, the menu toggle or the delete dialog.
        if (showOnlyDownload && adapter.getItemCount() <= 0) {
            // Nothing to display
            mNoDownloadedMessage.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            // we have to wait the end of the top view loading (mTopView) to set the size of the empty message view, otherwise the view is only 0 pixel of height
            if (mTopView.isLaidOut())
                showNoDownloadsMessage();
            else
                mTopView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed before acting so the message is sized once, not again on every
                        // later layout of the top view.
                        mTopView.removeOnLayoutChangeListener(this);
                        showNoDownloadsMessage();
                    }
                });
        } else hideNoDownloadsMessage();
    }


    /**
     * Utility methods used by {@link #checkEmptyDownloads} to hide empty list view
     */
    private void hideNoDownloadsMessage() {
        // Does nothing when the content is already visible, so repeated calls are harmless.
        if (contentView.getVisibility() != View.VISIBLE) {
            mNoDownloadedMessage.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create fragment instance
     *
     * @param fragmentArgs arguments of the fragment
     * @return fragment instance
     */
    public static SermonSeriesListFragment newInstance(Bundle fragmentArgs) {
        SermonSeriesListFragment instance = new SermonSeriesListFragment();
        instance.setArguments(fragmentArgs);
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        instance.setHasOptionsMenu(true);
        return instance;
    }

    /**
     * Finds the most recently updated item that is in progress but not playing. For example, A in
     * progress at 10:00 and B at 10:05 gives B, but if any item is playing the loop clears the
     * choice and stops, so no row is shown.
     */
    private void onLastPlayedItemLoaded(List<DownloadItem> downloadItems) {
        lastPlayedItem = null;
        if (downloadItems != null && downloadItems.size() > 0) {
            for (DownloadItem downloadItem : downloadItems)
                if (downloadItem.isPlaying()) {
                    lastPlayedItem = null; // Do not display a playing item as last played
                    break;
                } else if (downloadItem.isPlayInProgress() && (lastPlayedItem == null || downloadItem.getLastPlayUpdate().after(lastPlayedItem.getLastPlayUpdate())))
                    lastPlayedItem = downloadItem;

            if (lastPlayedItem != null && !lastPlayedItem.isPlaying()) {
                // The area is looked up in the church model; if it is not found, execution falls
                // through and the row is hidden.
                lastPlayedArea = (AbstractBasicFeedArea<PodCast>) getChurch().getAreaById(lastPlayedItem.getAreaId());
                if (lastPlayedArea != null) {
                    shownLastPlayed = true;
                    // The early return leaves the row to onLastPlayedPodCastArea, which runs when
                    // this view model publishes the loaded area.
                    mLastPlayedSermonSerieAreaViewModel.selectArea(getChurch(), lastPlayedArea.getId()); // load the PodCastArea
                    // Waiting for mLastPlayedSermonSerieAreaViewModel trigger....
                    return;
                }
            }
        }

        // Reached when there is no usable item or area: clears the choice and hides the row only
        // if it was shown before.
        lastPlayedItem = null;
        if (shownLastPlayed) {
            shownLastPlayed = false;
            ((SermonSeriesListAdapter) adapter).hideLastPlayedItem();
        }
    }

    /**
     * Utility methods used by {@link #checkEmptyDownloads} to show empty list view
     */
    private void showNoDownloadsMessage() {
        // Expands the app bar with animation, then fills the message with the space left below the
        // bar.
        mAppBarLayout.setExpanded(true, true);

        CoordinatorLayout.LayoutParams mNoDownloadedMessageLayoutParams = (CoordinatorLayout.LayoutParams) mNoDownloadedMessage.getLayoutParams();

        // For example, a top view of 1600 px, an app bar 300 px high at y 0 and a top margin of 20
        // px give a message height of 1280 px.
        mNoDownloadedMessageLayoutParams.height = mTopView.getHeight() - mAppBarLayout.getHeight() - (int) mAppBarLayout.getY() - mNoDownloadedMessageLayoutParams.topMargin;

        mNoDownloadedMessage.setLayoutParams(mNoDownloadedMessageLayoutParams);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sermon_series_list;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // The base class decides between list and grid; only a grid gets the per-item span lookup,
        // and the identity check skips setting the same lookup twice.
        LinearLayoutManager layoutManager = super.createLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Allow to define per item span size
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.getSpanSizeLookup() != mSpanSizeLookup)
                gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        }
        return layoutManager;
    }

    @Override
    protected SermonSeriesListAdapter createAdapter(Bundle fragmentArgs) {
        // The adapter starts with the filter that matches showOnlyDownload, so a recreated adapter
        // keeps the current mode.
        SermonSeriesListAdapter.DISPLAY_FILTER displayFilter = SermonSeriesListAdapter.DISPLAY_FILTER.ALL;
        if (showOnlyDownload) displayFilter = SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS;
        return new SermonSeriesListAdapter(this, displayFilter);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(SermonSeriesListArea area) {
        // A decoration is built only once, and only for a loaded area shown as a grid; every other
        // case gets null.
        if (itemDecoration == null && area != null && area.isLoaded() && area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID)
            return new StyleableGridItemDecoration(area) {
                @Override
                protected int getGridItemCount(View view, RecyclerView parent, RecyclerView.State state) {
                    // The last played row is not a grid cell, so it is left out of the count; 7
                    // adapter items with the row shown give 6 grid items.
                    return adapter.getItemCount() - (((SermonSeriesListAdapter) adapter).isShowLastPlayedItem() ? 1 : 0);
                }

                @Override
                protected int getGridItemIndex(View view, RecyclerView parent, RecyclerView.State state) {
                    // Shifts indexes down by one while the row is shown, so the first series after
                    // the row is grid index 0.
                    int index = super.getGridItemIndex(view, parent, state) - (((SermonSeriesListAdapter) adapter).isShowLastPlayedItem() ? 1 : 0);
                    return index;
                }

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Uses the unshifted index so the row itself, at position 0, gets no spacing
                    // while every grid cell keeps its normal offsets.
                    int index = super.getGridItemIndex(view, parent, state);
                    if (((SermonSeriesListAdapter) adapter).isShowLastPlayedItem() && index <= 0)
                        outRect.set(0, 0, 0, 0);
                    else super.getItemOffsets(outRect, view, parent, state);
                }
            };
        return null;
    }

    public AbstractBasicFeedArea<PodCast> getLastPlayedArea() {
        return lastPlayedArea;
    }

    public DownloadItem getLastPlayedItem() {
        return lastPlayedItem;
    }

    public PodCast getLastPlayedSermon() {
        return lastPlayedSermon;
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem menuItem) {
        // The group id holds the adapter position, set by the item holder when it builds the
        // context menu.
        int position = menuItem.getGroupId();
        final SermonSeriesArea area = adapter.getItem(position);
        // Loads the church logo off the main thread and builds the confirmation dialog in
        // onPostExecute, with the logo as its icon.
        new LibApplication.ChurchLogoLoadingTask() {
            @Override
            protected void onPostExecute(Bitmap logoBitmap) {
                super.onPostExecute(logoBitmap);
                owner.showDialog(
                        new MaterialAlertDialogBuilder(owner)
                                .setTitle(R.string.menu_sermonserieslist_item_delete)
                                .setIcon(new BitmapDrawable(owner.getResources(), logoBitmap))
                                .setMessage(getString(R.string.dialog_sermonserieslist_item_delete_dialog_text, area.getTitle()))
                                .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes, (dialog, which) -> {
                                    // delete the download items (queue) and related (files) items from db
                                    mDownloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), area.getId());
                                    Snackbar.make(getView(), getString(R.string.menu_sermonserieslist_delete_all_message, area.getTitle()), Snackbar.LENGTH_LONG).show();

                                    // In downloads-only mode the deleted series must leave the
                                    // list, and the check after it shows the empty message if
                                    // nothing is left.
                                    if (showOnlyDownload)
                                        ((SermonSeriesListAdapter) adapter).refreshContent();

                                    checkEmptyDownloads();
                                }).setNegativeButton(R.string.cancel, null));
            }
        }.execute(getChurch().getId());
        // The event is consumed at once, even though the dialog appears later when the logo has
        // loaded.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the host activity, so they outlive this fragment's view
        // and are shared with anything else using the same key or class on that activity.
        mLastPlayedSermonSerieAreaViewModel = new ViewModelProvider(owner).get("LAST_PLAYED_PODCAST", FeedAreaViewModel.class);
        mDownloadItemViewModel = new ViewModelProvider(owner).get(DownloadItemViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_sermonserie, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and sets up mRecyclerView, which the app bar behavior
        // below needs.
        mTopView = super.onCreateView(inflater, container, savedInstanceState);

        mAppBarLayout = mTopView.findViewById(R.id.app_bar);
        mNoDownloadedMessage = mTopView.findViewById(R.id.no_downloaded);

        CoordinatorLayout.LayoutParams mAppBarLayoutLayoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        mAppBarLayoutLayoutParams.setBehavior(new AppBarLayoutNoEmptyScrollBehavior(mAppBarLayout, mRecyclerView));

        // Both observers follow the view lifecycle; the area observer is registered first so it is
        // in place before the download items trigger selectArea.
        mLastPlayedSermonSerieAreaViewModel.getArea().observe(this.getViewLifecycleOwner(), this::onLastPlayedPodCastArea);

        mDownloadItemViewModel.getLastPlayedDownloadItems(getChurch().getId()).observe(this.getViewLifecycleOwner(), this::onLastPlayedItemLoaded);
        return mTopView;
    }

    @Override
    public void onItemsLoadComplete(boolean hasNextPage, int totalSize) {
        // In grid mode the area's colours also apply to the empty message; this is done before the
        // base class finishes handling the load.
        if (area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            // background color
            setBackgroundColor(area.getBackgroundColor());
            mNoDownloadedMessage.setTextColor(area.getTextColor());
        }
        super.onItemsLoadComplete(hasNextPage, totalSize);
    }

    /**
     * Acts only while a last played item is still selected; the sermon is looked up in the
     * lastPlayedArea field by the item's id, not in the argument.
     */
    public void onLastPlayedPodCastArea(AbstractBasicFeedArea area) {
        if (area != null && lastPlayedItem != null) {
            lastPlayedSermon = lastPlayedArea.getEntryById(lastPlayedItem.getItemId());
            int firstItemPos = layoutManager.findFirstVisibleItemPosition();
            // If the adapter adds the row while the list is at its top, scrolling to position 0
            // keeps the new row in view instead of just above it.
            if (((SermonSeriesListAdapter) adapter).showLastPlayedItem() && firstItemPos == 0) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_sermonserieslist_type) {
            // Toggles the mode, asks for the menu to be redrawn, switches the adapter filter and
            // updates the empty message, in that order.
            showOnlyDownload = !showOnlyDownload;
            owner.supportInvalidateOptionsMenu(); // ask to update toolbar menus items with onPrepareOptionsMenu
            ((SermonSeriesListAdapter) adapter).setDisplayFilter(showOnlyDownload ? SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS : SermonSeriesListAdapter.DISPLAY_FILTER.ALL);
            checkEmptyDownloads();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem showDownloadsItem = menu.findItem(R.id.menu_sermonserieslist_type);

        int titleId;
        // The title names the other mode, the one the item switches to: "view all" while only
        // downloads are listed.
        if (showOnlyDownload) {
            showDownloadedIcon.setAsMenuIcon(getChurch(), showDownloadsItem);
            titleId = R.string.menu_sermonserieslist_view_all;
        } else {
            showAllIcon.setAsMenuIcon(getChurch(), showDownloadsItem);
            titleId = R.string.menu_sermonserieslist_view_downloaded;
        }

        showDownloadsItem.setTitle(titleId);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SermonSeriesListAdapter) adapter).refreshContent();
        checkEmptyDownloads();
    }

    @Override
    public void selectEntry(SermonSeriesArea serie) {
        Bundle args = new Bundle();
        // The opened series fragment receives the current filter, so it lists only downloaded
        // sermons when this list does.
        args.putString("com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER", (((SermonSeriesListAdapter) adapter).getDisplayFilter() == SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS ? "FILTER_BY_DOWNLOAD" : "FILTER_BY_ALL"));
        owner.selectRightSubArea(serie, args);
    }

}
