/*
 * Live stream entry with chat, filled from JSON or from an XML item and passed between components
 * as a Parcelable. JSON from an "ExternalLivestreamingRSS" source sets only the id and feed URL;
 * other JSON sources, and all XML items, carry schedule, title, chat id, simulated flag and video
 * URL. For a weekly stream whose end has passed, the final-time getters compute the running or
 * next weekly slot of the same length, once, and cache it. getDirectArea lazily builds a hidden
 * video area for this stream and adds it to the church.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.Utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveStreamChat extends RecentEntry {

    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = LiveStreamChat.class.getSimpleName();

    private Date startTime;
    private boolean repeatWeekly;
    private Date endTime;
    private String talkJsChatId;
    private boolean simulated;
    private String feedURL;
    /**
     * Non-null means setFinalTimes has run; later changes to startTime, endTime or repeatWeekly do
     * not recompute these.
     */
    private Date finalStartTime;  // Repeat result time
    private Date finalEndTime;
    private LiveStreamVideoArea directArea;

    public LiveStreamChat(Church church) {
        super(church);
    }

    private void setTestData() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; the cached final times and
     * directArea are not parcelled, so they are rebuilt after unparcelling.
     */
    protected LiveStreamChat(Parcel in) {
        super(in);
        feedURL = in.readString();
        talkJsChatId = in.readString();
        startTime = (Date) in.readSerializable();
        repeatWeekly = in.readInt() != 0;
        endTime = (Date) in.readSerializable();
        simulated = in.readInt() != 0;
    }

    /**
     * getElementsByTagName searches all descendants, so text is returned only when exactly one
     * matching element exists; zero or several matches give null.
     */
    private String getElementContent(Element parent, String tagname) {
        NodeList list = parent.getElementsByTagName(tagname);
        if (list.getLength() == 1) {
            Node node = list.item(0);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;
                return elem.getTextContent();
            }
        }
        return null;
    }

    /**
     * getString throws JSONException when id, externalSrcUrl (feed) or title (non-feed) is
     * missing; optional keys fall back to "" or false.
     */
    public LiveStreamChat decodeFromJSON(JSONObject jsonObject) throws ParseException, JSONException {
        String source = jsonObject.optString("source");
        boolean isFeed = "ExternalLivestreamingRSS".equals(source);

        setId(jsonObject.getString("id"));
        if (isFeed) {
            setFeedURL(jsonObject.getString("externalSrcUrl"));
        } else {
            setTalkJsChatId(jsonObject.optString("talkJsChatId"));
            setStartTime(ISO8601DateParser.parse(jsonObject.optString("startTime")));
            setRepeatWeekly(jsonObject.optBoolean("repeatWeekly"));
            setEndTime(ISO8601DateParser.parse(jsonObject.optString("endTime")));
            setTitle(jsonObject.getString("title"));
            setSimulated(jsonObject.optBoolean("simulated"));
            setVideoURL(jsonObject.optString("videoUrl"));
        }
        return this;
    }

    /**
     * Leaves id, feedURL and repeatWeekly as they were; only the six values read here change.
     */
    public LiveStreamChat decodeFromXML(Element item) throws ParseException {
        String title = getElementContent(item, "title");
        String talkJsChatId = getElementContent(item, "talkJsChatId");
        String videoURL = getElementContent(item, "videoUrl");
        Date startTime = ISO8601DateParser.parse(getElementContent(item, "startTime"));
        Date endTime = ISO8601DateParser.parse(getElementContent(item, "endTime"));
        // parseBoolean gives false for a missing element or any text other than "true" in any
        // case.
        boolean simulated = Boolean.parseBoolean(getElementContent(item, "simulated"));

        setTitle(title);
        setTalkJsChatId(talkJsChatId);
        setVideoURL(videoURL);
        setStartTime(startTime);
        setEndTime(endTime);
        setSimulated(simulated);
        return this;
    }

    @Override
    public String getAreaType() {
        return "video";
    }

    /**
     * The area is built with the church passed on the first call; later calls return that same
     * area whatever church they pass.
     */
    public LiveStreamVideoArea getDirectArea(Church church) {
        if (directArea == null) {
            // Not created yet, create it and add it to the church
            String srcURL = "appfeed/livestream/" + getId();
            // Create Direct Area
            directArea = new LiveStreamVideoArea(church, srcURL);
            // Hidden from both the more list and more menu, so it is reached only through this
            // stream.
            directArea.setTitle(getTitle());
            directArea.setShowInMoreList(false);
            directArea.setShowInMoreMenu(false);
            directArea.setDirectId(getId());
            church.addArea(directArea, -1);
        }
        return directArea;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFeedURL() {
        return feedURL;
    }

    /**
     * Either getter triggers the one-time computation before reading the cached value.
     */
    public Date getFinalEndTime() {
        setFinalTimes();
        return finalEndTime;
    }

    public Date getFinalStartTime() {
        setFinalTimes();
        return finalStartTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = super.getStatLogParamters();
        // Adds the video URL to the base parameters under "url".
        params.put("url", getVideoURL());
        return params;
    }

    public String getTalkJsChatId() {
        return talkJsChatId;
    }

    public boolean isRepeatWeekly() {
        return repeatWeekly;
    }

    public boolean isSimulated() {
        return simulated;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    /**
     * Synchronized so two threads cannot both compute the cache. Only a weekly stream with both
     * times set and an end already past gets a new slot; all other cases copy the stored times.
     * Times use the system default zone and whole seconds.
     */
    private synchronized void setFinalTimes() {
        if (finalStartTime == null) {
            if (repeatWeekly && startTime != null && endTime != null) {
                Date now = new Date(); // Now
                if (endTime.before(now)) {
                    // Find next day and time
                    long startTimeMillis = startTime.getTime();
                    long endTimeMillis = endTime.getTime();
                    long durationMillis = endTimeMillis - startTimeMillis;
                    // Parse Start Time
                    LocalDateTime startDate = Instant.ofEpochMilli(startTime.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime();
                    // Today's date carrying the start's time of day.
                    LocalDateTime nowHM = LocalDateTime.now();
                    nowHM = nowHM.withHour(startDate.getHour())
                            .withMinute(startDate.getMinute())
                            .withSecond(startDate.getSecond())
                            .withNano(startDate.getNano());
                    // First day on or after today that matches the start's weekday, at the start
                    // time.
                    LocalDateTime next = nowHM.with(TemporalAdjusters.nextOrSame(startDate.getDayOfWeek()));
                    // A slot that began on an earlier day and is still running is kept.
                    LocalDateTime prev = next.minusWeeks(1);
                    // Keeps last week's slot if it is still running. Example: start Saturday
                    // 22:00, end Sunday 02:00 (4 h), now Sunday 01:00: next is the coming
                    // Saturday, but prev is yesterday 22:00 and ends at 02:00, after now, so prev
                    // is used.
                    if (prev.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000 + durationMillis > now.getTime()) {
                        next = prev;
                    }
                    finalStartTime = new Date(next.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000);
                    finalEndTime = new Date(finalStartTime.getTime() + durationMillis);
                    // Today's slot may already be over. Example: Sunday 10:00–12:00 and now Sunday
                    // 13:00: nextOrSame picks today 10:00, which ended at 12:00, so the slot moves
                    // a week on.
                    if (finalEndTime.before(now)) {
                        // If end time is still before now look for the next occurance of dow
                        next = nowHM.with(TemporalAdjusters.next(next.getDayOfWeek()));
                        finalStartTime = new Date(next.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000);
                        finalEndTime = new Date(finalStartTime.getTime() + durationMillis);
                    }
                    // Skips the default copy below, which would overwrite the computed slot.
                    return;
                }
            }
            // Default: not repeating, or the end time has not passed yet
            finalStartTime = startTime;
            finalEndTime = endTime;
        }
    }

    public void setRepeatWeekly(boolean repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    public void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTalkJsChatId(String talkJsChatId) {
        this.talkJsChatId = talkJsChatId;
    }

    @Override
    public void setVideoURL(String videoURL) {
        // Both decoders go through this override, so the stored URL is always what
        // Utils.getRedirectUrl returns, not the raw value.
        super.setVideoURL(Utils.getRedirectUrl(videoURL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(feedURL);
        dest.writeString(talkJsChatId);
        dest.writeSerializable(startTime);
        dest.writeInt(repeatWeekly ? 1 : 0);
        dest.writeSerializable(endTime);
        dest.writeInt(simulated ? 1 : 0);
    }

    public static final Parcelable.Creator<LiveStreamChat> CREATOR = new Parcelable.Creator<LiveStreamChat>() {
        @Override
        public LiveStreamChat createFromParcel(Parcel in) {
            return new LiveStreamChat(in);
        }

        @Override
        public LiveStreamChat[] newArray(int size) {
            return new LiveStreamChat[size];
        }
    };
}
