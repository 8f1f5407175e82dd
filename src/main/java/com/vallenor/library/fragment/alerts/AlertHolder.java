package com.vallenor.library.fragment.alerts;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Alert;

public class AlertHolder extends AreaItemHolder<Alert, AlertItemBinding, AlertsAdapter, AlertsFragment> {

    private static final boolean DEBUG = false;
    private static final String TAG = AlertHolder.class.getSimpleName();

    public AlertHolder(View v, AlertsFragment fragment, AlertsAdapter adapter) {
        super(v, fragment, adapter);
    }

    public AlertHolder(AlertItemBinding binding, AlertsFragment fragment, AlertsAdapter adapter) {
        super(binding, fragment);
        binding.readStatus.setImageDrawable(fragment.unreadIconDrawable);
    }

    @Override
    public void bindViewEntry() {
        binding.readStatus.setVisibility(entry.isRead() ? View.INVISIBLE : View.VISIBLE);

        CharSequence date = DateUtils.getRelativeDateTimeString(fragment.getActivity(),
                entry.getDate().getTime(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
        try {
            date = DateFormat.format("MMM dd", entry.getDate().getTime());
        } catch (Exception ex) {
        }
        binding.date.setText(date);

        binding.title.setText(entry.getTitle());
        binding.description.setText(entry.getContentHTML());
    }
}
