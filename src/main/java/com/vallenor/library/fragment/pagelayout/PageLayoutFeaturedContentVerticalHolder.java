/*
 * Binds a card that lists entries vertically for one area of the current church, but only when
 * that area is a feed area. In that case it shows the title bar, list and view-all button, and
 * builds a VerticalPagerAdapter over the plain LinearLayout when the bound item changes. Otherwise
 * it logs a warning and hides the title bar and list.
 */
package com.vallenor.library.fragment.pagelayout;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.model.Church;

public class PageLayoutFeaturedContentVerticalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentVerticalBinding> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFeaturedContentVerticalHolder.class.getSimpleName();

    public String imageUrl;
    /**
     * Rebuilt only when the bound item differs by identity; a reused adapter is not handed the
     * list container again.
     */
    private VerticalPagerAdapter pagerAdapter;

    public PageLayoutFeaturedContentVerticalHolder(PageLayoutFeaturedContentVerticalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {

        // The card container takes no taps itself; only child views such as the view-all button
        // respond.
        itemView.setClickable(false);
        itemView.setEnabled(false);

        Church church = recentEntry.getChurch();


        // A null result also fails the instanceof check and falls into the hiding branch.
        if (church.getAreaById(item.getAreaId()) instanceof AbstractFeedArea) {


            item.getGroupInfo();

            // Shown explicitly because a recycled holder may have hidden both in the other branch.
            binding.titleBar.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.VISIBLE);

            itemView.setBackgroundColor(item.getBackgroundColor());

            TextView titleView = itemView.findViewById(R.id.title);
            titleView.setText(item.getTitle());
            colorHelper.setComplementaryTextColor(item.getBackgroundColor(), titleView);

            binding.viewAllButton.setVisibility(View.VISIBLE);
            binding.viewAllButton.setOnClickListener(this);

            colorHelper.setBackgroundShadowedColor(item.getBackgroundColor(), binding.viewAllButton);

            LinearLayout list = binding.list;
            if (pagerAdapter == null || pagerAdapter.getItem() != item) {
                // The adapter receives the LinearLayout directly at construction, not through a
                // RecyclerView.
                pagerAdapter = new VerticalPagerAdapter(recentEntry, fragment, list, item);
            }

        } else {
            Log.w(TAG, "Area with id: " + item.getAreaId() + " is not a valid area for church id "+church.getId());
            //hide the card
            binding.titleBar.setVisibility(View.GONE);
            binding.list.setVisibility(View.GONE);
        }
    }
}
