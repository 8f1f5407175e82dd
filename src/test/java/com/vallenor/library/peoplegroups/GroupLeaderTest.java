/*
 * Signs in as a group leader and walks one group's details screen through three phases in order:
 * the pending join requests, the info screen's edit form, and the members screen. Each phase acts,
 * then polls the view's texts until the result shows. A later phase therefore sees the earlier
 * edits, for example the members dialogs quoting the renamed group. The private helpers find the
 * fragment shown on top, tap a button inside a matching request row, and confirm a dialog by its
 * positive button.
 */
package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group seen by its leader: the join requests (approve, deny), editing the group, the members (search, make leader, remove). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupLeaderTest {

    @Test
    public void requestsEditAndMembers() {
        ChurchActivity church = Groups.signInFromGroups("dana.miller@example.org", "grace2026");
        PeopleGroupDetailsActivity group = Groups.openGroup(church, 0, "Bible Study");
        View root = group.getWindow().getDecorView();
        // The requests open by themselves for a leader.
        View sheet = group.findViewById(R.id.bottom_sheet_peoplegroups_requests);
        // The sheet itself is looked up at once, but its list is waited for.
        RecyclerView requests = Host.waitFor(() -> sheet.findViewById(R.id.requests_list), 10000);
        assertNotNull(requests);
        Groups.textsOnceThere(requests, "Sam Ortiz asked to join your group Bible Study");
        // Sam's approval is confirmed by his message disappearing before Ana's row is declined, so
        // the two clicks act on separate rows.
        accept(requests, "Sam Ortiz", R.id.accept_button);
        assertTrue(Host.waitFor(() -> !Host.texts(requests).contains("Sam Ortiz asked to join your group Bible Study"), 10000));
        accept(requests, "Ana Ruiz", R.id.decline_button);
        // With both requests answered, the list holds no text at all.
        assertTrue(Host.waitFor(() -> Host.texts(requests).isEmpty(), 10000));
        group.hidePendingRequest();

        group.findViewById(R.id.info_button).performClick();
        View info = screen(group, MyGroupDetailsInfoFragment.class);
        Toolbar bar = info.findViewById(R.id.toolbar);
        // The edit item is polled because it may be hidden at first; it must become visible for a
        // leader.
        assertTrue("a leader may edit", Host.waitFor(() -> bar.getMenu().findItem(R.id.menu_edit).isVisible(), 10000));
        bar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        ((TextInputLayout) info.findViewById(R.id.edit_name)).getEditText().setText("Bible Study Circle");
        ((TextInputLayout) info.findViewById(R.id.edit_description)).getEditText().setText("Romans, one chapter a week.");
        ((SwitchCompat) info.findViewById(R.id.private_switch)).setChecked(false);
        // Turning private_switch off is why the saved view must read "Public group". The meeting
        // text, which was not edited, must survive the save.
        info.findViewById(R.id.save_button).performClick();
        List<String> saved = Groups.textsOnceThere(info, "Public group");
        assertTrue(saved.toString(), saved.contains("Bible Study Circle") && saved.contains("Romans, one chapter a week.")
                && saved.contains("Monday, 7:30 PM - Every week"));
        // Going back returns to the details screen, where the members button is tapped next.
        group.onBackPressed();

        group.findViewById(R.id.members_button).performClick();
        View list = screen(group, MyGroupDetailsMembersFragment.class);
        RecyclerView members = list.findViewById(R.id.members_list);
        Groups.textsOnceThere(members, "Sam Ortiz");
        list.findViewById(R.id.searchButton).performClick();
        ((EditText) list.findViewById(R.id.search_box_input)).setText("ruth");
        // Sam's row vanishing shows the "ruth" filter has applied, so the tap below finds Ruth's
        // row.
        assertTrue(Host.waitFor(() -> !Host.texts(members).contains("Sam Ortiz"), 5000));
        Groups.tapRow(members, "Ruth Okafor");
        Groups.textsOnceThere(list, "Make leader");
        list.findViewById(R.id.toggle_leader_button).performClick();
        // The message quotes "Bible Study Circle", so the rename from the info screen must be
        // visible here.
        confirm("Make Ruth Okafor a leader of Bible Study Circle?");
        Groups.textsOnceThere(members, "Leader");

        ((EditText) list.findViewById(R.id.search_box_input)).setText("");
        // Clearing the search brings Sam's row back, so tapRow can find him.
        Groups.tapRow(members, "Sam Ortiz");
        list.findViewById(R.id.remove_member_button).performClick();
        confirm("Remove Sam Ortiz from Bible Study Circle?");
        assertTrue(Host.waitFor(() -> !Host.texts(members).contains("Sam Ortiz"), 10000));
    }

    /** The view of the screen the details activity shows on top. */
    private static View screen(PeopleGroupDetailsActivity group, Class<?> type) {
        // Polls the fragment manager for a fragment of the class whose view exists. isInstance
        // also matches subclasses, and the first match in list order wins.
        View v = Host.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : group.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return f.getView();
            }
            return null;
        }, 5000);
        assertNotNull(type.getSimpleName(), v);
        return v;
    }

    /**
     * Clicks the given button in every current child row whose texts mention who, not only the
     * first. Rows that are not laid out as children are not searched. The button id, not the
     * method's name, decides between approving and declining.
     */
    private static void accept(RecyclerView requests, String who, int button) {
        for (int i = 0; i < requests.getChildCount(); i++) {
            View row = requests.getChildAt(i);
            if (Host.texts(row).toString().contains(who)) row.findViewById(button).performClick();
        }
    }

    /**
     * Fails with the message as its text if no shown dialog holds it, otherwise presses the
     * positive button.
     */
    private static void confirm(String message) {
        AlertDialog d = (AlertDialog) Groups.dialog(message);
        assertNotNull(message, d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
