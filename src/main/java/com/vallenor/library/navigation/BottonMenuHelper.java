package com.vallenor.library.navigation;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom-bar implementation of NavigationHelper. Each first-level area gets a menu button.
 * Options-menu, drawer and Up handling go to OptionsMenuHelper.
 */
public class BottonMenuHelper implements NavigationHelper, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {
    @LayoutRes
    public static final int LAYOUT_RES_ID = R.layout.activity_church_menu;

    private static final boolean DEBUG = false;
    private static final String TAG = BottonMenuHelper.class.getSimpleName();
    private final ChurchActivity owner;
    private final BottomNavigationView mBottomNavigationView;

    private final NavigationManager navigationManager;
    /**
     * Kept as inverse maps of each other. refreshChurch fills both in the same loop, one entry per
     * button.
     */
    private final Map<AbstractArea,MenuItem> areasItems;
    private final Map<MenuItem,AbstractArea> itemsAreas;
    private final int defaultLabelVisibilityMode;

    /**
     * Currently selected menu item or the last wanted menu item (target of a backstack fragment)
     */
    private MenuItem previouslySelectedMenuItem = null;

    private Church mChurch;


    public BottonMenuHelper(@NonNull final ChurchActivity owner, final NavigationManager navigationManager) {
        this.owner = owner;
        this.navigationManager = navigationManager;
        mBottomNavigationView = owner.findViewById(R.id.menu);
        defaultLabelVisibilityMode = mBottomNavigationView.getLabelVisibilityMode();

        areasItems = new HashMap<>();
        itemsAreas = new HashMap<>();
        previouslySelectedMenuItem = null;
    }

    /**
     * Keeps church order and skips areas that are not first-level menu entries. Stops at 5
     * entries, so the bar never gets more than 5 buttons. An empty list means no buttons.
     */
    private List<AbstractArea> getAreas(final @NonNull Church church) {
        final List<AbstractArea> areas = new ArrayList<>();
        
        // Some churchs starts with some hidden entries
        for (final AbstractArea area : church.getAreas()) {
            if (area.isFirstLevelMenu()) {
                areas.add(area);
                if (areas.size() == 5) break; // Max 5 buttons
            }
        }
        return areas;
    }

    /**
     * Decides whether the area's button may stay checked after a tap. The optional provider test
     * comes first, so an area that matches both kinds is judged by hasFragment(). Web URLs count
     * only when opened inside the app. Anything else returns false, and the previous button is
     * restored.
     */
    private boolean isHighlable(final @NonNull AbstractArea area) {
        if (area instanceof AbstractArea.OptionalFragmentProviderArea) {
            return ((AbstractArea.OptionalFragmentProviderArea) area).hasFragment();
        }

        if (area instanceof AbstractArea.FragmentProviderArea) {
            return true;
        }

        if (area instanceof ClickTarget) {
            final @NonNull ClickTarget clickTarget = (ClickTarget)area;
            if (clickTarget.getGotoItemType() == ClickTarget.GOTOITEMTYPE.WebUrl) {
                return !area.isUseExternalBrowser();
            }
        }
        return false;
    }

    /**
     * Selects an area in the navigation and eventually highlights it.
     *
     * If the area does not exist in the bottom menu area it is not selected.
     *
     * @param targetArea Area to be highlighted
     */
    private void selectButtonArea(final @Nullable AbstractArea targetArea) {
        if (targetArea != null) {
            // Group 0 is the group refreshChurch adds every item to. Exclusive mode keeps at most
            // one button checked.
            mBottomNavigationView.getMenu().setGroupCheckable(0, true, true); // Enable checkable
            MenuItem menuItem = areasItems.get(targetArea);

            if (menuItem == null) {
                // This can be a push detail (second level)
                // so highlight first level if possible
                final String firstLevelId = navigationManager.getFirstLevelForThis(targetArea.getId());
                final AbstractArea firstLevelArea = mChurch.getAreaById(firstLevelId);
                // An equal area means the lookup fell back to the target itself, which already has
                // no button.
                if ((firstLevelArea == targetArea) || !isHighlable(firstLevelArea)) {
                    // If highlight here would else recursively return
                    // or not highlighable
                    return;
                }

                // Find the selected second level area in bottom button 
                menuItem = areasItems.get(firstLevelArea);
                if (menuItem == null) {
                    return;
                }
            }

            // Skipping an unchanged target avoids a redundant setSelectedItemId and its listener
            // round trip.
            if (previouslySelectedMenuItem == menuItem) {
                return;
            }

            // Save targeted item in case of async selection
            previouslySelectedMenuItem = menuItem;
            // setSelectedItemId fires onNavigationItemSelected. Because the item was saved above,
            // that callback takes its equal-item branch and does not open the area a second time.
            if (mBottomNavigationView.getSelectedItemId() != menuItem.getItemId()) {
                // Select if not yet
                mBottomNavigationView.setSelectedItemId(menuItem.getItemId());
            }
        } else {
            Log.w(TAG, "selectButtonArea() trying to select a NULL area!");
        }
    }

    @Override
    public void closeDrawer() {
        OptionsMenuHelper.closeDrawer(this);
    }

    @Override
    public Church getChurch() {
        return mChurch;
    }

