/*
 * Runs the side navigation drawer of a ChurchActivity. The constructor finds the drawer views and
 * installs an ActionBarDrawerToggle whose open and close callbacks swap the toolbar title and hide
 * or show the current fragment's menu items. setChurch or refreshChurch fills the drawer list with
 * the church's first-level areas, and tapping a row hands that area to owner.selectArea. The
 * options menu shows the settings and inbox items only while the drawer is open, with a badge for
 * the alert count. mChurch and mDrawerAreas stay null until a church is set, so highlightArea and
 * getFirstLevelAreas need setChurch or refreshChurch to have run first.
 */
package com.vallenor.library.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import java.util.ArrayList;
import java.util.List;

public class AreasDrawerHelper implements NavigationHelper {
    private static final String TAG = AreasDrawerHelper.class.getSimpleName();

    private static final boolean DEBUG = false;

    public static final int LAYOUT_RES_ID = R.layout.activity_church_drawer;

    private final ChurchActivity owner;
    private final LibApplication mApplication;

    private Church mChurch;

    private final DrawerLayout mDrawerLayout;
    private final ActionBarDrawerToggle mDrawerToggle;
    private final ListView mDrawerList;
    private final View mDrawer;
    /**
     * Set only by the toggle callbacks, and onBackPressed reads it to decide whether back closes
     * the drawer.
     */
    private boolean isDrawerOpen;
    /**
     * Area index saved when the drawer opens, so closing can tell whether the user switched areas
     * in between.
     */
    private int mClosedDrawerSelectedArea;

    /**
     * Null when the church has no area of that type, and the matching menu item is then hidden.
     */
    private SettingsArea settingsArea;
    private AlertsArea alertsArea;

    /**
     * Backs the drawer adapter, so list positions index straight into it. It stays null until a
     * church is set.
     */
    private List<AbstractArea> mDrawerAreas;

    /**
     * Created in onCreateOptionsMenu only when there is an alerts area. Its hasNumber result also
     * tells whether it is attached to the toolbar.
     */
    private BadgeDrawable alertsBadge;

    public AreasDrawerHelper(final ChurchActivity owner, NavigationManager navigationManager) {
        mApplication = (LibApplication) owner.getApplication();
        this.owner = owner;

        mDrawerLayout = owner.findViewById(R.id.drawer_layout);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                owner,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                owner.getToolbar(),    /* Toolbar */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                if (mChurch == null) return; // if no church is set, do nothing.

                isDrawerOpen = false;

                // If the drawer opened on area 2 and area 5 was picked before it closed, the
                // indices differ and the title is not reset here.
                if (mClosedDrawerSelectedArea == owner.getCurrentAreaIndex()) {
                    owner.setTitle(owner.getArea());
                }

                AbstractFragment fragment = (AbstractFragment) owner.getSupportFragmentManager().findFragmentById(R.id.content_frame);

                if (fragment != null) {
                    // Restores the fragment menu items that were hidden when the drawer opened.
                    fragment.setMenuVisibility(true);
                }

                owner.getToolbar().showToolbarTitle();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                if (mChurch == null) return; // if no church is set, do nothing.

                isDrawerOpen = true;
                // Remembers the current area and shows the home area's long title while the drawer
                // covers the content.
                mClosedDrawerSelectedArea = owner.getCurrentAreaIndex();
                owner.setTitle(mChurch.getHomeArea().getLongTitle());

                AbstractFragment fragment = (AbstractFragment) owner.getSupportFragmentManager().findFragmentById(R.id.content_frame);

                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                }

