/*
 * Turns a menu entry or a link into something an activity can act on. buildClickTargetFromURL
 * classifies a URL, using LinkArea.getLinkType when a church is given and otherwise only as a web
 * URL or nothing, then normalizes it, picks a title and wires the listener to pass the finished
 * target back to activity.handleClick. The goto fields set at construction are read back through
 * the ClickTarget getters. getMedia builds a Media from a video link the first time it is asked.
 * AreaClickTarget fills the same fields from an area and acts as its own listener.
 */
package com.vallenor.library.model;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;
import com.vallenor.library.util.StringUtils;

/**
 * A labelled, optionally iconed action for menus and links: either a plain click listener, a
 * target decoded from a link URL, or an area to open ({@link AreaClickTarget}).
 */
public class BasicClickTarget implements ClickTarget, Media.MediaProvider {

    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = BasicClickTarget.class.getSimpleName();

    private final String title;
    private final Icon icon;
    protected View.OnClickListener onClickListener;

    /**
     * Stays None unless the protected constructor sets it, so targets made only from a listener
     * carry no goto type.
     */
    private GOTOITEMTYPE gotoItemType = GOTOITEMTYPE.None;
    private String gotoUrl;
    private String areaId;
    private String areaType;
    private boolean useExternalBrowser;
    /**
     * Set only through the protected constructor; getMediaArguments leaves the church id out when
     * it is null.
     */
    private Church church;
    /**
     * Filled by getMedia and then reused; stays null for every target whose type is not Video.
     */
    private Media media;

    /**
     * A target that only runs the given listener.
     */
    public BasicClickTarget(String title, Icon icon, View.OnClickListener onClickListener) {
        this.title = title;
        this.icon = icon;
        this.onClickListener = onClickListener;
    }

