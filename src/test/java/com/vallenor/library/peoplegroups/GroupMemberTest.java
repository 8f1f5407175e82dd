/*
 * Signs in as a member and checks one group's details screen in order: the event feed, the chat
 * button's unread badge, the invite share, and leaving from the info view. Leaving is confirmed in
 * a dialog, and the screen must then show the non-member's "Join group" button.
 */
package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.button.MaterialButton;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import com.vallenor.library.view.BadgeTextDrawable;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group seen by a member: its event feed, the chat button with the unread count, invite friends, the info and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupMemberTest {

    @Test
    public void eventsChatInviteAndLeave() {
        ChurchActivity church = Groups.signInFromGroups("dana.miller@example.org", "grace2026");
        PeopleGroupDetailsActivity group = Groups.openGroup(church, 0, "Young Adults");
        View root = group.getWindow().getDecorView();
        List<String> t = Groups.textsOnceThere(root, "Ruth Okafor joined the group");
        // The member count is read from the same text list as the feed entries.
        assertTrue(t.toString(), t.contains("Dana Miller renamed the group to Young Adults") && t.contains("3 members"));
        MaterialButton chat = group.findViewById(R.id.chat_button);
        // The unread count is recognised by the button's icon being a BadgeTextDrawable; isShown
        // also requires the button to be visible on screen.
        assertTrue("the chat button with the unread count", Host.waitFor(() -> chat.isShown() && chat.getIcon() instanceof BadgeTextDrawable, 10000));

        group.findViewById(R.id.members_invite_button).performClick();
        // The next started activity is read without waiting, so the click must start the chooser
        // before returning.
        Intent share = shadowOf(group).getNextStartedActivity();
        assertNotNull("invite friends shares", share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the shared text intent under EXTRA_INTENT. Only the text's opening
        // words are checked, so the rest may vary.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me in Young Adults!"));

        group.findViewById(R.id.info_button).performClick();
        Groups.textsOnceThere(root, "Friends in their twenties and thirties growing in faith together.");
        Groups.textsOnceThere(root, "Leave group");
        group.findViewById(R.id.leave_button).performClick();
        AlertDialog confirm = (AlertDialog) Groups.dialog("Leave Young Adults?");
        assertNotNull("leaving asks first", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Groups.textsOnceThere(root, "Join group");
    }
}
