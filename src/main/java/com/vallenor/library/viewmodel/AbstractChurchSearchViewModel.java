/*
 * Turns parameters set on searchParams into a live paged result list. Each change is debounced by
 * 400 ms. switchMap then builds a new paged list from a factory the subclass creates with the
 * settled query, location and the shared networkStatus. Observers of results move to the list for
 * the latest settled parameters.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.vallenor.library.util.NetworkState;

/**
 * A ViewModel for searching churches.
 */
public abstract class AbstractChurchSearchViewModel<T> extends AndroidViewModel {

	private static final String TAG = AbstractChurchSearchViewModel.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Immutable pair of query text and device location, read only by the switchMap lambda below.
	 */
	public static class ChurchSearchParams {
		private final String query;
		private final Location myLocation;

		public ChurchSearchParams(String query, Location myLocation) {
			this.query = query;
			this.myLocation = myLocation;
		}
	}

	public final MutableLiveData<ChurchSearchParams> searchParams = new MutableLiveData<>();
	public final MutableLiveData<NetworkState.Status> networkStatus = new MutableLiveData<>();
	public final LiveData<PagedList<T>> results;

	protected abstract DataSource.Factory<Integer, T> createDataSourceFactory(
		MutableLiveData<NetworkState.Status> networkStatus, String query, Location myLocation);

	public AbstractChurchSearchViewModel(@NonNull Application application) {
		super(application);

		// Pages of 20 with placeholders off, so the list holds only loaded rows and grows as pages
		// arrive.
		PagedList.Config config = new PagedList.Config.Builder()
			.setPageSize(20)
			.setEnablePlaceholders(false)
			.build();

		// Example: values set at 0 ms and 300 ms give a single rebuild near 700 ms with the second
		// value. params.query is read directly, so callers must not set searchParams to null.
		results = Transformations.switchMap(new DebouncedLiveData<>(searchParams, 400), params ->
			new LivePagedListBuilder<>(createDataSourceFactory(networkStatus, params.query, params.myLocation), config).build());
	}

}
