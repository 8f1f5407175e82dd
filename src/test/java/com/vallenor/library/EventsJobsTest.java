/*
 * Drives the Events area as a user would under Robolectric. Each test opens the area on the main
 * campus through FeedScreens.openArea, which starts the app against the local server that Host
 * sets up. It then taps rows, buttons or menu items and inspects the Intent Robolectric records
 * instead of launching. Host.waitFor runs the main looper until loaded data shows, and openEvent
 * joins the row tap to the detail screen's view.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;


import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.fragment.events.EventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The events area: the list and its pages, an event's detail, its map, registering, the calendar and the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    @Test
    public void listBringsTheNextPageAtItsEnd() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        FeedScreens.row(church, EventsFragment.class, "Christmas Eve Candlelight Service");
        EventsFragment events = (EventsFragment) FeedScreens.content(church);
        // The first load fills the adapter with one page of 20 events.
        assertEquals("the first page", 20, events.getAdapter().getItemCount());
        // row scrolls the list to this entry and lays it out. Reaching the list's end makes it ask
        // for the next page, which adds 4 events for 24 in all.
        FeedScreens.row(church, EventsFragment.class, "Serve Day");
        assertTrue("the second page comes at the end", Host.waitFor(() -> events.getAdapter().getItemCount() == 24, 10000));
        FeedScreens.row(church, EventsFragment.class, "Youth Summer Camp");
    }

    @Test
    public void detailShowsThePlaceOfTheEventAndItsFullMap() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        View detail = openEvent(church, "Community Food Drive");
        View border = detail.findViewById(R.id.eventMapBorder);
        // The map box fills its coordinates only after loading, so the test waits. They are shown
        // with six decimals.
        assertTrue(Host.waitFor(() -> Host.texts(border).contains("44.052100, -123.014000"), 5000));
        assertTrue(Host.texts(border).contains("Springfield Food Pantry, 720 Main St, Springfield, OR"));

        border.performClick();
        Intent full = shadowOf(church).getNextStartedActivity();
        assertEquals(EventDetailMapActivity.class.getName(), full.getComponent().getClassName());
        // The recorded intent is not run by Robolectric, so the map screen is built from it here.
        ActivityController<EventDetailMapActivity> map = Robolectric.buildActivity(EventDetailMapActivity.class, full).setup();
        View place = map.get().findViewById(R.id.map_standin);
        assertTrue(Host.texts(place).toString(), Host.waitFor(() -> Host.texts(place).contains("44.052100, -123.014000"), 10000));
        assertTrue(Host.texts(place).contains("Community Food Drive"));
        map.get().findViewById(R.id.map_standin_directions).performClick();
        Intent directions = shadowOf(map.get()).getNextStartedActivity();
        // The directions URI drops trailing zeros: the 44.052100 shown on screen becomes 44.0521
        // in the geo: address.
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("geo:44.0521,-123.014?q="));
    }

    @Test
    public void registerOpensTheEventsRegistrationPage() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        openEvent(church, "Community Food Drive").findViewById(R.id.registerButton).performClick();
        Intent browser = shadowOf(church).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/pages/1/register.html?event=evt-104"));
    }

    @Test
    public void addToCalendarGivesTheEventToTheCalendar() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        openEvent(church, "Youth Winter Retreat").findViewById(R.id.addToCalendarButton).performClick();
        Intent insert = shadowOf(church).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Youth Winter Retreat", insert.getStringExtra(CalendarContract.Events.TITLE));
        // An all-day event is handed over without an end time.
        assertTrue("an all-day event", insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertFalse(insert.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
        assertEquals("Cedar Ridge Camp, 4400 McKenzie Hwy, Blue River, OR", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void emailSendsTheDetailsOfTheEvent() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        openEvent(church, "Community Food Drive");
        // tapMenu returns false when the item is hidden or disabled, so this also checks that
        // sharing is offered.
        assertTrue(FeedScreens.tapMenu(church, R.id.menu_share_event));
        Intent chooser = shadowOf(church).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The subject is the start time, " - ", then the title.
        assertEquals("Jan 23, 9:00 AM - Community Food Drive", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = String.valueOf(email.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(body, body.startsWith("Bring canned food and dry goods"));
    }

    /** An event at the church's own place is mapped at the church; with no registration address it has no register button. */
    @Test
    public void eventAtHomeIsMappedAtTheChurchWithoutRegistration() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Events");
        View detail = openEvent(church, "Christmas Eve Candlelight Service");
        View border = detail.findViewById(R.id.eventMapBorder);
        // These are the church's own coordinates, the same ones the church map shows in the feed
        // tests.
        assertTrue(Host.texts(border).toString(), Host.waitFor(() -> Host.texts(border).contains("44.046200, -123.022000"), 5000));
        // GONE, so the button takes no space rather than merely being hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.registerButton).getVisibility());
    }

    /** Taps the event's row and returns the detail's view once it shows the event. */
    private static View openEvent(ChurchActivity church, String title) {
        FeedScreens.row(church, EventsFragment.class, title).itemView.performClick();
        // The supplier returns null until the content is an EventDetailFragment with its item
        // loaded. waitFor then returns null on timeout, which the next assertion reports.
        EventDetailFragment detail = Host.waitFor(() -> FeedScreens.content(church) instanceof EventDetailFragment
                && ((EventDetailFragment) FeedScreens.content(church)).getSelectedItem() != null ? (EventDetailFragment) FeedScreens.content(church) : null, 10000);
        assertNotNull(title + " opens", detail);
        // Also guards against a detail that shows another event.
        assertEquals(title, detail.getSelectedItem().getTitle());
        return detail.requireView();
    }
}
