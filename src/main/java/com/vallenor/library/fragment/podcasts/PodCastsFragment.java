/*
 * Lists podcasts in a pull-to-refresh list and adds a toolbar action that toggles how the adapter
 * orders them. Selecting the sort item flips sortByDate, asks the activity to rebuild the menu so
 * onPrepareOptionsMenu restyles the item from the new flag, and passes the flag to the adapter's
 * changeSorting. The flag lives only in this fragment instance.
 */
package com.vallenor.library.fragment.podcasts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PodCast;

public class PodCastsFragment extends StylableAbstractPullToRefreshListAreaFragment<PodCast, PodCastsArea, PodCastsFragment, AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastAdapter, PodCastsFragment>>
{

    @SuppressWarnings("unused")
    private static final String TAG = PodCastsFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Starts true; each tap on the sort item inverts it, and both the adapter order and the item's
     * icon and title follow it.
     */
    private boolean sortByDate = true;

    public static PodCastsFragment newInstance(Bundle args) {
        PodCastsFragment fragment = new PodCastsFragment();
        fragment.setArguments(args);
        // Without this the framework never calls onCreateOptionsMenu, so the sort item would not
        // appear.
        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    @Override
    protected PodCastAdapter createAdapter(Bundle areaConfig) {
        return new PodCastAdapter(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_podcasts, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if ( id == R.id.menu_podcasts_sort) {
            sortByDate = !sortByDate;
            // Invalidating makes onPrepareOptionsMenu run again, which restyles the item for the
            // flipped flag.
            owner.supportInvalidateOptionsMenu();
            ((PodCastAdapter) adapter).changeSorting(sortByDate);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_podcasts_sort);
        // The icon and title are chosen from the current flag, and the icon is tinted to the
        // church's navigation-bar complementary color each time the menu is prepared.
        if (item != null) {
            item.setIcon(sortByDate ? R.drawable.ic_sort_by_alpha_black_24dp : R.drawable.ic_sort_by_calendar_black_24dp);
            item.setTitle(sortByDate ? R.string.menu_sort_alpha : R.string.menu_sort_date);
            item.getIcon().setColorFilter(getChurch().getNavBarComplementaryColorFilter());
        }

        super.onPrepareOptionsMenu(menu);
    }
}
