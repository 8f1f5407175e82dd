/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: the working
 * part of Fetch. Each download runs on a pool thread (as many at once as the configuration allows), reads the
 * HTTP response with HttpURLConnection and writes it to its file; the listeners are called on the main thread.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Unlike Fetch2, whose calls throw a FetchException once the instance is closed, this stub throws
 * nothing after close: enqueue hands Error.UNKNOWN to func2, and the other calls still run.
 */
class FetchImpl implements Fetch {
    private static final String TAG = "Fetch";
    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 20000;
    private static final int MAX_REDIRECTS = 5;

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    @Override
    public synchronized Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        if (closed) {
            if (func2 != null) uiHandler.post(() -> func2.call(Error.UNKNOWN));
            return this;
        }
        Task task = tasks.get(request.getId());
        if (task == null || !task.isActive()) {
            task = new Task(request);
            tasks.put(task.id, task);
            task.status = Status.QUEUED;
            final Download queued = task.snapshot();
            // waitingOnNetwork is always false because this stub makes no network-type check,
            // whereas Fetch2 holds a queued download until the network its settings require is
            // available.
            dispatch(listener -> listener.onQueued(queued, false));
            task.future = executor.submit(task);
        }
        if (func != null) uiHandler.post(() -> func.call(request));
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch cancel(int id) {
        Task task = tasks.get(id);
        if (task != null) task.stop(false);
        return this;
    }

    @Override
    public Fetch delete(int id) {
        Task task = tasks.get(id);
        if (task != null) task.stop(true);
        return this;
    }

    @Override
    public Fetch deleteAll() {
        for (Task task : new ArrayList<>(tasks.values())) task.stop(true);
        return this;
    }

