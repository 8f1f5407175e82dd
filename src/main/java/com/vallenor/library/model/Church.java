/*
 * Holds what the app knows about one church apart from the contents of its areas: identity, load
 * state, info strings, theme colours, the multicampus family, notification groups, external apps
 * and live streams, plus the list of areas. The constructor seeds the theme colours from app
 * resources, so they have values before any document is read. initFromXML then overwrites info and
 * lists from a parsed document, keeping a colour when the document omits it or gives one that does
 * not parse. Areas arrive separately through setAreas and addArea, and the lookups by id, type or
 * direct id scan that list. The load level, the loading flag and the area list are volatile, so a
 * change made on one thread is seen by readers on others.
 */
package com.vallenor.library.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A church: its info, theme, campus family, notification groups and areas. Instances are made and
 * cached by ChurchAreaBuilder, and a load fills the same instance in place, so every holder of a
 * church sees the loaded data. Info comes from the church document's root element and its info
 * children ({@link #initFromXML(Element)}); the areas are built by ChurchAreaBuilder.
 */
public class Church {
    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = Church.class.getSimpleName();

    /**
     * NOT_LOADED at construction; isLoaded is true only at FULL_LOADED. initFromXML does not
     * change the level, so whoever loads the church sets it.
     */
    public enum LOAD_LEVEL {
        NOT_LOADED, ONLY_INFO, FULL_LOADED
    }

    /**
     * Parsed from the menuType attribute by exact constant name; an unknown name falls back to
     * AREAS_DRAWER.
     */
    public enum MENU_TYPE {
        AREAS_DRAWER, TUTORIAL_DRAWER, BOTTOM_MENU
    }

    /**
     * Labels a church may rename; the names are the document's label names.
     */
    public enum CUSTOM_LABEL {
        /**
         * The constant names are matched case-sensitively both against label name attributes
         * (getCustomLabel) and against area types (find), so renaming a constant changes both
         * lookups.
         */
        close, inbox, settings, giving, share, contact, wallLikeCountText, wallLikeButtonText;

        /**
         * The label that names the area of the given type, or null when the type has none.
         */
        public static CUSTOM_LABEL find(String areaType) {
            if (areaType == null) return null;
            // Area type synonyms map to one label, e.g. "alert" and "inbox" both give inbox and
            // "give" gives giving; other types only match a constant with exactly the same name,
            // so "close" gives close and "Settings" gives null.
            switch (areaType) {
                case "alert":
                case "inbox":
                    return inbox;
                case "settings":
                    return settings;
                case "giving":
                case "give":
                    return giving;
                case "share":
                    return share;
                case "ContactSupport":
                    return contact;
                default:
                    for (CUSTOM_LABEL label : values()) {
                        if (label.name().equals(areaType)) return label;
                    }
                    return null;
            }
        }
    }

    /**
     * One campus of a multicampus family.
     */
    public static class MultiCampusMember {
        private final String churchId;
        private final String name;
        /**
         * Not read from the document; the two setMember methods of Church set it, and a reparse
         * builds new members with it false.
         */
        private boolean enabledNotifications;

        public MultiCampusMember(String churchId, String name) {
            this.churchId = churchId;
            this.name = name;
        }

        public String getChurchId() {
            return churchId;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabledNotifications() {
            return enabledNotifications;
        }

        public void setEnabledNotifications(boolean enabledNotifications) {
            this.enabledNotifications = enabledNotifications;
        }
    }

    /**
     * The message shown in the bar above the home area.
     */
    public static class ChurchMessage {
        private final String title;
        private final String icon;
        /**
         * A colour int; initFromXML falls back to the theme colour when the message gives none or
         * one that does not parse.
         */
        private final int iconColor;

        public ChurchMessage(String title, String icon, int iconColor) {
            this.title = title;
            this.icon = icon;
            this.iconColor = iconColor;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The icon glyph as text, to be shown with the icon font.
         */
        public String getIcon() {
            return icon;
        }

        public int getIconColor() {
            return iconColor;
        }
    }

    /**
     * Stored as the application context when there is one, so this long-lived, shared object does
     * not keep the caller's context alive.
     */
    private final Context context;
    private final String id;

    /**
     * Volatile, so a change made on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;
    private volatile boolean loading;
    /**
     * True until a document says online="false" in any case; any other value, or no attribute,
     * counts as online.
     */
    private boolean online = true;
    /**
     * Epoch zero until a document gives a date that parses, so getUpdated does not return null and
     * any real date compares as later.
     */
    private Date updated = new Date(0);

    // info
    private String name;
    private String description;
    private String logoURL;
    private String navLogoURL;
    private String bannerURL;
    private String aboutUsURL;
    private String email;
    private String phone;
    private String website;
    private String facebookURL;
    private String twitterURL;
    private String address1;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String latitude;
    private String longitude;
    private boolean noPhysicalAddress;
    private boolean displayServices;
    private String appDownloadLink;
    private String appSupportEmail;
    private String appWebsiteUrl;
    private String aboutAppDescription;
    private String floatingButtonGiveURL;
    private String givingTabURL;
    private boolean showFloatingGiveButton;
    private String flurryAPIKey;
    private String organizationId;
    /**
     * Starts true, like its bool() default in initFromXML; displayServices instead starts false
     * but becomes true when a present info element lacks it.
     */
    private boolean recentActShowPopupOptions = true;
    private boolean showOnboardingMessage;
    /**
     * Boxed so that null can mean the document said nothing; set by Boolean.valueOf, so any text
     * other than "true" in any case reads as false.
     */
    private Boolean useExternalBrowser;
    private MENU_TYPE menuType = MENU_TYPE.AREAS_DRAWER;
    private ChurchMessage churchMessage;
    /**
     * Replaced by a new map on each parse, so labels from an earlier document do not carry over.
     */
    private Map<String, String> customLabels = new HashMap<>();
    private String defaultCloseBtnTitle;
    private String defaultDownloadBtnTitle;
    private String defaultFailureInstructionsMessage;

    // theme
    private int themeColor;
    private int themeComplementaryColor;
    private int navBarColor;
    private int navBarComplementaryColor;
    private int tabBarBackgroundColor;
    private int tabBarIconColor;

    // multicampus and notifications
    private String masterCampusId;
    private String membersMenuTitle;
    /**
     * These lists start as immutable empty lists, and initFromXML assigns new lists instead of
     * changing them, so a list handed out earlier keeps its old contents.
     */
    private List<MultiCampusMember> members = Collections.emptyList();
    /**
     * Starts true and is not touched by initFromXML; only setInitializedMulticampus changes it.
     */
    private boolean initializedMulticampus = true;
    private boolean enabledNotifications;
    private List<NotificationGroup> notificationGroups = Collections.emptyList();
    /**
     * Reset to null on each parse and set only from an updated attribute on the notificationGroups
     * element that parses.
     */
    private Date notificationGroupsUpdated;
    private List<ExternalApp> externalApps = Collections.emptyList();
    private List<LiveStreamChat> liveStreams = Collections.emptyList();

    // areas
    private volatile List<AbstractArea> areas = new CopyOnWriteArrayList<>();
    private String homeAreaId;

    public Church(Context context, String id) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
        // A church is its own master campus until a document names another.
        this.masterCampusId = id;
        // colorPrimary from the app theme, or dark grey when the theme gives no colour value; the
        // tab icon colour starts as this theme colour.
        this.themeColor = resolveThemeColor(this.context, R.attr.colorPrimary, Color.DKGRAY);
        this.themeComplementaryColor = Color.WHITE;
        this.navBarColor = ContextCompat.getColor(this.context, R.color.navBarColor);
        this.navBarComplementaryColor = ContextCompat.getColor(this.context, R.color.drawermenu_item_text_color);
        this.tabBarBackgroundColor = ContextCompat.getColor(this.context, R.color.tabBarBackgroundColor);
        this.tabBarIconColor = this.themeColor;
    }

    /**
     * The colour the app theme gives the attribute, or the default.
     */
    private static int resolveThemeColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        // Accepts only a resolved colour int; an attribute that resolves to anything else, such as
        // a colour state list file, gives the default.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        return defaultColor;
    }

    /* Loading */

    /**
     * Reads the church info from the root element of a church document: the attributes of the
     * root, then its children info, theme, message, labels, members, notificationGroups,
     * externalApps and liveStreams. Areas are not read here.
     */
    public void initFromXML(@NonNull Element root) {
        // Any value other than "false" in any case, including a missing attribute, keeps the
        // church online.
        online = !"false".equalsIgnoreCase(root.getAttribute("online"));
        String updatedText = root.getAttribute("updated");
        if (StringUtils.isNotBlank(updatedText)) {
            // A date that does not parse is logged and the previous updated date is kept.
            try {
                updated = ISO8601DateParser.parse(updatedText);
            } catch (Exception e) {
                Log.w(TAG, "initFromXML() church " + id + " invalid updated date: " + updatedText);
            }
        }
        // attr() returns null for missing or blank attributes, so each of these fields is cleared
        // when the new document lacks it.
        name = attr(root, "name");
        organizationId = attr(root, "organizationId");
        flurryAPIKey = attr(root, "flurryAPIKey");
        String master = attr(root, "masterCampusId");
        // Without masterCampusId the church is its own master again, undoing a family set by an
        // earlier document.
        masterCampusId = master != null ? master : id;
        String menu = attr(root, "menuType");
        // A missing menuType keeps the current value; a present but unknown one resets it to
        // AREAS_DRAWER.
        if (menu != null) {
            try {
                menuType = MENU_TYPE.valueOf(menu);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "initFromXML() church " + id + " unknown menu type: " + menu);
                menuType = MENU_TYPE.AREAS_DRAWER;
            }
        }
        String extBrowser = attr(root, "extBrowserLink_Android");
        useExternalBrowser = extBrowser != null ? Boolean.valueOf(extBrowser) : null;

        Element info = child(root, "info");
        // With no info element, every info field keeps its previous value; with one, each missing
        // attribute clears its field or resets it to the bool() default.
        if (info != null) {
            description = text(info, "description");
            aboutAppDescription = text(info, "aboutAppDescription");
            logoURL = attr(info, "logoUrl");
            navLogoURL = attr(info, "navLogoUrl");
            bannerURL = attr(info, "bannerUrl");
            aboutUsURL = attr(info, "aboutUsUrl");
            email = attr(info, "email");
            phone = attr(info, "phone");
            website = attr(info, "website");
            facebookURL = attr(info, "facebookUrl");
            twitterURL = attr(info, "twitterUrl");
            address1 = attr(info, "address1");
            city = attr(info, "city");
            state = attr(info, "state");
            postalCode = attr(info, "postalCode");
            country = attr(info, "country");
            latitude = attr(info, "lat");
            longitude = attr(info, "lng");
            noPhysicalAddress = bool(info, "noPhysicalAddress", false);
            displayServices = bool(info, "displayServices", true);
            appDownloadLink = attr(info, "appDownloadLink");
            appSupportEmail = attr(info, "appSupportEmail");
            appWebsiteUrl = attr(info, "appWebsiteUrl");
            floatingButtonGiveURL = attr(info, "floatingButtonGiveUrl");
            givingTabURL = attr(info, "givingTabUrl");
            showFloatingGiveButton = bool(info, "showFloatingGiveButton", false);
            recentActShowPopupOptions = bool(info, "recentActShowPopupOptions", true);
            showOnboardingMessage = bool(info, "showOnboardingMessage", false);
        }

        Element theme = child(root, "theme");
        if (theme != null) {
            // Each colour keeps its current value when absent or unparseable; Color.parseColor
            // takes forms such as "#RRGGBB" or "#AARRGGBB".
            themeColor = color(theme, "themeColor", themeColor);
            themeComplementaryColor = color(theme, "themeComplementaryColor", themeComplementaryColor);
            navBarColor = color(theme, "navBarColor", navBarColor);
            navBarComplementaryColor = color(theme, "navBarComplementaryColor", navBarComplementaryColor);
            tabBarBackgroundColor = color(theme, "tabBarBackgroundColor", tabBarBackgroundColor);
            // The tab icon falls back to the theme colour just parsed above, not to its own
            // previous value, so this line has to stay after the themeColor line.
            tabBarIconColor = color(theme, "tabBarIconColor", themeColor);
        }

        Element message = child(root, "message");
        // A message needs a non-blank title, otherwise any earlier message is cleared; its icon
        // colour falls back to the theme colour.
        if (message != null && StringUtils.isNotBlank(message.getAttribute("title"))) {
            churchMessage = new ChurchMessage(message.getAttribute("title"), decodeGlyph(message.getAttribute("icon")),
                    color(message, "iconColor", themeColor));
        } else {
            churchMessage = null;
        }

        // Labels with blank names are skipped, and a repeated name keeps the last text. The
        // default button texts are read only when a labels element exists; otherwise they keep
        // their earlier values.
        Map<String, String> labels = new HashMap<>();
        Element labelsElement = child(root, "labels");
        if (labelsElement != null) {
            for (Element label : children(labelsElement, "label")) {
                String labelName = label.getAttribute("name");
                if (StringUtils.isNotBlank(labelName)) labels.put(labelName, label.getTextContent().trim());
            }
            defaultCloseBtnTitle = attr(labelsElement, "closeBtnTitle");
            defaultDownloadBtnTitle = attr(labelsElement, "downloadBtnTitle");
            defaultFailureInstructionsMessage = attr(labelsElement, "failureInstructionsMessage");
        }
        customLabels = labels;

        // Members without a churchId are skipped; the menu title keeps its earlier value when
        // there is no members element.
        List<MultiCampusMember> newMembers = new ArrayList<>();
        Element membersElement = child(root, "members");
        if (membersElement != null) {
            membersMenuTitle = attr(membersElement, "title");
            for (Element member : children(membersElement, "member")) {
                String memberId = member.getAttribute("churchId");
                if (StringUtils.isNotBlank(memberId))
                    newMembers.add(new MultiCampusMember(memberId, member.getAttribute("name")));
            }
        }
        members = newMembers;

        List<NotificationGroup> groups = new ArrayList<>();
        // The groups come as a JSON array in the element text; any that decodeGroup returns null
        // for are dropped, and the rest are sorted by NotificationGroup's natural order.
        for (JSONObject json : jsonObjects(root, "notificationGroups")) {
            NotificationGroup group = NotificationGroup.decodeGroup(json);
            if (group != null) groups.add(group);
        }
        Collections.sort(groups);
        notificationGroups = groups;
        // Cleared before the attribute is read, so a document without a valid date does not keep
        // an older one.
        notificationGroupsUpdated = null;
        Element groupsElement = child(root, "notificationGroups");
        if (groupsElement != null && StringUtils.isNotBlank(groupsElement.getAttribute("updated"))) {
            try {
                notificationGroupsUpdated = ISO8601DateParser.parse(groupsElement.getAttribute("updated"));
            } catch (Exception e) {
                Log.w(TAG, "initFromXML() church " + id + " invalid notification groups date");
            }
        }

        List<ExternalApp> apps = new ArrayList<>();
        for (JSONObject json : jsonObjects(root, "externalApps")) {
            // parseJSON is given this church; apps it returns null for are left out.
            ExternalApp app = ExternalApp.parseJSON(this, json);
            if (app != null) apps.add(app);
        }
        externalApps = apps;

        List<LiveStreamChat> streams = new ArrayList<>();
        for (JSONObject json : jsonObjects(root, "liveStreams")) {
            // A malformed stream is logged and skipped without losing the rest.
            try {
                streams.add(new LiveStreamChat(this).decodeFromJSON(json));
            } catch (Exception e) {
                Log.w(TAG, "initFromXML() church " + id + " invalid live stream: " + json, e);
            }
        }
        liveStreams = streams;
    }

    private static String attr(Element e, String attribute) {
        String value = e.getAttribute(attribute);
        // getAttribute gives "" for a missing attribute, so missing and blank values both become
        // null; all others are trimmed.
        return StringUtils.isNotBlank(value) ? value.trim() : null;
    }

    private static boolean bool(Element e, String attribute, boolean defaultValue) {
        String value = e.getAttribute(attribute);
        // Boolean.parseBoolean reads any text but "true" in any case as false, e.g. "yes" gives
        // false, while a blank value gives the default.
        return StringUtils.isNotBlank(value) ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    private static int color(Element e, String attribute, int defaultValue) {
        String value = e.getAttribute(attribute);
        if (StringUtils.isNotBlank(value)) {
            try {
                return Color.parseColor(value.trim());
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "invalid color " + attribute + ": " + value);
            }
        }
        return defaultValue;
    }

    private static Element child(Element parent, String tagName) {
        List<Element> list = children(parent, tagName);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The direct children with the given tag name, in document order.
     */
    private static List<Element> children(Element parent, String tagName) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct children match, by exact node name, so a deeper element with the same
            // tag is ignored; child() takes the first match.
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName()))
                list.add((Element) node);
        }
        return list;
    }

    private static String text(Element parent, String tagName) {
        Element e = child(parent, tagName);
        if (e == null) return null;
        String value = e.getTextContent().trim();
        // Whitespace-only text counts as absent.
        return value.isEmpty() ? null : value;
    }

    /**
     * The objects of the JSON array held as text by the named child of the root.
     */
    private List<JSONObject> jsonObjects(Element root, String tagName) {
        List<JSONObject> list = new ArrayList<>();
        String json = text(root, tagName);
        // A missing or blank element gives an empty list, and so does text that is not a JSON
        // array, which is also logged; entries that are not objects are skipped.
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) list.add(object);
                }
            } catch (Exception e) {
                Log.w(TAG, "church " + id + " invalid JSON in " + tagName, e);
            }
        }
        return list;
    }

    /**
     * "fa:f0a1" or "f0a1" (hex code point) gives the glyph as text; anything else is kept as is.
     */
    private static String decodeGlyph(String icon) {
        // A blank icon gives the empty string. "fa:f0a1" is parsed as the hex code point f0a1 and
        // turned into that one character; text that is not hex, or a number outside the code point
        // range, is returned unchanged, prefix included.
        if (StringUtils.isBlank(icon)) return "";
        String code = icon.startsWith("fa:") ? icon.substring(3) : icon;
        try {
            return new String(Character.toChars(Integer.parseInt(code.trim(), 16)));
        } catch (IllegalArgumentException e) {
            return icon;
        }
    }

    /* Identity and state */

    public String getId() {
        return id;
    }

    public Context getContext() {
        return context;
    }

    public LOAD_LEVEL getLoadLevel() {
        return loadLevel;
    }

    public void setLoadLevel(LOAD_LEVEL loadLevel) {
        this.loadLevel = loadLevel;
    }

    /**
     * True once the areas are loaded.
     */
    public boolean isLoaded() {
        return loadLevel == LOAD_LEVEL.FULL_LOADED;
    }

    /**
     * True while a load is filling this church.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * False for a church whose app service is off; it then only shows its contact page.
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * The date of the church document; never null.
     */
    public Date getUpdated() {
        return updated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Church)) return false;
        // Equality and hash use only the id, so two instances for the same church are equal
        // whatever their load state.
        return id.equals(((Church) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Church{" + id + ", " + name + ", " + loadLevel + "}";
    }

    /* Areas */

    public List<AbstractArea> getAreas() {
        return areas;
    }

    /**
     * Replaces all the areas at once (used by the loader).
     */
    public void setAreas(List<AbstractArea> newAreas) {
        // Copies the given list, so later changes to the caller's list do not reach the church.
        this.areas = new CopyOnWriteArrayList<>(newAreas);
    }

    /**
     * Adds an area at the given position; -1 appends it.
     */
    public void addArea(AbstractArea area, int index) {
        // Any index outside 0..size appends, not just -1; e.g. with 3 areas, index 3 or 7 appends,
        // while index 1 inserts before the current second area.
        if (index < 0 || index > areas.size())
            areas.add(area);
        else
            areas.add(index, area);
    }

    public void deleteArea(AbstractArea area) {
        areas.remove(area);
    }

    /**
     * The area with this id, or with this id among its id aliases; null when there is none.
     */
    public AbstractArea getAreaById(String areaId) {
        if (areaId == null) return null;
        // Real ids are checked across all areas before any alias, so an area's own id wins over
        // another area that lists it as an alias.
        for (AbstractArea area : areas) {
            if (areaId.equals(area.getId())) return area;
        }
        for (AbstractArea area : areas) {
            String[] alias = area.getIdAlias();
            if (alias != null) for (String a : alias) {
                if (areaId.equals(a)) return area;
            }
        }
        return null;
    }

    /**
     * The first area of this type, or with this type among its type aliases; null when there is
     * none.
     */
    public AbstractArea getAreaByType(String areaType) {
        if (areaType == null) return null;
        // As with ids, an area whose own type matches wins over any area that lists the type as an
        // alias.
        for (AbstractArea area : areas) {
            if (areaType.equals(area.getType())) return area;
        }
        for (AbstractArea area : areas) {
            String[] alias = area.getTypeAlias();
            if (alias != null) for (String a : alias) {
                if (areaType.equals(a)) return area;
            }
        }
        return null;
    }

    public String getHomeAreaId() {
        return homeAreaId;
    }

    public void setHomeAreaId(String homeAreaId) {
        this.homeAreaId = homeAreaId;
    }

    /**
     * The area marked as home; the first area when none is marked.
     */
    public AbstractArea getHomeArea() {
        AbstractArea home = getAreaById(homeAreaId);
        // A home id that is unset or not found falls back to the first area; the result is null
        // only when there are no areas.
        if (home == null && !areas.isEmpty()) home = areas.get(0);
        return home;
    }

    public AlertsArea getAlertsArea() {
        // Whatever area is found for this type or alias has to be an AlertsArea, or the cast
        // throws.
        return (AlertsArea) getAreaByType(AlertsArea.AREA_TYPE);
    }

    /**
     * The sermon series list whose direct id is this one, or else the one holding a series with
     * this direct id.
     */
    public SermonSeriesListArea getSermonSeriesListArea(String directId) {
        if (directId == null) return null;
        for (AbstractArea area : areas) {
            // Lists whose own feed id matches are checked before series inside lists, so such a
            // list wins over one that merely holds a series with this id.
            if (area instanceof SermonSeriesListArea && directId.equals(((SermonSeriesListArea) area).getAppFeedId()))
                return (SermonSeriesListArea) area;
        }
        for (AbstractArea area : areas) {
            if (area instanceof SermonSeriesListArea && ((SermonSeriesListArea) area).getSermonSerieByDirectId(directId) != null)
                return (SermonSeriesListArea) area;
        }
        return null;
    }

    public LiveStreamChat getLiveStream(String directId) {
        if (directId == null) return null;
        for (LiveStreamChat stream : liveStreams) {
            if (directId.equals(stream.getId())) return stream;
        }
        return null;
    }

    public List<LiveStreamChat> getLiveStreams() {
        return liveStreams;
    }

    /**
     * The external app that accepts this url, or null.
     */
    public ExternalApp getExternalAppForUrl(String url) {
        if (url == null) return null;
        for (ExternalApp app : externalApps) {
            // The first app, in document order, that accepts the URL wins.
            if (app.isValidUrl(url)) return app;
        }
        return null;
    }

    public List<ExternalApp> getExternalApps() {
        return externalApps;
    }

    public MENU_TYPE getMenuType() {
        return menuType;
    }

    /* Info */

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    /**
     * The logo for the navigation bar; the church logo when there is no special one.
     */
    public String getNavLogoURL() {
        // A blank nav logo falls back to the main logo.
        return StringUtils.isNotBlank(navLogoURL) ? navLogoURL : logoURL;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * "address1, city, state postalCode, country", leaving out the blank parts.
     */
    public String getFullAddress() {
        List<String> parts = new ArrayList<>();
        if (StringUtils.isNotBlank(address1)) parts.add(address1);
        if (StringUtils.isNotBlank(city)) parts.add(city);
        // State and postal code share one part, joined by a space; e.g. address1 blank, city "C",
        // state "S", postalCode "P" and no country give "C, S P".
        String statePostal = ((state != null ? state : "") + " " + (postalCode != null ? postalCode : "")).trim();
        if (!statePostal.isEmpty()) parts.add(statePostal);
        if (StringUtils.isNotBlank(country)) parts.add(country);
        return StringUtils.join(parts, ", ");
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Null when the church has no valid coordinates.
     */
    public LatLng getLatLng() {
        // Both coordinates must be present and parse as doubles; a bad value gives null rather
        // than an exception.
        if (StringUtils.isBlank(latitude) || StringUtils.isBlank(longitude)) return null;
        try {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isNoPhysicalAddress() {
        return noPhysicalAddress;
    }

    public boolean isDisplayServices() {
        return displayServices;
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public String getAppSupportEmail() {
        return appSupportEmail;
    }

    public String getAppWebsiteUrl() {
        return appWebsiteUrl;
    }

    public String getAboutAppDescription() {
        return aboutAppDescription;
    }

    public String getFloatingButtonGiveURL() {
        return floatingButtonGiveURL;
    }

    public String getGivingTabURL() {
        return givingTabURL;
    }

    public boolean isShowFloatingGiveButton() {
        // A flag without a give URL reads as false.
        return showFloatingGiveButton && StringUtils.isNotBlank(floatingButtonGiveURL);
    }

    public String getFlurryAPIKey() {
        return flurryAPIKey;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public boolean isRecentActShowPopupOptions() {
        return recentActShowPopupOptions;
    }

    public boolean showOnboardingMessage() {
        return showOnboardingMessage;
    }

    /**
     * The church-wide choice for web links; null when the church does not say.
     */
    public Boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    /**
     * Null when there is no message.
     */
    public ChurchMessage getChurchMessage() {
        return churchMessage;
    }

    /**
     * The church's own text for the label, or the given default.
     */
    public String getCustomLabel(CUSTOM_LABEL label, String defaultLabel) {
        if (label != null) {
            // Looked up by the constant name; a blank custom text counts as none, and a null label
            // gives the default.
            String custom = customLabels.get(label.name());
            if (StringUtils.isNotBlank(custom)) return custom;
        }
        return defaultLabel;
    }

    public String getCustomLabel(CUSTOM_LABEL label, @StringRes int defaultLabelRes) {
        if (label != null) {
            String custom = customLabels.get(label.name());
            if (StringUtils.isNotBlank(custom)) return custom;
        }
        // The string resource is resolved only when no custom text is found.
        return context.getString(defaultLabelRes);
    }

    public String getDefaultCloseBtnTitle() {
        return defaultCloseBtnTitle;
    }

    public String getDefaultDownloadBtnTitle() {
        return defaultDownloadBtnTitle;
    }

    public String getDefaultFailureInstructionsMessage() {
        return defaultFailureInstructionsMessage;
    }

    /* Theme */

    private static ColorFilter filter(int color) {
        // SRC_ATOP tints only the drawn pixels of an icon and keeps its transparency.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The color, and half of it when disabled.
     */
    private static ColorStateList selector(int color) {
        // The disabled state halves the colour's alpha, e.g. opaque 0xFF becomes 0x7F; every other
        // state uses the colour as is. State sets are matched in order, so the disabled entry has
        // to come first.
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2), color});
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getThemeComplementaryColor() {
        return themeComplementaryColor;
    }

    public ColorFilter getThemeColorFilter() {
        return filter(themeColor);
    }

    public ColorFilter getThemeComplementaryColorFilter() {
        return filter(themeComplementaryColor);
    }

    public ColorStateList getThemeSelector() {
        return selector(themeColor);
    }

    public ColorStateList getThemeComplementarySelector() {
        return selector(themeComplementaryColor);
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public int getNavBarComplementaryColor() {
        return navBarComplementaryColor;
    }

    public ColorFilter getNavBarComplementaryColorFilter() {
        return filter(navBarComplementaryColor);
    }

    public int getTabBarBackgroundColor() {
        return tabBarBackgroundColor;
    }

    public int getTabBarIconColor() {
        return tabBarIconColor;
    }

    public ColorFilter getTabBarIconColorFilter() {
        return filter(tabBarIconColor);
    }

    /**
     * Bottom bar texts and icons: the icon color when checked, a faded one otherwise.
     */
    public ColorStateList getTabBarTextColorSelector() {
        // Checked items use the icon colour; all others get alpha 0x99 (153 of 255), whatever the
        // colour's own alpha.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{tabBarIconColor, ColorUtils.setAlphaComponent(tabBarIconColor, 0x99)});
    }

    /* Multicampus and notifications */

    /**
     * The id shared by every campus of the family; the church's own id when it has no family.
     */
    public String getMasterCampusId() {
        return masterCampusId;
    }

    public List<MultiCampusMember> getMembers() {
        return members;
    }

    public String getMembersMenuTitle() {
        return membersMenuTitle;
    }

    /**
     * False until the user has picked a campus of this church's family.
     */
    public boolean isInitializedMulticampus() {
        return initializedMulticampus;
    }

    public void setInitializedMulticampus(boolean initializedMulticampus) {
        this.initializedMulticampus = initializedMulticampus;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }

    public void setMemberEnabledNotifications(String churchId, boolean enabled) {
        for (MultiCampusMember member : members) {
            // Updates every member with this id; an unknown id changes nothing.
            if (member.getChurchId().equals(churchId)) member.setEnabledNotifications(enabled);
        }
    }

    /**
     * Marks the members whose ids are in the set as enabled, and the others as not.
     */
    public void setMembersEnabledNotifications(Set<String> enabledChurchIds) {
        for (MultiCampusMember member : members) {
            // The set must not be null; members missing from it are switched off.
            member.setEnabledNotifications(enabledChurchIds.contains(member.getChurchId()));
        }
    }

    /**
     * Sorted by their sort value.
     */
    public List<NotificationGroup> getNotificationGroups() {
        return notificationGroups;
    }

    /**
     * When the list of notification groups last changed; null when the church does not say.
     */
    public Date getNotificationGroupsUpdated() {
        return notificationGroupsUpdated;
    }

    /**
     * Marks the groups whose ids are in the set as enabled, and the others as not.
     */
    public void setGroupsEnabledNotifications(Set<String> enabledGroupIds) {
        for (NotificationGroup group : notificationGroups) {
            // The set must not be null; groups missing from it are switched off.
            group.setEnabledNotifications(enabledGroupIds.contains(group.getId()));
        }
    }
}
