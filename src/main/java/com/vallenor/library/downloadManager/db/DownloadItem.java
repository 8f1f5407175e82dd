package com.vallenor.library.downloadManager.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.tonyodev.fetch2.Status;
import com.vallenor.library.R;

import java.util.Date;

/**
 * Download and playback state of one podcast media file, keyed by its URL. downloadStatus holds a
 * Fetch2 Status value (Status.getValue()); size and downloadedBytes are byte counts. playDuration
 * and playProgress are in milliseconds, with lastPlayUpdate the time playback state last changed
 * (null while the item was never played on this device).
 */
@SuppressWarnings("unused")
@Entity(indices = {@Index({"church_id", "area_id"}), @Index({"church_id", "area_id", "item_id"})})
public class DownloadItem {
    /**
     * Font Awesome glyphs of the status icons.
     */
    private static final int ICON_DOWNLOAD = 0xf019;
    private static final int ICON_STOP = 0xf04d;
    private static final int ICON_DELETE = 0xf1f8;
    private static final int ICON_QUEUED = 0xf017;
    private static final int ICON_PAUSED = 0xf04c;

    /**
     * The shared instances are compared by reference by the screens, so each is created once. The
     * label is the action a tap on the button takes.
     */
    private static final StatusData DOWNLOAD_STATUS = new StatusData(ICON_DOWNLOAD, R.string.podcast_download_button_hint);
    private static final StatusData STOP_STATUS = new StatusData(ICON_STOP, R.string.podcast_stop_button_hint);
    private static final StatusData DELETE_STATUS = new StatusData(ICON_DELETE, R.string.podcast_delete_button_hint);
    private static final StatusData QUEUED_STATUS = new StatusData(ICON_QUEUED, R.string.podcast_stop_button_hint);
    private static final StatusData PAUSED_STATUS = new StatusData(ICON_PAUSED, R.string.podcast_stop_button_hint);

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    private String url;

    @NonNull
    @ColumnInfo(name = "church_id")
    private String churchId;

    @NonNull
    @ColumnInfo(name = "area_id")
    private String areaId;

    @NonNull
    @ColumnInfo(name = "item_id")
    private String itemId;

    @NonNull
    @ColumnInfo(name = "title")
    private String title;

    @NonNull
    @ColumnInfo(name = "added_date")
    private Date addedDate;

    @ColumnInfo(name = "download_manager_id")
    private long downloadManagerId;

    @ColumnInfo(name = "download_status")
    private int downloadStatus;

    @ColumnInfo(name = "size")
    private long size;

    @ColumnInfo(name = "downloaded_bytes")
    private long downloadedBytes;

    @NonNull
    @ColumnInfo(name = "last_update")
    private Date lastUpdate;

    @ColumnInfo(name = "errorCode")
    private int errorCode;

    @ColumnInfo(name = "is_playing")
    private boolean playing;

    @ColumnInfo(name = "play_duration")
    private long playDuration;

    @ColumnInfo(name = "play_progress")
    private long playProgress;

    @Nullable
    @ColumnInfo(name = "last_play_update")
    private Date lastPlayUpdate;

    /**
     * A new item has no download yet (status NONE, no bytes) and no playback; it is added and
     * last updated now.
     */
    public DownloadItem(@NonNull String url, @NonNull String churchId, @NonNull String areaId, @NonNull String itemId, @NonNull String title) {
        this.url = url;
        this.churchId = churchId;
        this.areaId = areaId;
        this.itemId = itemId;
        this.title = title;
        this.addedDate = new Date();
        this.lastUpdate = this.addedDate;
        this.downloadStatus = Status.NONE.getValue();
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    @NonNull
    public String getAreaId() {
        return areaId;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(@NonNull Date addedDate) {
        this.addedDate = addedDate;
    }

    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    @NonNull
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(@NonNull Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    /**
     * Null while the item was never played on this device. Not annotated @Nullable, so Kotlin
     * callers see a platform type, as they read it without a null check.
     */
    public Date getLastPlayUpdate() {
        return lastPlayUpdate;
    }

    public void setLastPlayUpdate(@Nullable Date lastPlayUpdate) {
        this.lastPlayUpdate = lastPlayUpdate;
    }

    /**
     * Played to the end: a known duration that the progress has reached.
     */
    public boolean isPlayComplete() {
        return playDuration > 0 && playProgress >= playDuration;
    }

    /**
     * Started but not finished: 0 < progress < duration. Never true together with isPlayComplete.
     */
    public boolean isPlayInProgress() {
        return playProgress > 0 && playProgress < playDuration;
    }

    /**
     * Icon and label for this item's download status. Queued and added items show a clock, paused
     * ones a pause sign, both labelled with the stop action; a download in progress gives the stop
     * status and a completed one the delete status. Items with no live download (none, failed,
     * cancelled, removed, deleted) give the download status, since a tap downloads them again.
     */
    @NonNull
    public StatusData getStatusIconAndLabel() {
        switch (Status.valueOf(downloadStatus)) {
            case QUEUED:
            case ADDED:
                return QUEUED_STATUS;
            case PAUSED:
                return PAUSED_STATUS;
            case DOWNLOADING:
                return STOP_STATUS;
            case COMPLETED:
                return DELETE_STATUS;
            default:
                return DOWNLOAD_STATUS;
        }
    }

    /**
     * The status shown while a download runs: a stop icon, labelled with the stop action.
     */
    @NonNull
    public static StatusData getStopStatusIconAndLabel() {
        return STOP_STATUS;
    }

    /**
     * The status shown for a downloaded file: a trash icon, labelled with the delete action.
     */
    @NonNull
    public static StatusData getDeleteStatusIconAndLabel() {
        return DELETE_STATUS;
    }

    /**
     * The status shown when nothing is downloaded: a download icon, labelled with the download
     * action.
     */
    @NonNull
    public static StatusData getDownloadIconAndLabel() {
        return DOWNLOAD_STATUS;
    }

    /**
     * A status icon, as a Font Awesome code point (iconCode) and as the text that draws it in the
     * icon font (iconString), and its label as a string resource (status).
     */
    public static final class StatusData {
        public final int iconCode;
        @StringRes
        public final int status;
        public final String iconString;

        StatusData(int iconCode, @StringRes int status) {
            this.iconCode = iconCode;
            this.status = status;
            this.iconString = new String(Character.toChars(iconCode));
        }
    }
}
