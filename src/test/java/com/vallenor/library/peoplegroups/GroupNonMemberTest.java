/*
 * Signs in from the groups prompt, then opens two groups from the All Groups tab as a non-member.
 * The public group joins at once and its screen switches to the member's view. The private group
 * sends a request, and its button turns into "Pending approval".
 */
package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group seen by a non-member: its banner, members, description, meeting and leaders; joining an open one, asking to join a private one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupNonMemberTest {

    @Test
    public void joinOpenGroupAndAskToJoinPrivateOne() {
        ChurchActivity church = Groups.signInFromGroups("dana.miller@example.org", "grace2026");
        // Waiting for My Groups to show Young Adults means the tabs have loaded before tab 1 is
        // selected.
        Groups.tab(church, 0, "Young Adults");
        Groups.selectTab(church, 1);
        PeopleGroupDetailsActivity group = Groups.openGroup(church, 1, "Men's Breakfast");
        View root = group.getWindow().getDecorView();
        List<String> t = Groups.textsOnceThere(root, "Join group");
        assertTrue(t.toString(), t.containsAll(List.of("Men's Breakfast", "Public group", "Breakfast, coffee and a short study before work.",
                "Saturday, 7:30 AM - Every month", "Tom Baker")));
        group.findViewById(R.id.join_button).performClick();
        // The invite button exists only in the member's view, so its appearance shows the join
        // took effect.
        assertTrue("the member's view follows", Host.waitFor(() -> group.findViewById(R.id.members_invite_button) != null, 10000));

        // The second group is opened from the same church activity, still on the All Groups tab.
        PeopleGroupDetailsActivity closed = Groups.openGroup(church, 1, "Prayer Team");
        View closedRoot = closed.getWindow().getDecorView();
        Groups.textsOnceThere(closedRoot, "Request to join");
        assertTrue(Host.texts(closedRoot).contains("Private group"));
        closed.findViewById(R.id.join_button).performClick();
        Groups.textsOnceThere(closedRoot, "Pending approval");
        // The old label must be gone, not merely joined by the new one.
        assertTrue(Host.texts(closedRoot).contains("Request to join") == false);
    }
}
