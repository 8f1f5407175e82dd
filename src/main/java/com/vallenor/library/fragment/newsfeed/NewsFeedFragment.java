/*
 * Pull-to-refresh list fragment that shows the church's recent entries through NewsFeedAdapter.
 * After each load it clears the adapter's image size cache, looks up the "aboutus" and "services"
 * areas, and rebuilds the options menu. The menu items open those areas or ask the owning activity
 * to send email, open the website or show directions. onResume stores the banner width that item
 * holders use to reject small images.
 */
package com.vallenor.library.fragment.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;

public class NewsFeedFragment extends AbstractPullToRefreshListAreaFragment<RecentEntry, HomeArea, NewsFeedFragment, NewsFeedItemHolder> {
    private static final String TAG = NewsFeedFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Null before the first load finishes or when the church has no such area. The options menu
     * hides the matching item then.
     */
    private AboutUsArea aboutUsArea;        //cached for options menu
    private ServicesArea servicesArea;      //cached for options menu
    /**
     * Zero until the first onResume. Holders accept a banner only when its source width is at
     * least an eighth of this value.
     */
    private int screenWidth;

    public static NewsFeedFragment newInstance(Bundle args) {
        final NewsFeedFragment fragment = new NewsFeedFragment();

        fragment.setArguments(args);
        // Enabled from the start; onItemsLoadComplete switches it off when neither menu area
        // exists.
        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    @Override
    protected NewsFeedAdapter createAdapter(Bundle savedInstanceState) {
        return new NewsFeedAdapter(this, getChurch());
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Without church data no menu is inflated at all.
        if (getChurch() == null) return;

        // The whole popup menu depends on this church setting; when it is off, nothing is added.
        if (getChurch().isRecentActShowPopupOptions()) {
            inflater.inflate(R.menu.menu_home, menu);

            final MenuItem subMenuItem = menu.findItem(R.id.mainMenu);
            final SubMenu subMenu = subMenuItem.getSubMenu();

            MenuItem menuItem = subMenu.findItem(R.id.menu_home_about_us);
            final MenuItem menuItemServices = subMenu.findItem(R.id.menu_home_services);
            MenuItem menuItemEmailUs = subMenu.findItem(R.id.menu_home_email_us);
            MenuItem menuItemWeb = subMenu.findItem(R.id.menu_home_web);
            MenuItem menuItemDirection = subMenu.findItem(R.id.menu_home_direction);

            if (aboutUsArea != null) {
                // Set Title and Icon for subMenuItem "About us"
                menuItem.setTitle(aboutUsArea.getTitle());
                aboutUsArea.getIcon().setAsSubMenuIcon(getChurch(), menuItem);
            } else {
                menuItem.setVisible(false);
            }

            if (servicesArea != null && getChurch().isDisplayServices()) {
                // Set Title and Icon for subMenuItem "Services"
                menuItemServices.setTitle(servicesArea.getTitle());
                servicesArea.getIcon().setAsSubMenuIcon(getChurch(), menuItemServices);
            } else {
                menuItemServices.setVisible(false);
            }

            // The email, website and direction items are configured only when aboutUsArea exists;
            // otherwise their visibility stays as the menu resource defines it.
            if (aboutUsArea != null) {
                if (StringUtils.isNotBlank(getChurch().getEmail())) {
                    AboutUsArea.EMAIL_US_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemEmailUs);
                } else {
                    menuItemEmailUs.setVisible(false);
                }

                if (StringUtils.isNotBlank(getChurch().getWebsite())) {
                    AboutUsArea.VISIT_WEBSITE_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemWeb);
                } else {
                    menuItemWeb.setVisible(false);
                }

                // Directions need both coordinates and a physical address; a church with
                // coordinates but no address still hides the item.
                if (getChurch().getLatLng() != null && !getChurch().isNoPhysicalAddress()) {
                    AboutUsArea.DIRECTION_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemDirection);
                } else {
                    menuItemDirection.setVisible(false);
                }
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup container, @NonNull final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Item heights change as banner sizes arrive, so the list cannot assume a fixed size.
        mRecyclerView.setHasFixedSize(false);
        // Keeps up to 16 off-screen rows bound so scrolling back a short way reuses them without
        // rebinding.
        mRecyclerView.setItemViewCacheSize(16);
        return view;
    }

    @Override
    public void onItemsLoadComplete(boolean success, int totalItemCount) {
        super.onItemsLoadComplete(success, totalItemCount);

        // Runs after every load. The size cache is flushed, and the menu areas
        // are looked up again before the menu is rebuilt.
        if (getChurch() != null) {
            ((NewsFeedAdapter) adapter).flushImageHeightSize();
            // The casts rely on getAreaByType returning these area classes for these type keys.
            aboutUsArea = (AboutUsArea) getChurch().getAreaByType("aboutus");
            servicesArea = (ServicesArea) getChurch().getAreaByType("services");
            // The menu is dropped when neither area exists. Invalidating below makes
            // onCreateOptionsMenu run again with the new area fields.
            this.setHasOptionsMenu((aboutUsArea != null) || (servicesArea != null));
            owner.supportInvalidateOptionsMenu(); //We have to call this to generate/refresh options menu in the action bar
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_home_about_us) {
            // This item is hidden while aboutUsArea is null, so it is only selectable once the
            // area is set; the same holds for services below.
            owner.selectArea(aboutUsArea, null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_services) {
            owner.selectArea(servicesArea, null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_email_us) {
            owner.sendChurchEmail(null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_web) {
            owner.visitChurchWebsite(null);
            return true;
        } else if (item.getItemId() == R.id.menu_home_direction) {
            owner.openChurchDirectionMap(null);
            return true;
        }

        // Ids not handled here go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so a rotation or width change reaches later binds.
        screenWidth = Config.getBannerViewWidth(owner);
    }

}
