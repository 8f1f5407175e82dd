package com.vallenor.library;

import android.util.Log;

import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.ChatsArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.NotificationsGroupsDialogArea;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;
import com.vallenor.library.settings.SettingsUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes and caches the churches, and builds their areas from the church document.
 * <p>
 * The document's root element carries the church info (read by Church.initFromXML); its child
 * {@code <areas>} holds one element per area, in menu order, whose tag name is the area type and
 * whose attributes are read by the area's initFromXML ({@code id} is the area id; a fixed-id area
 * ignores it). The root attribute {@code homeArea} names the home area (default: the first area
 * of type "home", else the first area). Areas the code needs but the document may leave out are
 * added after the document's ones (see addDefaultAreas).
 */
public class ChurchAreaBuilder {
    private static final String TAG = ChurchAreaBuilder.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Makes the area for an element of the given type.
     */
    public interface AreaFactory {
        AbstractArea create(Church church, String type, String id);
    }

    /**
     * Largest number of buttons of the bottom menu.
     */
    private static final int MAX_BOTTOM_MENU_AREAS = 5;

    protected final LibApplication application;
    private final Map<String, Church> churches = new HashMap<>();
    private final Map<String, AreaFactory> factories = new LinkedHashMap<>();

    public ChurchAreaBuilder(LibApplication application) {
        this.application = application;
        registerAreas();
    }

    /**
     * The area types this builder knows. A subclass may add or replace types with registerArea.
     */
    protected void registerAreas() {
        registerArea((c, type, id) -> new HomeArea(c, id), HomeArea.AREA_TYPE);
        registerArea((c, type, id) -> new PageLayoutArea(c, id), PageLayoutArea.AREA_TYPE);
        registerArea((c, type, id) -> new AlertsArea(c, id), AlertsArea.AREA_TYPE);
        registerArea((c, type, id) -> new SettingsArea<>(c, type, id), SettingsArea.AREA_SETTINGS_TYPE, SettingsArea.AREA_ABOUT_TYPE);
        registerArea((c, type, id) -> new AboutUsArea(c, id), AboutUsArea.AREA_TYPE);
        registerArea((c, type, id) -> new LinkArea(c, type, id), LinkArea.LINK_AREA_TYPE, LinkArea.FACEBOOK_AREA_TYPE,
                LinkArea.TWITTER_AREA_TYPE, LinkArea.INSTAGRAM_AREA_TYPE, LinkArea.GIVE_AREA_TYPE, LinkArea.SPOTIFY_AREA_TYPE);
        registerArea((c, type, id) -> new PageViewArea(c, id), PageViewArea.AREA_TYPE);
        registerArea((c, type, id) -> new EventsArea(c, id), EventsArea.AREA_TYPE);
        registerArea((c, type, id) -> new BlogsArea(c, id), BlogsArea.AREA_TYPE);
        registerArea((c, type, id) -> new VideosArea(c, id), VideosArea.AREA_TYPE);
        registerArea((c, type, id) -> new PhotosArea(c, id), PhotosArea.AREA_TYPE);
        registerArea((c, type, id) -> new SermonSeriesListArea(c, id), SermonSeriesListArea.AREA_TYPE);
        registerArea((c, type, id) -> new PodCastsArea(c, id), PodCastsArea.AREA_TYPE);
        registerArea((c, type, id) -> new PrayerWallArea(c, id), PrayerWallArea.AREA_TYPE);
        registerArea((c, type, id) -> new NotesArea(c, id), NotesArea.AREA_TYPE);
        registerArea((c, type, id) -> new BibleArea(c, id), BibleArea.AREA_TYPE);
        registerArea((c, type, id) -> new LiveStreamVideoArea(c, id), LiveStreamVideoArea.AREA_TYPE);
        registerArea((c, type, id) -> new ServicesArea(c, id), ServicesArea.AREA_TYPE);
        registerArea((c, type, id) -> new ShareUsArea(c, id), ShareUsArea.AREA_TYPE);
        registerArea((c, type, id) -> new MoreArea(c, id), MoreArea.AREA_TYPE);
        registerArea(MultiCampusArea::new, MultiCampusArea.AREA_TYPE);
        registerArea((c, type, id) -> new DownloadsArea(c, id), DownloadsArea.AREA_TYPE);
        registerArea((c, type, id) -> new PeopleGroupsArea(c, id), PeopleGroupsArea.AREA_TYPE);
        registerArea((c, type, id) -> new ChatsArea(c, id), ChatsArea.AREA_TYPE);
        // fixed-id areas
        registerArea((c, type, id) -> new GivingArea(c), GivingArea.AREA_GIVING_TYPE);
        registerArea((c, type, id) -> new GivingHistoryArea(c), GivingHistoryArea.AREA_GIVING_HISTORY_TYPE);
        registerArea((c, type, id) -> new UserProfileArea(c), UserProfileArea.AREA_USER_PROFILE_TYPE);
        registerArea((c, type, id) -> new UserDetailsArea(c), UserDetailsArea.AREA_USER_DETAILS_TYPE);
        registerArea((c, type, id) -> new NotificationsSettingsArea(c), NotificationsSettingsArea.AREA_NOTIFICATIONS_SETTINGS_TYPE);
        registerArea((c, type, id) -> new NotificationsGroupsDialogArea(c), NotificationsGroupsDialogArea.AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE);
    }

