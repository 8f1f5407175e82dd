/*
 * Wraps the LiveData from createSource in a MediatorLiveData that drops repeats. The first value
 * always passes; later ones pass unless areItemsEqual matches them to the last value passed, which
 * by default means the same reference.
 */
package com.vallenor.library.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public abstract class DistinctLiveData<ResultType> {

	private final MediatorLiveData<ResultType> result = new MediatorLiveData<>();

	/**
	 * createSource runs inside this constructor, before any subclass field is initialized.
	 */
	public DistinctLiveData() {

		// this LiveData observer emits only distinct values
		result.addSource(createSource(), new Observer<ResultType>() {

			boolean initialized = false;
			ResultType lastValue;

			@Override
			public void onChanged(ResultType t) {

				if (!initialized) {
					// the first value is always dispatched
					initialized = true;
				}
				else if ((t != null || lastValue == null) && areItemsEqual(t, lastValue)) {
					// Reached only when t is non-null or lastValue is null, so a null after a
					// non-null value always passes without consulting areItemsEqual.
					return;
				}

				lastValue = t;
				result.postValue(lastValue);
			}
		});
	}

	protected abstract LiveData<ResultType> createSource();

	protected boolean areItemsEqual(ResultType newItem, ResultType oldItem) {
		return newItem == oldItem;
	}

	public LiveData<ResultType> asLiveData() {
		return result;
	}

}
