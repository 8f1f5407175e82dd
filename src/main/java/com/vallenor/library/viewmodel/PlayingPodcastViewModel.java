package com.vallenor.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.downloadManager.db.DownloadItem;

/**
 * Application-wide state of the podcast player, for the lists that mark the episode playing: the
 * download record of the episode being played (null when none) and the player status. The audio
 * service posts both; screens only observe them.
 */
public class PlayingPodcastViewModel extends AndroidViewModel {

    private final MutableLiveData<DownloadItem> playingItem = new MutableLiveData<>();
    private final MutableLiveData<BackgroundAudioService.MPSTATUS> playingStatus =
            new MutableLiveData<>(BackgroundAudioService.MPSTATUS.IDLE);

    public PlayingPodcastViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<DownloadItem> getPlayingItem() {
        return playingItem;
    }

    public MutableLiveData<BackgroundAudioService.MPSTATUS> getPlayingStatus() {
        return playingStatus;
    }
}