    protected void registerArea(AreaFactory factory, String... types) {
        for (String type : types) factories.put(type, factory);
    }

    /**
     * The area types this builder can make, in registration order.
     */
    public List<String> getAreaTypes() {
        return new ArrayList<>(factories.keySet());
    }

    /* Church cache */

    /**
     * The one church object of this id; a new one starts NOT_LOADED.
     */
    public synchronized Church createChurch(String churchId) {
        Church church = churches.get(churchId);
        if (church == null) {
            church = new Church(application, churchId);
            churches.put(churchId, church);
        }
        return church;
    }

    public synchronized void clearChurchCache() {
        churches.clear();
    }

    /**
     * Called when a church shown to the user was replaced by a newer document: the cached feeds
     * of its areas are dropped, so they are read again from the server.
     */
    public void afterChurchUpdated(Church church) {
        for (AbstractArea area : church.getAreas()) {
            if (area instanceof AbstractBasicFeedArea)
                application.getLoader().clearCache(((AbstractBasicFeedArea<?>) area).getFeedURL());
        }
    }

    /* Loading */

    /**
     * Fills the church from its document, up to the given level. A church already at that level
     * whose document date did not change is left as it is (its areas keep their state). A church
     * that had its areas gets them again, whatever the level asked.
     */
    public void initFromXML(Church church, Element root, Church.LOAD_LEVEL level) {
        Church.LOAD_LEVEL current = church.getLoadLevel();
        if (current != Church.LOAD_LEVEL.NOT_LOADED && current.compareTo(level) >= 0
                && church.getUpdated().equals(parseDate(root.getAttribute("updated")))) {
            if (DEBUG) Log.v(TAG, "initFromXML() church " + church.getId() + " unchanged");
            return;
        }
        Church.LOAD_LEVEL target = current.compareTo(level) > 0 ? current : level;

        church.initFromXML(root);

        SettingsUtils settingsUtils = application.getSettingsUtils();
        settingsUtils.applyGroupNotifications(church);
        settingsUtils.applyMembersNotifications(church);
        church.setInitializedMulticampus(church.getMembers().isEmpty()
                || application.getMulticampusUtils().isMulticampusInitialized(church));

        if (target == Church.LOAD_LEVEL.FULL_LOADED) {
            List<AbstractArea> areas = new ArrayList<>();
            Element areasElement = null;
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength() && areasElement == null; i++) {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && "areas".equals(node.getNodeName()))
                    areasElement = (Element) node;
            }
            if (areasElement != null) {
                NodeList areaNodes = areasElement.getChildNodes();
                for (int i = 0; i < areaNodes.getLength(); i++) {
                    Node node = areaNodes.item(i);
                    if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                    AbstractArea area = createArea(church, (Element) node);
                    if (area != null) areas.add(area);
                    // The series of a sermon series list are areas of the church too (hidden from the menus).
                    if (area instanceof SermonSeriesListArea) areas.addAll(((SermonSeriesListArea) area).getEntries());
                }
            }
            addDefaultAreas(church, areas);
            for (int i = 0; i < areas.size(); i++) areas.get(i).setOriginalIndex(i);

