/*
 * Binds one Event to a list row that has no image. It sets the title, a start-date line formatted
 * by the area, and month and day labels taken from the start. A themed registration button shows
 * only for events with a non-blank registration URL, and a click opens that URL through the
 * hosting ChurchActivity.
 */
package com.vallenor.library.fragment.events;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventDetailHolder
		extends AreaItemHolder<Event, EventDetailItemBinding, EventsAdapter, EventsFragment> {

	private static final String TAG = EventDetailHolder.class.getSimpleName();
	private static final boolean DEBUG = false;

	public EventDetailHolder(View v, EventsFragment fragment, EventsAdapter adapter) {
		super(v, fragment, adapter);
	}

	public EventDetailHolder(EventDetailItemBinding binding, EventsFragment fragment) {
		super(binding, fragment);
	}

	/**
	 * Reads entry at click time, so a recycled holder opens the link of the event it currently
	 * shows.
	 */
	private final View.OnClickListener registrationOnClickListener = v -> {
		String url = entry.getRegistrationUrl();
		if (StringUtils.isNotBlank(url)) {
			((ChurchActivity) fragment.getActivity()).goUrl(url,
					fragment.getArea().getId(), fragment.getArea(), entry.getTitle(),
					false);
		}
	};

	@Override
	public void bindViewEntry() {
		binding.itemTitle.setText(entry.getTitle());
		binding.itemDescription1.setText(fragment.getArea()
				.formatEventStartDate(fragment.getContext(), entry));
		if (entry.getStart() != null) {
			binding.month.setText(DateFormat.format("MMM", entry.getStart()));
			binding.day.setText(DateFormat.format("dd", entry.getStart()));
		} else {
			// With no start date, both calendar labels are cleared, so a recycled row does not
			// keep an earlier event's month and day.
			binding.month.setText("");
			binding.day.setText("");
		}

		if (StringUtils.isNotBlank(entry.getRegistrationUrl())) {
			binding.itemRegistrationButton.setVisibility(View.VISIBLE);
			fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);
			binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
		} else {
			// Hidden when there is no URL, so a reused row does not show a previous event's
			// button.
			binding.itemRegistrationButton.setVisibility(View.GONE);
		}
	}
}