                owner.getToolbar().hideToolbarTitle();
            }
        };

        this.isDrawerOpen = false;

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Starts with the drawer indicator on; setupDisplayHomeUp may turn it off later.
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Side Menu
        mDrawer = owner.findViewById(R.id.left_drawer);
        mDrawerList = mDrawer.findViewById(R.id.left_drawer_list);

        //Side Menu Click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    /**
     * Keeps the church's area order and takes only areas marked as first-level. mChurch must
     * already be set.
     */
    protected ArrayList<AbstractArea> getFirstLevelAreas() {
        ArrayList<AbstractArea> firstLevelAreas = new ArrayList<>();

        for (final AbstractArea area : mChurch.getAreas()) {
            if (area.isFirstLevelMenu()) {
                firstLevelAreas.add(area);
            }
        }

        return firstLevelAreas;
    }

    @Override
    public Church getChurch() {
        return this.mChurch;
    }

    @Override
    public void highlightArea(AbstractArea area) {
        // indexOf gives -1 for an area that is not a first-level drawer item, and then nothing is
        // checked or scrolled. Otherwise the row is checked and scrolled to sit 100dp below the
        // top of the list.
        int areaIndex = this.mDrawerAreas.indexOf(area);

        if (areaIndex > -1) {
            mDrawerList.setItemChecked(areaIndex, true);
            mDrawerList.setSelectionFromTop(areaIndex, (int) ThemeHelper.dipToPixels(100));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back only while the drawer is open, closing it instead of leaving the screen.
        if (isDrawerOpen) {
            closeDrawer();
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Creates the options menu.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On a rebuild the old badge is cleared and detached first, because a fresh badge replaces
        // it below and the old one would stay attached to the toolbar.
        if (alertsBadge != null && alertsBadge.hasNumber()) {
            alertsBadge.clearNumber();
            BadgeUtils.detachBadgeDrawable(alertsBadge, owner.getToolbar(), R.id.menu_church_drawer_inbox);
        }

        owner.getMenuInflater().inflate(R.menu.menu_church_drawer, menu);

        if (settingsArea != null) {
            settingsArea.getIcon().setAsMenuIcon(mChurch, menu.findItem(R.id.menu_church_drawer_settings));
        }

        if (alertsArea != null) {
            alertsBadge = BadgeDrawable.create(owner);
            // With at most three characters, counts above 99 show as 99+.
            alertsBadge.setMaxCharacterCount(3);
        } else {
            menu.findItem(R.id.menu_church_drawer_inbox).setVisible(false);
        }

        return true;
    }

    /**
     * Handles options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && !mDrawerToggle.onOptionsItemSelected(item)) {
            // Reached only when the toggle did not handle the item. The final true covers items
            // the toggle took, such as the drawer icon.
            if (item.getItemId() == R.id.menu_church_drawer_settings) {
                owner.selectTopSubArea(settingsArea, null);
                return true;
            }

            if (item.getItemId() == R.id.menu_church_drawer_inbox) {
                owner.selectTopSubArea(alertsArea,  null);
                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public void onPostCreate() {
        OptionsMenuHelper.syncDrawer(this);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * Called on open options menu to show settings and inbox only while the drawer is open
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads the drawer's state from the layout itself, because isDrawerOpen changes only once
        // an open or close has settled.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawer);

        menu.findItem(R.id.menu_church_drawer_settings).setVisible(settingsArea != null && drawerOpen);
        menu.findItem(R.id.menu_church_drawer_inbox).setVisible(alertsArea != null && drawerOpen);

        // If we have setup an alerts area, then update the alerts badge.
        if (alertsArea != null) {
            // The badge is attached when the count turns positive and detached at zero. From 0 to
            // 4 it is attached and set to 4, from 4 to 7 only the number changes, and from 7 to 0
            // it is cleared and detached.
            int newCount = mApplication.getBadgetCount(getChurch().getId());

            if (newCount > 0) {
                if (!alertsBadge.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(alertsBadge, owner.getToolbar(), R.id.menu_church_drawer_inbox);
                }

                alertsBadge.setNumber(newCount);
            } else {
                if (alertsBadge.hasNumber()) {
                    alertsBadge.clearNumber();
                    BadgeUtils.detachBadgeDrawable(alertsBadge, owner.getToolbar(), R.id.menu_church_drawer_inbox);
                }
            }
        }
    }

    @Override
    public void refreshChurch(Church church) {
        // Unlike setChurch, this expects a non-null church. It leaves the toolbar setup, list
        // background and title alone and swaps only the color, the special areas and the list
        // contents.
        this.mChurch = church;
        mDrawerToggle.getDrawerArrowDrawable().setColor(church.getThemeComplementaryColor());
        // The reloaded church has new area objects; the drawer takes them as setChurch does.
        settingsArea = (SettingsArea) mChurch.getAreaByType("settings");
        alertsArea = (AlertsArea) mChurch.getAreaByType("alert");
        mDrawerAreas = getFirstLevelAreas();
        mDrawerList.setAdapter(new DrawerListAdapter(owner, R.layout.listitem_church_drawer, mDrawerAreas));
    }

    /**
     * Set the church up in the drawer helper. Prepare the drawer, etc.
     * @param church
     */
    @Override
    public void setChurch(Church church) {
        this.mChurch = church;

        if (mChurch != null) {
            mDrawerToggle.getDrawerArrowDrawable().setColor(mChurch.getThemeComplementaryColor());

            settingsArea = (SettingsArea) mChurch.getAreaByType("settings");
            alertsArea = (AlertsArea) mChurch.getAreaByType("alert");

            owner.setupToolBar();

            mDrawerAreas = getFirstLevelAreas();
            DrawerListAdapter mAreasDrawerAdapter = new DrawerListAdapter(owner, R.layout.listitem_church_drawer, mDrawerAreas);

            mDrawerList.setAdapter(mAreasDrawerAdapter);
            // The list background is the tab bar color with its alpha set to 0.2.
            mDrawerList.setBackgroundColor(ColorUtil.setAlpha(mChurch.getTabBarBackgroundColor(), 0.2f));

            owner.setTitle(mChurch.getHomeArea());
        } else if (mDrawerList != null) {
            // A null church empties the drawer list.
            mDrawerList.setAdapter(null);
        }
    }

    @Override
    public void setupDisplayHomeUp() {
        // When the owner wants the up arrow, the drawer indicator is turned off before
        // setUpIndicator runs; otherwise it is turned back on. syncState then redraws the
        // indicator for the current state.
        boolean mDisplayHomeUp = owner.shouldDisplayHomeUp();

        if (mDrawerToggle != null && mDisplayHomeUp) mDrawerToggle.setDrawerIndicatorEnabled(false);

        owner.setUpIndicator(mDisplayHomeUp);

        if (mDrawerToggle != null && !mDisplayHomeUp) mDrawerToggle.setDrawerIndicatorEnabled(true);

        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Positions match mDrawerAreas because the adapter was built from that same list.
            final AbstractArea mArea = mDrawerAreas.get(position);
            owner.selectArea(mArea, null);
        }
    }

    ////////////////////////////////////////// DrawerListAdapter
    static class MyHolder {
        /**
         * Holds a row's child views on the row's tag, so recycled rows skip the view lookups.
         */
        ImageView logo = null;
        TextView badge = null, title = null;
    }

    private class DrawerListAdapter extends ArrayAdapter<AbstractArea> {
        private final LayoutInflater inflation;

        DrawerListAdapter(Context context, int resource, List<AbstractArea> objects) {
            super(context, resource, objects);
            this.inflation = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final AbstractArea theArea;
            MyHolder holder;

            if (convertView == null) {
                convertView = inflation.inflate(R.layout.listitem_church_drawer, parent, false);

                holder = new MyHolder();

                holder.logo = convertView.findViewById(R.id.logo);
                holder.badge = convertView.findViewById(R.id.badget);
                holder.title = convertView.findViewById(R.id.title);

                // The church's icon color filter is applied only when a row is first inflated, and
                // recycled rows keep the filter they were made with.
                holder.logo.setColorFilter(mChurch.getTabBarIconColorFilter());

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            theArea = getItem(position);

            // Each row shows its area's icon at drawer-item size and its short title.
            holder.logo.setImageDrawable(theArea.getIcon().getDrawable(Icon.SIZE.DRAWER_ITEM));

            // The badge view is always hidden in drawer rows.
            holder.badge.setVisibility(View.GONE);
            holder.title.setText(theArea.getShortTitle());

            return convertView;
        }
    }
}
