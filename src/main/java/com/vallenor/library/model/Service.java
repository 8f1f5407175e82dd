package com.vallenor.library.model;

/**
 * A service time of the church, as listed by the services area: the day, a title and the start
 * and end times, all as display text (for example "Sunday", "Worship", "10:00", "11:30"). The
 * lists show a single time when the end equals the start.
 */
public class Service {

    private String day;
    private String title;
    private String start;
    private String end;

    /**
     * A null end is taken as the start, for a service with a single time.
     */
    public Service(String day, String title, String start, String end) {
        this.day = day;
        this.title = title;
        this.start = start;
        this.end = (end != null) ? end : start;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
