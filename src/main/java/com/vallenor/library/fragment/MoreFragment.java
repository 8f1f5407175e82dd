package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Icon;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the areas flagged for the More list. Settings and alerts appear as toolbar items instead,
 * and the inbox item shows an unread-count badge.
 */
public class MoreFragment extends AbstractFragment<MoreArea, ChurchActivity> {

    private static final String TAG = MoreFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private AlertsArea alertsArea;
    private BadgeDrawable alertsBadge;

    private SettingsArea<?> settingsArea;

    /**
     * Any badge broadcast invalidates the menu, so onPrepareOptionsMenu reads the count again.
     */
    private final BroadcastReceiver mBadgetsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (owner != null) {
                owner.supportInvalidateOptionsMenu();
            }
        }
    };

    public static MoreFragment newInstance(Bundle args) {
        MoreFragment f = new MoreFragment();
        f.setArguments(args);
        // Without this, the settings and inbox toolbar items never show.
        f.setHasOptionsMenu(true);
        return f;
    }

    /**
     * True only once onCreateView has found an alert area.
     */
    public boolean isDefaultHasOptionsMenu() {
        return this.alertsArea != null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);

        if (settingsArea != null) {
            settingsArea.getIcon().setAsMenuIcon(getChurch(), menu.findItem(R.id.menu_more_settings));
        }

        if (this.alertsArea != null) {
            this.alertsArea.getIcon().setAsMenuIcon(getChurch(), menu.findItem(R.id.menu_more_inbox));
            // A fresh badge is made each time the menu is built. With a limit of 3 characters,
            // counts above 99 show as "99+".
            alertsBadge = BadgeDrawable.create(requireContext());
            alertsBadge.setMaxCharacterCount(3);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu callbacks read these fields and treat null as the item being absent.
        this.settingsArea = (SettingsArea<?>) getChurch().getAreaByType("settings");
        this.alertsArea = (AlertsArea) getChurch().getAreaByType("alert");

        View v = inflater.inflate(R.layout.fragment_more, container, false);

        final ListView mListView = v.findViewById(R.id.list);

        List<AbstractArea> mAreas = new ArrayList<>();
        for (AbstractArea a : getChurch().getAreas()) {
            if (a.isShowInMoreList()) {
                mAreas.add(a);
            }
        }

        mListView.setAdapter(null);
        mListView.invalidate();
        FolderListAdapter mAdapter = new FolderListAdapter(owner, R.layout.listitem_more, mAreas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AbstractArea area;
        if (item.getItemId() == R.id.menu_more_inbox) {
            area = this.alertsArea;
        } else if (item.getItemId() == R.id.menu_more_settings) {
            area = this.settingsArea;
        } else {
            return super.onOptionsItemSelected(item);
        }

        // An item is visible only when its area is non-null, so area is set here.
        owner.selectTopSubArea(area, null);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so badge updates refresh the menu only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(application).unregisterReceiver(mBadgetsBroadcastReceiver);
    }

    @Override
    @SuppressLint("UnsafeOptInUsageError")
    public void onPrepareOptionsMenu(Menu menu) {
        // settings
        menu.findItem(R.id.menu_more_settings).setVisible(settingsArea != null);

        // alerts
        int menu_more_inbox = R.id.menu_more_inbox;
        menu.findItem(menu_more_inbox).setVisible(this.alertsArea != null);

        if (this.alertsArea != null) {
            int badgetCount = application.getBadgetCount(getChurch().getId());

            if (badgetCount > 0) {
                // hasNumber() tells whether the badge is attached. It is attached once when the
                // count first goes above 0 and detached when the count drops to 0.
                if (!alertsBadge.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(alertsBadge, owner.getToolbar(), menu_more_inbox);
                }
                // A count of 150 shows "99+" because of the 3-character limit.
                alertsBadge.setNumber(badgetCount);

            } else {
                if (alertsBadge.hasNumber()) {
                    alertsBadge.clearNumber();
                    BadgeUtils.detachBadgeDrawable(alertsBadge, owner.getToolbar(), menu_more_inbox);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
        // Local registration: only broadcasts sent inside this app with this exact action arrive.
        LocalBroadcastManager.getInstance(application).registerReceiver(mBadgetsBroadcastReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics
        Stats.logArea(owner.getChurch(), area);
    }

    static class MyHolder {
        ImageView icon = null;
        TextView title = null;
    }

    class FolderListAdapter extends ArrayAdapter<AbstractArea> implements AdapterView.OnItemClickListener {

        private final LayoutInflater inflation;

        @SuppressWarnings("unused")
        public FolderListAdapter(Context context, int textViewResourceId, List<AbstractArea> objects) {
            super(context, textViewResourceId, objects);
            inflation = LayoutInflater.from(context);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final MyHolder holder;
            if (convertView == null) {
                convertView = inflation.inflate(R.layout.listitem_more, parent, false);

                holder = new MyHolder();
                holder.icon = convertView.findViewById(R.id.icon);
                holder.title = convertView.findViewById(R.id.title);

                // The color filter is set only when a row view is first created. Recycled rows
                // keep it.
                holder.icon.setColorFilter(getChurch().getThemeColorFilter());

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            AbstractArea area = getItem(position);

            if (area.getIcon() != null) {
                holder.icon.setImageDrawable(area.getIcon().getDrawable(Icon.SIZE.MORE_ITEM));
            } else {
                // A recycled row keeps whatever icon it last showed.
                Log.w(TAG, "getView() area.id: " + area.getId() + ", title: " + area.getTitle() + " HAS NO ICON!");
            }

            holder.title.setText(area.getLongTitle());

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AbstractArea area = getItem(position);
            owner.selectRightSubArea(area, null);
        }
    }
}
