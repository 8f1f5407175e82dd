/*
 * Podcast episode entry that adds author details, parcels them, starts audio or video playback,
 * and links the episode to the app-wide download manager. Download state comes from a LiveData
 * looked up by church id and audio URL on the first observeDownload call; hasFileDownload reads
 * its current value, so it reports false until that call has happened and a value has loaded. Two
 * comparators sort by title ignoring case or by date ascending.
 */
package com.vallenor.library.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.PodCastAudioPlayerActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.tonyodev.fetch2.Status;

import java.util.Comparator;
import java.util.Map;

public class PodCast extends RecentEntry implements RecentEntry.SharableItem {

    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = PodCast.class.getSimpleName();

    public static final Comparator<PodCast> TITLE_ALPHA_COMPARATOR = (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle());
    public static final Comparator<PodCast> DATE_COMPARATOR = (o1, o2) -> o1.getDate().compareTo(o2.getDate());

    private String authorName;
    private String authorEmail;
    /**
     * Taken from the application instance on every construction, including from a Parcel; it is
     * not parcelled.
     */
    private final DownloadManager mDownloadManager = LibApplication.getInstance().getDownloadManager();
    /**
     * Null until observeDownload; then cached for the audio URL seen on that first call.
     */
    private LiveData<DownloadItem> downloadItemLiveData;

    public PodCast(Church church) {
        super(church);
    }

    protected PodCast(Parcel in) {
        super(in);
        authorName = in.readString();
        authorEmail = in.readString();
    }

    public void download(AbstractArea area) {
        mDownloadManager.download(this, area);
    }

    @Override
    public String getAreaType() {
        return "podcast";
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getAuthorName() {
        return authorName;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = super.getStatLogParamters();
        params.put("url", getAudioURL());
        return params;
    }

    /**
     * Queued, added, downloading, paused and completed count as having a download; any other
     * status, or no value yet, counts as none.
     */
    public boolean hasFileDownload() {
        if (downloadItemLiveData == null || downloadItemLiveData.getValue() == null) {
            return false;
        } else {
            int downloadStatus = downloadItemLiveData.getValue().getDownloadStatus();
            return downloadStatus == Status.QUEUED.getValue() ||
                    downloadStatus == Status.ADDED.getValue() ||
                    downloadStatus == Status.DOWNLOADING.getValue() ||
                    downloadStatus == Status.PAUSED.getValue() ||
                    downloadStatus == Status.COMPLETED.getValue();
        }
    }

    public void observeDownload(DownloadItemViewModel viewModel, LifecycleOwner lifecycleOwner, Observer<DownloadItem> observer) {
        if (downloadItemLiveData == null) {
            downloadItemLiveData = viewModel.getDownloadItem(getChurch().getId(), getAudioURL());
        }
        // Removing first lets the same observer be moved to a new lifecycle owner, which
        // LiveData.observe otherwise rejects.
        downloadItemLiveData.removeObserver(observer);
        downloadItemLiveData.observe(lifecycleOwner, observer);
    }

    public void playAudio(ChurchActivity activity) {
        // Does nothing without an audio URL; the player receives this entry's arguments as extras.
        if (hasAudioURL()) {
            Intent intent = new Intent(activity, PodCastAudioPlayerActivity.class);
            intent.putExtras(getArguments());
            activity.startActivity(intent);
        }
    }

    public void playVideo(ChurchActivity activity) {
        // Does nothing without a video URL; playback is handled by the activity.
        if (hasVideoURL()) {
            activity.playVideo(this);
        }
    }

    public void postDownload(AbstractArea area) {
        mDownloadManager.postDownloadPodcasts(area, this);
    }

    public void removeObserver(Observer<DownloadItem> observer) {
        // A no-op before observeDownload has created the LiveData.
        if (downloadItemLiveData != null) {
            downloadItemLiveData.removeObserver(observer);
        }
    }

    public void setAuthorEmail(String authorEmail) {
        this.authorEmail = authorEmail;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Author fields follow the base fields, in the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(authorName);
        dest.writeString(authorEmail);
    }

    public static final Parcelable.Creator<PodCast> CREATOR = new Parcelable.Creator<PodCast>() {
        @Override
        public PodCast createFromParcel(Parcel in) {
            return new PodCast(in);
        }

        @Override
        public PodCast[] newArray(int size) {
            return new PodCast[size];
        }
    };
}
