/*
 * Binds one Event to a list row led by its image. The image is made visible and loaded from the
 * event's image URL, then the title and a start-date line formatted by the area are set. A themed
 * registration button appears only when the registration URL is not blank, and opens it through
 * the hosting ChurchActivity.
 */
package com.vallenor.library.fragment.events;

import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventImageHolder
		extends AreaItemHolder<Event, EventImageItemBinding, EventsAdapter, EventsFragment> {

	private static final String TAG = EventImageHolder.class.getSimpleName();
	private static final boolean DEBUG = false;

	public EventImageHolder(EventImageItemBinding binding, EventsFragment fragment) {
		super(binding, fragment);
	}

	/**
	 * Looks up entry when clicked, so the link always matches the event the holder is bound to at
	 * that moment.
	 */
	private final View.OnClickListener registrationOnClickListener = v -> {
		String url = entry.getRegistrationUrl();
		if (StringUtils.isNotBlank(url)) {
			((ChurchActivity) fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), entry.getTitle(), false);
		}
	};

	@Override
	public void bindViewEntry() {
		binding.itemImage.setVisibility(View.VISIBLE);
		loadImage(fragment, entry.getImageURL(), binding.itemImage);

		binding.itemTitle.setText(entry.getTitle());
		binding.itemDescription1.setText(fragment.getArea().formatEventStartDate(fragment.getContext(), entry));

		if (StringUtils.isNotBlank(entry.getRegistrationUrl())) {
			binding.itemRegistrationButton.setVisibility(View.VISIBLE);
			fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);
			binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
		} else {
			// Hidden when there is no URL, so a recycled row does not keep a previous event's
			// button.
			binding.itemRegistrationButton.setVisibility(View.GONE);
		}
	}
}
