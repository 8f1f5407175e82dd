package com.vallenor.library.util;

/**
 * State of a network load, as published by the areas and view models through LiveData.
 */
public class NetworkState {

    public enum Status {
        /**
         * A load is in progress.
         */
        RUNNING,
        /**
         * The last load finished.
         */
        SUCCESS,
        /**
         * The last load failed.
         */
        FAILED,
        /**
         * No load was tried because the device is offline.
         */
        NO_CONNECTION
    }

    private NetworkState() {
    }
}
