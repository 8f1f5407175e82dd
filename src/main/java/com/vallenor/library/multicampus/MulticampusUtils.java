/*
 * Records which multicampus churches have been initialized in the app database and reads that
 * state back. It also moves the older preference flags into the database and shows the dialog for
 * choosing a campus. Picking a campus can call initializeMulticampus, which writes on its own
 * thread, so a check with isMulticampusInitialized made right after may not see the new row yet. A
 * stored id of "*" counts as initialized for every church.
 */
package com.vallenor.library.multicampus;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallenor.library.AppDatabase;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.multicampus.db.InitializedMulticampus;
import com.vallenor.library.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MulticampusUtils {
    private static final String TAG = MulticampusUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication mApplication;

    public MulticampusUtils(LibApplication application) {
        mApplication = application;
    }

    /**
     * Marks the church's multicampus as initialized, storing it in a background thread.
     *
     * @param church  church to mark
     */
    public void initializeMulticampus(Church church) {
        // Runs on a new thread and returns at once, and the flag on the Church object is also set
        // from that thread. Inserts replace on conflict, so calling this again for the same master
        // campus id keeps one row.
        new Thread(() -> {
            church.setInitializedMulticampus(true);

            mApplication.getDatabase().initializedMulticampusDao().insertAll(
                    new InitializedMulticampus(church.getMasterCampusId()));
        }).start();
    }

    /**
     * Queries on the calling thread, unlike initializeMulticampus. A positive count comes from a
     * row for this master campus id or from the "*" row.
     */
    public boolean isMulticampusInitialized(Church church) {
        return mApplication.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount(
                church.getMasterCampusId()) > 0;
    }

    /**
     * Move the initialized church IDs from the preferences to the database.
     *
     * @param db db to add ids to
     * @param sharedPreferences SharedPreferences retrieved from the context you're working on
     */
    public void migrateSettingToDb(AppDatabase db, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        InitializedMulticampusDao initializedMulticampusDao = db.initializedMulticampusDao();

        List<InitializedMulticampus> multicampusList = new ArrayList();

        // The bare key means every church was initialized, so it becomes a single "*" row and the
        // per-church keys are not scanned.
        if (sharedPreferences.contains("PREFS_MULTICAMPUS_INITIALIZED")) {
            multicampusList.add(new InitializedMulticampus("*"));
            editor.remove("PREFS_MULTICAMPUS_INITIALIZED");
        } else {
            Map<String, ?> prefs = sharedPreferences.getAll();

            for (String key : prefs.keySet()) {
                if (key.startsWith("PREFS_MULTICAMPUS_INITIALIZED")) {
                    // Drops the first 30 characters, which are the 29-character prefix plus one
                    // more, so the key PREFS_MULTICAMPUS_INITIALIZED_abc yields the id abc.
                    String theChurchId = key.substring(30);
                    multicampusList.add(new InitializedMulticampus(theChurchId));
                    // Removals only go into the editor, so the caller must apply or commit it.
                    editor.remove(key);
                }
            }
        }

        // if there were deprecated values, move it.
        if (multicampusList.size() > 0) {
            // Nothing is written when no old keys were found, so running this again after the
            // editor was committed changes nothing.
            initializedMulticampusDao.insertAll(multicampusList.toArray(new InitializedMulticampus[0]));
        }
    }

    public void openMembersDialog(final LibAbstractActivity owner, final Church church, final boolean cancelable) {

        // Names are kept in the order of church.getMembers(), so the clicked index which picks the
        // matching member below.
        List<String> membersList = new ArrayList<>();

        for (Church.MultiCampusMember m : church.getMembers()) {
            membersList.add(m.getName());
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
                .setCancelable(cancelable)
                .setItems(membersList.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();

                    Church.MultiCampusMember selectedMember = church.getMembers().get(which);

                    // Navigation is skipped only when a home church id is set, the chosen member
                    // is this same church and it is already initialized. Otherwise the church is
                    // marked initialized and the member's church is opened.
                    if (StringUtils.isBlank(mApplication.getHomeChurchId()) ||
                            !church.getId().equals(selectedMember.getChurchId()) ||
                            !church.isInitializedMulticampus()) {
                        initializeMulticampus(church);
                        Church visitChurch = mApplication.createChurch(selectedMember.getChurchId());

                        LibAbstractActivity.goChurch(owner, visitChurch);
                    }
                });

        View dialogTitle = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_members_title, owner.getRootLayout(), false);
        dialogTitle.setBackgroundColor(church.getNavBarColor());

        ImageView logo = dialogTitle.findViewById(R.id.image);

        if (StringUtils.isNotBlank(church.getNavLogoURL())) {
            logo.setVisibility(View.VISIBLE);

            // Glide scales the logo to fit within the display width and a 40dp height, and
            // centerInside keeps its aspect ratio.
            int maxWidth = DeviceUtil.getDisplayWidth(owner);
            int maxHeight = (int) ThemeHelper.dipToPixels(40);

            Glide
                    .with(owner)
                    .load(church.getNavLogoURL())
                    .override(maxWidth, maxHeight)
                    .centerInside()
                    .into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }

        TextView tv = dialogTitle.findViewById(R.id.title);
        tv.setTextColor(church.getNavBarComplementaryColor());
        tv.setText(church.getMembersMenuTitle());

        builder.setCustomTitle(dialogTitle);

        owner.showDialog(builder);
    }
}
