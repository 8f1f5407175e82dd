/*
 * Picks one of three dialogs from the notification state. If app, channel and group system
 * notifications are all on, and both the push setting and the church's own notifications are on,
 * it shows one switch per notification group of the church. If the system checks pass but push or
 * church notifications are off, it shows a dialog that leads to the settings area. Otherwise
 * NotificationUtils shows its system-disabled dialog. showDialog has to be the entry point because
 * it sets mChurch and mApplication, which the other methods read. Toggling a switch updates
 * groupsEnabled through onCheckedChanged, and only the finish button hands that map to
 * SettingsUtils.
 */
package com.vallenor.library.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.settings.SettingsUtils;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog to choose which notification groups of a church are enabled
 */
public class NotificationsGroupDialog implements CompoundButton.OnCheckedChangeListener {

    @SuppressWarnings("unused")
    private final static String TAG = NotificationsGroupDialog.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    /**
     * Switches keyed by group id, filled by addCheckBox and cleared before each rebuild of the
     * list.
     */
    private final Map<String, SwitchCompat> groupsCheckboxes = new HashMap<>();
    /**
     * Current on/off state per group id. It is seeded with each group's stored state and changed
     * on every toggle. The whole map is what gets saved on finish.
     */
    private final Map<String, Boolean> groupsEnabled = new HashMap<>();

    private Church mChurch;
    private LibApplication mApplication;

    /**
     * Every switch gets the same view id, so the group is found only through the tag, which holds
     * the group id. A repeated tag replaces the earlier entry in both maps.
     */
    private void addCheckBox(@NonNull LayoutInflater inflater, ViewGroup container, final int id, String label, final String tag,
                             boolean parentEnabled, boolean state, Map<String, SwitchCompat> checkboxesMap) {
        SwitchCompat checkBox = (SwitchCompat) inflater.inflate(R.layout.settings_member_checkbox, container, false);
        checkBox.setId(id);
        checkBox.setText(label);
        // The initial state is set before the listener is attached, so it does not fire
        // onCheckedChanged; groupsEnabled is seeded directly at the end instead.
        checkBox.setChecked(state);
        checkBox.setEnabled(parentEnabled);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setTag(tag);
        container.addView(checkBox);
        // 18 dp converted to pixels for the current screen density, applied to both sides.
        int checkBoxPadding = (int) ThemeHelper.dipToPixels(18);
        checkBox.setPadding(checkBoxPadding, 0, checkBoxPadding, 0);
        checkboxesMap.put(tag, checkBox);
        groupsEnabled.put(tag, state);
    }

    /**
     * Tells the user that push or church notifications are off. The positive button opens the
     * church area with id "notification-settings" through selectArea; cancel only closes.
     */
    private Dialog showMasterNotificationsDisabled(ChurchActivity owner) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
                .setCancelable(true);

        View customView = owner.getLayoutInflater().inflate(R.layout.dialog_notification_groups_disabled, owner.getRootLayout(), false);
        owner.getThemeHelper().setDialogTitlesTextColor((TextView) customView.findViewById(R.id.title));

        Drawable notificationsIcon = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
        ImageView btnImage = customView.findViewById(R.id.image);
        btnImage.setImageDrawable(notificationsIcon);
        // set background
        owner.getThemeHelper().setBackgroundShadowedColor(btnImage);

        // The church's label for its settings area is used in both the description and the button
        // text, so the dialog names the area as the menu shows it.
        String settingsName = mChurch.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings);

        String description = owner.getString(R.string.dialog_notifications_groups_disabled_description, settingsName);
        TextView descriptionTextView = customView.findViewById(R.id.description);
        descriptionTextView.setText(description);

        String openSettings = owner.getString(R.string.dialog_notifications_groups_disabled_open_settings, settingsName);
        builder.setView(customView)
                .setPositiveButton(openSettings, (dialog, id) ->
                    owner.selectArea(mChurch.getAreaById("notification-settings"), null))
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                });

        return owner.showDialog(builder);
    }

    private Dialog showNotificationsGroupsDialog(ChurchActivity owner) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
                .setCancelable(true);

        LayoutInflater inflater = owner.getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_notification_groups, owner.getRootLayout(), false);

        owner.getThemeHelper().setDialogTitlesTextColor((TextView) customView.findViewById(R.id.title),
                (TextView) customView.findViewById(R.id.description));

        LinearLayout groupsContainer = customView.findViewById(R.id.groups);
        // The maps are cleared and refilled only when the church has groups. With an empty list no
        // switch is added, and the maps are left as they were.
        if (mChurch.getNotificationGroups().size() > 0) {
            groupsCheckboxes.clear();
            groupsEnabled.clear();
            for (NotificationGroup group : mChurch.getNotificationGroups()) {
                addCheckBox(inflater, groupsContainer, R.id.settings_notification_group, group.getName(), group.getId(),
                        true, group.isEnabledNotifications(), groupsCheckboxes);
            }
        }

        Drawable notificationsIcon = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
        ImageView btnImage = customView.findViewById(R.id.image);
        btnImage.setImageDrawable(notificationsIcon);
        // set background
        owner.getThemeHelper().setBackgroundShadowedColor(btnImage);

        builder.setView(customView)
                .setPositiveButton(R.string.dialog_notifications_groups_finish, (dialog, id) -> {
                    // Saves the full map, so groups the user never touched are written too, with
                    // their seeded values.
                    mApplication.getSettingsUtils().setGroupPushNotificationsEnabled(mChurch, groupsEnabled);
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    // hint that something changed
                    mApplication.reportHomeOrFavoritesChanges();
                });

        AlertDialog dialog = owner.showDialog(builder);
        // Called on the dialog returned by showDialog, so it acts on the dialog already shown.
        owner.maximizeDialogHeight(dialog);

        return dialog;
    }

    /* CompoundButton.OnCheckedChangeListener implementation */

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag was set to the group id in addCheckBox, so each toggle updates exactly that
        // group's entry.
        String groupId = (String) buttonView.getTag();
        groupsEnabled.put(groupId, isChecked);
    }

    /**
     * Stores the church for the other methods, then checks system-level notification state before
     * the app's own settings.
     */
    public Dialog showDialog(ChurchActivity owner, Church mChurch) {
        this.mChurch = mChurch;

        mApplication = LibApplication.getInstance();
        SettingsUtils settingsUtils = mApplication.getSettingsUtils();

        NotificationUtils notificationUtils = NotificationUtils.INSTANCE;
        boolean appNotificationsEnabled = notificationUtils.isAppNotificationsEnabled(mApplication);
        boolean channelNotificationsEnabled = notificationUtils.isChannelNotificationsEnabled(mApplication);
        boolean groupSystemNotificationsEnabled = notificationUtils.isGroupSystemNotificationsEnabled(mApplication);
        boolean pushNotificationsEnabled = settingsUtils.isPushNotificationsEnabled();
        boolean churchNotificationsEnabled = this.mChurch.isEnabledNotifications();

        // If any of the three system checks is off, the system dialog is shown whatever the push
        // and church settings are.
        if (appNotificationsEnabled && channelNotificationsEnabled && groupSystemNotificationsEnabled) {

            // For example, with system notifications on, push on and church notifications off, the
            // settings dialog is shown rather than the group list.
            return (pushNotificationsEnabled && churchNotificationsEnabled) ?
                    showNotificationsGroupsDialog(owner) :
                    showMasterNotificationsDisabled(owner);

        } else {
            return notificationUtils.showSystemNotificationsDisabled(owner, this.mChurch);
        }
    }

}
