package com.vallenor.library.fragment.events;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.EventDetailMapActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;
import com.vallenor.library.util.maps.Maps;
import com.vallenor.library.util.maps.StandInMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, ChurchActivity>
        implements GMapV2Fragment.OnGoogleMapFragmentListener {

	private static final String TAG = EventDetailFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Null until onMapReady receives a map, and reset in onDestroyView; onEventLocationAvailable
	 * uses it to pick the real-map branch.
	 */
	private GoogleMap mMap;
	/**
	 * The single event marker; it is removed before a new one is added, so repeated location
	 * updates leave only one pin.
	 */
	private Marker mMarker;

	private EventDetailBinding binding;
	private GMapV2Fragment gmapFragment;
	/**
	 * Shown in the map border in place of the map where the map cannot run.
	 */
	private StandInMap standInMap;

	/**
	 * Set by onItemSelected; the action handlers do nothing and the menu items stay hidden while
	 * it is null.
	 */
	private Event mEvent;

	/**
	 * Main-thread handler created in onAttach and cleared in onDetach, used to run setupMap after
	 * a 100 ms delay.
	 */
	private Handler mHandler;
	private BannerHelper banner;
	/**
	 * Pending geocoding task; onEventLocationAvailable, onPause and onDestroyView set it back to
	 * null.
	 */
	private AsyncTask mLoaderTask = null;

	/**
	 * Instantiate a new fragment using the provided arguments.
	 *
	 * @param args
	 *            A {@link Bundle} containing the fragment arguments.
	 * @return A {@link EventDetailFragment} instance with an options menu.
	 */
	public static EventDetailFragment newInstance(Bundle args) {
		EventDetailFragment f = new EventDetailFragment();
		f.setArguments(args);
		f.setHasOptionsMenu(true);
		return f;
	}

	private void onAddToCalendar(View v) {
		if (mEvent != null) {
			owner.addEventToCalendar(mEvent);
		}
	}

	private void onSendEventDetails() {
		if (mEvent != null) {
			// The subject takes the form "<display date> - <title>" and the body is the event's
			// plain content text.
			StringBuilder subject = new StringBuilder();
			subject.append(mEvent.getDisplayDate());
			subject.append(" - ");
			subject.append(mEvent.getTitle());
			String message = mEvent.getContentText();

			Email.sendEmail(owner, null, subject.toString(), message, getArea().getId(), getArea());
		}
	}

	private final View.OnClickListener mShowEventMapOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the full-screen map activity only once coordinates exist, passing the event's
			// own arguments bundle. The view argument is ignored, which lets onOptionsItemSelected
			// call it with null.
			if (mEvent != null && mEvent.getLatLng() != null) {
				Intent intent = new Intent(owner, EventDetailMapActivity.class);
				intent.putExtras(mEvent.getArguments());
				startActivity(intent);
			}
		}
	};

	private void setupMap() {
		if (mEvent.getLatLng() == null) {
			// no coordinates, only address, must geocode
			try {
				// Cancels an earlier unfinished lookup so only the newest task can store a
				// location. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so
				// its result is never stored.
				if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
					mLoaderTask.cancel(true);
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}

			mLoaderTask = new ReverseGeolocatorTask(owner, this, mEvent).execute();
		}

		if (AbstractFragment.Companion.isLiveFragment(owner, this) && gmapFragment == null && standInMap == null) {
			if (StandInMap.isMapAvailable(owner)) {
				gmapFragment = new GMapV2Fragment();
				getChildFragmentManager().beginTransaction().replace(R.id.eventMapBorder, gmapFragment).commit();
			} else {
				View standInView = getLayoutInflater().inflate(R.layout.view_map_standin, binding.eventMapBorder, false);
				binding.eventMapBorder.addView(standInView);
				standInMap = new StandInMap(standInView);
			}

			binding.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener);
		}

		// With coordinates already known, the preview is filled now. On the real-map path
		// onMapReady gets the current mMap, which does nothing while it is still null. Without
		// coordinates, the geocoding task fills them in later.
		if (mEvent.getLatLng() != null) {
			if (standInMap != null) {
				onEventLocationAvailable();
			} else {
				onMapReady(mMap);
			}
		}
	}

	/**
	 * Get the currently selected item
	 *
	 * @return the currently selected item, or null if none is set
	 */
	@Override
	public Event getSelectedItem() {
		return mEvent;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_event_detail, menu);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.binding = EventDetailBinding.inflate(inflater, container, false);
		this.banner = new BannerHelper(owner);

		// register for on-click to add to calendar button
		binding.addToCalendarButton.setOnClickListener(EventDetailFragment.this::onAddToCalendar);
		binding.registerButton.setOnClickListener(this::onRegisterForEvent);

		return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		try {
			// Stops a lookup still running when the view goes away, then drops the map objects so
			// the next setupMap builds a fresh preview.
			if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoaderTask.cancel(true);
			}
			mLoaderTask = null;
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		gmapFragment = null;
		standInMap = null;
		mMap = null;
		mMarker = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		mHandler = null;
		super.onDetach();
	}

	/**
	 * Called when the event coordinates are available.
	 */
	public void onEventLocationAvailable() {
		if (mMap != null && mEvent.getLatLng() != null) {
			mLoaderTask = null;
			binding.eventMapBorder.setVisibility(View.VISIBLE);
			if (mMarker != null) {
				mMarker.remove();
			}
			mMarker = mMap.addMarker(new MarkerOptions().position(mEvent.getLatLng()).icon(
					VectorBitmapUtil.getBitmapDescriptor(owner, R.drawable.ic_map_marker)).title(mEvent.getTitle()));

			// Move the camera instantly to the event location with a zoom of 18.
			CameraPosition position = new CameraPosition.Builder().target(mEvent.getLatLng()).zoom(18).build();
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

		} else if (standInMap != null && mEvent.getLatLng() != null) {
			mLoaderTask = null;
			binding.eventMapBorder.setVisibility(View.VISIBLE);
			standInMap.show(mEvent.getTitle(), mEvent.getAddress(), mEvent.getLatLng());
		} else {
			binding.eventMapBorder.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(Event item) {
		// A null item shows only the spinner and leaves the current event and views unchanged.
		if (item == null) {
			showSpinner();
			return;
		}
		// Compared by reference, so selecting the same Event instance again does not log a second
		// view.
		if (item != mEvent) {
			Stats.logItem(getChurch(), area, item);
		}
		mEvent = item;

		showContent();
		// Rebuilds the menu so onPrepareOptionsMenu can show the share and map items for the new
		// event.
		owner.supportInvalidateOptionsMenu();

		// loading banner image
		banner.setBanner(this, getView(), mEvent.getImageURL());

		binding.title.setText(mEvent.getTitle());
		binding.icon.setImageDrawable(getArea().getIcon().getDrawable(Icon.SIZE.EVENT_CALENDAR, getChurch().getThemeColor()));
		if (mEvent.getStart() != null) {
			String text = getArea().formatEventStartDate(owner, item);
			binding.date.setText(text);

		} else {
			binding.date.setText("");
		}
		binding.registerButton.setVisibility(StringUtils.isNotBlank(mEvent.getRegistrationUrl()) ? View.VISIBLE : View.GONE);
		binding.eventDescription.setText(item.getContentHTML());

		// The border appears when either coordinates or an address exist, since setupMap can still
		// geocode an address.
		if (mEvent.getLatLng() != null || StringUtils.isNotBlank(mEvent.getAddress())) {
			binding.eventMapBorder.setVisibility(View.VISIBLE);
			// match the map's height to the banner's height
			ViewGroup.LayoutParams mapBorderParams = binding.eventMapBorder.getLayoutParams();
			mapBorderParams.height = banner.getBannerHeight();
			binding.eventMapBorder.setLayoutParams(mapBorderParams);
			// setupMap runs 100 ms later on the main handler, after the border's height has been
			// set.
			mHandler.postDelayed(this::setupMap, 100);
		} else {
			binding.eventMapBorder.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(mEvent.getAddress())) {
			binding.direction.setVisibility(View.VISIBLE);
			binding.direction.setText(mEvent.getAddress());
		} else {
			binding.direction.setVisibility(View.GONE);
		}

	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		if (mMap != null) {
			UiSettings settings = mMap.getUiSettings();
			// The preview is static, with gestures and zoom controls off; the border's click
			// listener opens the full map instead.
			settings.setAllGesturesEnabled(false);
			settings.setZoomControlsEnabled(false);
			// A map can arrive before onItemSelected sets mEvent, so the marker is placed only
			// once an event with coordinates exists.
			if (mEvent != null && mEvent.getLatLng() != null) {
				onEventLocationAvailable();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_event_map) {
			// Both actions return true even when there is nothing to do, so the selection is
			// always consumed here.
			if (mEvent != null && mEvent.getLatLng() != null) {
				mShowEventMapOnClickListener.onClick(null);
			}
			return true;
		} else if (item.getItemId() == R.id.menu_share_event) {
			onSendEventDetails();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Cancels a running lookup; its onCancelled callback then refreshes the preview from
		// whatever location the event already has.
		if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoaderTask.cancel(true);
		}
		mLoaderTask = null;
		super.onPause();

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hide the show-map and share buttons if there is no map to show, or no event to share
		menu.findItem(R.id.menu_share_event).setVisible(mEvent != null);
		MenuItem item = menu.findItem(R.id.menu_show_event_map);
		// The map item needs coordinates, so it stays hidden while an address is still being
		// geocoded.
		item.setVisible((mEvent != null && mEvent.getLatLng() != null));
		super.onPrepareOptionsMenu(menu);
	}

	public void onRegisterForEvent(View v) {
		String url = mEvent.getRegistrationUrl();
		if (StringUtils.isNotBlank(url)) {
			owner.goUrl(url, getArea().getId(), getArea(), mEvent.getTitle(), false);
		}
	}

	private static class ReverseGeolocatorTask extends AsyncTask<Void, Void, LatLng> {

		/**
		 * All three references are weak, so the background lookup does not keep the activity,
		 * fragment or event alive.
		 */
		private final WeakReference<ChurchActivity> activityRef;
		private final WeakReference<EventDetailFragment> fragmentRef;
		private final WeakReference<Event> mEventRef;

		private ReverseGeolocatorTask(ChurchActivity activity, EventDetailFragment fragment, Event event) {
			super();
			this.activityRef = new WeakReference<>(activity);
			this.fragmentRef = new WeakReference<>(fragment);
			this.mEventRef = new WeakReference<>(event);
		}

		@Override
		protected LatLng doInBackground(Void... params) {
			// Runs on a worker thread and turns the event's address into coordinates, or null when
			// none are found.
			return Maps.getLocationFromAddress(activityRef.get(), mEventRef.get().getAddress());
		}

		@Override
		protected void onCancelled(LatLng result) {
			EventDetailFragment fragment = fragmentRef.get();
			// Even when cancelled, a live fragment refreshes its preview, which hides the border
			// if no coordinates are set.
			if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment)) {
				return;
			}
			fragment.onEventLocationAvailable();
		}

		@Override
		protected void onPostExecute(LatLng result) {
			EventDetailFragment fragment = fragmentRef.get();
			final Event event = mEventRef.get();
			if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment) || event == null) {
				return;
			}
			// The result is stored on the event even when null; onEventLocationAvailable then
			// hides the border.
			event.setLatLng(result);
			fragment.onEventLocationAvailable();
		}
	}
}
