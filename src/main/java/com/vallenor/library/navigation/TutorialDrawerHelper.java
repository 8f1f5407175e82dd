/*
 * Sets up a side drawer that holds a tutorial ViewPager2 and works alongside a bottom menu helper.
 * Most activity callbacks go to BottonMenuHelper first, and this class acts only when that helper
 * does not consume them. The constructor builds an ActionBarDrawerToggle whose open and close
 * callbacks track isDrawerOpen, swap the toolbar title and the fragment menu visibility, and drive
 * the pager. Opening locks the drawer and animates the page spacing, while closing restores the
 * default transformer and rebuilds the pages. setChurch must run before the drawer first opens,
 * because the open callback reads the home area from mChurch.
 */
package com.vallenor.library.navigation;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.tutorialcards.TutorialPagerAdapter;

public class TutorialDrawerHelper implements NavigationHelper {
    public static final int LAYOUT_RES_ID = R.layout.activity_church_drawer_menu;
    public final static int GIVE_ICON_ID = 61444;
    public final static int INBOX_ICON_ID = 61912;
    public final static int SETTINGS_ICON_ID = 61459;

    private static final String TAG = "TutorialDrawerHelper";
    private static final boolean DEBUG = false;
    private final ChurchActivity owner;
    private final DrawerLayout mDrawerLayout;
    private final ActionBarDrawerToggle mDrawerToggle;
    private final ViewPager2 mPager;
    private final View mDrawer;
    private final TutorialPagerAdapter mTutorialPagerAdapter;
    /**
     * Set only by the toggle callbacks, so it changes when the drawer finishes opening or closing,
     * not when closeDrawer is called.
     */
    private boolean isDrawerOpen;
    /**
     * Area index captured on open, then compared on close to decide whether the area title is put
     * back.
     */
    private int mClosedDrawerSelectedArea;
    /**
     * Null until setChurch runs; it is rebuilt on each setChurch call but not on refreshChurch.
     */
    private BasicClickTarget closeMenuClickTarget;
    private Church mChurch;
    private static final int CLOSE_DRAWER_ICON_ID = 0xF00D;
    protected BottonMenuHelper bottomMenuHelper;
    private ValueAnimator tutorialAnimation;
    private final MarginPageTransformer defaultMarginPageTransformer;

    /**
     * Expects the activity layout to already contain the drawer_layout, left_drawer and
     * left_drawer_pager views, which are looked up and cast directly.
     */
    public TutorialDrawerHelper(@NonNull final ChurchActivity churchActivity, @NonNull NavigationManager navigationMenuManager) {
        super();
        owner = churchActivity;
        defaultMarginPageTransformer = new MarginPageTransformer(churchActivity.getResources()
                .getDimensionPixelSize(R.dimen.drawermenu_pageview_padding) * 2);
        bottomMenuHelper = new BottonMenuHelper(churchActivity, navigationMenuManager);
        mDrawerLayout = (DrawerLayout) churchActivity.findViewById(R.id.drawer_layout);

        mDrawerLayout.setScrimColor(Color.parseColor("#cc000000"));
        mDrawerToggle = new ActionBarDrawerToggle(
                churchActivity,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                churchActivity.getToolbar(),
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                isDrawerOpen = false;
                // The area title replaces the home-area title set on open only when the area index
                // is unchanged since opening; otherwise the title is left as it is.
                if (mClosedDrawerSelectedArea == churchActivity.getCurrentAreaIndex()) {
                    churchActivity.setTitle(churchActivity.getArea());
                }
                Fragment fragment = churchActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof AbstractFragment) {
                    fragment.setMenuVisibility(true);
                }

                churchActivity.getToolbar().showToolbarTitle();
                // Rebuilds the pages so the next opening starts from the first tutorial card with
                // the default spacing.
                resetViewPager();
            }

