package com.vallenor.library.area;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One sermon series: an entry of its SermonSeriesListArea and a podcast feed area of its own (its
 * sermons, opened in SermonSeriesFragment, each sermon in PodCastDetailFragment). Its id is
 * "appfeed/serieslist/series/&lt;list direct id&gt;/&lt;series direct id&gt;".
 * <p>
 * The series of a list are the {@code <series>} children of the list's element in the church
 * document: attributes directId, name, lname, url (the podcast feed; "{id}" is the church id),
 * imageUrl, squareImageUrl, date (ISO 8601) and the other area attributes; the element's text is
 * the summary. For example:
 * <pre>
 * &lt;series directId="12" name="Psalms" url="http://localhost:8080/appfeed/{id}/series/12"
 *         imageUrl="http://localhost:8080/media/1/psalms.jpg"&gt;Songs for every season&lt;/series&gt;
 * </pre>
 */
public class SermonSeriesArea extends AbstractStylableFeedArea<PodCast, SermonSeriesFragment>
        implements Entry, AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    private static final String TAG = SermonSeriesArea.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String SERIES_ELEMENT = "series";
    private static final String AREA_ID_FORMAT = "appfeed/serieslist/series/%1$s/%2$s";
    private static final Pattern AREA_ID_PATTERN = Pattern.compile("^appfeed/serieslist/series/([^/]+)/([^/]+)$");

    private final String areaId;
    private final String directId;
    private String imageURL;
    private String squareImageURL;
    private String summary;
    private Date date;

    public SermonSeriesArea(SermonSeriesListArea listArea, String directId) {
        super(listArea.getChurch(), listArea.getType(), String.format(AREA_ID_FORMAT, listArea.getAppFeedId(), directId), null);
        this.areaId = listArea.getId();
        this.directId = directId;
    }

    /**
     * The two ids of a series area id: the direct id of its list, then its own; null when the id
     * is not a series area id.
     */
    @Nullable
    public static String[] getSermonSeriesAreaIds(String areaId) {
        if (areaId == null) return null;
        Matcher matcher = AREA_ID_PATTERN.matcher(areaId);
        if (matcher.matches()) {
            return new String[]{matcher.group(1), matcher.group(2)};
        }
        return null;
    }

    /**
     * Makes the series of the list's element (its {@code <series>} children) and adds them to the
     * list.
     */
    public static void addSermonSeriesFromXML(SermonSeriesListArea listArea, Element listElement) {
        NodeList children = listElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE || !SERIES_ELEMENT.equals(node.getNodeName())) continue;
            Element element = (Element) node;
            String directId = element.getAttribute("directId");
            if (StringUtils.isBlank(directId)) {
                Log.w(TAG, "addSermonSeriesFromXML() series without directId in " + listArea.getId());
                continue;
            }
            SermonSeriesArea series = new SermonSeriesArea(listArea, directId.trim());
            series.initFromXML(element);
            // Without an icon of its own, a series shows its list's (the home feed draws the
            // icon of the area of each sermon).
            if (series.getIcon() == null) {
                series.setIcon(listArea.getIcon());
            }
            listArea.addEntry(series);
        }
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
        imageURL = attribute(element, "imageUrl");
        squareImageURL = attribute(element, "squareImageUrl");
        String text = element.getTextContent();
        summary = StringUtils.isNotBlank(text) ? XMLUtils.getFromXML(text.trim()) : null;
        String dateText = attribute(element, "date");
        if (dateText != null) {
            try {
                date = ISO8601DateParser.parse(dateText);
            } catch (Exception e) {
                Log.w(TAG, "initFromXML() series " + getId() + " invalid date " + dateText);
            }
        }
        // Without a banner of its own, the series screen shows the series picture.
        if (getBannerURL() == null && !element.hasAttribute("ignoreBannerImg")) {
            setBannerURL(imageURL);
        }
        // A series is reached from its list only, never from the menus.
        setShowInMoreMenu(false);
        setFirstLevelMenu(false);
        setShowInMoreList(false);
    }

    @Nullable
    private static String attribute(Element element, String name) {
        String value = element.getAttribute(name);
        return StringUtils.isNotBlank(value) ? value.trim() : null;
    }

    @Override
    protected PodCast buildEntryFromXML(Church church, Element element) {
        return new PodCast(church);
    }

    @Override
    protected RecentEntry parseEntryDetails(RecentEntry entry, Church church, Element parent, String baseURL, boolean checkIgnore) {
        RecentEntry basicEntry = super.parseEntryDetails(entry, church, parent, baseURL, checkIgnore);
        if (basicEntry instanceof PodCast) {
            PodCastsArea.parseAuthor((PodCast) basicEntry, parent);
        }
        return basicEntry;
    }

    @Nullable
    @Override
    public SermonSeriesFragment getFragment() {
        return SermonSeriesFragment.newInstance(getArguments());
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public FragmentProviderArea<PodCastDetailFragment> getItemDetailFragmentProvider(Bundle args) {
        return new PodCastsFragmentProvider(args);
    }

    /**
     * True when at least one sermon of the series is downloaded.
     */
    public boolean isHasDownloadedPodcasts() {
        return getApplication().getDownloadManager().hasDownloadedItems(getChurch().getId(), getId());
    }

    public String getDirectId() {
        return directId;
    }

    /**
     * The id of the list this series belongs to.
     */
    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getImageURL() {
        return imageURL;
    }

    public String getSquareImageURL() {
        return squareImageURL;
    }

    @Override
    public boolean hasImageURL() {
        return StringUtils.isNotBlank(imageURL) || StringUtils.isNotBlank(squareImageURL);
    }

    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasVideoURL() {
        return false;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getId());
        params.put("title", getTitle());
        return params;
    }
}
