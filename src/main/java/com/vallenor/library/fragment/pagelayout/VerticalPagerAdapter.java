/*
 * Fills a LinearLayout with rows for a feed area's entries and keeps it current. The constructor
 * resolves the menu item's target area, fills once from its present entries, and starts a load if
 * the area has neither loaded nor begun loading. A LiveData observer registered with
 * observeForever refills the list on each change, but only while the list is attached to a window.
 * The attach-state callbacks start and stop that observer, and the observing flag keeps add and
 * remove paired. Every fill clears the layout and inflates fresh rows, so no row view is ever
 * reused.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.List;

/**
 * Rows of a vertical featured-content card: the first entries (at most
 * MenuItemGroupInfo.getMaxItemsToDisplay, three for a feed area) of the feed area the menu item
 * points to, put straight into the given LinearLayout, each a thumbnail beside the entry title
 * and date as the group info asks. The target area is loaded if it is not yet, and the rows follow
 * its entries while the list is attached to the window.
 */
public class VerticalPagerAdapter implements View.OnAttachStateChangeListener {

    private static final boolean DEBUG = false;
    private static final String TAG = VerticalPagerAdapter.class.getSimpleName();

    private final RecentEntry recentEntry;
    private final PageLayoutFragment fragment;
    private final LinearLayout list;
    private final MenuItem item;
    private final AbstractBasicFeedArea<Entry> area;
    /**
     * True exactly while entriesObserver is registered on the area's LiveData. It lets repeated
     * attach or detach callbacks register or remove the observer only once.
     */
    private boolean observing;

    /**
     * The method reference is kept in a field so removeObserver gets the same instance
     * observeForever was given. A fresh this::fillList would be a different object and would not
     * be removed.
     */
    private final Observer<List<Entry>> entriesObserver = this::fillList;

    @SuppressWarnings("unchecked")
    public VerticalPagerAdapter(RecentEntry recentEntry, PageLayoutFragment fragment, LinearLayout list, MenuItem item) {
        this.recentEntry = recentEntry;
        this.fragment = fragment;
        this.list = list;
        this.item = item;

        AbstractArea target = recentEntry.getChurch().getAreaById(item.getAreaId());
        // An area of any other type leaves area null, and the else branch just empties the list.
        // No listener or observer is set up in that case, so the callbacks below never run with a
        // null area.
        area = target instanceof AbstractBasicFeedArea ? (AbstractBasicFeedArea<Entry>) target : null;

        if (area != null) {
            // Fills at once from whatever the area holds. Before a load this may be null, and
            // fillList then leaves the list empty.
            fillList(area.getEntries());
            list.addOnAttachStateChangeListener(this);
            // If the list is already attached, no attach callback will follow, so observing must
            // start here. observeForever has no lifecycle owner, so attachment stands in for one.
            if (list.isAttachedToWindow()) {
                startObserving();
            }
            // Both checks keep a second load from starting, whether one is already running or the
            // data is already present. Loaded entries reach the list through the observer.
            if (!area.isLoaded() && !area.isLoading()) {
                area.loadEntriesAsync();
            }
        } else {
            list.removeAllViews();
        }
    }

    public MenuItem getItem() {
        return item;
    }

    private void startObserving() {
        if (!observing) {
            observing = true;
            area.getEntriesLiveData().observeForever(entriesObserver);
        }
    }

    private void stopObserving() {
        if (observing) {
            observing = false;
            area.getEntriesLiveData().removeObserver(entriesObserver);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        startObserving();
        // Entries may have come while detached.
        fillList(area.getEntries());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        stopObserving();
    }

    private void fillList(List<Entry> entries) {
        list.removeAllViews();
        // A null list, or a fragment no longer added, leaves the layout empty. Rows load images
        // through the fragment and take colors from its theme helper.
        if (entries == null || !fragment.isAdded()) {
            return;
        }
        MenuItemGroupInfo groupInfo = item.getGroupInfo();
        // Without group info there is no cap. With a max of 3 and 5 entries, count is checked at
        // 0, 1 and 2 and rows are added. The fourth check sees 3 >= 3 and breaks, giving 3 rows.
        int max = groupInfo != null ? groupInfo.getMaxItemsToDisplay() : Integer.MAX_VALUE;
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        int count = 0;
        for (Entry entry : entries) {
            if (count++ >= max) {
                break;
            }
            // The row is inflated against the list, so it gets the list's layout params, but it is
            // not attached until bound.
            PageLayoutFeaturedContentVerticalItemBinding rowBinding = PageLayoutFeaturedContentVerticalItemBinding.inflate(inflater, list, false);
            bindRow(rowBinding.getRoot(), groupInfo, entry);
            list.addView(rowBinding.getRoot());
        }
    }

    private void bindRow(View row, MenuItemGroupInfo groupInfo, Entry entry) {
        ImageView imageView = row.findViewById(R.id.image);
        TextView titleView = row.findViewById(R.id.title);
        TextView dateView = row.findViewById(R.id.date);

        String placeholderUrl = groupInfo != null ? groupInfo.getPlaceholderImgUrl() : null;
        // The entry's own image wins, then the group's placeholder URL. With neither, the image
        // view is hidden.
        String imageUrl = entry.hasImageURL() ? entry.getImageURL() : placeholderUrl;
        if (StringUtils.isNotBlank(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The defaults differ when there is no group info: the title shows and the date does not.
        boolean showTitle = groupInfo == null || groupInfo.isShowTitle();
        boolean showDate = groupInfo != null && groupInfo.isShowDate();
        if (showTitle && StringUtils.isNotBlank(entry.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entry.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Events get the area's event start formatting, and other entries get their date in medium
        // format. An entry with no date gets "", which hides the date view.
        String date = entry instanceof Event ? ((EventsArea) (AbstractArea) area).formatEventStartDate(row.getContext(), (Event) entry)
                : entry.getDate() != null ? DateUtils.formatMediumDate(row.getContext(), entry.getDate()) : "";
        if (showDate && StringUtils.isNotBlank(date)) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(date);
        } else {
            dateView.setVisibility(View.GONE);
        }
        // Title and date get a text color chosen to contrast with the menu item's background
        // color.
        fragment.getThemeHelper().setComplementaryTextColor(item.getBackgroundColor(), titleView, dateView);

        // The listener captures this row's entry. Rows are rebuilt on every fill, so a tap always
        // opens the entry the row shows.
        row.setOnClickListener(v -> openEntry(entry));
    }

    /**
     * Opens the entry in its area, as a tap on it in its own list would.
     */
    private void openEntry(Entry entry) {
        // getActivity is null once the fragment is detached, and the tap is then ignored. The cast
        // assumes the host is a ChurchActivity.
        ChurchActivity activity = (ChurchActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        // A ClickTarget entry whose goto type is None does nothing. It does not fall back to
        // showEntry.
        if (entry instanceof ClickTarget) {
            if (((ClickTarget) entry).getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                activity.handleClick((ClickTarget) entry);
            }
        } else {
            area.showEntry(activity, entry);
        }
    }
}
