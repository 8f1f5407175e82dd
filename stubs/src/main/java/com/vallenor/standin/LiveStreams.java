package com.vallenor.standin;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feeds of the external live streams (a live stream whose source is "ExternalLivestreamingRSS"
 * in the church document), with the times the church schedules:
 * <pre>
 * GET /appfeed/{church}/livestream/{stream}                     the stream's RSS feed
 * PUT /appfeed/{church}/livestream/{stream}?start=ISO&amp;end=ISO   schedules the stream (the church's
 *                                                              back office); 204
 * </pre>
 * The feed is the data file of the same path; a stream scheduled since the start of the server
 * gives its scheduled startTime and endTime instead of the file's. Schedules live in memory.
 */
public final class LiveStreams {

    private final DataFiles data;
    private final Map<String, Instant[]> schedules = new ConcurrentHashMap<>();

    public LiveStreams(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        router.get("/appfeed/{church}/livestream/{stream}", this::feed);
        router.add("PUT", "/appfeed/{church}/livestream/{stream}", this::schedule);
    }

    /**
     * Schedules the stream of the church from start to end (what the PUT request does).
     */
    public void schedule(String church, String stream, Instant start, Instant end) {
        if (!end.isAfter(start)) throw new IllegalArgumentException("The end must come after the start");
        schedules.put(church + "/" + stream, new Instant[]{start, end});
    }

    private void schedule(Exchange ex) throws IOException {
        String path = "appfeed/" + ex.param("church") + "/livestream/" + ex.param("stream");
        if (data.raw(path) == null) throw new HttpError(404, "No such live stream: /" + path);
        try {
            schedule(ex.param("church"), ex.param("stream"), Instant.parse(String.valueOf(ex.query("start"))),
                    Instant.parse(String.valueOf(ex.query("end"))));
        } catch (DateTimeParseException | IllegalArgumentException e) {
            throw new HttpError(400, "start and end must be ISO 8601 instants, the end after the start");
        }
        ex.send(204, "text/plain", new byte[0]);
    }

    private void feed(Exchange ex) throws IOException {
        String path = "appfeed/" + ex.param("church") + "/livestream/" + ex.param("stream");
        String text = data.text(path, ex.selfBase());
        if (text == null) throw new HttpError(404, "No such live stream: /" + path);
        Instant[] times = schedules.get(ex.param("church") + "/" + ex.param("stream"));
        if (times != null) {
            Document doc = Xml.parse(text);
            set(doc, "startTime", times[0]);
            set(doc, "endTime", times[1]);
            text = Xml.write(doc);
        }
        ex.text(200, "application/xml", text);
    }

    private static void set(Document doc, String element, Instant time) {
        NodeList nodes = doc.getElementsByTagName(element);
        for (int i = 0; i < nodes.getLength(); i++) nodes.item(i).setTextContent(time.toString());
    }
}
