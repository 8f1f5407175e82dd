/*
 * Re-emits the source's value only after the source has stayed unchanged for mDuration
 * milliseconds. Each change cancels the pending post and schedules a new one, and the value is
 * read when the timer fires.
 */
package com.vallenor.library.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class DebouncedLiveData<T> extends MediatorLiveData<T> {

	private LiveData<T> mSource;
	private int mDuration;
	/**
	 * new Handler() binds to the constructing thread's looper, so construction needs a looper
	 * thread.
	 */
	private Handler handler = new Handler();

	private Runnable debounceRunnable = new Runnable() {
		@Override
		public void run() {
			DebouncedLiveData.this.postValue(mSource.getValue());
		}
	};

	public DebouncedLiveData(LiveData<T> source, int duration) {
		mSource = source;
		mDuration = duration;

		addSource(source, new Observer<T>() {
			@Override
			public void onChanged(T t) {
				handler.removeCallbacks(debounceRunnable);
				handler.postDelayed(debounceRunnable, mDuration);
			}
		});
	}

}
