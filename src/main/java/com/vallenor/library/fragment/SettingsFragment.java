/*
 * Shows the settings screen: notification settings, app rating, church email, support contact, a
 * refresh button with a sync animation, and an about text with the app version. onCreateView wires
 * the buttons that need no church, clears the stored church and observes the church LiveData. A
 * delivery while no church is stored fills in the church-dependent buttons and texts; later
 * deliveries only end a running sync animation. Changes to the push-notification switch are
 * tracked so that onStop reports only a net change to the application.
 */
package com.vallenor.library.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.button.MaterialButton;

public class SettingsFragment extends AbstractFragment<SettingsArea, ChurchActivity> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final boolean DEBUG = false;

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Built once in the static block below and shared by every instance of the fragment.
     */
    private static final Icon rateIcon, sendChurchEmailIcon;
    public static final Icon notificationsIcon;

    static {
        rateIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf005);
        sendChurchEmailIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf003);
        notificationsIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf1d8);
    }

    protected Button emailButton, supportButton;
    protected TextView developedText;
    /**
     * Flips on every change of the push-notification switch, so it is true only after an odd
     * number of changes since the view was created; on then off leaves it false and onStop reports
     * nothing.
     */
    private boolean changedNotificationsEnabled;

    private MaterialButton refreshButton;

    /**
     * Both stay null until the first refresh click creates them; updateChurch checks syncAnimation
     * for null before stopping it.
     */
    private AnimatedVectorDrawableCompat syncAnimation, syncToDoneAnimation;

    @Override
    protected void updateChurch(Church church) {
        // Setup runs only while no church is stored. onCreateView calls setChurch(null) before
        // observing, so the first delivery to a fresh view lands here and later deliveries take
        // the else branch.
        if (getChurch() == null) {
            super.updateChurch(church);

            if (StringUtils.isBlank(getChurch().getEmail())) {
                emailButton.setVisibility(View.GONE);
            } else {
                emailButton.setOnClickListener(this);
                setButtonIcon(emailButton, sendChurchEmailIcon);
            }

            if (StringUtils.isBlank(getChurch().getEmail())) {
                supportButton.setVisibility(View.GONE);
            } else {
                supportButton.setOnClickListener(owner.contactSupportOnCLickListener);
                setButtonIcon(supportButton, SettingsArea.contactSupportIcon);
            }

            developedText.setText(getChurch().getAboutAppDescription());
            developedText.setTextColor(getChurch().getThemeColor());
            final TextView version = getView().findViewById(R.id.version);
            version.setText(getVersionText());
            // The about text and the version open the app website only when a website URL is set;
            // otherwise they stay plain text.
            if (StringUtils.isNotBlank(getChurch().getAppWebsiteUrl())) {
                developedText.setOnClickListener(this);
                version.setOnClickListener(this);
            }
        } else if (syncAnimation != null) {
            // A later church delivery is taken as the result of a refresh. Stopping syncAnimation
            // ends it, and the end callback registered in onClick switches the button to the done
            // animation.
            syncAnimation.stop();
        }

    }

    protected String getVersionText() {
        // Fills the version string resource with the installed app version.
        return getString(R.string.info_version, DeviceUtil.getAppVersion(application));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.settings_push_notifications) {
            // The setting is stored at once; the report to the application waits until onStop.
            application.getSettingsUtils().setPushNotificationsEnabled(isChecked);
            changedNotificationsEnabled = !changedNotificationsEnabled;
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.email_button) {
            owner.sendEmail(getChurch().getEmail(), "EmailUs", null);
        } else if (id == R.id.developed || id == R.id.version) {
            owner.goUrl(getChurch().getAppWebsiteUrl(), "VisitChurchLinkWebsite", getArea());
        } else if (id == R.id.refresh_button) {
            // The two animations and the sync callback are made only on the first click. The start
            // callback disables the button while syncing, and the end callback chains into
            // syncToDoneAnimation.
            if (syncAnimation == null) {
                syncAnimation = AnimatedVectorDrawableCompat.create(owner, R.drawable.avd_sync);
                syncToDoneAnimation = AnimatedVectorDrawableCompat.create(owner, R.drawable.avd_sync_to_done);
                syncAnimation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        refreshButton.setIcon(syncToDoneAnimation);
                        syncToDoneAnimation.start();
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                        refreshButton.setText(R.string.settings_refreshing);
                        // Disabling clicks keeps a second refresh from starting until the done
                        // animation's end callback restores the button.
                        refreshButton.setClickable(false);
                    }

                });
            }

            // When the done animation ends, the button returns to its idle text, a blank icon and
            // a clickable state.
            syncToDoneAnimation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    refreshButton.setText(R.string.settings_refresh);
                    refreshButton.setIconResource(R.drawable.empty);
                    refreshButton.setClickable(true);
                }
            });

            // The icon must be the animation before start() so that it shows. refreshChurch comes
            // last, so the church delivery that stops the animation arrives after it has begun.
            refreshButton.setIcon(syncAnimation);
            syncAnimation.start();
            owner.refreshChurch();
        } else if (id == R.id.settings_group_notifications) {
            AbstractArea area = getChurch().getAreaById("notification-settings");
            owner.selectArea(area, getArguments());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_settings, container, false);

        // Reset for each view so a new view starts with no pending notification change.
        changedNotificationsEnabled = false;

        View notifications = layout.findViewById(R.id.settings_group_notifications);
        //noinspection ConstantConditions
        notifications.setVisibility(View.VISIBLE);
        setButtonIcon((Button) notifications, notificationsIcon);
        notifications.setOnClickListener(this);

        Button rateButton = layout.findViewById(R.id.rate_app_store_button);
        rateButton.setOnClickListener(owner.rateAppOnStoreOnClickListener);
        setButtonIcon(rateButton, rateIcon);

        emailButton = layout.findViewById(R.id.email_button);

        supportButton = layout.findViewById(R.id.support_button);

        developedText = layout.findViewById(R.id.developed);

        refreshButton = layout.findViewById(R.id.refresh_button);
        refreshButton.setIconResource(R.drawable.empty);
        refreshButton.setOnClickListener(this);

        LiveData<Church> church = application.getChurchViewModel().getChurch();
        // Clearing the stored church makes the next LiveData delivery take the setup branch of
        // updateChurch.
        setChurch(null);
        // Observing with the view's lifecycle stops deliveries once the view is destroyed.
        church.observe(getViewLifecycleOwner(), this::updateChurch);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Stats.logArea(getChurch(), this.area);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a net change of the push-notification switch is reported.
        if (changedNotificationsEnabled) {
            application.reportHomeOrFavoritesChanges();
        }
    }

    protected void setButtonIcon(Button button, Icon icon) {
        // Puts the icon's drawable in the left slot at its intrinsic size, then applies the church
        // button theme.
        button.setCompoundDrawablesWithIntrinsicBounds(icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON), null, null, null);
        //noinspection ConstantConditions
        owner.getThemeHelper().setChurchButtonTheme(button);
    }

}
