package com.vallenor.library.fragment.alerts;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.ItemListSwipeHelper;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class AlertsFragment extends AbstractPullToRefreshListAreaFragment<Alert, AlertsArea, AlertsFragment, AlertHolder> {
    private static final boolean DEBUG = false;
    private static final String TAG = AlertsFragment.class.getSimpleName();

    public Drawable unreadIconDrawable;
    private Alert justArchivedAlert = null;
    private int justArchivedPosition = -1;

    private final Observer<Number> unreadAlertsObserver = new Observer<Number>() {
        @Override
        public void onChanged(Number unreadCount) {
            owner.supportInvalidateOptionsMenu();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static AlertsFragment newInstance(Bundle args) {
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected AlertsAdapter createAdapter(Bundle savedInstanceState) {
        return new AlertsAdapter(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alerts, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Unread marker icon, tinted with the church theme color
        unreadIconDrawable = new Icon(Icon.TYPE.FONTAWESOME_FONT, 61713).getDrawable(Icon.SIZE.ALERT_READ);
        ColorFilter themeColorFilter = getChurch().getThemeColorFilter();
        unreadIconDrawable.setColorFilter(themeColorFilter);

        application.getUnreadAlertsViewModel().getUnreadAlerts().observe(getViewLifecycleOwner(), unreadAlertsObserver);

        if (mRecyclerView != null) {
            new ItemListSwipeHelper(getContext(), mRecyclerView, (int) ThemeHelper.dipToPixels(64.0F)) {
                @Override
                public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                    underlayButtons.add(new ItemListSwipeHelper.UnderlayButton(
                            getResources().getString(R.string.alerts_swipe_archive),
                            R.drawable.ic_done_black_24dp,
                            Color.parseColor("#5BD9A4"),
                            new UnderlayButtonClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    application.getAlertsNotificationUtils().setAlertArchived(adapter.getItem(pos), true);

                                    justArchivedAlert = adapter.getItem(pos);
                                    justArchivedPosition = pos;
                                    final Alert archivedAlert = justArchivedAlert;
                                    final int archivedPosition = pos;
                                    area.getEntries().remove(justArchivedAlert);
                                    Snackbar snackbar = Snackbar.make(
                                            getView(),
                                            getResources().getString(R.string.alerts_archive_snack_message, justArchivedAlert.getTitle()),
                                            Snackbar.LENGTH_LONG
                                    );
                                    snackbar.setAction(getResources().getString(R.string.alerts_archive_snack_action_undo), view -> {
                                        if (archivedAlert != null) {
                                            application.getAlertsNotificationUtils().setAlertArchived(archivedAlert, false);
                                            adapter.addItem(archivedAlert, archivedPosition);
                                            area.getEntries().add(archivedPosition, archivedAlert);
                                        }
                                        snackbar.dismiss();
                                    });
                                    snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                        @Override
                                        public void onDismissed(Snackbar transientBottomBar, int event) {
                                            super.onDismissed(transientBottomBar, event);
                                            if (justArchivedAlert == archivedAlert) {
                                                justArchivedAlert = null;
                                                justArchivedPosition = -1;
                                            }
                                        }
                                    });

                                    snackbar.show();
                                    adapter.removeItem(pos);
                                }
                            }
                    ));

                    underlayButtons.add(new ItemListSwipeHelper.UnderlayButton(
                            getResources().getString(R.string.alerts_swipe_read),
                            R.drawable.ic_drafts_black_24dp,
                            Color.parseColor("#57B8D9"),
                            new UnderlayButtonClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    application.getAlertsNotificationUtils().setAlertRead(adapter.getItem(pos), true);
                                    adapter.notifyItemChanged(pos);
                                }
                            }
                    ));
                }
            };
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_alerts_mark_all_read) {
            confirmAllRead();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        MenuItem markAllReadItem = menu.findItem(R.id.menu_alerts_mark_all_read);
        if (markAllReadItem != null) {
            int unreadCount = getArea().getUnreadCount();
            markAllReadItem.setEnabled(unreadCount > 0);
            markAllReadItem.setTitle(unreadCount > 0 ? R.string.menu_alerts_mark_all_read : R.string.menu_alerts_all_read_already);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void confirmAllRead() {
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(owner)
                .setTitle(R.string.dialog_alerts_mark_all_read_title)
                .setMessage(R.string.dialog_alerts_mark_all_read_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    application.getAlertsNotificationUtils().setAlertsRead(area.getEntries(), getChurch().getId());
                })
                .setNegativeButton(R.string.cancel, null);
        owner.showDialog(alertBuilder);
    }
}
