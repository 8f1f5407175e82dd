/*
 * Lets the user choose a preferred service for the current church from a spinner and store that
 * choice. onCreateView takes the church's "services" area, fills the spinner through
 * ServicesAdapter and preselects the service whose title matches the stored preference. Selections
 * update selectedService through the listener callbacks. commit then compares the chosen service's
 * title with the stored one and writes only on a change. When the church hides its services or has
 * none, the spinner and the primary button are hidden instead.
 */
package com.vallenor.library.thub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Service;

import java.util.List;

public class EditChurchInfoFragment extends AbstractEditUserInfoFragment implements
        AdapterView.OnItemSelectedListener {

    private static final String TAG = EditChurchInfoFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private ServicesArea servicesArea;
    private List<Service> services;

    /* views */
    private Spinner      churchInfoServiceEditView;

    /**
     * Index into services of the current spinner choice; -1 until a stored title is matched or the
     * spinner reports a selection.
     */
    private int selectedService = -1;

    /**
     * Arguments go in through setArguments so the fragment framework keeps them when it recreates
     * the fragment.
     */
    public static EditChurchInfoFragment newInstance(Bundle args) {
        EditChurchInfoFragment fragmentInstance = new EditChurchInfoFragment();
        fragmentInstance.setArguments(args);

        return fragmentInstance;
    }

    @Override
    public void commit() {
        // The wait spinner is shown for the whole compare-and-store step and hidden once it
        // finishes.
        showWaitSpinner();

        // compare with the original values
        String originId = getChurch().getId();

        // When no preference is stored, this is null, the equals check below is false, and the
        // current choice is written.
        String originalService = ServicesArea.getPreferedServiceTitle(originId);
        Service currentService = services.get(this.selectedService);

        // Services are compared by title only, so picking a different service with the same title
        // as the stored one writes nothing.
        if (!currentService.getTitle().equals(originalService)) {
            AppDataRepository.INSTANCE.setPreferredService(originId, currentService);
        }

        hideWaitSpinner();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null when the church has no area of this type; the check below covers that before
        // services are read.
        this.servicesArea = (ServicesArea) getChurch().getAreaByType("services");

        View contentView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_user_details_church_info_edit,
                R.id.church_info_edit_button
        );

        this.churchInfoServiceEditView = contentView.findViewById(R.id.church_info_edit_services);
        // The && chain runs left to right, so getServices() is only called once servicesArea is
        // known to be non-null.
        if (getChurch().isDisplayServices() && servicesArea != null && servicesArea.getServices() != null && servicesArea.getServices().size() > 0) {
            this.services = servicesArea.getServices();
            String prefTitle = ServicesArea.getPreferedServiceTitle(getChurch().getId());

            ServicesAdapter churchInfoServiceAdapter = new ServicesAdapter(getContext(), this.services);
            this.churchInfoServiceEditView.setAdapter(churchInfoServiceAdapter);
            this.churchInfoServiceEditView.setOnItemSelectedListener(this);
            if (null != prefTitle) // no preferred service stored yet
                for (int index = 0; index < this.services.size(); index++) {
                    Service service = this.services.get(index);
                    // The loop breaks on the first match, so with duplicate titles the earliest
                    // one is preselected; with no match the spinner keeps its default entry.
                    if (prefTitle.equals(service.getTitle())) {
                        this.selectedService = index;
                        this.churchInfoServiceEditView.setSelection(index);
                        break;
                    }
                }
        } else {    // no service configured, remove element
            // services is cleared so no stale list from an earlier view stays in use.
            this.services = null;
            primaryButton.setVisibility(View.GONE);
            this.churchInfoServiceEditView.setVisibility(View.GONE);
        }
        return contentView;
    }

    // AdapterView.OnItemSelectedListener
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the adapter position, which is also the index into services, because both use the
        // same list.
        this.selectedService = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Puts the spinner back on its first entry rather than leaving it with no selection.
        this.churchInfoServiceEditView.setSelection(0);
    }

    /**
     * Shows each service as a title row plus a day-and-time row.
     */
    public static class ServicesAdapter extends BaseAdapter {

        private final List<Service>       services;
        private final LayoutInflater infalter;

        public ServicesAdapter(@NonNull Context context, @NonNull List<Service> services) {
            this.services = services;
            infalter = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.services.size();
        }

        @Override
        public Service getItem(int position) {
            return this.services.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, because the list has no stable ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView. BaseAdapter's default
            // drop-down view also comes from here.
            View view = infalter.inflate(R.layout.spinneritem_services, null);
            TextView title = view.findViewById(R.id.title);
            TextView time = view.findViewById(R.id.time);

            Service service = getItem(position);
            title.setText(service.getTitle());
            String timeText;
            // Equal start and end times show a single time, e.g. "Sunday @ 10:00". Otherwise a
            // range is shown, e.g. "Sunday @ 10:00 - 11:00".
            if (service.getStart().equals(service.getEnd()))
                timeText = String.format("%1$s @ %2$s", service.getDay(), service.getStart());
            else
                timeText = String.format("%1$s @ %2$s - %3$s", service.getDay(), service.getStart(), service.getEnd());

            time.setText(timeText);
            return view;
        }
    }
}
