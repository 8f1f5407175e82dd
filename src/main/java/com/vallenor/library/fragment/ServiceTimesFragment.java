/*
 * Lists the services of a ServicesArea in a ListView, one row per Service, through ServiceAdapter.
 * Each row shows the abbreviated day, the title, and the time or time range. Rows are
 * display-only, and the area is logged each time the fragment starts.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Service;

import java.util.List;

/**
 * Display service times
 */
public class ServiceTimesFragment extends AbstractFragment<ServicesArea, ChurchActivity> {
    @SuppressWarnings("unused")
    private final static String TAG = ServiceTimesFragment.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    /**
     * View holder stored in each row's tag, so reused rows skip the findViewById lookups.
     */
    static class MyHolder {
        TextView day = null;
        TextView title = null;
        TextView start = null;
    }

    /**
     * Inner rather than static, because getView reads the fragment's owner for theming.
     */
    public class ServiceAdapter extends ArrayAdapter<Service> {
        private final LayoutInflater inflation;
        private final List<Service> services;

        public ServiceAdapter(Context context, int textViewResourceId, List<Service> objects) {
            super(context, textViewResourceId, objects);

            inflation = LayoutInflater.from(context);
            services = objects;
        }

        @Override
        @NonNull
        public View getView(int position, View rowView, @NonNull ViewGroup parent) {
            final MyHolder holder;

            // A new row is inflated only when no recycled view is passed in. The day colour is
            // applied once here, and a recycled row reuses its holder from the tag.
            if (rowView == null) {
                rowView = inflation.inflate(R.layout.listitem_service, parent, false);

                holder = new MyHolder();

                holder.day = rowView.findViewById(R.id.serviceDay);
                holder.title = rowView.findViewById(R.id.serviceTitle);
                holder.start = rowView.findViewById(R.id.serviceStart);

                owner.getThemeHelper().setChurchThemeColor(holder.day);

                rowView.setTag(holder);
            } else {
                holder = (MyHolder) rowView.getTag();
            }

            Service service = services.get(position);

            // Keeps the first three letters, upper-cased, so "Sunday" becomes "SUN". The day
            // string must have at least three characters.
            holder.day.setText(service.getDay().substring(0, 3).toUpperCase());
            holder.title.setText(service.getTitle());
            // If start equals end, a single time is shown. Otherwise both are joined, so "9:00"
            // and "10:30" give "9:00 - 10:30".
            boolean startEqualsEnd = service.getStart().equals(service.getEnd());
            holder.start.setText(startEqualsEnd ? service.getStart() :
                    String.format("%1$s - %2$s", service.getStart(), service.getEnd()));

            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes all rows non-clickable and non-selectable.
            return false;
        }
    }

    public ServiceTimesFragment() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_times, container, false);

        ListView serviceListView = view.findViewById(R.id.list);

        // The owner activity is the context for inflation, and the area's service list backs the
        // adapter directly.
        ServiceAdapter serviceAdapter = new ServiceAdapter(owner, R.layout.listitem_service, getArea().getServices());
        serviceListView.setAdapter(serviceAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Stats.logArea(getChurch(), area);
    }

}
