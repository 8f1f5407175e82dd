/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: only its
 * download Status enum, with the values the app uses. Each status carries the integer that Fetch2 gives it,
 * which is what the app stores in the download_status column of its DownloadItem table; valueOf(int) maps a
 * stored integer back to its status (an unknown integer gives NONE).
 */
package com.tonyodev.fetch2;

public enum Status {
    NONE(0),
    QUEUED(1),
    DOWNLOADING(2),
    PAUSED(3),
    COMPLETED(4),
    CANCELLED(5),
    FAILED(6),
    REMOVED(7),
    DELETED(8),
    ADDED(9);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Status valueOf(int value) {
        for (Status status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NONE;
    }
}
