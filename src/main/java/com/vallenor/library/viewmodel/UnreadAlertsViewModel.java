package com.vallenor.library.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Application-wide count of unread alerts of the current church, shown as badges. The alerts area
 * publishes it after each load and each read/unread change.
 */
public class UnreadAlertsViewModel extends AndroidViewModel {

    private final MutableLiveData<Number> unreadAlerts = new MutableLiveData<>(0);

    public UnreadAlertsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Number> getUnreadAlerts() {
        return unreadAlerts;
    }

    /**
     * May be called from any thread; off the main thread the value reaches observers on the next
     * main loop turn.
     */
    public void setUnreadAlerts(int count) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unreadAlerts.setValue(count);
        } else {
            unreadAlerts.postValue(count);
        }
    }
}
