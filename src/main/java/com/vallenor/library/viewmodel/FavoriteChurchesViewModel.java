/*
 * Loads full Church objects for a list of FavChurch entries off the main thread and publishes them
 * through favoriteChurches. loadFavoritesChurches copies the list into an array and starts
 * LoadListOfChurchesAsyncTask. That task creates and loads each church in input order, skips
 * failures, and posts the resulting list from onPostExecute.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.FavChurch;

import java.util.ArrayList;
import java.util.List;

public class FavoriteChurchesViewModel extends AndroidViewModel {

	private static final String TAG = FavoriteChurchesViewModel.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final MutableLiveData<List<Church>> favoriteChurches = new MutableLiveData<>();

	public FavoriteChurchesViewModel(@NonNull Application application) {
		super(application);
	}

	public LiveData<List<Church>> getFavoriteChurches() {
		return favoriteChurches;
	}


	public void loadFavoritesChurches(List<FavChurch> churches) {
		LibApplication app = (LibApplication) getApplication();
		LoadListOfChurchesAsyncTask task = new LoadListOfChurchesAsyncTask(app, favoriteChurches);
		// The list is copied into a new array, so later additions or removals do not affect this
		// load; an empty list yields an empty array.
		task.execute(churches.toArray(new FavChurch[0]));
	}

	private static class LoadListOfChurchesAsyncTask extends AsyncTask<FavChurch, Void, List<Church>> {

		private final LibApplication app;
		private final MutableLiveData<List<Church>> favoriteChurches;

		public LoadListOfChurchesAsyncTask(LibApplication application, MutableLiveData<List<Church>> favoriteChurches) {
			this.app = application;
			this.favoriteChurches = favoriteChurches;
		}

		@Override
		protected List<Church> doInBackground(FavChurch... args) {

			List<Church> churches = new ArrayList<>();

			for (FavChurch favChurch : args) {
				Church church = app.createChurch(favChurch.churchId);
				// Ids whose basic load returns null are left out while order is kept. Example:
				// three favorites with a failing middle one give a list of two, the first and the
				// third.
				church = app.loadBasicChurch(church, 3600);
				if (church != null) {
					churches.add(church);
				}
			}

			return churches;
		}

		@Override
		protected void onPostExecute(List<Church> churches) {
			// An empty input posts an empty list rather than nothing.
			favoriteChurches.postValue(churches);
		}
	}

	/**
	 * Loads one church by id with the given stale value, makes it the application's current church
	 * and posts it.
	 */
	private static class LoadSingleChurchAsyncTask extends AsyncTask<String, Void, Church> {

		private final LibApplication app;
		private final int stale;

		private final MutableLiveData<Church> selectedChurch;

		public LoadSingleChurchAsyncTask(LibApplication application, int stale, MutableLiveData<Church> selectedChurch) {
			this.app = application;
			this.stale = stale;
			this.selectedChurch = selectedChurch;
		}

		@Override
		protected Church doInBackground(String... args) {

				return app.loadMainChurch(app.createChurch(args[0]), stale);
		}

		@Override
		protected void onPostExecute(Church church) {
			// The result is stored and posted whether or not it is null.
			app.setCurrentChurch(church);
			selectedChurch.postValue(church);
		}
	}
}
