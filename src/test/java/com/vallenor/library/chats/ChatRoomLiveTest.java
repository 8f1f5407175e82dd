/*
 * Drives a chat room while a second member's realtime connection is live. The app's user types,
 * and the other member's recorded events must show it. Then that member's own typing, message and
 * reaction must appear in the room's views. After a scroll, a further message must bring up the
 * unread button, and tapping it must clear the server's unread count. unreadOnServer reads that
 * count through the API as the app's own account.
 */
package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat room while another member writes: typing both ways, messages and reactions arriving, the unread button. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomLiveTest {

    @Test
    public void othersTypingMessagesAndReactionsArriveLive() throws Exception {
        // The other member is put online first, so its private-channel subscription is in place
        // before the app sends typing events.
        OtherMember ana = new OtherMember("ana.ruiz@example.org", "psalm2026").online("grp_worship_team");
        // Never put online. This second sign-in to the app's own account is used only for its
        // peopleId and for reading that account's server state.
        OtherMember danaWeb = new OtherMember("dana.miller@example.org", "grace2026");
        ChatsActivity chats = ChatScreens.openChats(ChatScreens.startSignedIn("dana.miller@example.org", "grace2026"));
        View root = ChatScreens.openRoom(chats, "Worship Team", "See you Thursday.");
        RecyclerView messages = chats.findViewById(R.id.messages_list);
        TextView typing = chats.findViewById(R.id.typing);

        ((TextView) chats.findViewById(R.id.text_input)).setText("On my");
        // Filling the input is what makes the app send the typing event. The match is on the raw
        // "event data" line that OtherMember records.
        assertTrue("Ana sees Dana typing", Host.waitFor(() -> ana.events.toString().contains(
                "client-typing_activity {\"chat_id\":\"grp_worship_team\",\"user_id\":\"" + danaWeb.peopleId + "\""), 10000));
        assertTrue(ana.events.toString(), ana.events.toString().contains("\"startedTyping\":true"));
        ana.typing("grp_worship_team", true);
        assertTrue(Host.waitFor(() -> typing.isShown() && typing.getText().toString().equals("Ana is typing…"), 10000));

        // The regex keeps the first "id" value of the reply. For a body of
        // {"data":{"id":"m9",...}}, the lazy prefix stops at the first "id":" and the result is
        // "m9".
        String capo = ana.chats("POST", "chats/grp_worship_team/messages", "{\"data\":{\"text_message\":\"I'll bring the capo.\"}}")
                .replaceAll(".*?\"id\":\"([^\"]+)\".*", "$1");
        assertTrue(Host.texts(root).toString(), Host.waitFor(() -> ChatScreens.row(messages, "I'll bring the capo.") != null, 10000));
        // No stop-typing event is sent; the arrival of her message alone has to hide the typing
        // line.
        assertFalse("her message ends her typing", typing.isShown());
        ana.chats("POST", "chats/grp_worship_team/messages/" + capo + "/reaction", "{\"data\":{\"emoji\":\"\u2764\uFE0F\"}}");
        // A reaction chip shows the emoji, a space and its count.
        assertTrue(Host.waitFor(() -> Host.texts(ChatScreens.row(messages, "I'll bring the capo.")).contains("\u2764\uFE0F 1"), 10000));

        // Scrolled back, a new message shows the unread button; the button goes to it and marks it read.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        // This waits up to 3 seconds for the row to leave the shown children. The result is
        // ignored, so the test goes on either way.
        Host.waitFor(() -> ChatScreens.row(messages, "I'll bring the capo.") == null, 3000);
        ana.chats("POST", "chats/grp_worship_team/messages", "{\"data\":{\"text_message\":\"Also the music stands.\"}}");
        TextView unread = chats.findViewById(R.id.unread_button);
        assertTrue(Host.waitFor(() -> unread.isShown(), 10000));
        assertEquals("1 new message", unread.getText().toString());
        // Before the tap, the server counts exactly one unread message for the app's account.
        assertEquals(1, unreadOnServer(danaWeb));
        unread.performClick();
        assertTrue(Host.waitFor(() -> ChatScreens.row(messages, "Also the music stands.") != null, 10000));
        assertFalse(unread.isShown());
        // Marking as read reaches the server after the tap, so the count is polled rather than
        // read once.
        assertTrue(Host.waitFor(() -> unreadOnServer(danaWeb) == 0, 10000));
    }

    /**
     * Reads the chats list as the given account and cuts it at the team chat's entry. It then
     * takes the first unread_message_count after that point; (?s) lets the lazy match cross
     * newlines. If the chat id is absent, substring gets -1 and throws. If no count follows, the
     * string is unchanged and parseInt throws. Both cases are rethrown as IllegalStateException.
     */
    private static int unreadOnServer(OtherMember dana) {
        try {
            String chats = dana.chats("GET", "chats", null);
            String worship = chats.substring(chats.indexOf("\"chat_id\":\"grp_worship_team\""));
            return Integer.parseInt(worship.replaceAll("(?s).*?\"unread_message_count\":(\\d+).*", "$1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
