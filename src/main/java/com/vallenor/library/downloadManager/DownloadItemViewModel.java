package com.vallenor.library.downloadManager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vallenor.library.AppDatabase;
import com.vallenor.library.LibApplication;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.model.Church;

import java.util.List;

/**
 * The download and playback records of the screens: each getter follows the DownloadItem table,
 * and the deletes go through the application's DownloadManager.
 */
public class DownloadItemViewModel extends AndroidViewModel {

    private final DownloadItemDao dao;

    public DownloadItemViewModel(@NonNull Application application) {
        super(application);
        dao = AppDatabase.get(application).downloadableItemDao();
    }

    /**
     * The record of one media of a church; its value is null while there is none.
     */
    public LiveData<DownloadItem> getDownloadItem(String churchId, String url) {
        return dao.getDownloadItem(churchId, url);
    }

    /**
     * The records of a church that are playing or were played, the most recently played first.
     */
    public LiveData<List<DownloadItem>> getLastPlayedDownloadItems(String churchId) {
        return dao.getLastPlayedItems(churchId);
    }

    /**
     * Every record of a church, the most recently added first.
     */
    public LiveData<List<DownloadItem>> getDownloadItems(String churchId) {
        return dao.getAllByChurch(churchId);
    }

    /**
     * Deletes every download of the area (see DownloadManager.deleteDownloadItems).
     */
    public void deleteDownloadItemsFromArea(Church church, String areaId) {
        deleteDownloadItemsFromArea(church, areaId, null);
    }

    /**
     * Deletes the download of one item of the area, or all of them when item is null.
     */
    public void deleteDownloadItemsFromArea(Church church, String areaId, DownloadItem item) {
        getDownloadManager().deleteDownloadItems(church.getId(), areaId, item);
    }

    private DownloadManager getDownloadManager() {
        return ((LibApplication) getApplication()).getDownloadManager();
    }
}
