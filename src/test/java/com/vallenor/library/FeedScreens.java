package com.vallenor.library;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.RecentEntry;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The steps of a user shared by the feed, events and blog tests: start the app on a campus, find a row, a menu item. */
final class FeedScreens {

    private FeedScreens() {
    }

    /** As a user starts the app: the splash opens the home church, which asks for the campus; the campus chosen opens. */
    static ActivityController<ChurchActivity> openHomeChurch(String campus) throws Exception {
        ActivityController<ChurchActivity> church = StartTest.openHomeChurch(campus);
        closeSignInSheet(church.get());
        return church;
    }

    /** The first launches ask the user to sign in, in a sheet over the church: the user closes it. */
    static void closeSignInSheet(ChurchActivity church) {
        View sheet = church.findViewById(R.id.bottom_sheet_authentication);
        if (sheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            if (Host.waitFor(() -> behavior.getState() != BottomSheetBehavior.STATE_HIDDEN, 2000)) {
                church.onBackPressed();
                Host.waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_HIDDEN, 5000);
            }
        }
    }

    /** Opens the home church on the main campus and picks the area titled so in the drawer. */
    static ChurchActivity openArea(String title) throws Exception {
        ChurchActivity church = openHomeChurch("Main Campus").get();
        ListView drawer = church.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(((AbstractArea) drawer.getAdapter().getItem(i)).getTitle())) drawer.performItemClick(null, i, 0);
        }
        return church;
    }

    static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /** The fragment shown in the church's content frame. */
    static Fragment content(ChurchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for a list screen of the given class to show the entry titled so, and returns its row, scrolled into view. */
    static RecyclerView.ViewHolder row(ChurchActivity activity, Class<? extends AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>> screen, String title) {
        Integer position = Host.waitFor(() -> {
            Fragment f = content(activity);
            if (!screen.isInstance(f) || ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) f).getAdapter() == null) return null;
            List<? extends Entry> items = ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) f).getAdapter().getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i) instanceof RecentEntry && title.equals(((RecentEntry) items.get(i)).getTitle())) return i;
            }
            return null;
        }, 10000);
        assertNotNull(title + " is listed", position);
        RecyclerView.ViewHolder holder = Host.waitFor(() -> {
            Fragment f = content(activity);
            RecyclerView list = screen.isInstance(f) ? ((AbstractPullToRefreshListAreaFragment<?, ?, ?, ?>) f).mRecyclerView : null;
            if (list == null || !list.isAttachedToWindow() || list.getHeight() == 0) return null;
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(position);
        }, 5000);
        assertNotNull(title + " is shown", holder);
        return holder;
    }

    /** Taps the toolbar's menu item with the id, as a user picks it from the action bar or its overflow. */
    static boolean tapMenu(android.app.Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        assertNotNull("the menu has the item", item);
        if (!item.isVisible() || !item.isEnabled()) return false;
        return toolbar.getMenu().performIdentifierAction(id, 0);
    }
}
