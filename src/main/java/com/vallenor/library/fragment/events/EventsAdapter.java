package com.vallenor.library.fragment.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.Event;

/**
 * {@link EventsAdapter} creates new views / bindings from types of
 * {@link Event}. If the area is set to display thumbnails, the layout for
 * {@link EventImageHolder} is created and bound. Else, the layout for
 * {@link EventDetailHolder} is created and bound. In both cases, the holder
 * binds its registration button.
 */
public class EventsAdapter
		extends StylableAreaItemsAdapter<Event,
		EventsArea,
		AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment>,
		EventsFragment> {

	public EventsAdapter(EventsFragment fragment) {
		super(fragment);
	}

	@NonNull
	@Override
	public AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment> onCreateListViewHolder(@NonNull ViewGroup parent,
	                                                                                                               int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// viewType is ignored; the area setting at creation time picks the holder. If
		// isShowThumbnails changes, only holders created afterwards use the new layout.
		if (getArea().isShowThumbnails()) {
			// return an event image holder...
			EventImageItemBinding binding = EventImageItemBinding
					.inflate(inflater, parent, false);
			// Image rows for areas that show thumbnails.
			return new EventImageHolder(binding, fragment);
		} else {
			// or an event detail holder, if we have no images...
			EventDetailItemBinding binding = EventDetailItemBinding
					.inflate(inflater, parent, false);
			// Detail rows with a month/day badge otherwise.
			return new EventDetailHolder(binding, fragment);
		}
	}
}
