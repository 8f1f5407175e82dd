/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: what to
 * download (url) and where to (file, an absolute path). As in Fetch2, the id is derived from url and file, so
 * the same pair always gives the same id.
 */
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = (url.hashCode() * 31) + file.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
