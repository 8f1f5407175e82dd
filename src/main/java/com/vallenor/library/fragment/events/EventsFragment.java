package com.vallenor.library.fragment.events;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Event;

/**
 * Fragment for showing the list of events.
 */
public class EventsFragment
		extends StylableAbstractPullToRefreshListAreaFragment<Event, EventsArea, EventsFragment,
		AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment>> {

	private static final String TAG = EventsFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Instantiate a new fragment using the provided arguments.
	 *
	 * @param args
	 *            A {@link Bundle} containing the fragment arguments.
	 * @return A {@link EventsFragment} instance.
	 */
	public static EventsFragment newInstance(Bundle args) {
		// Unlike EventDetailFragment, no options menu is enabled here.
		EventsFragment f = new EventsFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * Create new Adapter for list of {@link Event} items
	 */
	@Override
	protected EventsAdapter createAdapter(Bundle args) {
		// Each call returns a new adapter; it reads the thumbnail setting when it creates holders,
		// not here.
		return new EventsAdapter(this);
	}

}
