/*
 * Shows a page-view area in the web view provided by WebBrowserFragment. It loads the area's link
 * URL, adds a banner from the area's banner URL once the view is built, and logs the area on each
 * start. Links starting with "app:" open a church area inside the app instead of loading a page.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.util.BannerHelper;

public class PageViewFragment extends WebBrowserFragment<PageViewArea> {
    @SuppressWarnings("unused")
    private final static String TAG = PageViewFragment.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    /**
     * Created in onCreateView for each new view, with the owner activity.
     */
    protected BannerHelper bannerHelper;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // The superclass builds the web view layout first; the banner is then attached to that
        // view.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        PageViewArea pageViewArea = (PageViewArea) area;
        bannerHelper = new BannerHelper(owner);
        bannerHelper.setBanner(this, v, pageViewArea.getBannerURL());
        return v;
    }

    /* fragment implementation */

    @Override
    public void onStart() {
        super.onStart();

        Stats.logArea(owner.getChurch(), area);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pageview;
    }

    @Override
    protected String getUrlArg() {
        return area.getLinkUrl();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("app:")) {
            // "app:" links open an area of the church instead of a web page
            url = url.substring(url.startsWith("app://")?6:4);
            AbstractArea area = getChurch().getAreaById(url);
            // An unknown id does nothing, but the method still returns true, so the web view does
            // not try to load the "app:" URL.
            if (area!=null) {
                BasicClickTarget.AreaClickTarget clickTarget = new BasicClickTarget.AreaClickTarget((ChurchActivity)owner, area);
                owner.handleClick(clickTarget);
            }
            return true;
        }
        // let it load webPage normally
        return super.shouldOverrideUrlLoading(view, url);
    }
}
