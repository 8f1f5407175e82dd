/*
 * Hosts one church's content: it shows a loading layout until the church arrives, then
 * applyChurchTheme swaps in the layout for the church's menu type and builds a NavigationHelper
 * plus the optional authentication and pending-request bottom sheets. Every area change funnels
 * into the private selectArea, which either replaces the main content fragment through
 * navigationManager or lets the area activate itself. The user bottom sheet holds login, sign-up
 * and profile fragments in R.id.authentication_content; hiding it pops its tagged back-stack
 * entries and opens any area queued by closeUserBottomSheetAndOpenArea. Back presses go to the
 * pending-request panel first, then to the bottom sheet or the navigation helper, and only then to
 * the default handling.
 */
package com.vallenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.navigation.AreasDrawerHelper;
import com.vallenor.library.navigation.BottonMenuHelper;
import com.vallenor.library.navigation.NavigationHelper;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestBottomSheetContext;
import com.vallenor.library.thub.OAuthWebFragment;
import com.vallenor.library.thub.SignUpFragment;
import com.vallenor.library.thub.UserPasswordFragment;
import com.vallenor.library.thub.UserProfileFragment;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.ShowHideUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

/**
 * getPendingRequestBottomSheetContext returns the panel that applyChurchTheme builds, so it stays
 * null until a layout containing that panel has been set.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> implements LibAbstractActivity.PortraitOnlyActivity, PendingRequestBottomSheetContext.SupportsPendingRequestPanel {
    private static final String TAG = ChurchActivity.class.getSimpleName();

    private static final boolean DEBUG = false && BuildConfig.DEBUG;

    /**
     * Used both as an intent extra in onCreate and as the saved-state key; the stored value is an
     * area id that selectAreaFromIntent tries before any other choice.
     */
    private static final String STATE_SELECTED_AREA = "com.vallenor.ChurchActivity.STATE_SELECTED_AREA";
    /**
     * afterSuccessfulLogin reads this extra; the value AFTER_LOGIN_PEOPLE_GROUPS routes the user
     * to the people groups area instead of the profile fragment.
     */
    public static final String XTRA_AFTER_LOGIN = "com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN";
    public static final String AFTER_LOGIN_PEOPLE_GROUPS = "AFTER_LOGIN_PEOPLE_GROUPS";

    /**
     * Remembered so that applyChurchTheme rebuilds the layout and helper only when the menu type
     * changes.
     */
    private Church.MENU_TYPE mChurchMenuType;
    private String previousSelectedAreaId = null;
    /**
     * Set on the first church load from UserProfileArea.shouldAskForLogin and consumed once by
     * afterInitializationChecks.
     */
    private boolean askForLogin = false;
    /**
     * Reset in onCreate, so the offline warning appears at most once per activity instance, on the
     * first onStart that finds the device offline.
     */
    private boolean noConnectionAlertShown;
    /**
     * Latches afterInitializationChecks so notification handling runs once per activity instance.
     */
    private boolean initializationDone = false;
    /**
     * Non-null only while the church has a message; showHomeMessagePanel does nothing while it is
     * null.
     */
    private ShowHideUtil churchMessageShowHideUtil;
    protected NavigationHelper navigationHelper;

    /**
     * name() is used as the fragment tag and back-stack name in setBottomSheetFragment;
     * closeBottomSheetOnBackPressed false means Back pops the sheet's back stack, while true
     * closes the whole sheet.
     */
    public enum BOTTOM_SHEET_TYPE {
        USER_PROFILE(NavigationManager.FRAGMENT_ANIMATION.RIGHT, false),
        GIVING(NavigationManager.FRAGMENT_ANIMATION.NONE, true);

        public final NavigationManager.FRAGMENT_ANIMATION animation;
        public final boolean closeBottomSheetOnBackPressed;

        BOTTOM_SHEET_TYPE(final NavigationManager.FRAGMENT_ANIMATION animation, boolean closeBottomSheetOnBackPressed) {
            this.animation = animation;
            this.closeBottomSheetOnBackPressed = closeBottomSheetOnBackPressed;
        }
    }

    private BottomSheetBehavior userBottomSheetBehavior;
    private PendingRequestBottomSheetContext pendingRequestBottomSheetContext;

    /**
     * Set by refreshChurch and cleared in onChurchLoaded, so only a user-started refresh produces
     * a snackbar.
     */
    private boolean refreshing;
    /**
     * Queued by closeUserBottomSheetAndOpenArea and opened by bottomSheetCallback once the sheet
     * reaches STATE_HIDDEN.
     */
    private AbstractArea areaToOpenAfterClosingBotttonSheet;

    public ChurchActivity() {
        super();
    }

    /**
     * Returns true only when a content fragment was shown; the activate path and every early exit
     * return false. The drawer is closed before the membership check, so it also closes for an
     * area that is not in church.getAreas().
     */
    private boolean selectArea(@NonNull AbstractArea area, Bundle extra, boolean resetNavigationStack, @NonNull NavigationManager.FRAGMENT_ANIMATION animation) {
        AbstractArea currentArea = getCurrentArea();

        if (church == null) {
            return false;
        }
        if (navigationHelper != null) {
            navigationHelper.closeDrawer();
        }
        // -1 while no area is current, for example before the first selection.
        int oldIndex = getCurrentAreaIndex();
        int index = church.getAreas().indexOf(area);
        if (index == -1) {
            return false;
        }

        // Runs before the fragment decision, so the message bar follows the requested area even
        // when no fragment change follows.
        showHomeMessagePanel(area);

        AbstractArea.FragmentProviderArea changeFragment = null;
        // With a stack reset, a fragment is chosen only when switching to a different area.
        // Example: the current area at index 2 selected again gives oldIndex == index, no
        // fragment, and a call to activate.
        if (resetNavigationStack) {
            if (oldIndex != index) {
                // Optional providers count only while hasFragment() is true; otherwise they fall
                // through to activate.
                if (area instanceof AbstractArea.OptionalFragmentProviderArea) {
                    if (((AbstractArea.OptionalFragmentProviderArea) area).hasFragment()) {
                        changeFragment = (AbstractArea.FragmentProviderArea) area;
                    }
                } else if (area instanceof AbstractArea.FragmentProviderArea) {
                    changeFragment = (AbstractArea.FragmentProviderArea) area;
                }
            }
        } else if (area instanceof AbstractFeedArea.ItemDetailFragmentProvider) {
            changeFragment = ((AbstractFeedArea.ItemDetailFragmentProvider) area).getItemDetailFragmentProvider(extra);
        }
        if (changeFragment != null) {
            setArea(area);
            highlightArea(area);
            // The back stack is cleared only for first-level areas on the reset path; the area id
            // travels with the fragment.
            navigationManager.showContentMainFragment(changeFragment, extra, area.isFirstLevelMenu() && resetNavigationStack, area.getId(), animation);
            return true;
        } else if (oldIndex != -1) {
            area.activate(this, extra);
        }

        return false;
    }

    /**
     * Builds a calendar ACTION_INSERT intent from the event; any exception while building or
     * starting it, such as no app handling the intent, is logged and ignored.
     */
    public void addEventToCalendar(Event event) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime())
                    .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                    .putExtra(CalendarContract.Events.DESCRIPTION, event.getContentOrSummary());
            if (StringUtils.isNotBlank(event.getChurch().getEmail())) {
                intent.putExtra(Intent.EXTRA_EMAIL, event.getChurch().getEmail());
            }
            // All-day events carry only the begin time plus the all-day flag; other events also
            // get their end time.
            if (event.isAllDay()) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            } else {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
            }
            // Location preference: the church's address1 when the event is at the home location
            // and that address is non-blank, otherwise the event's own address if it is non-blank,
            // otherwise no location.
            if (event.isHomeLocation() && StringUtils.isNotBlank(event.getChurch().getAddress1())) {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getChurch().getAddress1());
            } else if (StringUtils.isNotBlank(event.getAddress())) {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress());
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of applyChurchTheme. If the activity is not resumed or the church is
     * missing, it returns without setting the latch, so a later call can still run the checks.
     */
    public void afterInitializationChecks() {
        if (!initializationDone) {
            if (isActivityResumed() && church != null) {
                initializationDone = true;
                app.getSettingsUtils().checkNotificationGroupsUpdated(this, getIntent());
                app.getAlertsNotificationUtils().processAlertNotification(this, getIntent());
                // Without a user bottom sheet in the layout, askForLogin stays set and the login
                // prompt is not shown.
                if (askForLogin && userBottomSheetBehavior != null) {
                    askForLogin = false;
                    church.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE).activate(this, null);
                }
            }
        }
    }

    public void afterSuccessfulLogin(Bundle extras) {
        String afterLogin = extras != null ? extras.getString(XTRA_AFTER_LOGIN) : null;

        if (AFTER_LOGIN_PEOPLE_GROUPS.equals(afterLogin)) {
            closeUserBottomSheet();
            // The cast requires the area of type "peoplegroups" to be a PeopleGroupsArea.
            PeopleGroupsArea peopleGroupsArea = (PeopleGroupsArea) church.getAreaByType("peoplegroups");
            selectRightSubArea(peopleGroupsArea, null);
        } else {
            // Any other value, including a missing extra, shows the profile inside the sheet and
            // locks dragging.
            setBottomSheetFragment(UserProfileFragment.newInstance(null), null, false);
            userBottomSheetBehavior.setDraggable(false);
        }
    }

    public void closeUserBottomSheet() {
        closeUserBottomSheetAndOpenArea(null);
    }

    /**
     * Only hides the sheet and records the area; the area is opened later by bottomSheetCallback
     * on STATE_HIDDEN. Passing null just closes the sheet.
     */
    public void closeUserBottomSheetAndOpenArea(AbstractArea areaToOpenAfterClosingBotttonSheet) {
        this.areaToOpenAfterClosingBotttonSheet = areaToOpenAfterClosingBotttonSheet;
        userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * -1 when no church is loaded, no area is current, or the current area is not in the church's
     * list.
     */
    public int getCurrentAreaIndex() {
        return church == null || getCurrentArea() == null ? -1 : church.getAreas().indexOf(getCurrentArea());
    }

    @NonNull
    @Override
    public PendingRequestBottomSheetContext getPendingRequestBottomSheetContext() {
        return pendingRequestBottomSheetContext;
    }

    public TutorialDrawerHelper getTutorialDrawerHelper() {
        // Null for every menu type other than TUTORIAL_DRAWER.
        return navigationHelper instanceof TutorialDrawerHelper ? (TutorialDrawerHelper) navigationHelper : null;
    }

    public void hidePendingRequest() {
        pendingRequestBottomSheetContext.hidePendingRequest();
    }

    public void highlightArea(AbstractArea area) {
        if (navigationHelper != null) {
            navigationHelper.highlightArea(area);
        }
    }

    @Override
    public void onBackPressed() {
        if (pendingRequestBottomSheetContext != null && pendingRequestBottomSheetContext.onBackPressed()) {
            return;
        }
        // If the sheet is absent or hidden, the navigation helper gets the press. Otherwise
        // userBottomSheetOnBackPressed returns true while the sheet is visible, so super is not
        // reached.
        if (userBottomSheetBehavior == null || userBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            if (navigationHelper != null && navigationHelper.onBackPressed()) {
                return;
            }
        } else {
            if (userBottomSheetOnBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationHelper != null) {
            navigationHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra is read first and is overridden by a saved-state value when one exists.
        this.previousSelectedAreaId = getIntent().getStringExtra(STATE_SELECTED_AREA);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_SELECTED_AREA)) {
                this.previousSelectedAreaId = savedInstanceState.getString(STATE_SELECTED_AREA);
            }

        }
        noConnectionAlertShown = false;

        // Placeholder layout until applyChurchTheme calls setContentView with the navigation
        // layout.
        setContentView(R.layout.activity_church_loading);

        ProgressBar progressBar = findViewById(R.id.waitSpinnerProgressBar);
        // mutate() gives this bar its own drawable state, so the tint does not reach other users
        // of the same drawable.
        Drawable wrappedDrawable = progressBar.getIndeterminateDrawable().mutate();
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.lightGray));
        progressBar.setProgressDrawable(wrappedDrawable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When a helper exists, it fills the menu and true is returned without calling super.
        if (navigationHelper != null) {
            navigationHelper.onCreateOptionsMenu(menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A different church id restarts the screen for that church and finishes this one; the
        // same id, or no current churchId, leaves the activity as it is.
        String churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
        if ((this.churchId != null && !this.churchId.equals(churchId))) {
            LibAbstractActivity.goChurch(this, app.createChurch(churchId));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The helper gets the first chance; super runs only if the helper did not handle the item
        // or no helper exists.
        boolean navHandled = navigationHelper != null ? navigationHelper.onOptionsItemSelected(item) : false;

        return navHandled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The helper may not exist yet at this point; applyChurchTheme forwards onPostCreate
        // itself when it builds a helper while the lifecycle is in CREATED.
        if (navigationHelper != null) {
            navigationHelper.onPostCreate();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (navigationHelper != null) {
            navigationHelper.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);
        if (state.containsKey(STATE_SELECTED_AREA)) {
            this.previousSelectedAreaId = state.getString(STATE_SELECTED_AREA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only for identified users, a background task fetches a valid access token; the result is
        // discarded and failures are only printed.
        if (app.getTHubUtils().isIdentified()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        app.getTHubUtils().getValidAccessToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();

        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the current area's id, or carries forward the previously restored id; nothing is
        // saved while no church is loaded.
        if (church != null) {
            outState.putString(STATE_SELECTED_AREA, getCurrentArea() != null ? getCurrentArea().getId() : this.previousSelectedAreaId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A finishing activity registers no receiver, which matches the unregister in onStop.
        if (this.isFinishing()) {
            return;
        }
        final IntentFilter intentFilter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastBadgetsReceiver, intentFilter);

        // The first offline start shows the warning and returns early, skipping the multicampus
        // dialog for that start.
        if (!DeviceUtil.isOnline(this) && !noConnectionAlertShown) {
            noConnectionAlertShown = true;
            warningToast(R.string.warning_no_connection);
            return;
        }

        // Churches without multicampus initialization get the members dialog on each start that
        // reaches this line.
        if (church != null && !church.isInitializedMulticampus()) {
            app.getMulticampusUtils().openMembersDialog(this, church, false);
        }
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastBadgetsReceiver);
        super.onStop();
    }

    /**
     * The open* methods swap the sheet content with no tag and no back-stack entry and make the
     * sheet draggable; they do not change the sheet's state.
     */
    public void openCreateAccount(Bundle extras) {
        setBottomSheetFragment(SignUpFragment.newInstance(extras), null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * Same as the single-argument form, but the sign-up fragment is built with a message, info
     * text and login value.
     */
    public void openCreateAccount(Bundle extras, String message, String info, String login) {
        setBottomSheetFragment(SignUpFragment.newInstanceWithData(extras, message, info, login), null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    public void openFacebookLogin(Bundle extras) {
        setBottomSheetFragment(OAuthWebFragment.getInstance(extras), null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * Same as openFacebookLogin, with the extra flag set to true for the sign-up flow.
     */
    public void openFacebookLoginForSignUp(Bundle extras) {
        setBottomSheetFragment(OAuthWebFragment.getInstance(extras, true), null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * The fragment last passed to openUserBottomSheet; bottomSheetCallback clears it when the
     * sheet hides.
     */
    private Fragment autheticationFragment = null;

    /**
     * Reuses the held fragment when the new one is of the same class. Example: if a
     * UserProfileFragment is held, a new UserProfileFragment is dropped and the held one is kept,
     * and it is only placed again if it is not added. The sheet expands and the drawer closes only
     * if the sheet was not already expanded.
     */
    public void openUserBottomSheet(Fragment autheticationFragment, BOTTOM_SHEET_TYPE bottomSheetType, boolean addToBackStack, boolean isDraggable) {
        //we don't want to create a new fragment if is already active
        if (this.autheticationFragment == null || !this.autheticationFragment.getClass().isInstance(autheticationFragment)) {
            this.autheticationFragment = autheticationFragment;
        }
        if (!this.autheticationFragment.isAdded()) {

            setBottomSheetFragment(this.autheticationFragment, bottomSheetType, addToBackStack);
        }
        userBottomSheetBehavior.setDraggable(isDraggable);
        if (userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            navigationHelper.closeDrawer();
        }
    }

    public void openUserPasswordLogin(Bundle extras) {
        setBottomSheetFragment(UserPasswordFragment.newInstance(extras), null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * Returns false with no church, for an offline church (after showing the offline dialog), or
     * before multicampus initialization; every other path selects an area and returns true.
     */
    @Override
    protected boolean selectAreaFromIntent() {
        if (church == null) {
            return false;
        }
        if (!church.isOnline()) {
            app.showChurchOfflineDialog(this);
            return false;
        }

        if (!church.isInitializedMulticampus()) {
            return false;
        }

        // A restored area id wins over the intent, as long as the church still has that area.
        if (previousSelectedAreaId != null) {
            AbstractArea area = church.getAreaById(previousSelectedAreaId);
            if (area != null) {
                selectArea(area.getId());
                return true;
            }
        }

        // When the base class finds nothing to select from the intent, the home area is used.
        if (!super.selectAreaFromIntent()) {
            AbstractArea area = church.getHomeArea();
            selectArea(area.getId());
        }
        return true;
    }

    @Override
    void onChurchLoaded(Church church) {
        int messageId;
        ViewGroup viewGroup;
        if (church != null) {
            // These flags are computed before super.onChurchLoaded, so they describe the church
            // held before this load. churchUpdated compares the stored churchUpdated timestamp
            // with the new church's updated time.
            boolean churchChanged = isChurchChanged(church);

            boolean churchUpdated = this.church != null && this.churchUpdated < church.getUpdated().getTime();

            boolean firstTime = this.church == null;

            if (churchChanged) {
                if (firstTime) {
                    // Only the first load decides whether to prompt for login.
                    askForLogin = UserProfileArea.shouldAskForLogin(church);
                }
                super.onChurchLoaded(church);
                if (firstTime) {
                    // Uses this.church, so it must come after super.onChurchLoaded.
                    app.getStats().init(this.church.getFlurryAPIKey());
                }
                if (churchUpdated) {
                    app.getChurchAreaBuilder().afterChurchUpdated(this.church);
                }

                if (this.refreshing) {
                    viewGroup = getRootLayout();
                    messageId = R.string.church_updated_snack_message;
                } else {
                    // Loads that were not started by a refresh show no snackbar.
                    return;
                }
            } else {
                if (this.refreshing) {
                    viewGroup = getRootLayout();
                    messageId = R.string.church_not_updated_snack_message;
                } else {
                    return;
                }
            }
        } else {
            // A null result ends a refresh with the not-updated message and clears refreshing.
            if (this.refreshing) {
                Snackbar.make(getRootLayout(), R.string.church_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
            }
            this.refreshing = false;
            return;
        }
        // Reached only while refreshing; it clears the flag, then reports whether the church
        // changed.
        this.refreshing = false;
        Snackbar.make(viewGroup, messageId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void applyChurchTheme() {
        super.applyChurchTheme();
        if (church == null) {
            return;
        }

        // Until multicampus is initialized, the members dialog is opened and the loading layout
        // stays in place.
        if (!church.isInitializedMulticampus()) {
            app.getMulticampusUtils().openMembersDialog(this, church, false);

            return;
        }

        Church.MENU_TYPE previousChurchMenuType = this.mChurchMenuType;
        this.mChurchMenuType = church.getMenuType();

        // Rebuilds only when the menu type differs from the last one and there is no helper or the
        // helper holds a different church. Example: on the first call mChurchMenuType is null and
        // there is no helper, so the layout is built; a later call for the same church and type
        // goes to refreshChurch.
        if (this.mChurchMenuType != previousChurchMenuType
                && (navigationHelper == null || !navigationHelper.getChurch().equals(church))) {
            switch (church.getMenuType()) {
                case AREAS_DRAWER:
                    setContentView(AreasDrawerHelper.LAYOUT_RES_ID);
                    navigationHelper = new AreasDrawerHelper(this, navigationManager);
                    break;
                case TUTORIAL_DRAWER:
                    setContentView(TutorialDrawerHelper.LAYOUT_RES_ID);
                    navigationHelper = new TutorialDrawerHelper(this, navigationManager);
                    break;
                case BOTTOM_MENU:
                    setContentView(BottonMenuHelper.LAYOUT_RES_ID);
                    navigationHelper = new BottonMenuHelper(this, navigationManager);
                    break;
                default:
                    break;
            }
            navigationHelper.setChurch(church);

            // Both sheets are optional in the new layout; if one is missing, its field keeps its
            // previous value.
            ViewGroup bottom = findViewById(R.id.bottom_sheet_authentication);
            if (bottom != null) {
                userBottomSheetBehavior = BottomSheetBehavior.from(bottom);
                // The sheet starts hidden, and the callback drives cleanup whenever it hides.
                userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                userBottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
            }
            FrameLayout bottomRequest = findViewById(R.id.bottom_sheet_peoplegroups_requests);
            if (bottomRequest != null) {
                pendingRequestBottomSheetContext = new PendingRequestBottomSheetContext(bottomRequest);
            }
            // Forwards onPostCreate to the new helper only while the lifecycle is in CREATED.
            if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
                navigationHelper.onPostCreate();
            }
        } else {
            navigationHelper.refreshChurch(church);
        }

        // With a church message, the bar shows its title, its icon text and the icon colour drawn
        // over the icon background, and a new ShowHideUtil shows it at once; otherwise the bar is
        // removed from layout.
        View messageBar = findViewById(R.id.church_message_bar);
        if (church.getChurchMessage() != null) {
            TextView message = messageBar.findViewById(R.id.message);
            message.setText(church.getChurchMessage().getTitle());
            TextView icon = messageBar.findViewById(R.id.icon);
            icon.setText(church.getChurchMessage().getIcon());

            int accent = church.getChurchMessage().getIconColor();

            icon.getBackground().setColorFilter(accent, PorterDuff.Mode.SRC_OVER);

            churchMessageShowHideUtil = new ShowHideUtil();
            churchMessageShowHideUtil.setView(messageBar, messageBar.findViewById(R.id.church_message_container));
            churchMessageShowHideUtil.showNow();
        } else {
            messageBar.setVisibility(View.GONE);
            churchMessageShowHideUtil = null;
        }

        // Invalidating the options menu reruns the helper's menu callbacks for the current church
        // before the one-time initialization checks.
        app.syncAudioPlayer(this);
        supportInvalidateOptionsMenu();

        afterInitializationChecks();
    }

    public void refreshChurch() {
        // Set before the request, so that onChurchLoaded reports the outcome with a snackbar.
        this.refreshing = true;
        this.churchViewModel.refreshChurch();
    }

    @Override
    public void selectArea(String areaId) {
        // After the base selection, the area is selected as first-level, so the back stack resets
        // with no animation.
        super.selectArea(areaId);
        AbstractArea area = church.getAreaById(areaId);
        selectFirstLevelArea(area, null);
    }

    public boolean selectArea(AbstractArea area, Bundle extras) {
        return selectArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    /**
     * The only wrapper without a stack reset, so only item-detail providers yield a fragment,
     * shown with the RIGHT animation.
     */
    public boolean selectAreaItem(AbstractArea area, Entry entry, Bundle extra) {
        return selectArea(area, extra, false, NavigationManager.FRAGMENT_ANIMATION.RIGHT);
    }

    public boolean selectFirstLevelArea(AbstractArea area, Bundle extra) {
        return selectArea(area, extra, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    /**
     * Same arguments as selectFirstLevelArea.
     */
    public boolean selectFirstLevelAreaFromBottom(AbstractArea area, Bundle extra) {
        return selectArea(area, extra, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    public boolean selectRightSubArea(AbstractArea area, Bundle extra) {
        return selectArea(area, extra, true, NavigationManager.FRAGMENT_ANIMATION.RIGHT);
    }

    public boolean selectTopSubArea(AbstractArea area, Bundle extra) {
        return selectArea(area, extra, true, NavigationManager.FRAGMENT_ANIMATION.TOP);
    }

    @Override
    public void setArea(@NonNull AbstractArea area) {
        AbstractArea currentArea = getCurrentArea();
        // Decided before super.setArea changes the current area, using the same fragment-provider
        // test as selectArea. Example: an optional provider without a fragment does not change the
        // title.
        boolean updateTitleTo = (currentArea != area
                && ((area instanceof AbstractArea.OptionalFragmentProviderArea
                && ((AbstractArea.OptionalFragmentProviderArea) area).hasFragment())
                || (!(area instanceof AbstractArea.OptionalFragmentProviderArea)
                && (area instanceof AbstractArea.FragmentProviderArea))));
        super.setArea(area);

        if (updateTitleTo) {
            setTitle(area);
        }
    }

    public void setBottomSheetFragment(Fragment fragment, BOTTOM_SHEET_TYPE animation, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A null type means no custom animation and no tag, so the fragment is never put on the
        // back stack, even when addToBackStack is true.
        String tag = null;
        if (animation != null) {
            animation.animation.setCustomAnimations(transaction);
            tag = animation.name();
        }
        // The tag lets userBottomSheetOnBackPressed and bottomSheetCallback find this fragment by
        // its type name.
        transaction.replace(R.id.authentication_content, fragment, tag);
        if (addToBackStack && tag != null) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    @Override
    public void setupDisplayHomeUp() {
        // The helper decides the home-up indicator when it exists; otherwise shouldDisplayHomeUp
        // drives setUpIndicator.
        boolean displayHomeUp = shouldDisplayHomeUp();
        if (navigationHelper != null) {
            navigationHelper.setupDisplayHomeUp();
        } else {
            setUpIndicator(displayHomeUp);
        }
    }

    private final BroadcastReceiver mBroadcastBadgetsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String id = intent.getStringExtra("com.vallenor.XTRA_NEW_BADGET_CHURCH_ID");
            if (church != null && church.getId().equals(id)) {
                final int badget = intent.getIntExtra("com.vallenor.XTRA_NEW_BADGET_COUNT", 0);
            }
        }
    };

    /**
     * String resources are picked by the entry's concrete type, first match in this order. The
     * formats get the title, the content or summary, and the alternate URL, and the plain-text
     * message is passed twice to ShareHelper.
     */
    public void shareEntry(RecentEntry entry) {
        int titleHtml = 0;
        int contentHtml = 0;
        int contentText = 0;
        if (entry instanceof InstagramPost) {
            contentHtml = R.string.fragment_home_activity_share_instagram_content_html;
            contentText = R.string.fragment_home_activity_share_instagram_content_text;
            titleHtml = R.string.fragment_home_activity_share_instagram_title;
        } else if (entry instanceof FacebookPost) {
            contentHtml = R.string.fragment_home_activity_share_facebook_content_html;
            contentText = R.string.fragment_home_activity_share_facebook_content_text;
            titleHtml = R.string.fragment_home_activity_share_facebook_title;
        } else if (entry instanceof Tweet) {
            contentHtml = R.string.fragment_home_activity_share_tweeter_content_html;
            contentText = R.string.fragment_home_activity_share_tweeter_content_text;
            titleHtml = R.string.fragment_home_activity_share_tweeter_title;
        } else if (entry instanceof PodCast) {
            contentHtml = R.string.fragment_home_activity_share_podcast_content_html;
            contentText = R.string.fragment_home_activity_share_podcast_content_text;
            titleHtml = R.string.fragment_home_activity_share_podcast_title;
        } else if (entry instanceof BlogEntry) {
            contentHtml = R.string.fragment_home_activity_share_blog_content_html;
            contentText = R.string.fragment_home_activity_share_blog_content_text;
            titleHtml = R.string.fragment_home_activity_share_blog_title;
        }
        String summary = entry.getContentOrSummary();
        String title = getString(titleHtml);
        String message = getString(contentText, entry.getTitle(), summary, entry.getAlternateURL());
        Spanned htmlMessage = Utils.fromHtml(getString(contentHtml, entry.getTitle(), summary, entry.getAlternateURL()));
        String link = entry.getAlternateURL();
        new ShareHelper(this, R.string.text_share_us_title, title, message, htmlMessage, message, link).share();
    }

    public void showHomeMessagePanel(AbstractArea area) {
        // Without a church message or an area, nothing changes; otherwise the bar shows only for
        // the home area.
        if (churchMessageShowHideUtil == null || area == null) {
            return;
        }
        if (area.isHomeArea()) {
            churchMessageShowHideUtil.showNow();
        } else {
            churchMessageShowHideUtil.hideNow();
        }
    }

    public void showPendingRequest() {
        // The panel gets the extras of the intent that started this activity.
        pendingRequestBottomSheetContext.showPendingRequests(this, getIntent().getExtras());
    }

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // The queued area is read and cleared first. Then both tagged back stacks are popped
            // inclusively so no sheet entries remain before any area opens. Finally the held
            // fragment is released and the keyboard is hidden.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                AbstractArea areaToOpen = areaToOpenAfterClosingBotttonSheet;
                areaToOpenAfterClosingBotttonSheet = null;

                getSupportFragmentManager().popBackStackImmediate(BOTTOM_SHEET_TYPE.USER_PROFILE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().popBackStackImmediate(BOTTOM_SHEET_TYPE.GIVING.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (areaToOpen != null) {
                    selectArea(areaToOpen, null);
                }
                autheticationFragment = null;
                DeviceUtil.hideSoftKeyboard(ChurchActivity.this);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * While the sheet is visible this always returns true. The USER_PROFILE-tagged fragment is
     * looked up first, then the GIVING one. The fragment may consume Back; otherwise USER_PROFILE
     * pops the back stack and GIVING closes the sheet. Example: a GIVING fragment that does not
     * consume Back closes the sheet.
     */
    public boolean userBottomSheetOnBackPressed() {
        if (userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            BOTTOM_SHEET_TYPE type = BOTTOM_SHEET_TYPE.USER_PROFILE;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(type.name());
            if (fragment == null) {
                type = BOTTOM_SHEET_TYPE.GIVING;
                fragment = getSupportFragmentManager().findFragmentByTag(type.name());
            }

            if (fragment != null) {
                if (fragment instanceof AbstractFragment && ((AbstractFragment) fragment).onBackPressed()) {
                    return true;
                } else if (!type.closeBottomSheetOnBackPressed) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                }
            }

            closeUserBottomSheet();
            return true;
        }
        return false;
    }

    /**
     * Opens an email to the church's support address, with the church id inserted into the subject
     * string.
     */
    public final View.OnClickListener contactSupportOnCLickListener = v -> Email.sendEmail(ChurchActivity.this, church.getAppSupportEmail(), getString(R.string.contact_support_subject, church.getId()), null, "ContactSupport", null);


    /**
     * Opens the store page for this app's own package name.
     */
    public final View.OnClickListener rateAppOnStoreOnClickListener = v ->  DeviceUtil.openStore(ChurchActivity.this, getPackageName());
}