    ChurchActivity getOwner() {
        return owner;
    }

    @Override
    public void highlightArea(final @NonNull AbstractArea area) {
        // Never highlight if no first level
        if (navigationManager.getCurrentFirstLevel() != null) {
            if (isHighlable(area)) {
                selectButtonArea(area);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return OptionsMenuHelper.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(final @NonNull Configuration config) {
        OptionsMenuHelper.onConfigurationChanged(this, config);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return OptionsMenuHelper.onCreateOptionsMenu(this, menu);
    }

    @Override
    public void onNavigationItemReselected(final @NonNull MenuItem item) {
        // Reselection sends the same area to the owner again. The highlight state is left as it
        // is.
        final AbstractArea area = itemsAreas.get(item);
        owner.selectFirstLevelAreaFromBottom(area, null);
    }

    @Override
    public boolean onNavigationItemSelected(final @NonNull MenuItem item) {
        // Selection reconduced to async fragment ready
        // but don't do it if no need to
        // Avoid return false or loop overflow
        if (previouslySelectedMenuItem != item) {
            // Notify the area to be shown
            final AbstractArea area = itemsAreas.get(item);
            final MenuItem previousItem = previouslySelectedMenuItem;
            // A non-highlightable area still opens. Restoring the old id re-enters this method
            // with the saved item, which returns at once.
            if (isHighlable(area)) {
                // Save previous in case of back
                previouslySelectedMenuItem = item;
            } else if (previouslySelectedMenuItem != null) {
                // Restore the previous
                mBottomNavigationView.setSelectedItemId(previouslySelectedMenuItem.getItemId());
            }

            // Show coordinator notified view
            // We don't need to forward if owner ignore it
            if (!owner.selectFirstLevelAreaFromBottom(area, null)) {
                // Returning false tells BottomNavigationView not to check the tapped item.
                previouslySelectedMenuItem = previousItem;
                return false; // Keeps possible previous highlighted
            }

            // Still a lot of time until that the fragment will be shown
            // May fail for other reasons
            return true; // Signal ok
        } else {
            return true; // Signal ok: do nothing for faster response/less memory use
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return OptionsMenuHelper.onOptionsItemSelected(this, item);
    }

    @Override
    public void onPostCreate() {
        OptionsMenuHelper.onPostCreate(this);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        OptionsMenuHelper.onPrepareOptionsMenu(this, menu);
    }

    @Override
    public void refreshChurch(final @NonNull Church church) {
        // The given church replaces mChurch, as AreasDrawerHelper.refreshChurch does; setChurch
        // passes the same church.
        this.mChurch = church;
        mBottomNavigationView.setBackgroundColor(mChurch.getTabBarBackgroundColor());
        mBottomNavigationView.setItemTextColor(mChurch.getTabBarTextColorSelector());
        mBottomNavigationView.setItemIconTintList(mChurch.getTabBarTextColorSelector());

        final Menu bottomMenu = mBottomNavigationView.getMenu();
        bottomMenu.clear();
        areasItems.clear();
        itemsAreas.clear();

        int n = 0;
        boolean noItemHasTitle = true;
        for (final AbstractArea area : getAreas(mChurch)) {
            // Labels are hidden only when every trimmed title is empty. One non-empty title keeps
            // the default label mode.
            final String title = area.getTitle().trim(); // To reduce width
            final Drawable icon = area.getIcon().getDrawable(Icon.SIZE.MENU_ITEM, mChurch.getTabBarIconColor());

            // Item ids run 0, 1, 2… in area order, so at most 0 to 4.
            final int itemId = n++;
            final MenuItem item = bottomMenu.add(0, itemId, 0, title);
            item.setIcon(icon);

            areasItems.put(area, item);
            itemsAreas.put(item, area);
            noItemHasTitle &= (title.length() == 0);
        }
        if (noItemHasTitle) {
            mBottomNavigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_UNLABELED);
        } else {
            mBottomNavigationView.setLabelVisibilityMode(defaultLabelVisibilityMode);
        }

        // The area already being shown takes priority. Otherwise the area at the current index is
        // used, and -1 leaves no button checked.
        final int initialAreaPos = owner.getCurrentAreaIndex();
        AbstractArea selectedArea;
        if (owner.getCurrentArea() != null) {
            selectedArea = owner.getCurrentArea();
        } else if (initialAreaPos == -1) {
            return; // No further click
        } else {
            selectedArea = mChurch.getAreas().get(initialAreaPos);
        }

        // In any case, ensure selected button fits to the displayed fragment
        highlightArea(selectedArea);
    }

    @Override
    public void setChurch(final @NonNull Church church) {
        owner.setupToolBar();
        // Cleared so the first highlight on the new church always performs a selection.
        previouslySelectedMenuItem = null;
        this.mChurch = church;
        if (church != null) {
            // Listeners are attached before refreshChurch, so its highlight reaches this helper.
            mBottomNavigationView.setOnNavigationItemSelectedListener(this);
            mBottomNavigationView.setOnNavigationItemReselectedListener(this);
            refreshChurch(church);
        }

        owner.setTitle(mChurch.getHomeArea());
    }

    @Override
    public void setupDisplayHomeUp() {
        OptionsMenuHelper.setupDisplayHomeUp(this);
    }
}
