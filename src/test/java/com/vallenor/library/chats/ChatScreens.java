package com.vallenor.library.chats;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.pusher.client.Pusher;
import com.pusher.client.channel.PrivateChannel;
import com.vallenor.library.ChatsActivity;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MainActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The way into the chats as a user takes it: the start, the campus, signing in, and Chats in the drawer. */
final class ChatScreens {
    private ChatScreens() {
    }

    /** The splash opens church 1, the first campus is picked, and the user signs in. */
    static ChurchActivity startSignedIn(String email, String password) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        AlertDialog campuses = Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) return (AlertDialog) d;
            }
            return null;
        }, 10000);
        campuses.getListView().performItemClick(campuses.getListView().getChildAt(0), 0, 0);
        Intent again = Host.waitFor(() -> shadowOf(first.get()).getNextStartedActivity(), 5000);
        first.pause().stop().destroy();
        ChurchActivity church = Robolectric.buildActivity(ChurchActivity.class, again).setup().get();
        Host.waitFor(() -> church.findViewById(R.id.left_drawer_list) != null, 10000);
        ListenableFuture<?> login = LibApplication.getInstance().getTHubUtils().loginWithEmailPasswordAsync(church, email, password);
        Host.waitFor(login::isDone, 15000);
        login.get();
        return church;
    }

    /** Chats in the drawer opens the chats screen. */
    static ChatsActivity openChats(ChurchActivity church) {
        ListView drawer = church.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Chats".equals(((AbstractArea) drawer.getAdapter().getItem(i)).getTitle())) drawer.performItemClick(null, i, 0);
        }
        Intent chats = Host.waitFor(() -> shadowOf(church).getNextStartedActivity(), 5000);
        assertNotNull("the drawer opens the chats", chats);
        return Robolectric.buildActivity(ChatsActivity.class, chats).setup().get();
    }

    /** Taps the chat in the list and waits for its room to show the message. */
    static View openRoom(ChatsActivity chats, String chat, String message) {
        View root = chats.getWindow().getDecorView();
        Host.waitFor(() -> row(chats.findViewById(R.id.chats_list), chat) != null, 15000);
        row(chats.findViewById(R.id.chats_list), chat).performClick();
        Host.waitFor(() -> Host.texts(root).contains(message), 15000);
        return root;
    }

    /** The shown row of the list that holds the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Whether the app's realtime client has subscribed to the chat's channel, which brings its new messages. */
    static boolean subscribed(String chatId) {
        try {
            Field field = PusherClient.class.getDeclaredField("chatsPusher");
            field.setAccessible(true);
            Pusher pusher = (Pusher) field.get(null);
            PrivateChannel channel = pusher == null ? null : pusher.getPrivateChannel("private-chat-" + chatId);
            return channel != null && channel.isSubscribed();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the given time pass on the main thread's clock (timers such as a debounce). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
