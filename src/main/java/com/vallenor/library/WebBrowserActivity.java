/*
 * Hosts a WebBrowserFragment declared in its layout and titles the screen from the intent or the
 * current area. Back presses go to the fragment first, and the activity closes only when the
 * fragment does not handle them. selectArea switches the area and hands it, with the intent
 * extras, to that fragment.
 */
package com.vallenor.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.util.StringUtils;

/**
 * Generic WebBrowserActivity.
 */
public class WebBrowserActivity extends LibAbstractActivity<LibApplication> {

    /**
     * TAG.
     */
    private static final String TAG = "WebBrowserActivity";

    /**
     * XTRA_URL.
     */
    public static final String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";

    /**
     * XTRA_TITLE.
     */
    public static final String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";

    /**
     * DEBUG.
     */
    private static final boolean DEBUG = false;

    /**
     * the web browser fragment.
     */
    private WebBrowserFragment webBrowserFragment;

    /**
     * @see LibAbstractActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        AbstractArea area = getArea();
        Intent intent = getIntent();
        setContentView(R.layout.activity_webbrowser);
        setUpIndicator();
        String title = intent.getStringExtra(XTRA_TITLE);
        // The intent title wins and the area's title is the fallback; a blank result leaves the
        // existing title untouched.
        if (StringUtils.isBlank(title) && area != null) {
            title = area.getTitle();
        }
        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        }
        // The fragment comes from the layout, so this lookup has to follow setContentView;
        // onBackPressed and selectArea rely on this field.
        webBrowserFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.webbrowser_fragment);
    }

    /**
     * @see LibAbstractActivity#shouldDisplayHomeUp()
     */
    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    /**
     * on back pressed.
     */
    @Override
    public void onBackPressed() {
        // A null fragment counts as unhandled, so back then simply finishes.
        boolean webViewHandled = webBrowserFragment != null && webBrowserFragment.onBackPressed();
        if (!webViewHandled) {
            finish();
        }
    }

    /**
     * finish.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();

        // The decor view's children are removed before the base finish runs.
        super.finish();
    }

    /**
     * @see LibAbstractActivity#selectArea(String)
     */
    @Override
    public void selectArea(String type) {
        // The id is looked up in church; an unknown id leaves the area and title unchanged but
        // still passes null to the fragment.
        AbstractArea area = church.getAreaById(type);
        if (area != null) {
            setArea(area);
            setTitle(area.getTitle());
        }
        webBrowserFragment.setArea(area);
        // Expects onCreate to have set the fragment; the intent's extras become its arguments each
        // time an area is selected.
        webBrowserFragment.setArguments(getIntent().getExtras());
    }

}
