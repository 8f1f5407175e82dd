package com.vallenor.library.navigation;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

/**
 * Shared options-menu, drawer and Up handling of the navigation helpers. A helper without a
 * drawer of its own (the bottom menu) has nothing to close, sync or add to the toolbar menu, so its
 * calls end here; Up and other menu items are left to the activity. The tutorial drawer keeps its
 * own drawer and passes the toolbar menu on to its bottom menu.
 */
public final class OptionsMenuHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = OptionsMenuHelper.class.getSimpleName();

    private OptionsMenuHelper() {
    }

    /**
     * Syncs the drawer toggle with the drawer state, once the activity state is restored.
     */
    public static void syncDrawer(@NonNull AreasDrawerHelper helper) {
        helper.onPostCreate(null);
    }

    /**
     * No drawer: nothing to close.
     */
    public static void closeDrawer(@NonNull NavigationHelper helper) {
    }

    /**
     * No drawer to close, so back is not consumed here.
     */
    public static boolean onBackPressed(@NonNull NavigationHelper helper) {
        return false;
    }

    public static void onConfigurationChanged(@NonNull NavigationHelper helper, @NonNull Configuration config) {
    }

    /**
     * The navigation adds no toolbar items; the shown fragment adds its own. True keeps the menu
     * shown.
     */
    public static boolean onCreateOptionsMenu(@NonNull NavigationHelper helper, Menu menu) {
        return true;
    }

    /**
     * No navigation item in the menu: every item, Up included, is left to the activity.
     */
    public static boolean onOptionsItemSelected(@NonNull NavigationHelper helper, MenuItem item) {
        return false;
    }

    public static void onPostCreate(@NonNull NavigationHelper helper) {
    }

    public static void onPrepareOptionsMenu(@NonNull NavigationHelper helper, Menu menu) {
    }

    /**
     * Shows the Up arrow when the navigation stack allows going back.
     */
    public static void setupDisplayHomeUp(@NonNull BottonMenuHelper helper) {
        helper.getOwner().setUpIndicator(helper.getOwner().shouldDisplayHomeUp());
    }

    /**
     * The tutorial drawer's toolbar menu is its bottom menu's.
     */
    public static boolean createOptionsMenu(@NonNull TutorialDrawerHelper helper, Menu menu) {
        return helper.bottomMenuHelper.onCreateOptionsMenu(menu);
    }

    public static void prepareOptionsMenu(@NonNull TutorialDrawerHelper helper, Menu menu) {
        helper.bottomMenuHelper.onPrepareOptionsMenu(menu);
    }
}
