/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: a
 * FetchListener whose methods do nothing, to override only the events needed.
 */
package com.tonyodev.fetch2;

public abstract class AbstractFetchListener implements FetchListener {
    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onStarted(Download download) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
    }

    @Override
    public void onCancelled(Download download) {
    }

    @Override
    public void onDeleted(Download download) {
    }
}
