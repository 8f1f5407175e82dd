/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: a copy of the
 * state of a download at one moment, as handed to the listeners.
 */
package com.tonyodev.fetch2;

/**
 * Holds values fixed at construction, unlike Fetch2's DownloadInfo, a database entity with mutable
 * fields, so each state change in FetchImpl builds a new snapshot.
 */
class DownloadInfo implements Download {
    private final int id;
    private final String url;
    private final String file;
    private final Status status;
    private final long downloaded;
    private final long total;
    private final Error error;

    DownloadInfo(int id, String url, String file, Status status, long downloaded, long total, Error error) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
        this.error = error;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public int getProgress() {
        if (total <= 0) return -1;
        return (int) Math.min(100, (downloaded * 100) / total);
    }

    @Override
    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Download{id=" + id + ", url=" + url + ", status=" + status + ", " + downloaded + "/" + total + "}";
    }
}
