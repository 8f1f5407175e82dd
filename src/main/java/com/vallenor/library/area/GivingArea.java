/*
 * Handles giving by opening the church's give URL through the activity, and it is hidden from both
 * the more menu and the more list. Static helpers choose a giving URL that matches a fixed
 * pattern. They check, in order, the floating-button give URL, the URL of the church's give link
 * area, and the giving tab URL. The location id is the digit group captured from the chosen URL.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.giving.GivingFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GivingArea extends AbstractArea {
    public static final String AREA_GIVING_TYPE = "giving";

    private static final boolean DEBUG = false;
    private static final String TAG = GivingArea.class.getSimpleName();

    private static final String CYVARO_GIVE_URL_PATTERN = "https://tithe\\.ly/give\\?c=(\\d+)";
    /**
     * The pattern is case-insensitive and is used with find(), so it matches anywhere inside a
     * longer URL, including one with extra query parameters.
     */
    private static final Pattern COMPILED_CYVARO_GIVE_URL_PATTERN = Pattern.compile(CYVARO_GIVE_URL_PATTERN, Pattern.CASE_INSENSITIVE);

    public GivingArea(Church pChurch) {
        super(pChurch, AREA_GIVING_TYPE, AREA_GIVING_TYPE);
        setTitle("Giving");
    }

    public static String getGivingCyvaroUrl(Church pChurch) {
        String url = null;

        if(isGivingCyvaroURL(pChurch.getFloatingButtonGiveURL())) {
            url = pChurch.getFloatingButtonGiveURL();
        } else {
            // The cast assumes that any area registered under the give type is a LinkArea; when no
            // such area exists, the next check skips to the giving tab URL.
            LinkArea linkArea = (LinkArea) pChurch.getAreaByType(LinkArea.GIVE_AREA_TYPE);
            if(linkArea != null && isGivingCyvaroURL(linkArea.getGotoUrl())) {
                url = linkArea.getGotoUrl();
            } else if(isGivingCyvaroURL(pChurch.getGivingTabURL())) {
                url = pChurch.getGivingTabURL();
            }
        }

        return url;
    }

    public static boolean isGivingCyvaroURL(String pUrl){
        // A null URL gives false rather than throwing.
        return pUrl != null ? COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(pUrl).find() : false;
    }

    @Override
    public boolean isShowInMoreMenu() {
        return false;
    }

    @Override
    public boolean isShowInMoreList() {
        return false;
    }

    @Override
    public boolean activate(ChurchActivity activity, Bundle pBundle) {

        // A non-blank floating-button URL is preferred; otherwise the giving tab URL is passed
        // even if it is blank. The pattern match is not applied here.
        activity.goUrl(
                StringUtils.isNotBlank(getChurch().getFloatingButtonGiveURL()) ? getChurch().getFloatingButtonGiveURL() : getChurch().getGivingTabURL() ,
                getId(),
                null,
                getChurch().getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give),
                true);
        return false;

    }

    public GivingFragment getFragment() {
        // setArguments replaces the fragment's argument bundle with the area's own, so anything
        // newInstance(null) set is overwritten.
        GivingFragment fragment = GivingFragment.newInstance(null);
        fragment.setArguments(getArguments());
        return fragment;
    }

    /**
     * Digits from the chosen Cyvaro URL, or null when there is none.
     */
    public String getGivingCyvaroLocationId() {
        String extractedId = null;
        String url = getGivingCyvaroUrl(getChurch());
        if(url != null) {
            // find runs again on the chosen URL to read capture group 1; for example, a URL ending
            // in "give?c=1234" yields "1234".
            Matcher matcher = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(url);
            if(matcher.find()) {
                extractedId = matcher.group(1);
            }
        }
        return extractedId;
    }
}
