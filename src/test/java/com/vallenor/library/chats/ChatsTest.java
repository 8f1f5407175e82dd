package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;
import com.vallenor.library.peoplegroups.GroupMembersOnlineCache;
import com.vallenor.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    /**
     * Signing in connects the app to the realtime service: its presence channel tells who is online, and the chat
     * room's banner marks those members with a dot.
     */
    @Test
    public void presenceMarksMembersOnlineInTheRoom() throws Exception {
        new OtherMember("ana.ruiz@example.org", "psalm2026").online("grp_worship_team");
        ChatsActivity chats = ChatScreens.openChats(ChatScreens.startSignedIn("dana.miller@example.org", "grace2026"));
        String dana = StandInServer.get().getAccounts().findByEmail("dana.miller@example.org").peopleId;
        assertTrue("the server sees her on the presence channel",
                Host.waitFor(() -> StandInServer.get().getPusher().presentIds("presence-grace-community").contains(dana), 10000));
        Host.waitFor(() -> GroupMembersOnlineCache.INSTANCE.isMemberOnline(dana), 5000);

        ChatScreens.openRoom(chats, "Worship Team", "See you Thursday.");
        // Online members come first: Dana (the leader) and Ana have the dot, Ruth, who is not connected, hasn't.
        ViewGroup avatars = (ViewGroup) ((ViewGroup) chats.findViewById(R.id.members_list)).getChildAt(0);
        List<Boolean> dots = new ArrayList<>();
        for (int i = 0; i < avatars.getChildCount(); i++) {
            if (avatars.getChildAt(i).isShown() && avatars.getChildAt(i) instanceof ViewGroup) {
                dots.add(avatars.getChildAt(i).findViewById(R.id.online).isShown());
            }
        }
        assertEquals(List.of(true, true, false), dots);
    }
}
