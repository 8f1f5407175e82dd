package com.vallenor.library.downloadManager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads podcast audio files into the public Downloads folder (see DownloadsArea) with Fetch, and
 * keeps one DownloadItem row per media URL with its download state and its playback state. Every
 * database write runs on one background thread, in the order it was asked for; Fetch reports on
 * the main thread.
 */
public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int CONCURRENT_DOWNLOADS = 2;
    private static final long PROGRESS_INTERVAL_MILLIS = 1000;

    private final LibApplication application;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Fetch fetch;
    private volatile String currentChurch;

    /**
     * Area ids that hold at least one completed download, by church id. Kept in step with every
     * status written here, so the screens can filter on it without a database query.
     */
    private final Map<String, Set<String>> downloadedAreas = new HashMap<>();

    /**
     * The media URL (the item's key) of each Fetch download, whose own URL is the address the
     * bytes come from (see Config.redirect).
     */
    private final Map<Integer, String> urlsByDownloadId = new ConcurrentHashMap<>();

    private final AbstractFetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
            storeDownloadState(download, Status.QUEUED);
        }

        @Override
        public void onStarted(Download download) {
            storeDownloadState(download, Status.DOWNLOADING);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            storeDownloadState(download, Status.DOWNLOADING);
        }

        @Override
        public void onCompleted(Download download) {
            storeDownloadState(download, Status.COMPLETED);
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            storeDownloadState(download, Status.FAILED);
        }

        @Override
        public void onCancelled(Download download) {
            storeDownloadState(download, Status.CANCELLED);
        }
    };

    public DownloadManager(LibApplication application) {
        this.application = application;
    }

    private DownloadItemDao getDao() {
        return application.getDatabase().downloadableItemDao();
    }

    private synchronized Fetch getFetch() {
        if (fetch == null || fetch.isClosed()) {
            fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(application)
                    .setDownloadConcurrentLimit(CONCURRENT_DOWNLOADS)
                    .setProgressReportingInterval(PROGRESS_INTERVAL_MILLIS)
                    .build());
            fetch.addListener(fetchListener);
        }
        return fetch;
    }

    /**
     * Runs on the start-up thread. Downloads that were queued or running when the process ended
     * are queued again (a partial file is resumed), and the downloaded-areas index is built.
     */
    public void init(String homeChurchId) {
        currentChurch = homeChurchId;
        List<DownloadItem> items = getDao().getAll();
        synchronized (downloadedAreas) {
            downloadedAreas.clear();
            for (DownloadItem item : items) {
                if (item.getDownloadStatus() == Status.COMPLETED.getValue()) {
                    markDownloaded(item, true);
                }
            }
        }
        for (DownloadItem item : items) {
            int status = item.getDownloadStatus();
            if (status == Status.QUEUED.getValue() || status == Status.ADDED.getValue()
                    || status == Status.DOWNLOADING.getValue() || status == Status.PAUSED.getValue()) {
                File file = getLocalFile(item);
                if (file != null) {
                    enqueue(item, file);
                }
            }
        }
    }

    public String getCurrentChurch() {
        return currentChurch;
    }

    public void setCurrentChurch(String churchId) {
        currentChurch = churchId;
    }

    /**
     * Starts downloading the podcast's audio file, for the given area (the podcasts or sermon
     * series area that lists it). Reads and writes the database, so it must not run on the main
     * thread; postDownloadPodcasts does the same from any thread.
     */
    public void download(PodCast podCast, AbstractArea area) {
        if (podCast == null || !podCast.hasAudioURL()) {
            return;
        }
        String url = podCast.getAudioURL();
        File file = DownloadsArea.getSermonLocalFile(podCast);
        DownloadItem item = getDao().loadByUrl(url);
        if (item == null) {
            item = new DownloadItem(url, podCast.getChurch().getId(), area.getId(), podCast.getId(), podCast.getTitle() != null ? podCast.getTitle() : "");
        } else if (podCast.getTitle() != null) {
            item.setTitle(podCast.getTitle());
        }
        item.setAddedDate(new Date());
        item.setDownloadStatus(Status.ADDED.getValue());
        item.setDownloadedBytes(0);
        item.setErrorCode(Error.NONE.getValue());
        item.setLastUpdate(new Date());
        getDao().insertAll(item);
        enqueue(item, file);
    }

    /**
     * download() on the database thread.
     */
    public void postDownloadPodcasts(AbstractArea area, PodCast podCast) {
        executor.execute(() -> download(podCast, area));
    }

    private void enqueue(DownloadItem item, File file) {
        Request request = new Request(Config.redirect(item.getUrl()), file.getAbsolutePath());
        urlsByDownloadId.put(request.getId(), item.getUrl());
        if (item.getDownloadManagerId() != request.getId()) {
            item.setDownloadManagerId(request.getId());
            getDao().update(item);
        }
        getFetch().enqueue(request, null, error -> {
            final String url = item.getUrl();
            executor.execute(() -> {
                DownloadItem stored = getDao().loadByUrl(url);
                if (stored != null) {
                    stored.setDownloadStatus(Status.FAILED.getValue());
                    stored.setErrorCode(error.getValue());
                    stored.setLastUpdate(new Date());
                    getDao().update(stored);
                }
            });
        });
    }

    /**
     * Stores what Fetch reported of a download in its row. A row deleted meanwhile (the user
     * deleted the download) is not brought back, and a row whose download was stopped keeps the
     * status it was given then.
     */
    private void storeDownloadState(Download download, Status status) {
        executor.execute(() -> {
            String url = urlsByDownloadId.get(download.getId());
            DownloadItem item = url != null ? getDao().loadByUrl(url) : null;
            if (item == null || item.getDownloadManagerId() != download.getId()) {
                return;
            }
            int current = item.getDownloadStatus();
            if (current == Status.DELETED.getValue() || current == Status.REMOVED.getValue()) {
                return;
            }
            item.setDownloadStatus(status.getValue());
            if (download.getTotal() > 0) {
                item.setSize(download.getTotal());
            }
            item.setDownloadedBytes(Math.max(0, download.getDownloaded()));
            item.setErrorCode(download.getError() != null ? download.getError().getValue() : Error.NONE.getValue());
            item.setLastUpdate(new Date());
            getDao().update(item);
            synchronized (downloadedAreas) {
                markDownloaded(item, status == Status.COMPLETED);
            }
        });
    }

    private void markDownloaded(DownloadItem item, boolean downloaded) {
        Set<String> areas = downloadedAreas.get(item.getChurchId());
        if (downloaded) {
            if (areas == null) {
                areas = new HashSet<>();
                downloadedAreas.put(item.getChurchId(), areas);
            }
            areas.add(item.getAreaId());
        } else if (areas != null && !hasOtherDownload(item)) {
            areas.remove(item.getAreaId());
        }
    }

    /**
     * True if another item of the same church and area is downloaded. Runs on the database thread.
     */
    private boolean hasOtherDownload(DownloadItem item) {
        for (DownloadItem other : getDao().getAllByArea(item.getChurchId(), item.getAreaId())) {
            if (!other.getUrl().equals(item.getUrl()) && other.getDownloadStatus() == Status.COMPLETED.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the area holds at least one completed download.
     */
    public boolean hasDownloadedItems(String churchId, String areaId) {
        synchronized (downloadedAreas) {
            Set<String> areas = downloadedAreas.get(churchId);
            return areas != null && areas.contains(areaId);
        }
    }

    /**
     * The local file of an item: the path DownloadsArea gives its podcast (title, id and the
     * extension of the media URL).
     */
    @Nullable
    private File getLocalFile(DownloadItem item) {
        PodCast podCast = new PodCast(application.createChurch(item.getChurchId()));
        podCast.setId(item.getItemId());
        podCast.setTitle(item.getTitle());
        podCast.setAudioURL(item.getUrl());
        return DownloadsArea.getSermonLocalFile(podCast);
    }

    /**
     * The downloaded file of this media URL, or null when it is not (completely) downloaded. Reads
     * the database, so it must not run on the main thread.
     */
    @Nullable
    public File getDownloadedFile(String url) {
        DownloadItem item = getDao().loadByUrl(url);
        if (item != null && item.getDownloadStatus() == Status.COMPLETED.getValue()) {
            File file = getLocalFile(item);
            if (file != null && file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Deletes the downloads of an area (all of them when item is null, else only that one): stops
     * them, deletes their files, and forgets them. A row that holds playback progress is kept,
     * without its download, so the progress survives. The downloaded-areas index is updated at
     * once; the rest runs on the database thread.
     */
    public void deleteDownloadItems(String churchId, String areaId, @Nullable DownloadItem item) {
        synchronized (downloadedAreas) {
            Set<String> areas = downloadedAreas.get(churchId);
            if (areas != null && item == null) {
                areas.remove(areaId);
            }
        }
        executor.execute(() -> {
            List<DownloadItem> items;
            if (item != null) {
                DownloadItem stored = getDao().loadByUrl(item.getUrl());
                items = stored != null ? Collections.singletonList(stored) : Collections.emptyList();
            } else {
                items = getDao().getAllByArea(churchId, areaId);
            }
            for (DownloadItem downloadItem : items) {
                deleteDownload(downloadItem);
            }
            if (item != null) {
                synchronized (downloadedAreas) {
                    markDownloaded(item, false);
                }
            }
        });
    }

    /**
     * Runs on the database thread.
     */
    private void deleteDownload(DownloadItem item) {
        if (item.getDownloadManagerId() != 0) {
            getFetch().delete((int) item.getDownloadManagerId());
        }
        File file = getLocalFile(item);
        if (file != null && file.exists() && !file.delete()) {
            Log.w(TAG, "deleteDownload() could not delete " + file);
        }
        if (item.getPlayProgress() > 0 || item.isPlaying()) {
            item.setDownloadStatus(Status.DELETED.getValue());
            item.setDownloadedBytes(0);
            item.setSize(0);
            item.setDownloadManagerId(0);
            item.setLastUpdate(new Date());
            getDao().update(item);
        } else {
            getDao().delete(item);
        }
    }

    /**
     * Items of the church whose playback has started. Reads the database, so it must not run on
     * the main thread.
     */
    public List<DownloadItem> getPlayedItems(String churchId) {
        return getDao().getPlayedItems(churchId);
    }

    /**
     * Stores the playback state of a media (from a backup): the given item, else the one stored
     * for the URL, else a new one with these ids. playDuration and playProgress are stored as they
     * come; a negative value leaves the stored one. Writes the database, so it must not run on the
     * main thread.
     */
    public void restoreDownloadStatus(@Nullable DownloadItem downloadItem, String url, String churchId, String areaId,
                                      String itemId, String title, boolean playing, long playDuration,
                                      long playProgress, @Nullable Date lastPlayUpdate) {
        DownloadItem item = downloadItem != null ? downloadItem : getDao().loadByUrl(url);
        if (item == null) {
            item = new DownloadItem(url, churchId, areaId, itemId, title != null ? title : "");
        } else if (StringUtils.isNotBlank(title)) {
            item.setTitle(title);
        }
        item.setPlaying(playing);
        if (playDuration >= 0) {
            item.setPlayDuration(playDuration);
        }
        if (playProgress >= 0) {
            item.setPlayProgress(playProgress);
        }
        item.setLastPlayUpdate(lastPlayUpdate);
        getDao().insertAll(item);
    }

    /**
     * Stops and deletes every download with its file, and empties the table. Must not run on the
     * main thread.
     */
    public void deleteAll() {
        getFetch().deleteAll();
        for (DownloadItem item : getDao().getAll()) {
            File file = getLocalFile(item);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        getDao().deleteAll();
        synchronized (downloadedAreas) {
            downloadedAreas.clear();
        }
    }

    /* Playback state, written by BackgroundAudioService */

    public interface PlayingItemCallback {
        void onPlayingItem(DownloadItem item);
    }

    /**
     * Marks this media as the one playing (every other as not playing), creating its row when
     * needed, and hands the stored row to callback on the main thread.
     */
    public void setPlayingItem(String url, String churchId, String areaId, String itemId, String title,
                               @Nullable PlayingItemCallback callback) {
        executor.execute(() -> {
            getDao().clearPlaying();
            DownloadItem item = getDao().loadByUrl(url);
            if (item == null) {
                item = new DownloadItem(url, churchId, areaId != null ? areaId : "", itemId != null ? itemId : "", title != null ? title : "");
                item.setDownloadStatus(Status.NONE.getValue());
            }
            item.setPlaying(true);
            item.setLastPlayUpdate(new Date());
            getDao().insertAll(item);
            final DownloadItem stored = item;
            if (callback != null) {
                mainHandler.post(() -> callback.onPlayingItem(stored));
            }
        });
    }

    /**
     * Stores the playback position and duration (milliseconds) of a media and whether it still
     * plays. A duration of 0 or less leaves the stored one.
     */
    public void updatePlayProgress(String url, long playProgress, long playDuration, boolean playing) {
        executor.execute(() -> {
            DownloadItem item = getDao().loadByUrl(url);
            if (item != null) {
                if (playDuration > 0) {
                    item.setPlayDuration(playDuration);
                }
                item.setPlayProgress(Math.max(0, playProgress));
                item.setPlaying(playing);
                item.setLastPlayUpdate(new Date());
                getDao().update(item);
            }
        });
    }

    /**
     * The stored playback position (milliseconds) of a media, handed to callback on the main
     * thread: 0 when none is stored or it was played to the end.
     */
    public void getPlayProgress(String url, PlayProgressCallback callback) {
        executor.execute(() -> {
            DownloadItem item = getDao().loadByUrl(url);
            final long progress = (item != null && item.isPlayInProgress()) ? item.getPlayProgress() : 0;
            mainHandler.post(() -> callback.onPlayProgress(progress));
        });
    }

    public interface PlayProgressCallback {
        void onPlayProgress(long playProgress);
    }

    /**
     * The local file of a media for playback, or null to stream it; handed to callback on the main
     * thread.
     */
    public void getDownloadedFile(String url, DownloadedFileCallback callback) {
        executor.execute(() -> {
            final File file = getDownloadedFile(url);
            mainHandler.post(() -> callback.onDownloadedFile(file));
        });
    }

    public interface DownloadedFileCallback {
        void onDownloadedFile(@Nullable File file);
    }
}