            public void onDrawerOpened(View view) {
                isDrawerOpen = true;
                mClosedDrawerSelectedArea = churchActivity.getCurrentAreaIndex();
                // While locked open the user cannot swipe it shut, but the programmatic
                // closeDrawer call still closes it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                churchActivity.setTitle(mChurch.getHomeArea().getLongTitle());
                Fragment fragment = (AbstractFragment) churchActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                }
                churchActivity.getToolbar().hideToolbarTitle();
                animateViewPager(true);
            }
        };
        isDrawerOpen = false;
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer = mDrawerLayout.findViewById(R.id.left_drawer);
        //noinspection ConstantConditions
        mPager = (ViewPager2) mDrawer.findViewById(R.id.left_drawer_pager);

        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; padding that view
        // with clipToPadding off lets the neighbouring cards show at both edges.
        final RecyclerView pagerView = (RecyclerView) mPager.getChildAt(0);
        pagerView.setClipToPadding(false);
        int dpPadding = churchActivity.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding);

        mPager.getChildAt(0).setPadding(dpPadding, 0, dpPadding, 0);
        // The default margin is twice the side padding, so a padding of 16 px gives 32 px between
        // pages.
        mPager.setPageTransformer(defaultMarginPageTransformer);

        mTutorialPagerAdapter = new TutorialPagerAdapter(churchActivity, churchActivity.getSupportFragmentManager(), this);
        // Keeps up to two pages on each side of the current one attached.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mTutorialPagerAdapter);

    }

    /**
     * Runs a ValueAnimator between the padding and page-margin dimensions: forward over 200 ms
     * when tutorial is true, reversed over 100 ms otherwise. On each frame it installs a
     * transformer that shifts every page by the animated value times its position, so at value 20
     * the page at position 1 moves 20 px and the page at -1 moves -20 px. Any running animation is
     * cancelled first so two animators never install transformers at once.
     */
    private void animateViewPager(boolean tutorial) {
        if (tutorialAnimation != null) tutorialAnimation.cancel();
        final int tutorialPadding = owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding);
        final int tutorialPageMargin = owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_pageMargin);
        int padding, margin;
        if (tutorial) {
            padding = tutorialPadding;
            margin = tutorialPageMargin;
        } else {
            padding = tutorialPageMargin;
            margin = tutorialPadding;
        }
        int duration = tutorial ? 200 : 100;
        tutorialAnimation = ValueAnimator.ofInt(padding, margin);
        tutorialAnimation.setDuration(duration);
        tutorialAnimation.addUpdateListener(animation ->
                mPager.setPageTransformer((page, position) ->
                        page.setTranslationX((Integer) animation.getAnimatedValue() * position)));
        tutorialAnimation.start();
    }

    /**
     * The animator is cancelled and dropped before the transformer is restored, since a live
     * update listener would otherwise replace the default transformer on its next frame.
     */
    private void resetViewPager() {
        if (tutorialAnimation != null) {
            tutorialAnimation.cancel();
            tutorialAnimation = null;
        }
        mPager.setPageTransformer(defaultMarginPageTransformer);
        mPager.setCurrentItem(0);
        // Detaching and reattaching the same adapter makes ViewPager2 recreate its page views from
        // the adapter.
        mPager.setAdapter(null);
        mPager.setAdapter(mTutorialPagerAdapter);
    }

    // closes the drawer
    public void closeDrawer() {
        // Also closes the bottom menu's drawer; isDrawerOpen is cleared later by onDrawerClosed,
        // not here.
        bottomMenuHelper.closeDrawer();
        mDrawerLayout.closeDrawer(mDrawer);
    }

    public Church getChurch() {
        return mChurch;
    }

    public BasicClickTarget getCloseMenuClickTarget() {
        return closeMenuClickTarget;
    }

    public void highlightArea(AbstractArea abstractArea) {
        bottomMenuHelper.highlightArea(abstractArea);
    }

    /**
     * Back goes to the bottom menu first, then closes this drawer if it is open. It returns false
     * so the activity handles back when neither applies.
     */
    public boolean onBackPressed() {
        boolean handled = bottomMenuHelper.onBackPressed();
        if (handled) {
            return true;
        }
        if (isDrawerOpen) {
            closeDrawer();
            return true;
        }

        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        bottomMenuHelper.onConfigurationChanged(newConfig);
        // make sure to keep in sync with the drawer
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return OptionsMenuHelper.createOptionsMenu(this, menu);
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The bottom menu gets the first claim on the item; the toggle only sees items that the
        // bottom menu did not handle.
        boolean handled = bottomMenuHelper.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        if (mDrawerToggle != null) {
            // Opening the drawer locked it open, so the home button unlocks it before the toggle
            // acts.
            if (item.getItemId() == android.R.id.home) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Resets the pager as the toggle starts closing the drawer; onDrawerClosed resets
                // it again once the close finishes.
                if (isDrawerOpen) {
                    resetViewPager();
                }
            }
            return mDrawerToggle.onOptionsItemSelected(item);
        }
        return false;
    }

    public void onPostCreate() {
        bottomMenuHelper.onPostCreate();
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    public void onPrepareOptionsMenu(Menu menu) {
        OptionsMenuHelper.prepareOptionsMenu(this, menu);
    }

    @Override
    public void refreshChurch(Church newChurch) {
        // Only the arrow colour and the bottom menu are updated; mChurch and the close-menu target
        // keep the church last given to setChurch.
        mDrawerToggle.getDrawerArrowDrawable().setColor(newChurch.getNavBarComplementaryColor());
        bottomMenuHelper.refreshChurch(newChurch);
    }

    @Override
    public void setChurch(Church church) {
        bottomMenuHelper.setChurch(church);
        mChurch = church;
        mDrawerToggle.getDrawerArrowDrawable().setColor(mChurch.getNavBarComplementaryColor());
        // Label comes from the church's custom close label, with menu_close_menu passed as the
        // default resource; clicking it runs closeDrawer, which shuts both drawers.
        closeMenuClickTarget = new BasicClickTarget(
                mChurch.getCustomLabel(Church.CUSTOM_LABEL.close, R.string.menu_close_menu),
                new Icon(Icon.TYPE.FONTAWESOME_FONT, CLOSE_DRAWER_ICON_ID),
                v -> closeDrawer());
    }

    // according to display home up in toolbar
    @Override
    public void setupDisplayHomeUp() {
        // When home-up is shown, the indicator is turned off before setUpIndicator; otherwise it
        // is turned back on after it. syncState then redraws the toggle to match.
        bottomMenuHelper.setupDisplayHomeUp();
        final boolean displayHomeUp = owner.shouldDisplayHomeUp();

        // while home up is displayed, drawer toggle must be disabled
        if (mDrawerToggle != null && displayHomeUp) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        owner.setUpIndicator(displayHomeUp);

        if (mDrawerToggle != null && !displayHomeUp) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

}
