/*
 * Configures the events feed area. Its feed URL comes from a string resource filled with the
 * church id, each XML entry becomes an Event bound to the church, and pages are requested in
 * blocks of 20. It also turns an event's start and end into one display string, choosing between
 * all-day, same-day and multi-day forms. It provides the list fragment and, through a lambda, the
 * detail fragment for a chosen item, and it reports event_detail and event_map as alias type
 * names.
 */
package com.vallenor.library.area;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.fragment.events.EventsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.DateUtils;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class EventsArea extends AbstractStylableFeedArea<Event, EventsFragment> implements AbstractFeedArea.ItemDetailFragmentProvider<EventDetailFragment>, AbstractArea.SupportsLoadMore {
    private static final boolean DEBUG = false;
    private static final String TAG = EventsArea.class.getSimpleName();

    private static final String[] alias = {"event_detail", "event_map"};

    public static final String EVENT_DETAIL_AREA_NAME = "event_detail";
    public static final String EVENT_MAP_AREA_NAME = "event_map";

    public static final String AREA_TYPE = "event";
    public EventsArea(Church church, String type) {
        // The default feed URL is formatted from a string resource with church.getId(), so church
        // must be non-null here.
        super(church, AREA_TYPE, type, LibApplication.getInstance().getString(R.string.default_church_events_url, church.getId()));
    }


    @Override
    protected Event buildEntryFromXML(Church church, Element e) {
        return new Event(church);
    }
    @Override
    protected String getPageFeedURL(int page) {
        // The page size 20 appears both here and in the offset multiplier, so the two must change
        // together.
        Uri.Builder uriBuilder = Uri.parse(getFeedURL()).buildUpon().appendQueryParameter("count", "20");
        // The offset is added only once entries exist, so the first load omits it; a later call
        // with page 3 sends count=20 and offset=60.
        if(!isEntriesEmpty())
        {
            uriBuilder.appendQueryParameter("offset", ""+(page*20));
        }
        return uriBuilder.toString();
    }

    /**
     * Returns an empty string when the event has no start; an end is optional and picks the range
     * formats below.
     */
    public String formatEventStartDate(Context pContext, Event pEvent) {
        String str = "";
        if(pEvent.getStart() != null) {
            if(pEvent.getEnd() == null) {
                //check if all day
                if(pEvent.isAllDay()) {
                    str = pContext.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(pContext, pEvent.getStart()));
                }
                else {
                    str = DateUtils.formatEventStartShortDate(pContext, pEvent.getStart());
                }
            }
            else {
                // Only the calendar-date parts are compared, so 09:00 and 17:00 on the same date
                // count as one day.
                long startDay = DateUtils.getDatePartInSeconds(pEvent.getStart());
                long endDay = DateUtils.getDatePartInSeconds(pEvent.getEnd());

                boolean allDay = pEvent.isAllDay();

                // Example: start 10:00 and end 12:00 on the same date, not all-day, gives the
                // start date-time plus the end time alone, filled into the same-day template.
                if(startDay == endDay) {
                    if(allDay) {
                        str = pContext.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(pContext, pEvent.getStart()));
                    }
                    else {
                        String startDateStr = DateUtils.formatEventStartShortDateTime(pContext, pEvent.getStart());
                        String endDateStr = DateUtils.formatShortTime(pContext, pEvent.getEnd());
                        str = pContext.getString(R.string.events_item_date_same_day_two_hours, startDateStr, endDateStr);
                    }
                }
                else {
                    String startDateStr;
                    String endDateStr;
                    // For multi-day all-day events the all-day label wraps only the end date, and
                    // both halves use date-only formats.
                    if(allDay) {
                        startDateStr = DateUtils.formatEventStartShortDate(pContext, pEvent.getStart());
                        endDateStr = pContext.getString(R.string.events_item_date_all_day, DateUtils.formatEventEndShortDate(pContext, pEvent.getEnd()));
                    }
                    else {
                        startDateStr = DateUtils.formatEventStartShortDateTime(pContext, pEvent.getStart());
                        endDateStr = DateUtils.formatEventEndShortDateTime(pContext, pEvent.getEnd());
                    }

                    str = pContext.getString(R.string.events_item_date_multiday, startDateStr, endDateStr);
                }
            }
        }
        return str;
    }


    @Override
    @Nullable
    public EventsFragment getFragment() {
        return EventsFragment.newInstance(getArguments());
    }

    @Override
    public FragmentProviderArea<EventDetailFragment> getItemDetailFragmentProvider(Bundle pBundle) {
        // The lambda captures pBundle, so each getFragment call on the returned provider builds a
        // new detail fragment from that same bundle.
        return () -> EventDetailFragment.newInstance(pBundle);
    }

    @Override
    public String[] getTypeAlias() {
        // Returns the shared static array itself rather than a copy.
        return alias;
    }
}
