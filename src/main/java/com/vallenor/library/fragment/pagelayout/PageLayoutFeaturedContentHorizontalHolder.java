/*
 * Binds one page-layout card that shows a title, an optional banner image, a "view all" button and
 * a horizontally scrolling row of featured entries. bindViewEntry sizes every card from the banner
 * view width and builds or reuses a HorizontalPagerAdapter for the bound item. It also shares one
 * recycled view pool across binds. storeState snapshots the row's scroll position into a Bundle
 * under a per-holder key, and restoreState reads it back into mSavedListState. applyStoredState
 * pushes that state into the layout manager and clears it. Because a bind discards pending state,
 * state read before a bind is lost by that bind.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class PageLayoutFeaturedContentHorizontalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentHorizontalBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFeaturedContentHorizontalHolder.class.getSimpleName();

    /**
     * Created lazily on first use and then reused, so every bind adds the same decoration
     * instance.
     */
    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;
    /**
     * Scroll state waiting to be applied; null when nothing is pending.
     */
    private Parcelable mSavedListState;
    /**
     * Rebuilt only when the bound item differs by identity from the one this adapter was made for.
     */
    private HorizontalPagerAdapter adapter;
    /**
     * Taken from the RecyclerView at bind time; while it is null, storeState and applyStoredState
     * do nothing.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Pool of the first RecyclerView bound here, handed to the RecyclerView on every later bind.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;


    public PageLayoutFeaturedContentHorizontalHolder(PageLayoutFeaturedContentHorizontalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter, Bundle state) {
        super(binding, fragment, adapter);
    }

    /**
     * The dimension is halved twice with integer division: a 16px dimension gives 8, then 4px is
     * passed to the decorator, and 10px gives 5, then 2.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int margin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_margin)/2;
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(margin / 2);
        }
        return horizontalItemOffsetDecoration;
    }

    /**
     * Combines the holder's store prefix with a fixed suffix, giving the key used in both
     * storeState and restoreState.
     */
    private String getRecyclerStoreId() {
        return getStoreKeyPrefix() + "SAVEDSTATE_RECYCLER";
    }


    @Override
    public void applyStoredState() {
        // Needs both pending state and a layout manager; otherwise the state stays pending for a
        // later call, and super is not called.
        if (mSavedListState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(mSavedListState);
            super.applyStoredState();
            mSavedListState = null;
        }
    }


    @Override
    public void bindViewEntry() {
        super.bindViewEntry();
        // Drops pending state left from a previous item so it is not applied to the newly bound
        // one.
        mSavedListState = null;

        // The card container takes no taps itself; only child views such as the view-all button
        // respond.
        itemView.setClickable(false);
        itemView.setEnabled(false);

        final MenuItemGroupInfo groupInfo = item.getGroupInfo();

        itemView.setBackgroundColor(item.getBackgroundColor());

        TextView titleView = itemView.findViewById(R.id.title);
        titleView.setText(item.getTitle());
        colorHelper.setComplementaryTextColor(item.getBackgroundColor(), titleView);

        // The button appears only when the group caps its items below 500. INVISIBLE rather than
        // GONE keeps its space, so the title row keeps the same layout either way.
        if (groupInfo.getMaxItemsToDisplay() < 500) {
            binding.viewAllButton.setVisibility(View.VISIBLE);
            binding.viewAllButton.setOnClickListener(this);
            colorHelper.setBackgroundShadowedColor(item.getBackgroundColor(), binding.viewAllButton);
        } else {
            binding.viewAllButton.setVisibility(View.INVISIBLE);
        }


        RecyclerView rv = binding.horizontalViewPager;
        layoutManager = rv.getLayoutManager();
        // The first bind records this RecyclerView's pool; later binds install that saved pool
        // instead.
        if (mRecycledViewPool == null) {
            mRecycledViewPool = rv.getRecycledViewPool(); //save it for recycling in the future
        } else {
            rv.setRecycledViewPool(mRecycledViewPool);
        }

        LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams) rv.getLayoutParams();

        int contentMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin); //margin of the screen where the card touches
        // With a 32px cards margin, cards get 16px between them.
        int margin = contentMargin / 2; //margin between cards
        int rvTopMargin = 0;
        if (item.hasImageURL()) {
            binding.bannerContainer.setVisibility(View.VISIBLE);
            // The list is pushed down by the card gap only when a banner sits above it; otherwise
            // its top margin is 0.
            rvTopMargin = margin;

            Glide
                    .with(fragment)
                    .load(item.getImageURL())
                    .placeholder(R.drawable.image_big_rounder_placeholder)
                    .transform(
                            ThemeHelper.getCenterCropTransformation(),
                            ThemeHelper.getBigRoundedCornersTransformation()
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.banner);
        } else {
            // we can hide the whole container if no banner for this card
            binding.bannerContainer.setVisibility(View.GONE);
        }
        rvParams.topMargin = rvTopMargin;

        // Added only once, so rebinding a recycled holder does not stack spacing.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(getHorizontalItemOffsetDecoration());
        }

        final float screenWidthRatio = 0.55f; //take 55% of the screen width
        final float itemTopPadding = ThemeHelper.dipToPixels(10f); //space between text and image
        final int titleTextSize = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size); //title size

        // Example: banner width 1080px and margin 16px give 1080 × 0.55 − 16 = 578px wide. The
        // height is 578 × 9 / 16 = 325.125 plus title size and top padding (say 40 and 30), which
        // is 395.125 and truncates to 395px. The image area is 16:9.
        int width = (int) ((float) Config.getBannerViewWidth(fragment.getActivity()) * screenWidthRatio - margin); //total width of the card
        int height = (int) ((float) width * 9.f / 16.f + titleTextSize + itemTopPadding); //total height of the card

        // Identity comparison: a reused holder bound to the same item keeps its adapter and its
        // views.
        if (adapter == null || adapter.getItem() != item) {
            adapter = new HorizontalPagerAdapter(recentEntry, fragment, item, width, height); //adapter for all cards in the list
        }
        // Setting the same adapter again would discard and recreate the row's views, so it is set
        // only when it differs.
        if (rv.getAdapter() != adapter) {
            rv.setAdapter(adapter);
        }

        // The RecyclerView is exactly one card tall.
        rvParams.height = height;
        rv.setLayoutParams(rvParams);
        rv.setClipToPadding(false);
        // Side padding is contentMargin − margin/2, for example 32 − 8 = 24px. With clipToPadding
        // off, cards scroll through that padding instead of being clipped at it.
        rv.setPadding(contentMargin-margin/2,0, contentMargin-margin/2,0);
        rv.setHasFixedSize(true);

    }

    @Override
    public void restoreState(Bundle state) {
        // state must not be null here. A missing key leaves mSavedListState null, so
        // applyStoredState then does nothing.
        mSavedListState = state.getParcelable(getRecyclerStoreId());
        super.restoreState(state);
    }

    @Override
    public void storeState(Bundle state) {
        // Before the first bind nothing is saved and super is not called. A null Bundle still
        // refreshes the in-memory snapshot.
        if (layoutManager != null) {
            mSavedListState = layoutManager.onSaveInstanceState();
            if (state != null) {
                state.putParcelable(getRecyclerStoreId(), mSavedListState);
            }
            super.storeState(state);
        }
    }
}
