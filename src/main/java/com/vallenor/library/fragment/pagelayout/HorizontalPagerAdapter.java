/*
 * The constructor finds the menu item's target area through the entry's church and keeps it only
 * if it is a feed area; otherwise area stays null and the adapter has no cards. Entries go from
 * the area into the capped entries list through setEntries: first from what the area already
 * holds, then from its live data while the adapter is attached. Each CardHolder binds one entry
 * and sends taps to openEntry, which reaches the activity through the fragment.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.FeaturedContentHorizontalItemText;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of a horizontal featured-content row: the first entries (at most
 * MenuItemGroupInfo.getMaxItemsToDisplay) of the feed area the menu item points to, each a 16:9
 * image over a one-line caption (the entry title and/or date, as the group info asks). Entries
 * without an image show the group's placeholder image. The target area is loaded if it is not yet,
 * and the cards follow its entries while the adapter is attached to a list.
 */
public class HorizontalPagerAdapter extends RecyclerView.Adapter<HorizontalPagerAdapter.CardHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = HorizontalPagerAdapter.class.getSimpleName();

    /**
     * Used only to reach the church whose areas hold the target.
     */
    private final RecentEntry recentEntry;
    private final PageLayoutFragment fragment;
    private final MenuItem item;
    /**
     * Card size in pixels, given by the caller; the image inside is cardWidth wide and 9/16 of
     * that tall.
     */
    private final int cardWidth;
    private final int cardHeight;
    private final AbstractBasicFeedArea<Entry> area;
    /**
     * A capped copy of the area's entries, so getItemCount never exceeds the group's maximum.
     */
    private final List<Entry> entries = new ArrayList<>();

    /**
     * The whole list is replaced, so a full change notification is sent rather than per-item ones.
     */
    private final Observer<List<Entry>> entriesObserver = newEntries -> {
        setEntries(newEntries);
        notifyDataSetChanged();
    };

    @SuppressWarnings("unchecked")
    public HorizontalPagerAdapter(RecentEntry recentEntry, PageLayoutFragment fragment, MenuItem item, int cardWidth, int cardHeight) {
        this.recentEntry = recentEntry;
        this.fragment = fragment;
        this.item = item;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;

        AbstractArea target = recentEntry.getChurch().getAreaById(item.getAreaId());
        // Any other area type, or an id with no area, leaves area null: no cards, no observer and
        // no fallback in openEntry.
        area = target instanceof AbstractBasicFeedArea ? (AbstractBasicFeedArea<Entry>) target : null;
        if (area != null) {
            setEntries(area.getEntries());
            // Cards start from whatever the area holds now. A load starts only when none has
            // finished and none is running, and its result arrives through the observer once the
            // adapter is attached.
            if (!area.isLoaded() && !area.isLoading()) {
                area.loadEntriesAsync();
            }
        }
    }

    public MenuItem getItem() {
        return item;
    }

    private int getMaxItems() {
        MenuItemGroupInfo groupInfo = item.getGroupInfo();
        // Without group info there is no cap. A maximum of zero or less shows no cards, because
        // the size check in setEntries stops before the first add.
        return groupInfo != null ? groupInfo.getMaxItemsToDisplay() : Integer.MAX_VALUE;
    }

    private void setEntries(List<Entry> newEntries) {
        // Cleared first, so a null list from the live data empties the row. Example: with a
        // maximum of 5 and 8 new entries, the first 5 are kept in the area's order.
        entries.clear();
        if (newEntries != null) {
            int max = getMaxItems();
            for (Entry entry : newEntries) {
                if (entries.size() >= max) {
                    break;
                }
                entries.add(entry);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (area != null) {
            // observeForever is not tied to a lifecycle, so it is paired with removeObserver on
            // detach. Registering here, not in the constructor, means only an adapter attached to
            // a list takes updates.
            area.getEntriesLiveData().observeForever(entriesObserver);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (area != null) {
            area.getEntriesLiveData().removeObserver(entriesObserver);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FeaturedContentHorizontalItemText binding = FeaturedContentHorizontalItemText.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CardHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        holder.bind(entries.get(position));
    }

    /**
     * Opens the entry in its area, as a tap on it in its own list would.
     */
    private void openEntry(Entry entry) {
        ChurchActivity activity = (ChurchActivity) fragment.getActivity();
        // The fragment has no activity once it is detached, and a card bound to a null entry does
        // nothing.
        if (activity == null || entry == null) {
            return;
        }
        // An entry that is its own click target acts only when it has a target; GOTOITEMTYPE None
        // makes the tap do nothing. Other entries open through the feed area.
        if (entry instanceof ClickTarget) {
            if (((ClickTarget) entry).getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                activity.handleClick((ClickTarget) entry);
            }
        } else if (area != null) {
            area.showEntry(activity, entry);
        }
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final FeaturedContentHorizontalItemText binding;
        private final ImageView imageView;
        private Entry entry;

        CardHolder(FeaturedContentHorizontalItemText binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        void bind(Entry entry) {
            this.entry = entry;

            ViewGroup.LayoutParams cardParams = itemView.getLayoutParams();
            // Sizes are set on every bind because holders are reused. Example: a cardWidth of 300
            // gives a 300 by 168 image, since 2700 / 16 truncates.
            cardParams.width = cardWidth;
            cardParams.height = cardHeight;
            itemView.setLayoutParams(cardParams);

            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            imageParams.width = cardWidth;
            imageParams.height = cardWidth * 9 / 16;
            imageView.setLayoutParams(imageParams);

            MenuItemGroupInfo groupInfo = item.getGroupInfo();
            String placeholderUrl = groupInfo != null ? groupInfo.getPlaceholderImgUrl() : null;
            // The entry's own image comes first. Without one, the group's placeholder URL is used;
            // with neither, the local placeholder drawable.
            String imageUrl = entry.hasImageURL() ? entry.getImageURL() : placeholderUrl;
            if (StringUtils.isNotBlank(imageUrl)) {
                Glide.with(fragment)
                        .load(imageUrl)
                        .placeholder(R.drawable.image_small_rounder_placeholder)
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            } else {
                // Clearing cancels any load started for this view's previous entry, which could
                // otherwise finish later and replace the placeholder.
                Glide.with(fragment).clear(imageView);
                imageView.setImageResource(R.drawable.image_small_rounder_placeholder);
            }

            TextView titleView = binding.title;
            String caption = getCaption(groupInfo, entry);
            titleView.setText(caption);
            // INVISIBLE rather than GONE keeps the caption's space in the layout when there is no
            // text.
            titleView.setVisibility(StringUtils.isNotBlank(caption) ? View.VISIBLE : View.INVISIBLE);
            // The color is picked to read on the menu item's background color.
            fragment.getThemeHelper().setComplementaryTextColor(item.getBackgroundColor(), titleView);
        }

        @Override
        public void onClick(View v) {
            openEntry(entry);
        }
    }

    /**
     * The entry's title and/or date, as the group info asks; both are joined on one line.
     */
    private String getCaption(MenuItemGroupInfo groupInfo, Entry entry) {
        // Without group info, the title is shown and the date is not.
        boolean showTitle = groupInfo == null || groupInfo.isShowTitle();
        boolean showDate = groupInfo != null && groupInfo.isShowDate();
        String title = showTitle && entry.getTitle() != null ? entry.getTitle() : "";
        String date = showDate && entry instanceof Event ? ((EventsArea) (AbstractArea) area).formatEventStartDate(fragment.requireContext(), (Event) entry)
                : showDate && entry.getDate() != null ? DateUtils.formatMediumDate(fragment.requireContext(), entry.getDate()) : "";
        // The separator is used only when both parts have text. Otherwise the concatenation gives
        // whichever part is set, or an empty string, which bind hides.
        if (StringUtils.isNotBlank(title) && StringUtils.isNotBlank(date)) {
            return title + " · " + date;
        }
        return title + date;
    }
}
