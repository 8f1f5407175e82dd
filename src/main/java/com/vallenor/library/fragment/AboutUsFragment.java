/*
 * Fills the about-us screen from the owning activity's church and routes its buttons back to that
 * activity. onCreateView builds the address text and hides each button or the map area when its
 * data is missing. onResume posts a 250 ms task on a main-thread Handler created in onAttach. That
 * task either adds the map fragment, whose onMapReady callback places a fixed marker, or inflates
 * the StandInMap view. onStart logs the area view.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.databinding.AboutUsBinding;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;
import com.vallenor.library.util.maps.StandInMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the church banner, address, map and the call, services and website buttons. The map is a
 * child fragment added on resume (where the map cannot run, its stand-in view).
 */
public class AboutUsFragment extends AbstractFragment<AbstractArea, ChurchActivity> implements GMapV2Fragment.OnGoogleMapFragmentListener, View.OnClickListener {

	private static final String TAG = AboutUsFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Main-looper handler used for the delayed map attach; created in onAttach and set to null in
	 * onDetach.
	 */
	private Handler mHandler;

	@Override
	public void onAttach(@NonNull Context activity) {
		super.onAttach(activity);
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onClick(View v) {
		// Services opens the church's "services" area as a right sub-area. The website button
		// hands the URL and this fragment's areaId to goUrl.
		if (v.getId() == R.id.callButton) {
			owner.callChurch(v);

		} else if (v.getId() == R.id.servicesButton) {
			owner.selectRightSubArea(getChurch().getAreaByType("services"), null);

		} else if (v.getId() == R.id.websiteButton) {
			String url = getChurch().getWebsite();

			owner.goUrl(url, areaId);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AboutUsBinding binding = AboutUsBinding.inflate(inflater, container, false);

		// Set banner
		String bannerUrl = getChurch().getAboutUsURL();
		// The about-us image comes first, and the general banner is used when it is blank.
		if (StringUtils.isBlank(bannerUrl)) {
			bannerUrl = getChurch().getBannerURL();
		}
		BannerHelper bannerHelper = new BannerHelper(owner);
		bannerHelper.setBanner(this, binding.getRoot(), bannerUrl);

		binding.churchName.setTextColor(getChurch().getThemeColor());
		binding.churchName.setText(getChurch().getName());

		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(getChurch().getAddress1())) {
			sb.append(getChurch().getAddress1());
		}
		// The newline is added even without a first address line, so the city line always sits on
		// the second line; e.g. "1 Main St", "Springfield", "US" gives "1 Main St\nSpringfield,
		// US".
		sb.append("\n");

		List<String> info = new ArrayList<>();
		if (StringUtils.isNotBlank(getChurch().getCity())) {
			info.add(getChurch().getCity());
		}
		if (StringUtils.isNotBlank(getChurch().getState())) {
			info.add(getChurch().getState());
		}
		if (StringUtils.isNotBlank(getChurch().getPostalCode())) {
			info.add(getChurch().getPostalCode());
		}
		if (StringUtils.isNotBlank(getChurch().getCountry())) {
			info.add(getChurch().getCountry());
		}
		sb.append(StringUtils.join(info, ", "));

		binding.churchAddress.setText(sb.toString());

		// The map area shows only for a church with a physical address and coordinates. It takes
		// the banner's height so both blocks match.
		if ((!getChurch().isNoPhysicalAddress()) && getChurch().getLatLng() != null) {
			binding.mapContainer.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParams = binding.mapContainer.getLayoutParams();
			layoutParams.height = bannerHelper.getBannerHeight();
			binding.mapContainer.setLayoutParams(layoutParams);
		} else {
			binding.mapContainer.setVisibility(View.GONE);
		}

		// The listener is set before the phone check, and the button is hidden when there is no
		// number.
		binding.callButton.setOnClickListener(this);
		if (StringUtils.isNotBlank(getChurch().getPhone())) {
			Drawable drawable = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON);
			binding.callButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			owner.getThemeHelper().setChurchButtonTheme(binding.callButton);
		} else {
			binding.callButton.setVisibility(View.GONE);
		}

		binding.servicesButton.setOnClickListener(this);
		// The cast expects the "services" area to be a ServicesArea. The button also hides when
		// the church turns off displayServices.
		ServicesArea servicesArea = (ServicesArea) getChurch().getAreaByType("services");
		if (servicesArea == null || !getChurch().isDisplayServices()) {
			binding.servicesButton.setVisibility(View.GONE);
		} else {
			binding.servicesButton.setText(servicesArea.getTitle());
			// mutate() gives this drawable state of its own, so changes made to it here do not
			// reach other users of the same icon.
			Drawable drawable = servicesArea.getIcon().getDrawable(Icon.SIZE.ABOUT_US_BUTTON).mutate();
			binding.servicesButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			owner.getThemeHelper().setChurchButtonTheme(binding.servicesButton);
		}

		binding.websiteButton.setOnClickListener(this);
		if (StringUtils.isNotBlank(getChurch().getWebsite())) {
			Drawable drawable = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON);
			binding.websiteButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			owner.getThemeHelper().setChurchButtonTheme(binding.websiteButton);
		} else {
			binding.websiteButton.setVisibility(View.GONE);
		}

		// The description is parsed as HTML, and a blank one clears the text.
		if (StringUtils.isNotBlank(getChurch().getDescription())) {
			binding.churchDescription.setText(Utils.fromHtml(getChurch().getDescription()));
		} else {
			binding.churchDescription.setText(null);
		}

		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		// Set to null here; onAttach creates a new one on the next attach.
		mHandler = null;
		super.onDetach();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// With gestures and zoom controls off, the map is a fixed view centred on the church at
		// zoom 18, moved there without animation.
		if (googleMap != null) {
			// Setup map
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setAllGesturesEnabled(false);
			uiSettings.setZoomControlsEnabled(false);

			LatLng latLng = getChurch().getLatLng();

			// Add map marker
			googleMap.addMarker(new MarkerOptions()
					.position(latLng)
					.icon(VectorBitmapUtil.getBitmapDescriptor(owner, R.drawable.ic_map_marker)));

			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(18).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only coordinates are checked here. Because the task runs 250 ms later, isAdded guards
		// against the fragment having been removed in the meantime.
		if (getChurch().getLatLng() != null) {
			// Attach the map fragment with a short delay
			mHandler.postDelayed(() -> {
				// A new GMapV2Fragment replaces the container's content on each resume.
				// commitAllowingStateLoss lets the commit go through even after state has been
				// saved.
				if (isAdded() && StandInMap.isMapAvailable(owner)) {
					GMapV2Fragment mapFragment = new GMapV2Fragment();
					getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commitAllowingStateLoss();
				} else if (isAdded() && getView().findViewById(R.id.map_standin) == null) {
					// Without Google Play services the map's stand-in shows the church's place.
					ViewGroup mapContainer = getView().findViewById(R.id.mapContainer);
					// The map_standin lookup above stops repeated resumes from stacking views. The
					// address is read back from the TextView that onCreateView filled.
					View standInView = getLayoutInflater().inflate(R.layout.view_map_standin, mapContainer, false);
					mapContainer.addView(standInView);
					new StandInMap(standInView).show(getChurch().getName(),
							((TextView) getView().findViewById(R.id.churchAddress)).getText().toString(), getChurch().getLatLng());
				}
			}, 250L);
		}
	}

	@Override
	public void onStart() {
		// Runs on every start, not only at creation, so coming back to the screen is logged again.
		super.onStart();

		// Analytics
		Stats.logArea(getChurch(), area);
	}
}
