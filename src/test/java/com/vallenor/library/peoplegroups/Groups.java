package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the groups tests do as a user: open the groups area, sign in from its prompt, open tabs and groups. */
final class Groups {
    private Groups() {
    }

    /** Opens church 1 on its groups area as a link would, answering the campus prompt with the first campus. */
    static ChurchActivity openGroups() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1").putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups");
        ChurchActivity church = Robolectric.buildActivity(ChurchActivity.class, intent).setup().get();
        Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    android.widget.ListView l = ((AlertDialog) d).getListView();
                    l.performItemClick(l.getChildAt(0), 0, 0);
                    return true;
                }
            }
            return Host.texts(church.getWindow().getDecorView()).contains("Small Groups");
        }, 15000);
        Intent next = shadowOf(church).getNextStartedActivity();
        if (next == null) return church;
        return Robolectric.buildActivity(ChurchActivity.class, next.putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups"))
                .setup().get();
    }

    /** Opens the groups area signed out, taps "Log in" on its prompt and signs in on the sheet that opens. */
    static ChurchActivity signInFromGroups(String email, String password) {
        return signInFromGroups(openGroups(), email, password);
    }

    static ChurchActivity signInFromGroups(ChurchActivity church, String email, String password) {
        View root = church.getWindow().getDecorView();
        textsOnceThere(root, "Log in to find a group, join it and talk with its members.");
        church.findViewById(R.id.no_login).findViewById(R.id.login_button).performClick();
        EditText user = Host.waitFor(() -> root.findViewById(R.id.username_text), 5000);
        user.setText(email);
        ((EditText) root.findViewById(R.id.password_text)).setText(password);
        church.findViewById(R.id.bottom_sheet_authentication).findViewById(R.id.login_button).performClick();
        assertTrue("the tabs replace the prompt", Host.waitFor(() -> church.findViewById(R.id.no_login).getVisibility() == View.GONE, 15000));
        return church;
    }

    static void selectTab(ChurchActivity church, int position) {
        ((TabLayout) church.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    /** The view of the groups screen's tab (0 My Groups, 1 All Groups) once it shows the text. */
    static View tab(ChurchActivity church, int position, String text) {
        View v = Host.waitFor(() -> {
            Fragment groups = church.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            Fragment f = groups == null ? null : groups.getChildFragmentManager().findFragmentByTag("f" + position);
            View view = f == null ? null : f.getView();
            return view != null && view.isShown() && Host.texts(view).contains(text) ? view : null;
        }, 15000);
        assertNotNull(text + " in tab " + position + ": " + Host.texts(church.getWindow().getDecorView()), v);
        return v;
    }

    static List<String> textsOnceThere(View view, String text) {
        List<String> t = Host.waitFor(() -> Host.texts(view).contains(text) ? Host.texts(view) : null, 15000);
        assertNotNull(text + " in " + Host.texts(view), t);
        return t;
    }

    /** Taps the row holding the text in the list. */
    static void tapRow(RecyclerView list, String text) {
        textsOnceThere(list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** Taps the group's row in the tab's list and opens the details screen the app starts for it. */
    static PeopleGroupDetailsActivity openGroup(ChurchActivity church, int tab, String title) {
        tapRow(tab(church, tab, title).findViewById(R.id.groups_list), title);
        Intent next = Host.waitFor(() -> shadowOf(church).getNextStartedActivity(), 10000);
        assertNotNull("the row opens the group", next);
        assertEquals(PeopleGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PeopleGroupDetailsActivity.class, next).setup().get();
    }

    /** The pull-to-refresh gesture's end: the layout reports the refresh to its listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first shown dialog holding the text. */
    static Dialog dialog(String text) {
        return Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) return d;
            }
            return null;
        }, 5000);
    }

    /** A call to the groups API as the signed-in user makes it from another device. */
    static int callGroupsApi(String method, String path) throws Exception {
        String token = LibApplication.getInstance().getTHubUtils().getBearerToken();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.startServer()
                + "/apps.service.example/v1/organizations/grace-community/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