    @Override
    public synchronized void close() {
        closed = true;
        for (Task task : tasks.values()) task.stopRequested = true;
        executor.shutdownNow();
        listeners.clear();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    private interface ListenerCall {
        void call(FetchListener listener);
    }

    private void dispatch(ListenerCall call) {
        uiHandler.post(() -> {
            for (FetchListener listener : listeners) call.call(listener);
        });
    }

    /**
     * One download. Its state is changed under its own lock, by the pool thread that runs it and by stop().
     */
    private class Task implements Runnable {
        final int id;
        final String url;
        final String file;
        volatile Status status = Status.NONE;
        volatile long downloaded;
        volatile long total = -1;
        volatile Error error = Error.NONE;
        volatile boolean stopRequested;
        volatile boolean deleteRequested;
        boolean running;
        Future<?> future;

        Task(Request request) {
            this.id = request.getId();
            this.url = request.getUrl();
            this.file = request.getFile();
        }

        boolean isActive() {
            return status == Status.QUEUED || status == Status.DOWNLOADING;
        }

        Download snapshot() {
            return new DownloadInfo(id, url, file, status, downloaded, total, error);
        }

        /**
         * A queued or running download ends as cancelled (and deleted when asked); a finished one is only
         * deleted.
         */
        void stop(boolean delete) {
            synchronized (this) {
                if (delete) deleteRequested = true;
                stopRequested = true;
                if (running) {
                    // The pool thread sees the flag at its next chunk and finishes the stop.
                    return;
                }
                if (future != null) future.cancel(false);
            }
            finishStop();
        }

        /**
         * Called once the download no longer runs.
         */
        void finishStop() {
            Download cancelled = null;
            Download deleted = null;
            synchronized (this) {
                if (status == Status.QUEUED || status == Status.DOWNLOADING) {
                    status = Status.CANCELLED;
                    cancelled = snapshot();
                }
                if (deleteRequested && status != Status.DELETED) {
                    new File(file).delete();
                    status = Status.DELETED;
                    deleted = snapshot();
                    tasks.remove(id, this);
                }
            }
            if (cancelled != null) {
                final Download d = cancelled;
                dispatch(listener -> listener.onCancelled(d));
            }
            if (deleted != null) {
                final Download d = deleted;
                dispatch(listener -> listener.onDeleted(d));
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                if (stopRequested || status != Status.QUEUED) return;
                running = true;
                status = Status.DOWNLOADING;
            }
            final Download started = snapshot();
            dispatch(listener -> listener.onStarted(started));
            Throwable failure = null;
            try {
                transfer();
            } catch (SocketTimeoutException e) {
                error = Error.CONNECTION_TIMED_OUT;
                failure = e;
            } catch (UnknownHostException e) {
                error = Error.UNKNOWN_HOST;
                failure = e;
            } catch (FileNotFoundException e) {
                // Thrown by FileOutputStream when the file cannot be created.
                error = Error.FILE_NOT_CREATED;
                failure = e;
            } catch (IOException e) {
                if (error == Error.NONE) error = Error.UNKNOWN_IO_ERROR;
                failure = e;
            } catch (RuntimeException e) {
                error = Error.UNKNOWN;
                failure = e;
            }
            boolean stopped;
            synchronized (this) {
                running = false;
                stopped = stopRequested;
                if (!stopped) {
                    status = error == Error.NONE ? Status.COMPLETED : Status.FAILED;
                }
            }
            if (stopped) {
                finishStop();
            } else if (status == Status.COMPLETED) {
                final Download completed = snapshot();
                dispatch(listener -> listener.onCompleted(completed));
            } else {
                Log.w(TAG, "download " + url + " failed: " + error, failure);
                final Download failed = snapshot();
                final Error failedError = error;
                final Throwable throwable = failure;
                dispatch(listener -> listener.onError(failed, failedError, throwable));
            }
        }

        private void transfer() throws IOException {
            File target = new File(file);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            long existing = target.exists() ? target.length() : 0;

            HttpURLConnection connection = open(url, existing);
            try {
                int code = connection.getResponseCode();
                boolean append;
                if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
                    append = true;
                    long length = connection.getContentLengthLong();
                    total = length >= 0 ? existing + length : -1;
                } else if (code == 416 && existing > 0) {
                    // The file already holds every byte.
                    downloaded = existing;
                    total = existing;
                    return;
                } else if (code >= 200 && code < 300) {
                    append = false;
                    existing = 0;
                    total = connection.getContentLengthLong();
                } else {
                    error = code == HttpURLConnection.HTTP_NOT_FOUND ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL;
                    throw new IOException("HTTP " + code + " for " + url);
                }
                downloaded = existing;

                long lastReport = SystemClock.elapsedRealtime();
                long lastReportBytes = downloaded;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(target, append)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (stopRequested) return;
                        out.write(buffer, 0, read);
                        downloaded += read;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= configuration.progressReportingIntervalMillis) {
                            long elapsed = Math.max(1, now - lastReport);
                            final long bytesPerSecond = ((downloaded - lastReportBytes) * 1000) / elapsed;
                            final long eta = (total > 0 && bytesPerSecond > 0) ? ((total - downloaded) * 1000) / bytesPerSecond : -1;
                            final Download progress = snapshot();
                            dispatch(listener -> listener.onProgress(progress, eta, bytesPerSecond));
                            lastReport = now;
                            lastReportBytes = downloaded;
                        }
                    }
                }
                if (total >= 0 && downloaded < total) {
                    throw new IOException("connection closed after " + downloaded + " of " + total + " bytes");
                }
                total = downloaded;
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Opens the connection, following redirects (also between http and https, which HttpURLConnection does
         * not do by itself).
         */
        private HttpURLConnection open(String address, long rangeStart) throws IOException {
            URL current = new URL(address);
            for (int i = 0; ; i++) {
                HttpURLConnection connection = (HttpURLConnection) current.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                connection.setReadTimeout(READ_TIMEOUT_MILLIS);
                connection.setInstanceFollowRedirects(false);
                if (rangeStart > 0) connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && code != 304 && i < MAX_REDIRECTS) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null) throw new IOException("redirect without location from " + current);
                    current = new URL(current, location);
                    continue;
                }
                return connection;
            }
        }
    }
}
