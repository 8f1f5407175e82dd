/*
 * Builds the rows of the alerts list: each new row inflates the alert item layout through its data
 * binding and wraps it in an AlertHolder that also gets the fragment and this adapter.
 */
package com.vallenor.library.fragment.alerts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Alert;

/**
 * Rows of the alerts list, one {@link AlertHolder} per alert.
 */
public class AlertsAdapter extends AbstractAreaItemsAdapter<Alert, AlertsArea, AlertHolder, AlertsFragment> {

    public AlertsAdapter(AlertsFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves adding the row to the RecyclerView, while parent still supplies its
        // layout params.
        AlertItemBinding binding = AlertItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AlertHolder(binding, fragment, this);
    }
}
