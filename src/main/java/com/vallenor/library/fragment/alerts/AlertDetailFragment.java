package com.vallenor.library.fragment.alerts;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;

public class AlertDetailFragment extends AbstractItemChurchFragment<Alert, AlertsArea, ChurchActivity> implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = AlertDetailFragment.class.getSimpleName();

    private BannerHelper banner;

    private AlertDetailBinding binding;

    private Alert mAlert;
    private BasicClickTarget clickTarget;

    public static AlertDetailFragment newInstance(Bundle args) {
        AlertDetailFragment fragment = new AlertDetailFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public Alert getSelectedItem() {
        return mAlert;
    }

    @Override
    public void onClick(View v) {
        if (mAlert != null) {
            if (v.getId() == R.id.link) {
                owner.handleClick(clickTarget);
            } else if (v.getId() == R.id.image) {
                ImageViewerActivity.showImage(owner, mAlert.getImageURL(), getArea().getTitle());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alert_detail, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AlertDetailBinding.inflate(inflater, container, false);

        banner = new BannerHelper(owner);

        owner.getThemeHelper().setChurchThemeColor(binding.date);
        owner.getThemeHelper().setChurchButtonInverseTheme(binding.link);

        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Alert item) {
        if (item == null) {
            showSpinner();
            return;
        }

        if (item != mAlert) {
            Stats.logItem(getChurch(), area, item);
        }

        mAlert = item;

        showContent();
        markAlertRead(true);

        binding.date.setText(DateUtils.formatMediumDateTime(owner, item.getDate()));
        binding.title.setText(item.getTitle());
        binding.description.setText(item.getContentHTML());
        binding.description.setMovementMethod(LinkMovementMethod.getInstance());

        clickTarget = BasicClickTarget.buildClickTargetFromURL(owner, getChurch(), item.getAlternateURL());

        if (clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            binding.link.setVisibility(View.VISIBLE);
            binding.link.setOnClickListener(this);
            binding.link.setText(clickTarget.getTitle());
        } else {
            binding.link.setVisibility(View.GONE);
        }

        banner.setBanner(this, getView(), item.getImageURL());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_alert_mark_unread) {
            if (mAlert != null) {
                markAlertRead(!mAlert.isRead());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mAlert != null) {
            MenuItem markReadItem = menu.findItem(R.id.menu_alert_mark_unread);
            markReadItem.setIcon(mAlert.isRead() ? R.drawable.ic_markunread_black_24dp : R.drawable.ic_drafts_black_24dp);
            markReadItem.setTitle(mAlert.isRead() ? R.string.menu_alerts_mark_unread : R.string.menu_alerts_mark_read);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void markAlertRead(boolean read) {
        application.getAlertsNotificationUtils().setAlertRead(mAlert, read);
        owner.supportInvalidateOptionsMenu();
    }
}
