/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: the events of
 * the downloads of a Fetch instance, called on the main thread. AbstractFetchListener does nothing for each.
 */
package com.tonyodev.fetch2;

public interface FetchListener {
    void onQueued(Download download, boolean waitingOnNetwork);

    void onStarted(Download download);

    /**
     * Called while bytes arrive, at most every progress interval.
     */
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onCancelled(Download download);

    /**
     * The download was stopped and its file deleted.
     */
    void onDeleted(Download download);
}
