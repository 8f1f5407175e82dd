/*
 * Signs in, opens a chat room and checks its title, members and latest message. It scrolls the
 * history until a day separator shows, counts the banner's avatars and opens and closes the
 * members drawer. It then sends a message, confirming it on the server through another account.
 * Last, it reacts from the emoji popup and takes the reaction back by tapping its chip.
 */
package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A chat room: its history with day separators, the members banner and drawer, sending and reacting. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Test
    public void historyMembersSendAndReact() throws Exception {
        // This member is never put online. It only reads the chat through the API as an account
        // other than the app's.
        OtherMember ana = new OtherMember("ana.ruiz@example.org", "psalm2026");
        ChatsActivity chats = ChatScreens.openChats(ChatScreens.startSignedIn("dana.miller@example.org", "grace2026"));
        View root = ChatScreens.openRoom(chats, "Worship Team", "See you Thursday.");
        RecyclerView messages = chats.findViewById(R.id.messages_list);
        // On failure, the message lists every text under the window.
        assertTrue(Host.texts(root).toString(), Host.texts(root).containsAll(List.of("Worship Team", "Ana Ruiz", "Dana Miller", "D major, like last time.")));

        // Scrolling back: the first message of 13 December comes under its day.
        for (int p = 0; p < messages.getAdapter().getItemCount() && !Host.texts(messages).contains("December 13"); p++) {
            messages.scrollToPosition(p);
            Host.waitFor(() -> !messages.isLayoutRequested(), 1000);
        }
        assertTrue(Host.texts(messages).toString(), Host.texts(messages).containsAll(List.of("December 13", "Set list please when you have it.")));
        messages.scrollToPosition(0);

        // The banner shows the three members, the drawer lists them.
        ViewGroup avatars = (ViewGroup) ((ViewGroup) chats.findViewById(R.id.members_list)).getChildAt(0);
        int shown = 0;
        // Only shown children that are ViewGroups count as avatars; hidden slots and children that
        // are not ViewGroups are skipped.
        for (int i = 0; i < avatars.getChildCount(); i++) if (avatars.getChildAt(i).isShown() && avatars.getChildAt(i) instanceof ViewGroup) shown++;
        assertEquals(3, shown);
        RecyclerView grid = chats.findViewById(R.id.members_grid);
        chats.findViewById(R.id.drawer_button).performClick();
        // equals, not containsAll: the drawer must show these three short names and no others, in
        // this order.
        assertTrue(Host.waitFor(() -> Host.texts(grid).equals(List.of("Dana M", "Ana R", "Ruth O")), 3000));
        chats.findViewById(R.id.drawer_button).performClick();
        // A second tap on the same button closes the drawer.
        assertFalse(grid.isShown());

        TextView input = chats.findViewById(R.id.text_input);
        input.setText("Sounds good");
        chats.findViewById(R.id.send_button).performClick();
        assertTrue(Host.texts(messages).toString(), Host.waitFor(() -> ChatScreens.row(messages, "Sounds good") != null, 10000));
        // The new row holds exactly two texts, the sender's name and the message.
        assertEquals(List.of("Dana Miller", "Sounds good"), Host.texts(ChatScreens.row(messages, "Sounds good")));
        // The input is emptied once the message is sent.
        assertEquals("", input.getText().toString());
        assertTrue(ana.chats("GET", "chats/grp_worship_team/messages", null).contains("\"text_message\":\"Sounds good\""));

        // React from the popup, then tap the reaction again to take it back.
        View plus = ChatScreens.row(messages, "See you Thursday.").findViewById(R.id.newEmojiButton);
        // A hand-built ACTION_DOWN at (4,4) is sent with no matching ACTION_UP. The popup is read
        // right after, so it must open on touch-down.
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 4, 0));
        ViewGroup popup = chats.findViewById(R.id.emoji_popup_container);
        // The popup offers exactly six emoji in this order.
        assertEquals(List.of("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F"), Host.texts(popup));
        ((ViewGroup) popup.getChildAt(0)).getChildAt(0).performClick();
        // Picking an emoji closes the popup.
        assertFalse(popup.isShown());
        assertTrue(Host.waitFor(() -> Host.texts(ChatScreens.row(messages, "See you Thursday.")).contains("\uD83D\uDC4D 1"), 10000));
        // The server must list the app's account as the only reactor. A new OtherMember for that
        // account signs in again just to supply its peopleId.
        assertTrue(ana.chats("GET", "chats/grp_worship_team/messages", null).contains("\"user_ids\":[\"" + new OtherMember("dana.miller@example.org", "grace2026").peopleId + "\"]"));
        ViewGroup chips = ChatScreens.row(messages, "See you Thursday.").findViewById(R.id.emojiContainer);
        // Tapping one's own chip removes the reaction, and the row falls back to exactly name and
        // text.
        chips.getChildAt(0).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(ChatScreens.row(messages, "See you Thursday.")).equals(List.of("Ana Ruiz", "See you Thursday.")), 10000));
    }
}
