/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: a download
 * manager that fetches files over HTTP (HttpURLConnection) into local files on background threads, and tells its
 * listeners (on the main thread) how each download goes. Only the calls the app makes are here. Unlike Fetch2,
 * it keeps no database: what it knows of the downloads is lost when the process ends, and a download enqueued
 * again over a partial file resumes it (HTTP Range) when the server allows.
 */
package com.tonyodev.fetch2;

public interface Fetch {

    /**
     * Queues the download of request.getUrl() into request.getFile(). func is called with the request once it is
     * queued (also when the same download is already queued or running), func2 with the error if it could not be.
     */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /**
     * Stops the download; its file keeps the bytes received.
     */
    Fetch cancel(int id);

    /**
     * Stops the download if it runs and deletes its file.
     */
    Fetch delete(int id);

    /**
     * Deletes every download this instance knows.
     */
    Fetch deleteAll();

    /**
     * Stops every download and releases the threads; the instance cannot be used afterwards.
     */
    void close();

    boolean isClosed();

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
