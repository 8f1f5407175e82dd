/*
 * Base for detail fragments that show one area entry, switching between a wait spinner and a
 * content view. Both views come from the onCreateView overload, which must run before showContent
 * or showSpinner. On view creation the spinner shows until an item is selected; on start, an entry
 * id from the arguments is looked up in the loaded area and handed to onItemSelected.
 */
package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;

/**
 * Superclass for AbstractFragment subclasses representing a full-screen item detail view.
 * Switches between a wait spinner and the content view.
 */
public abstract class AbstractItemChurchFragment<I extends Entry, A extends AbstractBasicFeedArea<I>, AC extends LibAbstractActivity<?>> extends AbstractFragment<A, AC> {
	private static final String TAG = AbstractItemChurchFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

	protected View contentView;
	private View waitSpinner;

    protected void showContent() {
		waitSpinner.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

    protected void showSpinner() {
		waitSpinner.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	abstract public void onItemSelected(I item);

    public abstract I getSelectedItem();

	/**
	 * Subclasses inflate the root and pass it here; the layout must contain both views for the
	 * show methods to work.
	 */
	public View onCreateView(View rootView, @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		waitSpinner = rootView.findViewById(R.id.waitSpinnerProgressBar);
		contentView = rootView.findViewById(R.id.content);
        return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = this.getArguments();
		if (args != null) {
			String id = args.getString("com.vallenor.XTRA_ENTRY_ID");
			if (id != null) {
				// If the area has not loaded, nothing is selected here; an id missing from a
				// loaded area only logs a warning.
				if (area.isLoaded()) {
					I item = area.getEntryById(id);
					if (item != null) {
						this.onItemSelected(item);
					} else {
						Log.w(TAG, this.getClass().getSimpleName() + ".onStart() area " + this.area.getId() + " loaded but item with id " + id + " not found!");
					}
				}
			}
		}
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getThemeHelper().setProgressBarTheme(waitSpinner);

        // This runs before onStart, so the spinner shows first and onStart may then select the
        // entry; an item already selected is reapplied to the new views.
        if (this.getSelectedItem() == null) {
            // no item selected yet: show spinner, hide content
            Bundle args = this.getArguments();
            if (args != null) {
                args.containsKey("com.vallenor.XTRA_ENTRY_ID");
            }
            showSpinner();
            contentView.setVisibility(View.GONE);
        } else {
            onItemSelected(this.getSelectedItem());
        }
    }

}
