/*
 * Models a configurable link entry. It reads a target URL from XML, rewrites and normalizes it,
 * classifies it as phone, SMS, email, video, in-app area, external app or web URL, and decides
 * whether it opens in the external browser. That classification drives the rest: getFragment
 * builds an in-app browser fragment or borrows the target area's fragment, getMedia builds a video
 * Media on demand, and the ClickTarget getters expose the URL and target area id. Classification
 * is deferred while the church is loading or the URL fails validation, and hasFragment redoes it.
 * The overridden setter ignores external-browser changes for the give and spotify types.
 */
package com.vallenor.library.area;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class LinkArea extends AbstractArea implements AbstractArea.OptionalFragmentProviderArea<AbstractFragment<?,?>>, ClickTarget, Media.MediaProvider {

    private static final boolean DEBUG = false;
    private static final String TAG = LinkArea.class.getSimpleName();

    public static final String LINK_AREA_TYPE = "link";
    public static final String FACEBOOK_AREA_TYPE = "facebook";
    public static final String TWITTER_AREA_TYPE = "twitter";
    public static final String INSTAGRAM_AREA_TYPE = "instagram";
    public static final String GIVE_AREA_TYPE = "give";
    public static final String SPOTIFY_AREA_TYPE = "spotify";

    protected String gotoUrl;
    protected String targetAreaId;
    /**
     * Classification from getLinkType. It stays DEFER_TYPE until hasFragment reclassifies it, and
     * initFromXML may change Video to WebUrl.
     */
    private GOTOITEMTYPE linkType;
    /**
     * Built lazily by getMedia and then cached for later calls.
     */
    private Media media;


    public LinkArea(Church pChurch, String pAreaType, String pTitle) {
        super(pChurch, pAreaType, pTitle);
        // These calls go straight to super because the override below drops every call for the
        // give and spotify types.
        if(INSTAGRAM_AREA_TYPE.equals(pAreaType) || FACEBOOK_AREA_TYPE.equals(pAreaType) || TWITTER_AREA_TYPE.equals(pAreaType))
        {
            // open these links inside the app.
            super.setUseExternalBrowser(Boolean.FALSE);
        } else if (GIVE_AREA_TYPE.equals(pAreaType) || SPOTIFY_AREA_TYPE.equals(pAreaType))
        {
            // make sure these link open using external browser.
            super.setUseExternalBrowser(Boolean.TRUE);
        }

    }

    /**
     * Defaults to the external browser. The link may stay in the app only if it uses an
     * http-prefixed protocol, is not a YouTube video or a .pdf file, is not on a listed host, and
     * is either a plain web URL or a Vimeo showcase page. In that case the area's flag decides, or
     * the church's non-null flag when no area is given. A malformed URL keeps the default true.
     */
    public static boolean checkUseExternalBrowser(String pUrl, AbstractArea pArea, Church pChurch)
    {
        boolean useExternalBrowser = true;
        try
        {
            URL url = new URL(pUrl);
            GOTOITEMTYPE linkType = getLinkType(pChurch,pUrl);
            if(url.getProtocol().startsWith("http") && !Media.isYoutubeVideo(pUrl) && !url.getFile().endsWith(".pdf") && !LinkArea.isBlackListedUrl(pUrl) && ( (linkType == GOTOITEMTYPE.WebUrl) || (Media.isVimeoVideo(pUrl) && url.getPath().contains("/showcase") ) ))
            {
                useExternalBrowser = false;
            }

            if(!useExternalBrowser) {
                if (pArea != null) {
                    // A passed area always decides, even when its flag is false; the church flag
                    // is read only when no area is given.
                    useExternalBrowser = pArea.isUseExternalBrowser();
                } else if (pChurch != null && pChurch.isUseExternalBrowser() != null) {
                    useExternalBrowser = pChurch.isUseExternalBrowser();
                }
            }
        } catch (MalformedURLException e) {

        }
        return  useExternalBrowser;
    }



    /**
     * Checks run in a fixed order and the first match wins, so a URL accepted by the phone check
     * is a PhoneNumber even if later checks would also accept it. A null URL gives None.
     */
    public static GOTOITEMTYPE getLinkType(@NonNull Church pChurch, String pUrl)
    {
        GOTOITEMTYPE type = GOTOITEMTYPE.None;
        if(pUrl != null)
        {
            if(Call.isValidUrl(pUrl))
            {
                type = GOTOITEMTYPE.PhoneNumber;
            }
            else if(SMS.isValidUrl(pUrl))
            {
                type = GOTOITEMTYPE.SMSNumber;
            }
            else if(Email.isValidUrl(pUrl))
            {
                type = GOTOITEMTYPE.Email;
            }
            else if(Media.isYoutubeVideo(pUrl) || Media.isHTML5Video(pUrl))
            {
                type = GOTOITEMTYPE.Video;
            }
            else if(pUrl.startsWith("app://"))
            {
                type = GOTOITEMTYPE.Area;
            }
            else if(pChurch.getExternalAppForUrl(pUrl) != null)
            {
                type = GOTOITEMTYPE.ExternalApp;
            }


            if(type == GOTOITEMTYPE.None)
            {
                if(pUrl.startsWith("app://"))
                {
                    type = GOTOITEMTYPE.Area;
                }
                else if(pChurch.isLoading() || !URLUtil.isValidUrl(pUrl))
                {
                    type = GOTOITEMTYPE.DEFER_TYPE;
                }
                else
                {
                    type = GOTOITEMTYPE.WebUrl;
                }
            }
        }

        return type;
    }

    private static boolean isBlackListedUrl(String pUrl)
    {
        boolean isBlackListed = false;
        if(StringUtils.isNotBlank(pUrl))
        {
            Uri uri = Uri.parse(pUrl);
            if(uri != null && uri.getHost() != null)
            {
                // The host is lowercased and tested by substring, so any host containing one of
                // the listed payment names matches, subdomains included.
                String urlHost = uri.getHost().toLowerCase();

                isBlackListed = urlHost.contains("tithe.ly") || urlHost.contains("paypal.com") || urlHost.contains("paypal.me");
            }
        }

        return isBlackListed;
    }

    /**
     * Returns true for blank URLs, URLs without a host, and every host that does not contain
     * either of the two listed substrings.
     */
    public static boolean useFakeDesktopUserAgent(String pUrl) {
        boolean isBlackListed = false;
        if(StringUtils.isNotBlank(pUrl))
        {
            Uri uri = Uri.parse(pUrl);
            if(uri != null && uri.getHost() != null)
            {
                String urlHost = uri.getHost().toLowerCase();

                isBlackListed = urlHost.contains("interactio.io") || urlHost.contains("twitter.com");
            }
        }

        return !isBlackListed;
    }

    @Override
    public void initFromXML(@NonNull  Element e)
    {
        super.initFromXML(e);
        gotoUrl = e.getAttribute("url");

        // The rewrite runs before classification, so the type reflects the rewritten live-page
        // URL.
        gotoUrl = fixURls(gotoUrl);

        linkType = getLinkType(getChurch(), gotoUrl);


        // The explicit XML flag is applied first. The next line ORs in the URL check, which can
        // turn it on but not off. A deferred type cannot be checked yet (hasFragment resolves it
        // later), so it keeps the flag as set.
        if(e.hasAttribute("extBrowserLink_Android"))
        {
            setUseExternalBrowser(Boolean.parseBoolean(e.getAttribute("extBrowserLink_Android")));
        }

        if(linkType != GOTOITEMTYPE.DEFER_TYPE) {
            setUseExternalBrowser(isUseExternalBrowser() || LinkArea.checkUseExternalBrowser(gotoUrl, this, getChurch()));
        }

        // Phone, SMS, email and external-app links get a scheme-specific normalized URL and are
        // forced in-app through super, which also bypasses the give and spotify guard in the
        // override.
        switch(linkType)
        {
            case PhoneNumber:
                gotoUrl = Call.normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case SMSNumber:
                gotoUrl = SMS.normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Email:
                gotoUrl = Email.normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Video:
                // A video link flagged for the external browser is treated as a plain web link, so
                // getMedia will not build a Media for it.
                if(isUseExternalBrowser()) {
                    linkType = GOTOITEMTYPE.WebUrl;
                }
                break;
            case ExternalApp:
                gotoUrl = getChurch().getExternalAppForUrl(gotoUrl).normalizeUrl(gotoUrl);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Area:
                targetAreaId = gotoUrl.substring(6);
                break;
        }

        if(gotoUrl != null) {
            // Trimming runs last, so the type and targetAreaId were derived from the untrimmed
            // URL.
            gotoUrl = gotoUrl.trim();
        }

    }
    @Override
    public boolean activate(ChurchActivity pActivity, Bundle pExtras) {
        // Logs the visit before handing this link to the activity's click handler.
        Stats.logArea(pActivity.getChurch(), this);
        pActivity.handleClick(this);
        return true;
    }

    private Media createMedia()
    {
        // HTML5 and YouTube URLs become streaming video; any other link that reaches here gets the
        // plain video type.
        Media.TYPE type = (Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl)) ? Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO : Media.TYPE.MEDIA_TYPE_VIDEO;
        Media media = new Media();
        media.setType(type);
        media.setUrl(gotoUrl);
        media.setTitle(getTitle());
        return media;
    }

    //ClickTarget stuff
    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return linkType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public String getGotoItemId() {
        return null;
    }

    @Override
    public String getAreaId() {
        return targetAreaId;
    }

    @Override
    public String getAreaType() {
        // The target's type is looked up at call time, so the result is null for non-area links
        // and for ids the church does not know.
        if(linkType == GOTOITEMTYPE.Area)
        {
            AbstractArea targetArea = getChurch().getAreaById(targetAreaId);
            if(targetArea != null) {
                return targetArea.getType();
            }
        }

        return null;
    }

    @Override
    @Nullable
    public AbstractFragment getFragment() {
        AbstractFragment fragment = null;
        // hasFragment runs first, so a deferred type is resolved before the switch reads it.
        if (hasFragment()) {
            switch (getGotoItemType()) {
                case Area:
                    // The target's own fragment is used only when the target is a
                    // FragmentProviderArea; otherwise the result stays null.
                    final AbstractArea area = getChurch().getAreaById(getAreaId());
                    //noinspection rawtypes
                    if (area instanceof FragmentProviderArea) {
                        fragment = ((FragmentProviderArea)area).getFragment();
                    }
                    break;
                case PhoneNumber:
                case Email:
                case Video:
                case SMSNumber:
                case ExternalApp:
                default:
                    // Every non-area type gets an in-app browser fragment with this area's
                    // arguments added. getAreaId returns null here unless the link was parsed as
                    // an area link.
                    String goUrl = getGotoUrl();
                    fragment = WebBrowserFragment.newInstance(goUrl, getAreaId());
                    fragment.addArguments(getArguments());
                    break;
            }
        }
        return fragment;
    }

    @Override
    public boolean hasFragment() {
        GOTOITEMTYPE myLinkType = getGotoItemType();
        // A deferred link is reclassified and the result is stored, so later getters see the
        // resolved type.
        if(myLinkType == GOTOITEMTYPE.DEFER_TYPE)
        {
            myLinkType = getLinkType(getChurch(), gotoUrl);
            linkType = myLinkType;
        }

        boolean hasFragment = false;
        switch (myLinkType) {
            case Area:
                final AbstractArea area = getChurch().getAreaById(getAreaId());
                //noinspection rawtypes
                if (area instanceof OptionalFragmentProviderArea) {
                    hasFragment  = ((OptionalFragmentProviderArea) area).hasFragment();
                }
                else if (area instanceof FragmentProviderArea){
                    hasFragment = true;
                }
                break;
            case Video:
            case ExternalApp:
            default:
                hasFragment = true;
                break;
        }
        // Returns true exactly when checkUseExternalBrowser, using this area's flag, keeps the URL
        // in the app.
        return !LinkArea.checkUseExternalBrowser(gotoUrl, this, getChurch());
    }

    //helper to catch all funky urls and convert to something usable
    public static String fixURls(String pUrl)
    {
        try
        {
            URL url = new URL(pUrl);
            if((url.getHost().endsWith("youtube.com") || url.getHost().endsWith("youtu.be")) && url.getPath().equals("/embed/live_stream"))
            {
                String channelID = null;
                // Takes the first channel= parameter as-is, without URL-decoding it.
                for(String s : (url.getQuery() != null ? url.getQuery() : "").split("&"))
                {
                    if(s.startsWith("channel="))
                    {
                        channelID = s.substring("channel=".length());
                        break;
                    }
                }
                if(channelID == null) {
                    return pUrl;
                }
                // rewrite to the channel's live page
                String portString = url.getPort() != -1 ? ":" + url.getPort() : "";
                return url.getProtocol()+"://"+url.getHost()+portString+"/channel/"+channelID+"/live";
            }
            else
            {
                return pUrl;
            }
        }
        catch(MalformedURLException e)
        {
            return pUrl;
        }
    }

    @Override
    public void setUseExternalBrowser(@Nullable Boolean useExternalBrowser) {
        String myType = getType();
        // For the give and spotify types the call is ignored, so the TRUE set in the constructor
        // holds unless a direct super call changes it.
        if(!GIVE_AREA_TYPE.equals(myType) && !SPOTIFY_AREA_TYPE.equals(myType))
        {
            super.setUseExternalBrowser(useExternalBrowser);
        }
    }

    @Override
    public Media getMedia() {

        // Built once, and only while the link is still classified as Video.
        if(media == null && linkType == GOTOITEMTYPE.Video)
        {
            media = createMedia();
        }
        return media;
    }

    @Override
    public Bundle getMediaArguments() {
        // Puts the URL under both the activity key and the fragment key, and turns off page-title
        // updates, on the bundle from getArguments.
        Bundle b = super.getArguments();
        b.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", gotoUrl);
        b.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", gotoUrl);
        b.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);
        return b;
    }


}
