/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: why a download
 * failed. Each error carries an integer (getValue), which the app stores with the download.
 */
package com.tonyodev.fetch2;

public enum Error {
    NONE(0),
    UNKNOWN(-1),
    FILE_NOT_CREATED(1),
    CONNECTION_TIMED_OUT(2),
    UNKNOWN_HOST(3),
    HTTP_NOT_FOUND(4),
    NO_NETWORK_CONNECTION(8),
    REQUEST_NOT_SUCCESSFUL(14),
    UNKNOWN_IO_ERROR(15);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
