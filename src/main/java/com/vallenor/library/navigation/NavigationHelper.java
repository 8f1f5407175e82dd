/*
 * Contract for a navigation UI such as BottonMenuHelper: it holds the current Church, rebuilds
 * itself from it through setChurch and refreshChurch, highlights the area being shown, and takes
 * back, configuration-change, options-menu and post-create callbacks.
 */
package com.vallenor.library.navigation;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;

public interface NavigationHelper {
    void closeDrawer();
    Church getChurch();
    void highlightArea(@NonNull AbstractArea area);
    boolean onBackPressed();
    void onConfigurationChanged(@NonNull Configuration config);
    boolean onCreateOptionsMenu(Menu menu);
    boolean onOptionsItemSelected(MenuItem item);
    void onPostCreate();
    void onPrepareOptionsMenu(Menu menu);
    void refreshChurch(@NonNull Church church);
    void setChurch(@NonNull Church church);
    void setupDisplayHomeUp();

}
