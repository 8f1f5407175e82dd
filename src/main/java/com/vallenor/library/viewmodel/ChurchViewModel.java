/*
 * Holds the church a screen shows and loads it in the background when the application's current
 * church cannot serve it. selectChurch resolves an id from arguments or falls back to the home
 * church. It posts the current church when that church matches and is loaded; otherwise it clears
 * the value and starts LoadSingleChurchAsyncTask. refreshChurch reloads the church already shown.
 * A successful load updates the application's current church as well as selectedChurch.
 */
package com.vallenor.library.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

public class ChurchViewModel extends AndroidViewModel {

	private static final String TAG = ChurchViewModel.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final MutableLiveData<Church> selectedChurch = new MutableLiveData<>();

	public ChurchViewModel(@NonNull Application application) {
		super(application);
	}

	public LiveData<Church> getChurch() {
		return selectedChurch;
	}

	public void refreshChurch() {
		if (selectedChurch.getValue() != null) {
			final LibApplication application = (LibApplication) getApplication();
			// Refresh passes a stale value of 0, where a first selection passes 3600.
			new LoadSingleChurchAsyncTask(application, 0, selectedChurch).execute(selectedChurch.getValue().getId());
		}
		else {
			// With nothing selected, posting null still notifies observers waiting on a refresh.
			selectedChurch.postValue(null);
		}
	}

	public boolean selectChurch(Bundle args) {

		LibApplication application = (LibApplication) getApplication();
		// A missing bundle, a missing key or a blank id all fall back to the home church id.
		String churchId = args != null ? args.getString("com.vallenor.XTRA_CHURCH_ID") : null;

		return selectChurch(StringUtils.isBlank(churchId) ? application.getHomeChurchId() : churchId);
	}

	public boolean selectChurch(String churchId) {

		final LibApplication application = (LibApplication) getApplication();

		// Loads when the id is not blank and the current church is absent, has another id, or is
		// not loaded. Example: current "a" loaded, request "a" posts it; request "b" loads. A
		// blank id posts the current church, possibly null.
		if (StringUtils.isNotBlank(churchId) && (application.getCurrentChurch() == null || !application.getCurrentChurch().getId().equals(churchId) || !application.getCurrentChurch().isLoaded())) {

			// Cleared first so observers do not keep the previous church while the task runs.
			selectedChurch.setValue(null);

			LoadSingleChurchAsyncTask loadChurchTask = new LoadSingleChurchAsyncTask(application, 3600, selectedChurch);
			loadChurchTask.execute(churchId);

			// false means the church will arrive later through getChurch().
			return false;
		}

		Church church = application.getCurrentChurch();
		selectedChurch.postValue(church);
		// true means the value came straight from the application's current church.
		return true;
	}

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

			try {
				// Any exception is swallowed and yields null, on which onPostExecute keeps the
				// current church and posts the selected value again.
				return app.loadMainChurch(app.createChurch(args[0]), stale);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Church church) {
			if (church == null) {
				// A refresh still ends: its observers receive the church they had.
				selectedChurch.postValue(selectedChurch.getValue());
				return;
			}

			// Only successful loads replace the application's current church.
			app.setCurrentChurch(church);
			selectedChurch.postValue(church);
		}
	}

}