            AbstractArea home = findById(areas, root.getAttribute("homeArea"));
            if (home == null) home = findByType(areas, HomeArea.AREA_TYPE);
            if (home == null && !areas.isEmpty()) home = areas.get(0);
            church.setHomeAreaId(null);
            church.setAreas(areas);
            if (home != null) home.setHomeArea();
        }
        church.setLoadLevel(target);
    }

    /**
     * The area for one element of the areas list; null (and a warning) for an unknown type or an
     * area that cannot be made.
     */
    public AbstractArea createArea(Church church, Element element) {
        String type = element.getNodeName();
        AreaFactory factory = factories.get(type);
        if (factory == null) {
            Log.w(TAG, "createArea() church " + church.getId() + " unknown area type: " + type);
            return null;
        }
        String id = element.getAttribute("id");
        if (StringUtils.isBlank(id)) id = type;
        try {
            AbstractArea area = factory.create(church, type, id);
            area.initFromXML(element);
            if (area instanceof ServicesArea)
                ((ServicesArea) area).setServices(parseServices(element));
            return area;
        } catch (Exception e) {
            Log.w(TAG, "createArea() church " + church.getId() + " area " + type + "/" + id, e);
            return null;
        }
    }

    /**
     * The services area lists its services as children:
     * {@code <service day="Sunday" title="Morning Worship" start="9:00 AM" end="10:15 AM"/>}.
     */
    protected List<Service> parseServices(Element servicesElement) {
        List<Service> services = new ArrayList<>();
        NodeList nodes = servicesElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE || !"service".equals(node.getNodeName())) continue;
            Element e = (Element) node;
            String end = e.getAttribute("end");
            services.add(new Service(e.getAttribute("day"), e.getAttribute("title"), e.getAttribute("start"),
                    StringUtils.isNotBlank(end) ? end : null));
        }
        return services;
    }

    /**
     * Adds the areas the code reaches by type or id when the document does not have them: the
     * share area, the account and notification screens, giving (when the church has a giving
     * address) with its history, and in a bottom menu with more than five first-level areas a
     * "more" area as the fifth button.
     */
    protected void addDefaultAreas(Church church, List<AbstractArea> areas) {
        if (findByType(areas, ShareUsArea.AREA_TYPE) == null)
            areas.add(ShareUsArea.getInstance(church));
        if (findByType(areas, GivingArea.AREA_GIVING_TYPE) == null
                && (StringUtils.isNotBlank(church.getFloatingButtonGiveURL()) || StringUtils.isNotBlank(church.getGivingTabURL())))
            areas.add(new GivingArea(church));
        if (findByType(areas, GivingArea.AREA_GIVING_TYPE) != null && findByType(areas, GivingHistoryArea.AREA_GIVING_HISTORY_TYPE) == null)
            areas.add(new GivingHistoryArea(church));
        if (findByType(areas, UserProfileArea.AREA_USER_PROFILE_TYPE) == null)
            areas.add(new UserProfileArea(church));
        if (findByType(areas, UserDetailsArea.AREA_USER_DETAILS_TYPE) == null)
            areas.add(new UserDetailsArea(church));
        if (findByType(areas, NotificationsSettingsArea.AREA_NOTIFICATIONS_SETTINGS_TYPE) == null)
            areas.add(new NotificationsSettingsArea(church));
        if (findByType(areas, NotificationsGroupsDialogArea.AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE) == null)
            areas.add(new NotificationsGroupsDialogArea(church));

        if (church.getMenuType() == Church.MENU_TYPE.BOTTOM_MENU && findByType(areas, MoreArea.AREA_TYPE) == null) {
            int firstLevel = 0;
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).isFirstLevelMenu() && ++firstLevel == MAX_BOTTOM_MENU_AREAS) {
                    if (hasFirstLevelAfter(areas, i)) {
                        MoreArea more = MoreArea.getDefault(church);
                        more.setFirstLevelMenu(true);
                        areas.add(i, more);
                    }
                    break;
                }
            }
        }
    }

    private static boolean hasFirstLevelAfter(List<AbstractArea> areas, int index) {
        for (int i = index + 1; i < areas.size(); i++)
            if (areas.get(i).isFirstLevelMenu()) return true;
        return false;
    }

    private static AbstractArea findByType(List<AbstractArea> areas, String type) {
        for (AbstractArea area : areas)
            if (type.equals(area.getType())) return area;
        return null;
    }

    private static AbstractArea findById(List<AbstractArea> areas, String id) {
        if (StringUtils.isBlank(id)) return null;
        for (AbstractArea area : areas)
            if (id.equals(area.getId())) return area;
        return null;
    }

    private static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) return null;
        try {
            return ISO8601DateParser.parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
