/*
 * The row is rebuilt on each bind: bindViewEntry clears the inner card strip, inflates one card
 * per child, then scrolls the strip back to its start. The adapter drives the strip's horizontal
 * scroll position through three calls in order. storeState records it when the holder is recycled
 * or the fragment saves, restoreState reads it back under a per-item key, and applyStoredState
 * scrolls to it once. The hasSavedScroll flag carries the value read between the last two calls.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * Row of the featured-content layout whose cards are the item's own children
 * (MenuItemGroupInfo.getChildren): each card shows its image, title and text, scrolls sideways
 * with the others, and opens its own target when tapped.
 */
public class PageLayoutFeaturedContentCardsHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentCardsBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFeaturedContentCardsHolder.class.getSimpleName();

    /**
     * Scroll offset of the card strip in pixels, waiting to be applied while hasSavedScroll is
     * true.
     */
    private int scrollX;
    private boolean hasSavedScroll;

    public PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    private String getScrollStoreId() {
        return getStoreKeyPrefix() + "SAVEDSTATE_SCROLL_X";
    }

    @Override
    public void bindViewEntry() {
        // Cleared so an offset read for the previous item in this reused holder is not applied to
        // the new one. restoreState, called after binding, sets it again when the bundle has this
        // item's key.
        hasSavedScroll = false;

        // The row itself takes no taps; only the cards inside it react.
        itemView.setClickable(false);
        itemView.setEnabled(false);
        itemView.setBackgroundColor(item.getBackgroundColor());

        if (StringUtils.isNotBlank(item.getTitle())) {
            binding.title.setVisibility(View.VISIBLE);
            binding.title.setText(item.getTitle());
            colorHelper.setComplementaryTextColor(item.getBackgroundColor(), binding.title);
        } else {
            binding.title.setVisibility(View.GONE);
        }

        MenuItemGroupInfo groupInfo = item.getGroupInfo();
        List<MenuItem> cards = groupInfo != null ? groupInfo.getChildren() : Collections.emptyList();

        // Old cards are removed because the holder may have shown another item with other
        // children.
        binding.cardsViewPager.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (MenuItem card : cards) {
            PageLayoutFeaturedContentCardsItemBinding cardBinding =
                    PageLayoutFeaturedContentCardsItemBinding.inflate(inflater, binding.cardsViewPager, false);
            bindCard(cardBinding, card);
            binding.cardsViewPager.addView(cardBinding.getRoot());
        }
        // Each bound item starts at the first card; applyStoredState posts any stored offset on
        // top of this.
        binding.cardsScroll.scrollTo(0, 0);
    }

    private void bindCard(PageLayoutFeaturedContentCardsItemBinding cardBinding, MenuItem card) {
        if (card.hasImageURL()) {
            cardBinding.banner.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(card.getImageURL())
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cardBinding.banner);
        } else {
            cardBinding.banner.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(card.getTitle())) {
            cardBinding.title.setVisibility(View.VISIBLE);
            cardBinding.title.setText(card.getTitle());
        } else {
            cardBinding.title.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(card.getContentText())) {
            cardBinding.description.setVisibility(View.VISIBLE);
            cardBinding.description.setText(card.getContentHTML());
        } else {
            cardBinding.description.setVisibility(View.GONE);
        }

        // Cards without a target are shown but do nothing when tapped.
        if (card.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            // The lambda keeps the card it was built for, so each card opens its own target
            // through the activity.
            cardBinding.cardView.setOnClickListener(v -> activity.handleClick(card));
        } else {
            cardBinding.cardView.setOnClickListener(null);
            // A null listener does not clear clickability, so that is cleared as well.
            cardBinding.cardView.setClickable(false);
        }
    }

    @Override
    public void storeState(android.os.Bundle state) {
        if (item == null) {
            return;
        }
        // Also kept in the fields, so applyStoredState can scroll back even when no bundle was
        // given. Example key for item id 42: PAGELAYOUT_42_SAVEDSTATE_SCROLL_X.
        scrollX = binding.cardsScroll.getScrollX();
        hasSavedScroll = true;
        if (state != null) {
            state.putInt(getScrollStoreId(), scrollX);
        }
        super.storeState(state);
    }

    @Override
    public void restoreState(android.os.Bundle state) {
        // A missing key leaves the flag as bind left it, so the strip stays at its start.
        if (item != null && state != null && state.containsKey(getScrollStoreId())) {
            scrollX = state.getInt(getScrollStoreId());
            hasSavedScroll = true;
        }
        super.restoreState(state);
    }

    @Override
    public void applyStoredState() {
        if (hasSavedScroll) {
            final int x = scrollX;
            // Posted so the cards are laid out and the scroll range is known.
            binding.cardsScroll.post(() -> binding.cardsScroll.scrollTo(x, 0));
            // Cleared so the offset is applied once per restore, not on every later call.
            hasSavedScroll = false;
            super.applyStoredState();
        }
    }
}
