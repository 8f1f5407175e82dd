package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.view.SimpleCustomSnackbar;
import com.vallenor.library.viewmodel.AreaViewModel;
import com.vallenor.library.viewmodel.AreaViewModelFactory;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Abstract activity for all application activities. Handles actions bar back/up buttons as well as
 * links and phone number clicks. Also handles generic area selection changes, theme & toolbar
 * setup, searches, and more.
 */
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {
  private static final String TAG = "LibAbstractActivity";
  private static final boolean DEBUG = false;
  // Interface markers for activity orientation
  public interface PortraitOnlyActivity {}
  public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";
  public static void goChurch(@NonNull LibAbstractActivity fromActivity, @NonNull Church church) {
    goChurch(fromActivity, church.getId(), null, false);
  }
  /**
   * Launch the church specific activity and select area if one is specified.
   * @param fromActivity Calling activity
   * @param churchId The church to launch
   * @param areaId (Optional) The specific area to select in the target activity
   */
  public static void goChurch(@NonNull LibAbstractActivity fromActivity, @NonNull String churchId, @Nullable String areaId, boolean fromSearch) {
    LibApplication.getInstance().getHomeChurchId();
    Intent intent = new Intent(fromActivity, ChurchActivity.class);
    // A search launch keeps the back stack, but an area id below forces CLEAR_TOP anyway.
    if (!fromSearch) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("com.vallenor.XTRA_CHURCH_ID", churchId);
    intent.putExtra("com.vallenor.ChurchActivity.FROM_SEARCH", fromSearch);
    if (StringUtils.isNotBlank(areaId)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("com.vallenor.XTRA_AREA_ID", areaId);
    }
    fromActivity.startActivity(intent);
  }
  public static void goChurchFromSearch(@NonNull LibAbstractActivity fromActivity, @NonNull String churchId) {
    goChurch(fromActivity, churchId, null, true);
  }
  protected ChurchViewModel churchViewModel;
  private LiveData<Church> churchLiveData;
  private AreaViewModelFactory areaViewModelFactory;
  private AreaViewModel areaViewModel;
  private LiveData<AbstractArea> areaLiveData;
  protected A app;
  protected NavigationManager navigationManager;
  protected ActionBar actionBar;
  protected CenteredToolBar toolBar = null;
  protected CharSequence title = ""; // may be overridden via setTitle()
  // Convenience reference variable for the church so the ViewModel is not accessed a lot and we
  // have a little bit easier readability.
  protected Church church;
  protected String churchId;
  protected long churchUpdated;
  private ViewGroup rootLayout; // The root layout of the activity
  private AbstractArea area = null; // Currently selected area
  private PermissionsUtils permissionsUtils = null;
  private ThemeHelper themeHelper = null;
  private boolean isActivityResumed;
  private boolean mWasOpenFromSearch;
  private View toolBarProgressBar;
  ///////////////
  // Dialog persistence code
  private AlertDialog openDialog;
  private final DialogInterface.OnDismissListener dialogOnDismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      // Acts only when the given dialog is the tracked one and is still showing, so a stale or
      // null dialog is ignored.
      if (LibAbstractActivity.this.openDialog != null && LibAbstractActivity.this.openDialog == dialog && LibAbstractActivity.this.openDialog.isShowing()) {
        LibAbstractActivity.this.openDialog.dismiss();
        LibAbstractActivity.this.openDialog = null;
      }
    }
  };
  // Cancelled in onPause() and onStop()
  Toast toast;

  public void addToolbarViews(View v, ViewGroup.LayoutParams params) {
    if (toolBar != null) {
      toolBar.addToolbarViews(v, params);
    }
  }

  public void callChurch(View v) {
    Call.makeCall(this, getChurch().getPhone(), "CallUs", null);
  }

  /**
   * Utility method that creates the Alert (or any dialog based on the AlertDialog.Builder) and holds it
   * in a field so that rotation events or lifecycle events can clean up. Use showDialog()
   * if you want to create and display the dialog.
   *
   * @param builder The dialog builder to use.
   * @return The created dialog
   */
  public AlertDialog createDialog(MaterialAlertDialogBuilder builder) {
    return setDialog(builder.create());
  }

  /**
   * Creates an alert with the given title and message and the app icon.
   */
  public AlertDialog createDialog(String title, CharSequence msg) {
    return createDialog(new MaterialAlertDialogBuilder(this).setTitle(title).setMessage(msg).setIcon(R.mipmap.ic_launcher));
  }

  public Toast errorToast(String text) {
    return makeToast(0, text, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
  }


  public AbstractArea getArea() {
    // Resolves the area lazily from the intent's area id. It stays null until the church has
    // loaded.
    if (area == null && getIntent().getExtras() != null && church != null) {
      String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
      if (StringUtils.isNotBlank(areaId))
        area = church.getAreaById(areaId);
    }
    return area;
  }

  public Church getChurch() {
    return church;
  }

  public LiveData<Church> getChurchLiveData() {
    return churchLiveData;
  }

  public AbstractArea getCurrentArea() {
    return area;
  }

  @ColorInt protected int getMenuBackColor() {
    if (church != null)
      return church.getNavBarColor();
    else
      return ContextCompat.getColor(this, R.color.navBarColor);
  }

  /**
   * With no church, white or black is chosen based on how dark the default nav bar color is.
   */
  public int getMenuItemColor() {
    if (church != null)
      return church.getNavBarComplementaryColor();
    else
      return ColorUtil.isDarkColor(ContextCompat.getColor(this, R.color.navBarColor)) ? Color.WHITE : Color.BLACK;
  }

  /**
   * The color argument is used only when no church is loaded.
   */
  public ColorFilter getMenuItemColorFilter(int color) {
    if (church != null)
      return church.getNavBarComplementaryColorFilter();
    else
      return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }

  public ColorFilter getMenuItemDisabledColorFilter() {
    return new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
  }


  public PermissionsUtils getPermissionsUtils() {
    return permissionsUtils;
  }

  public ViewGroup getRootLayout() {
    return rootLayout;
  }

  public ThemeHelper getThemeHelper() {
    if (themeHelper == null)
      themeHelper = new ThemeHelper(this);
    return themeHelper;
  }

  public CenteredToolBar getToolbar() {
    return toolBar;
  }

  public void goUrl(String url, @Nullable String areaId) {
    goUrl(url, areaId, null);
  }

  public void goUrl(String url, @Nullable String areaId, @Nullable AbstractArea area) {
    goUrl(url, areaId, area, null, false);
  }

  public void goUrl(String url, @Nullable String areaId, @Nullable AbstractArea area, @Nullable String urlTitle, boolean sendToExternalBrowser) {
    goUrl(url, areaId, area, urlTitle, sendToExternalBrowser, new Bundle());
  }

  public void goUrl(String url, @Nullable String areaId, @Nullable AbstractArea area, @Nullable String urlTitle, boolean sendToExternalBrowser, @NonNull Bundle extras) {
    if (StringUtils.isNotBlank(url) && (URLUtil.isValidUrl(url) || url.startsWith("market://"))) {
      // Whichever of area and areaId is missing is filled in from the other, and the area title is
      // used when no title is given.
      if (area == null && areaId != null && church != null)
        area = church.getAreaById(areaId);
      if (areaId == null && area != null)
        areaId = area.getId();
      if (StringUtils.isBlank(urlTitle) && area != null) {
        urlTitle = area.getTitle();
      }

      extras.putString("com.vallenor.XTRA_AREA_ID", areaId);
      extras.putString("com.vallenor.library.WebBrowserActivity.XTRA_TITLE", urlTitle);
      extras.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", url);
      extras.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

      // The external browser is used when the caller asks for it or when LinkArea decides it for
      // this URL, area and church.
      sendToExternalBrowser = sendToExternalBrowser || LinkArea.checkUseExternalBrowser(url, area, church);
      try {
        if (this.church != null)
          Stats.logAction(this.church.getId(), areaId, "WebBrowser");
        String fixed = LinkArea.fixURls(url);
        // This is a reference comparison, so url is reassigned only when fixURls() returned a
        // different object.
        if (fixed != url)
          url = fixed;
        Intent intent;
        if (sendToExternalBrowser) {
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          // NEW_TASK starts the external browser in its own task instead of this app's task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
          intent = new Intent(this, WebBrowserActivity.class);
          intent.putExtras(extras);
          // Added after putExtras(), so the URL passed through fixURls() replaces the unfixed
          // ARG_URL stored in extras above.
          intent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", url);
          intent.putExtra("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", url);
        }
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.e(TAG, "NOT A VALID URL:>" + url + "<", e);
        warningToast(R.string.warning_unable_to_show_url);
      }
    } else {
      Log.w(TAG, getClass().getSimpleName() + ".goURL() with not valid url!!! " + url);
    }
  }

  public Toast infoToast(int msgId) {
    return makeToast(msgId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
  }

  public Toast infoToast(String infoMsg) {
    return makeToast(0, infoMsg, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
  }

  public boolean isActivityResumed() {
    return isActivityResumed;
  }

  protected boolean isChurchChanged(Church newChurch) {
    return shouldChurchUpdate(churchId, churchUpdated, newChurch);
  }

  public Toast loadingToast(int msgId) {
    return makeToast(msgId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_SHORT);
  }

  protected void openHomeChurch() {
    String homeChurchId = app.getHomeChurchId();

    if (!StringUtils.isBlank(homeChurchId)) {
      // Only a non-blank home church id opens a church.
      goChurch(this, app.createChurch(homeChurchId));
    }
  }

  /**
   * Caps the Window height of an existing dialog at 70% of the display height
   */
  public AlertDialog maximizeDialogHeight(AlertDialog dialog) {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    final float desiredMaxScreenPercent = 0.7f;
    int screenHeight = dm.heightPixels;
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    // Example: on a 2000 px tall display the cap is 1400 px. Negative heights such as WRAP_CONTENT
    // or MATCH_PARENT are never capped.
    int maxHeight = (int) (screenHeight * desiredMaxScreenPercent);
    if (lp.height > maxHeight) {
      lp.height = maxHeight;
      dialog.getWindow().setAttributes(lp);
    }
    return dialog;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The first child of android.R.id.content is the root of the inflated layout. rootLayout stays
    // unchanged if that child is not a ViewGroup.
    View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

    if (contentView instanceof ViewGroup)
      rootLayout = (ViewGroup) contentView;
    setupToolBar();
  }

  @Override
  public void setContentView(View v) {
    super.setContentView(v);
    // The view passed here has to be a ViewGroup, or the cast throws.
    rootLayout = (ViewGroup) v;
    setupToolBar();
  }

  /**
   * Sets the currently referenced dialog in order to clean up on screen rotation events
   */
  public AlertDialog setDialog(AlertDialog dialog) {
    openDialog = dialog;
    openDialog.setOnDismissListener(dialogOnDismissListener);
    return openDialog;
  }

  @Override
  public void setTitle(CharSequence title) {
    this.title = title;
    super.setTitle(title);
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
  }

  /**
   * Updates the toolbar based on the area's title and display settings. If the area has specified
   * a logo url then that url will be used as the title image. If none is specified, titleText is
   * shown instead if {@link AbstractArea#showAreaTitle()} is true.
   * @param area The currently selected area.
   */
  public void setTitle(AbstractArea area) {
    if (area == null) return;
    if (!area.showAreaTitle()) return;

    title = area.getLongTitle();
    // The title is stored before this return, but the toolbar stays untouched until a page layout
    // area has loaded.
    if (area instanceof PageLayoutArea && !((PageLayoutArea) area).isLoaded()) return;

    String logoURL = null;
    // The home area prefers the church's nav logo. Other areas use their own logo URL.
    if (area.isHomeArea() && StringUtils.isNotBlank(church.getNavLogoURL()))
      logoURL = church.getNavLogoURL();
    else if (StringUtils.isNotBlank(area.getNavBarLogoURL()))
      logoURL = area.getNavBarLogoURL();
    if (toolBar != null) {
      if (logoURL != null) {
        toolBar.showTitleImage();
        toolBar.setImageUrl(logoURL);
        // A null title skips the setTitle() call below.
        title = null; // the logo replaces the text, don't update title in super
      } else {
        toolBar.showTitleText();
        // In text mode the left inset is 10 dp; the right inset is kept.
        toolBar.setContentInsetsAbsolute((int) ThemeHelper.dipToPixels(10), toolBar.getContentInsetRight());
      }
    }
    if (title != null) {
      setTitle(title);
    }
    supportInvalidateOptionsMenu();
  }

  /**
   * Convenience method to simply show or hide the toolbar progress bar regardless of its current visibility
   */
  public void setToolbarProgressBarIndeterminateVisibility (boolean visible) {
    if (toolBarProgressBar != null)
      toolBarProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Convenience method to set the navbar home indicator to visible and hook it up to app back
   * behavior.
   */
  public void setUpIndicator() {
    setUpIndicator(true);
  }

  /**
   * Configures the navbar up button display.
   * @param enable Allow or disallow the back button
   */
  public void setUpIndicator (boolean enable) {
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(enable);
      actionBar.setDisplayHomeAsUpEnabled(enable);
      if (toolBar != null)
        toolBar.setBackgroundColor(getMenuBackColor());
    }
  }

  /**
   * Hook for subclasses; does nothing by default.
   */
  public void setupDisplayHomeUp() {
  }
  /**
   * Sets the layout's CenteredToolBar as the support action bar and colors it with the menu back color.
   */
  public void setupToolBar() {
    Toolbar baseToolbar = (Toolbar)findViewById(R.id.toolbar);

    // instanceof also covers a layout without R.id.toolbar. In that case actionBar is whatever the
    // theme supplies, possibly null.
    if (baseToolbar instanceof CenteredToolBar ) {
      toolBar = (CenteredToolBar) baseToolbar;
      setSupportActionBar(toolBar);
      toolBarProgressBar = toolBar.findViewById(R.id.toolbarIndeterminateProgress);
      // Calls super so the stored title field is left as it is, while the default title text on
      // the toolbar is cleared.
      super.setTitle("");
      int backColor = getMenuBackColor();
      toolBar.setBackgroundColor( backColor);
    }
    actionBar = getSupportActionBar();
  }


  /**
   * @return true if display-up is to be shown, as decided by the navigation manager, else false.
   */
  public boolean shouldDisplayHomeUp() {
    return navigationManager.shouldDisplayHomeUp();
  }


  public AlertDialog showDialog(MaterialAlertDialogBuilder builder) {
    AlertDialog dialog = createDialog(builder);
    dialog.show();
    // The theme is applied after show(), because an AlertDialog creates its content and buttons
    // only when it is first shown.
    getThemeHelper().setAlertDialogTheme(openDialog);
    return openDialog;
  }

  public void showErrorSnackbar(View rootView, CharSequence title, CharSequence msg) {
    // The title is shown in bold with the message on the next line. The snackbar text is set to
    // multi-line so the message is not cut to one line.
    String format = String.format("<b>%1$s</><br/>%2$s", title, msg);
    Spanned text = HtmlCompat.fromHtml(format, HtmlCompat.FROM_HTML_MODE_COMPACT);
    Snackbar sb = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG);
    TextView snackbarText = sb.getView().findViewById(R.id.snackbar_text);
    snackbarText.setSingleLine(false);
    sb.show();
  }

  public void showNoConnectivityDialog() {
    showDialog(new MaterialAlertDialogBuilder(this, R.style.AppTheme)
        .setTitle(R.string.app_name)
        .setMessage(R.string.error_no_connection)
        .setIcon(R.mipmap.ic_launcher));
  }

  public void showSnackBar(CharSequence title, CharSequence msg) {
    SimpleCustomSnackbar simpleCustomSnackbar = null;
    if (getChurch() != null && StringUtils.isNotBlank(getChurch().getLogoURL())) {
      simpleCustomSnackbar = SimpleCustomSnackbar.Companion.make(getRootLayout(), title, msg, BaseTransientBottomBar.LENGTH_LONG, -1, getChurch().getLogoURL(), null, null);
    }
    else {
      simpleCustomSnackbar = SimpleCustomSnackbar.Companion.make(getRootLayout(), title, msg, BaseTransientBottomBar.LENGTH_LONG, -1, R.mipmap.ic_launcher, null, null);
    }
    if (simpleCustomSnackbar != null)
      simpleCustomSnackbar.alignTop().show();
  }

  public void showToolbarViews() {
    if (toolBar != null) {
      toolBar.showToolbarViews();
    }
  }

  public void visitChurchWebsite(View v) {
    String website = getChurch().getWebsite();
    if (StringUtils.isNotBlank(website))      goUrl(website, "VisitWebsite");
  }

  public Toast warningToast(int msgId) {
    return makeToast(msgId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
  }

  public Toast warningToast(String warningMsg) {
    return makeToast(0, warningMsg, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
  }
  /**
   * True when the new church is not null and differs in id or update time from the given values.
   */
  public static boolean shouldChurchUpdate(String churchId, long churchUpdated, Church newChurch) {
    // False for a null church. Otherwise true when the id differs or the update time in
    // milliseconds differs. Example: same id, stored 0, new update time 1500 gives true.
    return newChurch != null && (!newChurch.getId().equals(churchId) || (newChurch.getUpdated() != null ? newChurch.getUpdated().getTime() : 0L) != churchUpdated);
  }

  protected void applyChurchTheme() {
    if (church == null) return;
    Window window = getWindow();
    // Translucent status is cleared and system bar backgrounds are enabled; without these,
    // setStatusBarColor() has no visible effect.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    int navBarColor = church.getNavBarColor();
    int statusBarColor;

    // Dark nav bar colors are lightened and other colors are darkened, so the status bar stands
    // apart from the toolbar.
    if (ColorUtil.isDarkerColor(navBarColor))
      statusBarColor = ColorUtil.lighten(navBarColor, .2f);
    else
      statusBarColor = ColorUtil.darken(navBarColor, .8f);
    window.setStatusBarColor(statusBarColor);
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Below that, status bar icons keep
    // their default color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View decorView = window.getDecorView();
      // Light status bar icons on dark backgrounds, dark icons otherwise
      if (ColorUtil.isDarkerColor(statusBarColor)) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
      else {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    int tabBarColor = church.getTabBarBackgroundColor();
    int tabBarBackgroundColor;

    if (ColorUtil.isDarkerColor(tabBarColor))
      tabBarBackgroundColor = ColorUtil.lighten(tabBarColor, .2f);
    else
      tabBarBackgroundColor = ColorUtil.darken(tabBarColor, .8f);
    window.setNavigationBarColor(tabBarBackgroundColor);
    // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      View decorView = window.getDecorView();
      if (ColorUtil.isDarkerColor(tabBarBackgroundColor)) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
      else {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
    }

    // The toolbar is set up again so it picks up the church nav bar color, and the menu is rebuilt
    // so its icons are re-tinted.
    setupToolBar();
    supportInvalidateOptionsMenu();
  }
  @Override
  protected void onStop() {
    if (toast != null)
      toast.cancel();
    // Closes a dialog that is still showing before the activity stops. A null openDialog is
    // accepted because the listener checks for it.
    dialogOnDismissListener.onDismiss(openDialog);
    super.onStop();
  }

  /**
   * Lays the window out full screen and either shows or hides the status and navigation bars.
   * @param showSystemBars false hides the status and navigation bars, true keeps them visible
   */
  void setFullScreen(boolean showSystemBars) {
    // Both modes lay content out behind the system bars. Only the false case also hides them.
    int flags = !showSystemBars ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        View.SYSTEM_UI_FLAG_FULLSCREEN |
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LOW_PROFILE
        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    ;
    getWindow().getDecorView().setSystemUiVisibility(flags);
  }
  protected boolean selectAreaFromIntent() {
    String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
    if (StringUtils.isNotBlank(areaId)) {
      selectArea(areaId);
      return true;
    }
    return false;
  }
  public void selectArea(String areaId) {
    areaViewModel.selectArea(church, areaId);
  }
  public void sendChurchEmail(View v) {
    sendEmail(getChurch().getEmail(), "EmailUs", null);
  }
  /**
   * Opens an email to the given address.
   */
  public void sendEmail(String emailTo, String label, AbstractArea area) {
    Email.sendEmail(this, emailTo, null, null, label, area);
  }
  public void setActivityResumed(boolean hasFocus) {
    isActivityResumed = hasFocus;
  }
  public void setArea(@NonNull AbstractArea selectedArea) {
    area = selectedArea;
  }

  void onChurchLoaded (Church church) {
    if (isChurchChanged(church)) {
      this.church = church;
      churchId = church.getId();
      // A church without an update time is recorded as 0.
      churchUpdated = church.getUpdated() != null ? church.getUpdated().getTime() : 0L;
      applyChurchTheme();
      // The area ViewModel is scoped to this activity. This block runs only when the church id or
      // update time has changed.
      areaViewModel = new ViewModelProvider(this).get(AreaViewModel.class);
      areaLiveData = areaViewModel.getArea();

      // The intent's area is selected before observing, so the first value setArea() receives can
      // already be that area.
      selectAreaFromIntent();
      areaLiveData.observe(this, this::setArea);
    }
  }

  public void playVideo(Media.MediaProvider mediaProvider) {
    if (mediaProvider != null) {
      Media media = mediaProvider.getMedia();

      if (media != null && media.getUrl() != null) {
        Intent instance = new Intent(getApplication(), VideoPlayerActivity.class);
        Bundle mediaArguments = mediaProvider.getMediaArguments();

        media.addMediaParameters(mediaArguments);
        instance.putExtras(mediaArguments);
        startActivity(instance);
      }
    } else {
      Log.w(TAG, describeActivity() + ".playVideo() No video entry to play!");
    }
  }
  protected String describeActivity() {
    return this.getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(this)) + "]";
  }
  /**
   * Run process handling click actions of the specified {@link ClickTarget} objects
   * into their various 'item types' with church data interpretation as needed.
   *
   * @param item The {@link ClickTarget} to display or process.
   */
  public void handleClick(ClickTarget item) {
    handleClick(item, null);
  }
  public void handleClick(ClickTarget item, Bundle bundle) {
    ClickTarget.GOTOITEMTYPE gotoItemType = item.getGotoItemType();

    // A deferred target gets its real type from its URL, using the church's link rules.
    if (gotoItemType == ClickTarget.GOTOITEMTYPE.DEFER_TYPE)
      gotoItemType = LinkArea.getLinkType(church, item.getGotoUrl());
    switch (gotoItemType) {
      case Area:
        String areaId = item.getAreaId();
        AbstractArea selectedArea = church.getAreaById(areaId);
        if (selectedArea == null) {
          // When no area has the given id, the first match by area type is used.
          selectedArea = church.getAreaByType(item.getAreaType());
        }
        // Only a ChurchActivity can switch areas. In other activities an Area click does nothing.
        if (selectedArea != null &&  this instanceof ChurchActivity)
          ((ChurchActivity) this).selectArea(selectedArea, bundle);
        break;
      case AreaItem:
        areaId = item.getAreaId();
        selectedArea = church.getAreaById(areaId);
        // For an AreaItem target the item has to be an Entry when the area is a basic feed area,
        // or the cast throws.
        if (selectedArea instanceof AbstractBasicFeedArea) {
          ((AbstractBasicFeedArea)selectedArea).showEntry(this, (Entry) item);
        }
        break;
      case WebUrl:
        goUrl(item.getGotoUrl(), item.getAreaId(), null, item.getTitle(), item.isUseExternalBrowser());
        break;
      case Video:
        if (item instanceof Media.MediaProvider) {
          playVideo((Media.MediaProvider) item);
        } else {
          Log.w(TAG, "handleClick() VIDEO target is not a MediaProvider");
        }
        break;
      case Email:
        sendEmail(item.getGotoUrl(), item.getAreaId(), null /*area*/);
        break;
      case PhoneNumber:
        Call.makeCall(this, item.getGotoUrl(), item.getAreaId(), null /*area*/);
        break;
      case SMSNumber:
        SMS.sendSMS(this, item.getGotoUrl(), item.getAreaId(), null /*area*/);
        break;
      case ExternalApp:
        // The external app comes from the church data model, looked up by the link
        ExternalApp app = church.getExternalAppForUrl(item.getGotoUrl());
        if (app != null) {
          app.openApp(this, item.getGotoUrl());
        }
        break;
      default:
        break;
    }
  }
  private Toast makeToast(int msgValue, String text, int iconResId, int length) {
    LayoutInflater inflater = getLayoutInflater();
    View layout = inflater.inflate(
        R.layout.toast_with_icon, getRootLayout(), false);

    // An icon id of 0 keeps the icon defined in the layout.
    if (iconResId > 0)
      ((ImageView) layout.findViewById(R.id.toastIcon)).setImageResource(iconResId);
    TextView toastText = (TextView) layout.findViewById(R.id.toastTitle);
    // Non-null text takes priority. Otherwise msgValue has to be a valid string resource id.
    if (text != null)
      toastText.setText(text);
    else
      toastText.setText(msgValue);
    Toast toast = new Toast(this);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(length);
    toast.setView(layout);
    toast.show();
    return toast;
  }
  protected void initActivity(Bundle savedInstanceState, boolean needsChurch) {
    initActivityWithFeature(savedInstanceState, needsChurch, 0 /* no feature */);

  }
  /**
   * Perform the boilerplate for activity bringup:
   * <ul>
   * <li> Find and save app object and touch its loader.
   * <li> Create a new navigation manager to handle back and up semantics
   * <li> Hook up the requested window feature (if any)
   * <li> Select and observe the church (if needed)
   * <li> Create (and save) our permissions object.
   * </ul>
   *
   * @param savedInstanceState Exactly what the parameter name says
   * @param needsChurch - Initialize church values. If set the church is selected from the intent
   *   extras and observed. If false no church data is prepared.
   * @param feature Activity feature to turn on, or 0 if none
   */
  @SuppressWarnings("unchecked")
  protected void initActivityWithFeature(Bundle savedInstanceState, boolean needsChurch,
                                         int feature) {
    // Runs before super.onCreate() so AppCompat can inflate vector drawables from resources in
    // every view this activity creates.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    app = (A) getApplication();
    app.getLoader();

    navigationManager = new NavigationManager(this);

    // A window feature has to be requested before super.onCreate() and before any content view is
    // set, which is why super.onCreate() is the last step here.
    if (feature != 0)
      supportRequestWindowFeature(feature);

    if (needsChurch) {
      churchViewModel = app.getChurchViewModel();
      churchLiveData = churchViewModel.getChurch();

      // The church to load is chosen from the launch intent extras. With needsChurch false,
      // churchViewModel and churchLiveData stay null and onChurchLoaded never runs.
      churchViewModel.selectChurch(getIntent().getExtras());

      churchLiveData.observe(this, this::onChurchLoaded);
    }
    permissionsUtils = new PermissionsUtils(this);
    // super.onCreate() comes last so the application, navigation manager, requested feature and
    // church observer already exist when AppCompat sets up the activity.
    super.onCreate(savedInstanceState);
  }
  @Override
  public void onBackPressed() {
    // The navigation manager decides whether the default back handling should still run.
    if (navigationManager.onBackPressed())
      super.onBackPressed();
  }
  // super.onCreate() is called from initActivityWithFeature()
  @SuppressLint("MissingSuperCall")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Subclasses that override onCreate() must also reach initActivityWithFeature(), because this
    // is the only path that calls super.onCreate().
    initActivityWithFeature(savedInstanceState, true, 0 /* no feature */);
    mWasOpenFromSearch = getIntent().getBooleanExtra(XTRA_FROM_SEARCH, false);
    navigationManager.registerOnBackStackChangedListener();
  }
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent() makes later getIntent() calls, such as getArea() and selectAreaFromIntent(), see
    // the new extras.
    setIntent(intent);
    intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
    intent.getLongExtra("com.vallenor.XTRA_CHURCH_LAST_UPDATED", 0L);
  }
  /**
   * Routes the home button to up navigation.
   */
  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home/up button behaves like back.
        return onSupportNavigateUp();
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  @Override
  protected void onPause() {
    super.onPause();
    if (toast != null) {
      toast.cancel();
    }
  }
  /**
   * Colors the menu icons with the church menu color, or gray when disabled.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Tinting runs on every prepare, so icons follow changes in the enabled state and in the
    // church colors. Disabled items are light gray.
    if (menu.hasVisibleItems()) {
      // must color icons with proper menu items
      int color = getMenuItemColor();
      ColorFilter colorFilter = getMenuItemColorFilter(color);
      ColorFilter disabledColorFilter = getMenuItemDisabledColorFilter();
      for (int idx = 0; idx < menu.size(); idx++) {
        MenuItem item = menu.getItem(idx);
        Drawable drawableIcon = item.getIcon();
        if (drawableIcon != null)
          drawableIcon.setColorFilter(item.isEnabled() ? colorFilter : disabledColorFilter);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }
  @Override
  protected void onResume() {
    super.onResume();
    // The toolbar color is reapplied on resume so it matches the current church.
    if (church != null && toolBar != null) {
      int menuBackColor = getMenuBackColor();
      toolBar.setBackgroundColor(menuBackColor);
    }
  }
  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }
  public void openChurchDirectionMap(View v) {
    Intent intent = new Intent(this, ChurchMapActivity.class);
    // All current extras are copied so the map activity receives the same church id.
    intent.putExtras(getIntent());
    startActivity(intent);
  }
}