    /**
     * Chains to the public constructor with a null listener; buildClickTargetFromURL assigns the
     * listener afterwards and AreaClickTarget points it at itself.
     */
    protected BasicClickTarget(String title, Icon icon, Church church, GOTOITEMTYPE gotoItemType,
                             String gotoUrl, String areaId, String areaType, boolean useExternalBrowser) {
        this(title, icon, null);
        this.church = church;
        this.gotoItemType = gotoItemType;
        this.gotoUrl = gotoUrl;
        this.areaId = areaId;
        this.areaType = areaType;
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * Decodes a link URL into a target, typed the way link areas are (phone, SMS, email, video,
     * "app://areaId", external app or web page). The title is what the link leads to: the area
     * title, the app name, the phone number or address, or the web host. A blank URL gives a target
     * of type None with no title.
     */
    @NonNull
    public static BasicClickTarget buildClickTargetFromURL(@NonNull LibAbstractActivity<?> activity, @Nullable Church church, @Nullable String url) {
        BasicClickTarget target;
        if (StringUtils.isBlank(url)) {
            target = new BasicClickTarget(null, null, church, GOTOITEMTYPE.None, null, null, null, false);
        } else {
            url = url.trim();
            GOTOITEMTYPE type;
            // Without a church there are no areas or external apps to match, so the URL is either
            // a web URL that URLUtil accepts or None, e.g. a bare word like "hello" gives None.
            if (church != null) {
                type = LinkArea.getLinkType(church, url);
            } else {
                type = URLUtil.isValidUrl(url) ? GOTOITEMTYPE.WebUrl : GOTOITEMTYPE.None;
            }
            String title = null;
            String areaId = null;
            String areaType = null;
            boolean external = false;
            switch (type) {
                case PhoneNumber:
                    // The phone, SMS and email branches keep the normalized form as both the goto
                    // URL and the title, so the text shown is the same as what is dialled or sent.
                    url = Call.normalizeUrl(url);
                    title = url;
                    break;
                case SMSNumber:
                    url = SMS.normalizeUrl(url);
                    title = url;
                    break;
                case Email:
                    url = Email.normalizeUrl(url);
                    title = url;
                    break;
                case ExternalApp:
                    ExternalApp app = church.getExternalAppForUrl(url);
                    url = app.normalizeUrl(url);
                    title = app.getName();
                    break;
                case Area:
                    // Strips ClickTarget.APP_SCHEMA_PREFIX when present, so a prefixed id and a
                    // bare id give the same areaId; with no church or no matching area, title and
                    // areaType stay null.
                    areaId = url.substring(url.startsWith(ClickTarget.APP_SCHEMA_PREFIX) ? ClickTarget.APP_SCHEMA_PREFIX.length() : 0);
                    AbstractArea area = (church != null) ? church.getAreaById(areaId) : null;
                    if (area != null) {
                        title = area.getTitle();
                        areaType = area.getType();
                    }
                    break;
                case Video:
                case WebUrl:
                case DEFER_TYPE:
                    external = LinkArea.checkUseExternalBrowser(url, null, church);
                    String host = Uri.parse(url).getHost();
                    title = StringUtils.isNotBlank(host) ? host : url;
                    break;
                default:
                    break;
            }
            // Gives every typed target a title, e.g. an Area link whose area is not found is
            // titled by its URL; only type None keeps a null title.
            if (StringUtils.isBlank(title) && type != GOTOITEMTYPE.None) {
                title = url;
            }
            target = new BasicClickTarget(title, null, church, type, url, areaId, areaType, external);
        }
        // The lambda needs an effectively final reference to the target built in either branch.
        final BasicClickTarget clickTarget = target;
        // Set after construction because the listener has to capture the finished target.
        target.onClickListener = v -> activity.handleClick(clickTarget);
        return target;
    }

    public Icon getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    @Override
    public String getGotoItemId() {
        // Targets of this class carry no item id; an area id and a goto URL are what identify
        // where they lead.
        return null;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    /**
     * Built once, for video links only.
     */
    @Override
    public Media getMedia() {
        if (media == null && gotoItemType == GOTOITEMTYPE.Video) {
            media = new Media();
            // HTML5 and YouTube links become streaming video, and any other video link a plain
            // video; the title is the one chosen when the target was built.
            media.setType((Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl)) ? Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO : Media.TYPE.MEDIA_TYPE_VIDEO);
            media.setUrl(gotoUrl);
            media.setTitle(title);
        }
        return media;
    }

    @NonNull
    @Override
    public Bundle getMediaArguments() {
        // A new bundle on each call, empty when the target has no church.
        Bundle args = new Bundle();
        if (church != null) {
            args.putString("com.vallenor.XTRA_CHURCH_ID", church.getId());
        }
        return args;
    }

    /**
     * A target that opens an area. Its title and icon are the area's unless given. A click opens
     * the area through the activity; subclasses override {@link #onClick(View)} to open it
     * another way.
     */
    public static class AreaClickTarget extends BasicClickTarget implements View.OnClickListener {

        protected final ChurchActivity activity;
        protected final AbstractArea area;

        public AreaClickTarget(ChurchActivity activity, AbstractArea area) {
            // Uses the area's own title and icon as the label and icon.
            this(activity, area, area.getTitle(), area.getIcon());
        }

        public AreaClickTarget(ChurchActivity activity, AbstractArea area, String label, Icon icon) {
            // The area supplies church, id and type; gotoUrl stays null and the external browser
            // is off, since the target opens an area rather than a link.
            super(label, icon, area.getChurch(), GOTOITEMTYPE.Area, null, area.getId(), area.getType(), false);
            this.activity = activity;
            this.area = area;
            // The target is its own listener, so getOnClickListener returns this object and an
            // onClick override decides what a click does.
            this.onClickListener = this;
        }

        public AbstractArea getArea() {
            return area;
        }

        @Override
        public void onClick(View view) {
            activity.handleClick(this);
        }
    }
}
