/*
 * Fills the list of areas that get a card from the activity's church when built, then rebuilds it
 * and refreshes the pager each time the church live data delivers a non-null church. Stable item
 * ids let the pager match fragments across rebuilds: the menu card always has id 0, and each area
 * card has an id from its area id that is never 0. containsItem answers from the current list, so
 * the pager drops fragments only for areas that are no longer in it.
 */
package com.vallenor.library.tutorialcards;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tutorial drawer: first the menu card (ListMenuCardFragment), then one tutorial card
 * (StandardCardFragment) for each area of the church that asks for one (showMenuCard="true"), in
 * church order. A card shows the area's title, its long title when different, its banner image and
 * a button that opens the area. The pages follow the church shown by the activity.
 */
public class TutorialPagerAdapter extends FragmentStateAdapter {

    private static final boolean DEBUG = false;
    private static final String TAG = TutorialPagerAdapter.class.getSimpleName();

    private static final long MENU_CARD_ITEM_ID = 0;

    private final ChurchActivity activity;
    private final TutorialDrawerHelper helper;
    private final List<AbstractArea> cardAreas = new ArrayList<>();

    public TutorialPagerAdapter(@NonNull ChurchActivity activity, @NonNull FragmentManager fragmentManager, @NonNull TutorialDrawerHelper helper) {
        super(fragmentManager, activity.getLifecycle());
        this.activity = activity;
        this.helper = helper;
        // Filled before the first live-data value so the pager has the right page count when it
        // first asks.
        setChurch(activity.getChurch());
        // The observer is tied to the activity's lifecycle; a null church is ignored, so the pages
        // keep the last list.
        activity.getChurchLiveData().observe(activity, church -> {
            if (church != null) {
                setChurch(church);
                notifyDataSetChanged();
            }
        });
    }

    private void setChurch(Church church) {
        cardAreas.clear();
        if (church == null) {
            return;
        }
        for (AbstractArea area : church.getAreas()) {
            if (Boolean.TRUE.equals(area.isShowMenuCard())) {
                cardAreas.add(area);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always at least one page, the menu card, even when the church is null or no area asks
        // for a card.
        return 1 + cardAreas.size();
    }

    /**
     * Ids follow the areas, so a card keeps its fragment while the church reloads.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return MENU_CARD_ITEM_ID;
        }
        // Position 1 maps to cardAreas index 0, because page 0 is the menu card.
        return cardItemId(cardAreas.get(position - 1));
    }

    @Override
    public boolean containsItem(long itemId) {
        if (itemId == MENU_CARD_ITEM_ID) {
            return true;
        }
        for (AbstractArea area : cardAreas) {
            if (cardItemId(area) == itemId) {
                return true;
            }
        }
        return false;
    }

    private static long cardItemId(AbstractArea area) {
        // The mask turns the hash into a non-negative value and +1 keeps it off the menu card's 0;
        // for example, a hash of 0 gives 1 and a hash of -1 gives 4294967296.
        return (area.getId().hashCode() & 0xffffffffL) + 1;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new ListMenuCardFragment();
        }
        // The index among card areas, not the pager position, is what the card receives.
        int cardIndex = position - 1;
        AbstractArea area = cardAreas.get(cardIndex);

        String title = area.getShortTitle();
        String longTitle = area.getLongTitle();

        Bundle args = new Bundle();
        args.putInt(AbstractCardFragment.ARG_CARD_INDEX, cardIndex);
        args.putString(AbstractCardFragment.ARG_CARD_TITLE, title);
        // A description only when the long title adds something: short "Events" with long "Events"
        // gives null; with long "Upcoming events" it gives that.
        args.putString(AbstractCardFragment.ARG_CARD_DESCRIPTION,
                StringUtils.isNotBlank(longTitle) && !StringUtils.equals(longTitle, title) ? longTitle : null);
        args.putString(AbstractCardFragment.ARG_CARD_IMAGE_URL, area.getBannerURL());
        // 0 is Android's null resource id.
        args.putInt(AbstractCardFragment.ARG_CARD_IMAGE_RES_ID, 0);
        // A null title becomes "" so the button text never reads "null".
        args.putString(AbstractCardFragment.ARG_CARD_BUTTON_TEXT, activity.getString(R.string.tutorial_card_go_to_area, title != null ? title : ""));
        args.putString(AbstractCardFragment.ARG_CARD_BACKGROUND_COLOR, null);
        // The card looks this id up in the church to decide whether its button shows.
        args.putString(AbstractCardFragment.ARG_CARD_AREA_ID, area.getId());

        StandardCardFragment fragment = new StandardCardFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
