/*
 * Reads a JSON page-layout feed for a church area and turns it into banner and main-menu
 * MenuItems, with resolved styling and click targets. fetchPage loads the cached feed and returns
 * the current entries unchanged when the "updated" stamp matches the last load. Otherwise it
 * clears per-load state (entries, override flags, generated PageViewAreas) and parses the page
 * header, the menu settings and then each menu item. Most item properties resolve the same way: an
 * overrides value applies to every item and sets a flag, else the item's own value, else the
 * defaults value, else a built-in value. decodeBasicMenuItem is shared by banners, menu items and
 * cards, and reads fields that fetchPage must assign before calling it.
 */
package com.vallenor.library.area

import android.graphics.Color
import android.webkit.URLUtil
import androidx.core.graphics.ColorUtils
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.pagelayout.PageLayoutFragment
import com.vallenor.library.media.Media
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItemGroupInfo
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import java.text.ParseException

/**
 * Passes AREA_TYPE and a default feed URL formatted with the church id to the base feed area, and
 * implements FabAwareArea so the floating give button flag comes from the feed.
 */
open class PageLayoutArea(church: Church, id: String) : AbstractFeedArea<MenuItem, PageLayoutFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.id)
), AbstractArea.FabAwareArea {
    enum class PAGEHEADERTYPE {
        Single,
        SplitPane,
        Slider;

        companion object {
            /**
             * A null name makes the !! throw and an unknown name makes valueOf throw; both are
             * caught, so either case returns Single.
             */
            fun parse(name: String?): PAGEHEADERTYPE {
                var value = Single
                try {
                    value = valueOf(name!!)
                } catch (e: Exception) {
                }
                return value
            }
        }
    }

    enum class MENUTYPE {
        None,
        Stacked,
        Square,
        Thumbnail,
        ListView,
        FeaturedContent;

        companion object {
            /**
             * Same fallback as the header parser: a null or unknown name yields None, which gives
             * a zero margin in fetchPage.
             */
            fun parse(name: String?): MENUTYPE {
                var value = None
                try {
                    value = valueOf(name!!)
                } catch (e: Exception) {
                }
                return value
            }
        }
    }

    // only used for "list view" menu type
    enum class LISTVIEWTYPE {
        Normal,
        ButtonStyle;

        companion object {
            /**
             * A null or unknown name yields ButtonStyle, but fetchPage passes Normal as the
             * fallback for a missing key, so only a present but unknown value ends up as
             * ButtonStyle.
             */
            fun parse(name: String?): LISTVIEWTYPE {
                var value = ButtonStyle
                try {
                    value = valueOf(name!!)
                } catch (e: Exception) {
                }
                return value
            }
        }
    }

    /**
     * Stays null until the first successful load; after that it holds the parsed header type.
     */
    var pageHeaderType: PAGEHEADERTYPE? = null
        private set
    /**
     * Re-created on each load with one slot per JSON banner, and every slot is filled before the
     * array is read, which is why banners[0]!! is used later.
     */
    var banners: Array<MenuItem?> = arrayOfNulls(0)
        private set
    var menuType: MENUTYPE = MENUTYPE.None
    private set
    /**
     * An ARGB int produced by Color.parseColor from the menu's backgroundScreenColor.
     */
    var backgroundScreenColor = 0
        private set
    var isDoNotDisplayIcons = false
        private set
    var listViewType: LISTVIEWTYPE? = null
        private set
    /**
     * Backing field for the FabAwareArea method; it is rewritten from mainMenu on each load.
     */
    private var isShowFloatingGiveButton: Boolean = false
    override fun isShowFloatingGiveButton(): Boolean = isShowFloatingGiveButton
    /**
     * Pixel margin worked out in fetchPage from the menu type; it is 0 for menu types without a
     * rule.
     */
    var margin = 0
        private set
    /**
     * Keyed by the generated URL passed to decodeBasicMenuItem, so each banner, item or card has
     * at most one hidden area. fetchPage deletes them all from the church at the start of the next
     * load.
     */
    private val childWebLinkAreas: MutableMap<String, PageViewArea> = HashMap()

    /**
     * Builds a MenuItem from one JSON node and resolves where a tap on it goes. url is this node's
     * generated path; it is the fallback areaId and the id of any hidden PageViewArea made for an
     * in-app web link. Throws JSONException when gotoType is missing, and reads
     * defaultItemUseExtBrowser, so fetchPage sets that field before the first call.
     */
    @Throws(JSONException::class)
    private fun decodeBasicMenuItem(obj: JSONObject, url: String): MenuItem {
        val item = MenuItem(church)
        item.title = obj.optString("title", null)
        var gotoType = ClickTarget.GOTOITEMTYPE.parse(obj.getString("gotoType"))
        var areaType = obj.optString("areaType", null)
        // When the node has no areaId, the generated path stands in, e.g. "<id>/Items/PageView/2"
        // for the menu item at index 2.
        var areaId = obj.optString("areaId", url)
        val gotoItemId = obj.optString("gotoItemId", null)
        var itemId: String? = null
        // The node's own flag takes precedence; when the key is absent, the per-load default
        // resolved in fetchPage is used.
        var environment = obj.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser)
        // The cleaned address may be null, and that case is handled in the else branch below.
        val address = LinkArea.fixURls(obj.optString("gotoUrl", null))
        if (gotoType == ClickTarget.GOTOITEMTYPE.WebUrl) {
            if (address != null) {
                // The address decides the real link type, so a node marked WebUrl can become an
                // area link, an external app, an email and so on.
                gotoType = LinkArea.getLinkType(church, address)
                if (gotoType == ClickTarget.GOTOITEMTYPE.Area) {
                    // local area link
                    areaId = address.substring(6)
                    val area = church.getAreaById(areaId)
                    if (area != null) {
                        areaType = area.type
                    }
                } else if (gotoType == ClickTarget.GOTOITEMTYPE.WebUrl) {
                    // The external-browser choice is true when either the node/default flag or
                    // LinkArea's address check says so.
                    environment =
                        environment or LinkArea.checkUseExternalBrowser(address, this, church)
                    if (!environment && !LinkArea.checkUseExternalBrowser(address, this, church)) {
                        // web links shown inside the app are wrapped in a hidden PageView area
                        // that carries the address and the item's title.
                        val webLinkArea = PageViewArea(church, url)
                        webLinkArea.isShowInMoreMenu = false
                        webLinkArea.isShowInMoreList = false
                        webLinkArea.setFakeAreaData(address)
                        webLinkArea.title = item.title
                        church.addArea(webLinkArea, -1)
                        childWebLinkAreas[url] = webLinkArea

                        // the item now navigates to that area
                        gotoType = ClickTarget.GOTOITEMTYPE.Area
                    }
                }
            } else {
                // web link without an address
                gotoType = ClickTarget.GOTOITEMTYPE.None
                // With no address there is nothing to open, so the item carries only its
                // gotoItemId.
                itemId = gotoItemId
            }
        } else {
            if (gotoType == ClickTarget.GOTOITEMTYPE.None) {
                // resolve the target area from a direct id where possible
                val directId = obj.optString("directId", null)
                // Both areaType and directId must be non-blank. Only podcast and livestream are
                // resolved; any other type leaves gotoType as None.
                if (StringUtils.isNotBlank(areaType) && StringUtils.isNotBlank(directId)) {
                    when (areaType) {
                        "podcast" -> {
                            val sermons = church.getSermonSeriesListArea(directId)
                            if (sermons != null) {
                                gotoType = ClickTarget.GOTOITEMTYPE.Area
                                // The item now points at the sermon series list area found by
                                // directId instead of the JSON areaId.
                                areaId = sermons.id
                            }
                        }

                        "pageview" -> {
                            // not handled
                        }

                        "livestream" -> {
                            val stream = church.getLiveStream(directId)
                            if (stream != null) {
                                // A live stream found by directId may still have no direct area,
                                // and then the item stays None.
                                val streamArea = stream.getDirectArea(church)
                                if (streamArea != null) {
                                    gotoType = ClickTarget.GOTOITEMTYPE.Area
                                    areaId = streamArea.id
                                }
                            }
                        }

                        "pagelayout" -> {
                            // not handled
                        }
                    }
                }
            }
            // Every non-WebUrl branch keeps the node's gotoItemId, whatever the outcome of the
            // directId lookup.
            itemId = gotoItemId
        }
        item.gotoItemType = gotoType
        item.areaType = areaType
        item.areaId = areaId
        item.gotoItemId = itemId
        // Fills the target fields that depend on the final type; the types not listed here keep
        // only the area and id fields set above.
        when (gotoType) {
            // An area link whose area type is the literal "none" is turned into a non-navigating
            // item.
            ClickTarget.GOTOITEMTYPE.Area -> if ("none" == areaType) {
                item.gotoItemType = ClickTarget.GOTOITEMTYPE.None
            }

            ClickTarget.GOTOITEMTYPE.WebUrl -> {
                item.gotoUrl = address
                item.isUseExternalBrowser = environment
            }

            ClickTarget.GOTOITEMTYPE.ExternalApp -> {
                // The church's external-app handler for the address rewrites the URL, and the item
                // is always sent outside the app.
                item.gotoUrl = church.getExternalAppForUrl(address).normalizeUrl(address)
                item.isUseExternalBrowser = true
            }

            // For email, phone and SMS links, a "value" key takes precedence over the address; it
            // may be null when both are missing.
            ClickTarget.GOTOITEMTYPE.Email, ClickTarget.GOTOITEMTYPE.PhoneNumber, ClickTarget.GOTOITEMTYPE.SMSNumber -> item.gotoUrl =
                obj.optString("value", address)

            ClickTarget.GOTOITEMTYPE.Video -> {
                // the player's arguments come from the item's area: the generated id names none
                if (church.getAreaById(areaId) == null) item.areaId = id
                // The address becomes the video URL; gotoUrl is not set for video items.
                item.videoURL = address
                item.isUseExternalBrowser = environment
            }

            else -> {
            }
        }
        // trim with it <= ' ' strips spaces and control characters. A missing key gives an empty
        // string, which isValidUrl rejects, so neither URL is set.
        var imageUrl = obj.optString("imageUrl").trim { it <= ' ' }
        if (URLUtil.isValidUrl(imageUrl)) {
            // a video link in imageUrl becomes the item's video
            if (Media.isYoutubeVideo(imageUrl) || Media.isHTML5Video(imageUrl)) item.videoURL =
                imageUrl else item.imageURL = imageUrl
        }
        // The alpha is forced to 255, so "#80ff0000" becomes opaque red. For main-menu items
        // fetchPage later replaces both colors; banners and cards keep these values.
        item.textColor = if (obj.has("textColor")) {
            ColorUtils.setAlphaComponent(Color.parseColor(obj.getString("textColor")), 255)
        } else {
            Color.BLACK
        }
        item.labelColor = if (obj.has("labelColor")) {
            ColorUtils.setAlphaComponent(Color.parseColor(obj.getString("labelColor")), 255)
        } else {
            Color.WHITE
        }
        return item
    }

    /**
     * Per-load default read by decodeBasicMenuItem. fetchPage sets it once before decoding the
     * banners and again before decoding the items.
     */
    private var defaultItemUseExtBrowser = false
    /**
     * Converts a dimension resource id to whole pixels for the current display.
     */
    private fun getPixelSize(resSizeId: Int): Int {
        return application.resources.getDimensionPixelSize(resSizeId)
    }

    /**
     * Maps a size name such as "Large" to a dimension resource id, using the list-view button or
     * icon table when the menu is a ListView. It reads the menuType and listViewType fields, so
     * fetchPage assigns both before calling it. A null or unknown name returns null.
     */
    private fun getTextSize(ts: String?): Int? {
        var resSizeId: Int? = null
        var map = textSizes
        if (menuType == MENUTYPE.ListView) {
            if (listViewType == LISTVIEWTYPE.ButtonStyle) {
                map = listViewButtonsTextSizes
            } else {
                map = listViewIconsTextSizes
            }
        }
        if (map.containsKey(ts)) resSizeId = map[ts]
        return resSizeId
    }

    /**
     * Loads one page of the feed and returns its menu items. It returns an empty list when nothing
     * is cached and returns the existing entries when the feed's "updated" stamp is unchanged.
     * Banners and menu settings are stored on this area as a side effect. Bad JSON, a bad date or
     * a bad color string makes the whole load throw.
     */
    @Throws(ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): List<MenuItem> {
        val url = getPageFeedURL(page)
        // True for page 0 or the first call; the first-load flag is cleared right after, so later
        // non-zero pages pass false.
        val forceLoadFirstPage = page == 0 || isFirstLoad()
        setFirstLoad(false)
        val loader = application.loader
        val result: MutableList<MenuItem> = ArrayList()
        val entry = loader.getCachedString(url, forceLoadFirstPage)
        if (entry != null) {
            val obj = JSONObject(entry)
            // ISO8601DateParser throws ParseException when the stamp is malformed, before any
            // state is changed.
            val updatedDate = ISO8601DateParser.parse(obj.getString("updated"))
            // All three conditions must hold: a previous successful load, a known stamp, and an
            // equal stamp. Only then are the old items reused without re-parsing.
            if (isLoaded && lastUpdate != null && lastUpdate == updatedDate) {
                return entries
            }
            // From here on the old entries are gone and the new stamp is recorded, so an exception
            // later in parsing leaves the area marked loaded with whatever has been parsed so far.
            clearEntries()
            lastUpdate = updatedDate
            isLoaded = true
            // These resets must come before the overrides are read below, because the override
            // branches only set the flags and never clear them.
            overrideIsTextSpacer = false
            overrideItemBackgroundColor = false
            overrideItemLabelColor = false
            overrideItemLabelOpacity = false
            overrideItemTextColor = false
            overrideItemTextOpacity = false
            overrideItemTextPlacementHorizontal = false
            overrideItemTextPlacementVertical = false
            overrideItemTextSize = false
            overrideItemTextWeight = false
            overrideItemUseExtBrowser = false
            overrideShadowColor = false
            overrideShowTextDropShadow = false
            overrideStackedTileSize = false
            overrideTextDropShadowColor = false

            // remove the PageView areas generated by the previous load
            if (!childWebLinkAreas.isEmpty()) {
                for (childArea in childWebLinkAreas.values) {
                    church.deleteArea(childArea)
                }
                childWebLinkAreas.clear()
            }


            // pageheader
            val pageheader = obj.getJSONObject("pageHeader")
            // getString throws when pageHeaderType is missing; a present but unknown name falls
            // back to Single.
            pageHeaderType = PAGEHEADERTYPE.parse(pageheader.getString("pageHeaderType"))
            val bannersArray = pageheader.getJSONArray("banners")
            // Banners read the feed's useExtBrowserAndroid default, so it is resolved first.
            val menuSettings = obj.getJSONObject("mainMenu")
            val menuOverrides = menuSettings.optJSONObject("overrides")
            // An overrides value wins, then the defaults value; when neither object has the key,
            // the result is false.
            defaultItemUseExtBrowser = if (menuOverrides != null && menuOverrides.has("useExtBrowserAndroid")) {
                menuOverrides.getBoolean("useExtBrowserAndroid")
            } else {
                menuSettings.optJSONObject("defaults")?.optBoolean("useExtBrowserAndroid", false) ?: false
            }
            banners = arrayOfNulls(bannersArray.length())
            for (index in banners.indices) {
                // Each banner gets the path "<id>/Banners/PageView/<index>", so banner 0 of area
                // "abc" uses "abc/Banners/PageView/0".
                banners[index] =
                    decodeBasicMenuItem(bannersArray.getJSONObject(index), "${id}/Banners/PageView/$index")
            }
            // main menu
            val mainMenu = obj.getJSONObject("mainMenu")
            menuType = MENUTYPE.parse(mainMenu.getString("menuType"))
            navBarLogoURL = obj.optString("navBarLogoUrl")
            // The first banner's image becomes bannerURL for every menu type except Stacked; it
            // can be null when that banner had no valid image URL.
            if (menuType != MENUTYPE.Stacked && banners.isNotEmpty()) bannerURL = banners[0]!!.imageURL
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, which aborts the load.
            backgroundScreenColor = Color.parseColor(mainMenu.getString("backgroundScreenColor"))
            margin = when (menuType) {
                MENUTYPE.Stacked -> {
                    // The stacked margin is the step dimension times a count from JSON, with
                    // negative counts clamped to 0; e.g. a 4 px step and margin 3 give 12 px.
                    val marginStep = getPixelSize(R.dimen.pagelayout_stacked_margin_step).toFloat()
                    val marginDefaultSize = application.resources
                        .getInteger(R.integer.pagelayout_stacked_default_margin)
                    val marginSize = Math.max(
                        0, mainMenu.optInt("margin", marginDefaultSize)
                    )
                    (marginStep * marginSize).toInt()
                }

                MENUTYPE.Square -> {
                    val marginStep = getPixelSize(R.dimen.pagelayout_square_margin_step).toFloat()
                    // Square menus always use five steps, so a 2 px step gives 10 px.
                    val marginSize = 5
                    (marginStep * marginSize).toInt()
                }

                // Thumbnail menus reuse the xsmall title-size dimension as their margin.
                MENUTYPE.Thumbnail -> getPixelSize(R.dimen.pagelayout_title_size_xsmall)
                else -> 0
            }
            isDoNotDisplayIcons = mainMenu.optBoolean("doNotDisplayIcons")
            isShowFloatingGiveButton = mainMenu.optBoolean("showFloatingGiveButton")
            // A missing listViewType gives Normal through the optString fallback; a present but
            // unknown value gives ButtonStyle through parse.
            listViewType = LISTVIEWTYPE.parse(
                mainMenu.optString(
                    "listViewType", LISTVIEWTYPE.Normal.name
                )
            )


            // Missing objects become empty ones, so every has() check below returns false and the
            // built-in values apply.
            var defaults = mainMenu.optJSONObject("defaults")
            if (defaults == null) defaults = JSONObject()
            var overrides = mainMenu.optJSONObject("overrides")
            if (overrides == null) overrides = JSONObject()
            // A parse-based override sets the flag that forces the value onto every item. The
            // defaults branch uses valueOf, which throws IllegalArgumentException for an unknown
            // name.
            val defaultMenuTileSize: MenuItem.STACKEDTILESIZE = if (overrides.has("stackedTileSize")) {
                overrideStackedTileSize = true
                MenuItem.STACKEDTILESIZE.parse(overrides.getString("stackedTileSize"))
            } else if (defaults.has("stackedTileSize")) {
                MenuItem.STACKEDTILESIZE.valueOf(defaults.getString("stackedTileSize"))
            } else {
                MenuItem.STACKEDTILESIZE.Half
            }


            // With no key in either object the default is opaque white, "#ffffffff".
            val defaultItemBackgroundColor = Color.parseColor(
                if (overrides.has("backgroundColor")) {
                    overrideItemBackgroundColor = true
                    overrides.getString("backgroundColor")
                } else {
                    defaults.optString("backgroundColor", "#ffffffff")
                }
            )


            // Overrides go through the tolerant parse while defaults go through valueOf; Left is
            // used when neither object has the key.
            var defaultItemTextPlacementHorizontal: MenuItem.TEXTPLACEMENTHORIZONTAL = if (overrides.has(
                    "textPlacementHorizontal"
                )
            ) {
                overrideItemTextPlacementHorizontal = true
                MenuItem.TEXTPLACEMENTHORIZONTAL.parse(overrides.optString("textPlacementHorizontal"))
            } else if (defaults.has("textPlacementHorizontal")) {
                MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(
                    defaults.getString("textPlacementHorizontal")
                )
            } else {
                MenuItem.TEXTPLACEMENTHORIZONTAL.Left
            }
            //listview menu text placement is always left
            if (menuType == MENUTYPE.ListView) {
                overrideItemTextPlacementHorizontal = true
                defaultItemTextPlacementHorizontal = MenuItem.TEXTPLACEMENTHORIZONTAL.Left
            }
            // Same precedence as the horizontal placement, with Bottom as the built-in value.
            val defaultItemTextPlacementVertical: MenuItem.TEXTPLACEMENTVERTICAL = if (overrides.has(
                    "textPlacementVertical"
                )
            ) {
                overrideItemTextPlacementVertical = true
                MenuItem.TEXTPLACEMENTVERTICAL.parse(overrides.optString("textPlacementVertical"))
            } else if (defaults.has("textPlacementVertical")) {
                MenuItem.TEXTPLACEMENTVERTICAL.valueOf(
                    defaults.getString(
                        "textPlacementVertical"
                    )
                )
            } else {
                MenuItem.TEXTPLACEMENTVERTICAL.Bottom
            }


            // Opacity is clamped to 0..1 on both paths, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
            val defaultTextOpacity: Float = if (overrides.has("textOpacity")) {
                overrideItemTextOpacity = true
                Utils.minMax(0.0f, 1.0f, overrides.getDouble("textOpacity").toFloat())
            } else {
                Utils.minMax(0.0f, 1.0f, defaults.optDouble("textOpacity", 1.0).toFloat())
            }

            // Besides being the text color, this value is the fallback for the icon and shadow
            // colors when their own keys are absent.
            val textColor = if (overrides.has("textColor")) {
                overrideItemTextColor = true
                Color.parseColor(overrides.getString("textColor"))
            } else {
                Color.parseColor(defaults.optString("textColor", "#ff000000"))
            }


            // Calculate values for the different sizes
            val classTextSize: Float = if (overrides.has("textSize2")) {
                overrideItemTextSize = true
                ThemeHelper.dipToPixels(
                    (overrides.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR)
                        .toInt()
                ).toFloat()
            } else if (!overrides.has("textSize")) {
                if (defaults.has("textSize2")) {
                    // textSize2 values are scaled with TEXTSIZE2_CORRECTION_FACTOR
                    ThemeHelper.dipToPixels(
                        (defaults.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR)
                            .toInt()
                    ).toFloat()
                } else if (defaults.has("textSize")) {
                    // The size name is resolved through getTextSize, so list-view menus use their
                    // button or icon tables here.
                    val ts = defaults.optString("textSize", "Small")
                    val textsizeRes = getTextSize(ts)
                    if (textsizeRes != null) getPixelSize(textsizeRes).toFloat() else  // unknown size names fall back to Small outside stacked menus
                        if (menuType != MENUTYPE.Stacked) {
                            getPixelSize(getTextSize("Small")!!).toFloat()
                        } else -1.0f
                } else {
                    -1.0f
                }
            } else {
                overrideItemTextSize = true
                val textsizeRes = getTextSize(overrides.getString("textSize"))
                // An unknown override name falls back to the small title dimension.
                getPixelSize(textsizeRes ?: R.dimen.pagelayout_title_size_small)
                    .toFloat()
            }


            // Both paths use the tolerant parse; Normal is used when neither object has the key.
            val defaultTextWeight: MenuItem.TEXT_WEIGHT = if (overrides.has("textWeight")) {
                overrideItemTextWeight = true
                MenuItem.TEXT_WEIGHT.parse(overrides.optString("textWeight"))
            } else {
                if (defaults.has("textWeight")) {
                    MenuItem.TEXT_WEIGHT.parse(defaults.getString("textWeight"))
                } else {
                    MenuItem.TEXT_WEIGHT.Normal
                }
            }

            //calculate label opacity and color
            val defaultLabelOpacity: Float = if (overrides.has("labelOpacity")) {
                overrideItemLabelOpacity = true
                overrides.getDouble("labelOpacity").toFloat()
            } else {
                Utils.minMax(
                    0.0f,
                    1.0f,
                    defaults.optDouble(
                        "labelOpacity",
                        (if (menuType == MENUTYPE.Stacked) 0.5 else 0.0)
                    ).toFloat()
                )
            }
            val defaultLabelColor: Int
            if (overrides.has("labelColor")) {
                overrideItemLabelColor = true
                defaultLabelColor = Color.parseColor(overrides.getString("labelColor"))
            } else {
                // Fully transparent white is the fallback for non-stacked menus; its alpha is
                // replaced anyway when labelOpacity is applied to each item.
                var color = Color.argb(0, 255, 255, 255)

                //stacked menu type has special handling
                if (menuType == MENUTYPE.Stacked) {
                    color = application.resources.getColor(R.color.pageLayout_stacked_label_color)
                }
                //an explicit default label color wins
                if (defaults.has("labelColor")) {
                    color = Color.parseColor(defaults.getString("labelColor"))
                }
                defaultLabelColor = color
            }


            // No override flag is set here; the item loop checks overrides.has("iconColor")
            // directly instead.
            val defaultIconColor = if (overrides.has("iconColor")) {
                Color.parseColor(overrides.getString("iconColor"))
            } else {
                if (!defaults.has("iconColor")) textColor else Color.parseColor(
                    defaults.getString("iconColor")
                )
            }


            // Items decoded after this line read this value as their default for
            // useExtBrowserAndroid; the banners above were decoded with the same value, resolved
            // before them.
            if (overrides.has("useExtBrowserAndroid")) {
                overrideItemUseExtBrowser = true
                defaultItemUseExtBrowser = overrides.getBoolean("useExtBrowserAndroid")
            } else {
                defaultItemUseExtBrowser = defaults.optBoolean("useExtBrowserAndroid", false)
            }


            // Falls back to the resolved text color when neither object names a shadow color.
            val defaultShadowColor = if (overrides.has("shadowColor")) {
                overrideShadowColor = true
                Color.parseColor(overrides.getString("shadowColor"))
            } else {
                if (!defaults.has("shadowColor")) textColor else Color.parseColor(
                    defaults.getString("shadowColor")
                )
            }


            // Both paths yield false when the key is missing; a present value must be a boolean or
            // getBoolean throws.
            val defaultIsTextSpacer = if (overrides.has("isTextSpacer")) {
                overrideIsTextSpacer = true
                overrides.getBoolean("isTextSpacer")
            } else {
                defaults.has("isTextSpacer") && defaults.getBoolean("isTextSpacer")
            }
            // The drop-shadow color falls back to opaque grey "#ff999999" when neither object
            // names one.
            val defaultTextDropShadowColor = Color.parseColor(
                if (overrides.has("textDropShadowColor")) {
                    overrideTextDropShadowColor = true
                    overrides.getString("textDropShadowColor")
                } else {
                    if (defaults.has("textDropShadowColor")) defaults.getString("textDropShadowColor") else "#ff999999"
                }
            )


            val defaultShowTextDropShadow = if (overrides.has("showTextDropShadow")) {
                overrideShowTextDropShadow = true
                overrides.getBoolean("showTextDropShadow")
            } else {
                defaults.has("showTextDropShadow") && defaults.getBoolean("showTextDropShadow")
            }


            // main menu items
            val children = mainMenu.getJSONArray("items")
            val childrenCount = children.length()
            var entryCount = 0
            // count of non-disabled menu items used as a unique id for the item even when there are disabled menu items
            for (idx in 0..<childrenCount) {
                val childNode = children.getJSONObject(idx)
                val disabled = childNode.optBoolean("disabled")

                // skip disabled items entirely
                if (disabled) continue

                // The path uses the raw JSON index, while the item id uses the count of enabled
                // items only. With items 0 and 2 enabled and item 1 disabled, the ids are "<id>#0"
                // and "<id>#1" and the paths end in /0 and /2.
                val childUrlBase = "$id/Items/PageView/$idx"
                val item = decodeBasicMenuItem(childNode, childUrlBase)
                item.id = "$id#${entryCount++}"
                item.subTitle1 = childNode.optString("subTitle1")
                item.subTitle2 = childNode.optString("subTitle2")
                // Each property below follows the same order: the forced value when its override
                // flag is set, else the item's key, else the menu default.
                item.stackedTileSize =
                    if (overrideStackedTileSize) defaultMenuTileSize else if (childNode.has("stackedTileSize")) MenuItem.STACKEDTILESIZE.parse(
                        childNode.getString("stackedTileSize")
                    ) else defaultMenuTileSize


                item.backgroundColor =
                    if (overrideItemBackgroundColor) defaultItemBackgroundColor
                    else if (childNode.has("backgroundColor")) Color.parseColor(
                        childNode.getString("backgroundColor")
                    )
                    else defaultItemBackgroundColor
                // Items in a ListView always get Left here, because that case set the override
                // flag.
                item.textPlacementHorizontal =
                    if (overrideItemTextPlacementHorizontal) defaultItemTextPlacementHorizontal
                    else if (childNode.has("textPlacementHorizontal")) MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(
                        childNode.getString("textPlacementHorizontal")
                    )
                    else defaultItemTextPlacementHorizontal
                item.textPlacementVertical =
                    if (overrideItemTextPlacementVertical) defaultItemTextPlacementVertical
                    else if (childNode.has("textPlacementVertical")) MenuItem.TEXTPLACEMENTVERTICAL.valueOf(
                        childNode.getString(
                            "textPlacementVertical"
                        )
                    )
                    else defaultItemTextPlacementVertical
                // An item's own opacity is clamped to 0..1 like the default.
                val textOpacity =
                    if (overrideItemTextOpacity) defaultTextOpacity
                    else {
                        Utils.minMax(
                            0f, 1f,
                            childNode.optDouble("textOpacity", defaultTextOpacity.toDouble())
                                .toFloat()
                        )
                    }

                val textColorToApply =
                    if (overrideItemTextColor) textColor
                    else if (childNode.has("textColor")) {
                        Color.parseColor(childNode.getString("textColor"))
                    } else textColor
                // Opacity becomes the alpha byte: 0.5 gives (255 * 0.5).toInt() = 127, replacing
                // the opaque alpha set in decodeBasicMenuItem.
                item.textColor = ColorUtils.setAlphaComponent(
                    textColorToApply,
                    (0xff * textOpacity).toInt()
                )

                // A forced class size wins, then the item's textSize2, then the item's named size
                // or a stacked tile size. Without any of these the class size is kept, which may
                // be -1.0f.
                item.textSize =
                    if (overrideItemTextSize) classTextSize
                    else if (childNode.has("textSize2")) ThemeHelper.dipToPixels(
                        (
                                childNode.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR).toInt()
                    )
                        .toFloat()
                    else {
                        var textSizeRes = if (childNode.has("textSize")) {
                            // An item's own size name is looked up in the general textSizes table
                            // for every menu type; an unknown name gives null and falls through to
                            // classTextSize.
                            textSizes[childNode.getString("textSize")]
                        } else if (menuType == MENUTYPE.Stacked && classTextSize == -1.0f) {
                            when (item.stackedTileSize) {
                                MenuItem.STACKEDTILESIZE.Feature, MenuItem.STACKEDTILESIZE.FullHalfTall, MenuItem.STACKEDTILESIZE.FullThirdTall -> R.dimen.pagelayout_title_stacked_size_featured
                                MenuItem.STACKEDTILESIZE.Full -> R.dimen.pagelayout_title_stacked_size_full
                                MenuItem.STACKEDTILESIZE.Half, MenuItem.STACKEDTILESIZE.HalfSquare -> R.dimen.pagelayout_title_stacked_size_half
                                MenuItem.STACKEDTILESIZE.Third -> R.dimen.pagelayout_title_stacked_size_third
                                else -> null
                            }
                        } else null
                        if (textSizeRes != null) getPixelSize(textSizeRes).toFloat() else classTextSize
                    }

                item.textWeight =
                    if (overrideItemTextWeight) defaultTextWeight
                    else if (childNode.has("textWeight")) MenuItem.TEXT_WEIGHT.parse(
                        childNode.getString("textWeight")
                    )
                    else defaultTextWeight
                // Label opacity turns into the label alpha the same way text opacity does; e.g.
                // the stacked default 0.5 gives alpha 127.
                val labelOpacity =
                    if (overrideItemLabelOpacity) defaultLabelOpacity
                    else {
                        Utils.minMax(
                            0f, 1f,
                            childNode.optDouble("labelOpacity", defaultLabelOpacity.toDouble())
                                .toFloat()
                        )
                    }
                val labelColorToApply =
                    if (overrideItemLabelColor) defaultLabelColor
                    else if (childNode.has("labelColor")) Color.parseColor(
                        childNode.getString(
                            "labelColor"
                        )
                    )
                    else defaultLabelColor
                item.labelColor = ColorUtils.setAlphaComponent(
                    labelColorToApply,
                    (0xff * labelOpacity).toInt()
                )

                // An icon color from overrides is applied to every item even though no override
                // flag is recorded for it.
                item.iconColor =
                    if (overrides.has("iconColor")) defaultIconColor
                    else if (childNode.has("iconColor")) Color.parseColor(
                        childNode.getString(
                            "iconColor"
                        )
                    )
                    else defaultIconColor
                // The OR keeps a true value already decided in decodeBasicMenuItem, for example
                // for ExternalApp links, so these settings can only switch the external browser
                // on.
                item.isUseExternalBrowser = item.isUseExternalBrowser ||
                    (if (overrideItemUseExtBrowser) defaultItemUseExtBrowser
                    else childNode.optBoolean(
                        "useExtBrowserAndroid",
                        defaultItemUseExtBrowser
                    ))
                // The icon string is empty when the key is missing, and Icon.decode receives it as
                // given.
                item.icon = Icon.decode(childNode.optString("icon"))
                item.shadowColor =
                    if (overrideShadowColor) defaultShadowColor
                    else if (childNode.has("shadowColor")) Color.parseColor(
                        childNode.getString("shadowColor")
                    )
                    else defaultShadowColor
                val isTextSpacer =
                    if (overrideIsTextSpacer) defaultIsTextSpacer
                    else if (childNode.has("isTextSpacer")) childNode.getBoolean("isTextSpacer")
                    else defaultIsTextSpacer
                item.isTextSpacer = isTextSpacer


                // Only these three menu types get extra per-item handling; the drop-shadow color
                // is set only when the shadow is shown.
                when (menuType) {
                    MENUTYPE.Stacked -> {
                        val showTextDropShadow =
                            if (overrideShowTextDropShadow) defaultShowTextDropShadow
                            else if (childNode.has("showTextDropShadow")) childNode.getBoolean(
                                "showTextDropShadow"
                            )
                            else defaultShowTextDropShadow
                        item.isShowTextDropShadow = showTextDropShadow
                        if (showTextDropShadow) {
                            item.textDropShadowColor =
                                if (overrideTextDropShadowColor) defaultTextDropShadowColor
                                else if (childNode.has("textDropShadowColor")) Color.parseColor(
                                    childNode.getString(
                                        "textDropShadowColor"
                                    )
                                )
                                else defaultTextDropShadowColor
                        }
                    }

                    MENUTYPE.ListView -> { // override parsing when text spacer
                        // A text spacer in a list view is a centred, transparent, icon-less row
                        // that does not navigate, whatever target decodeBasicMenuItem resolved.
                        if (isTextSpacer) {
                            item.textPlacementHorizontal =
                                MenuItem.TEXTPLACEMENTHORIZONTAL.Center
                            item.backgroundColor = 0
                            item.gotoItemType =
                                ClickTarget.GOTOITEMTYPE.None // disable navigation
                            item.icon =
                                null
                        }
                    }

                    MENUTYPE.FeaturedContent -> {
                        // get content text
                        val textContent = childNode.optString("textContent", null)
                        // textContent is null when the key is missing, and it is passed to the
                        // item as given.
                        item.setOnceContentText(textContent)
                        val featuredContentDisplayInfo =
                            childNode.optJSONObject("featuredContentDisplayInfo")
                        if (featuredContentDisplayInfo != null) {
                            val displayInfo = MenuItemGroupInfo()
                            item.groupInfo = displayInfo
                            displayInfo.groupType = MenuItemGroupInfo.GROUPTYPE.parse(
                                featuredContentDisplayInfo.optString("displayType")
                            )
                            // getBoolean throws when showTitle or showDate is missing, which
                            // aborts the whole load.
                            displayInfo.isShowTitle =
                                featuredContentDisplayInfo.getBoolean("showTitle")
                            displayInfo.isShowDate =
                                featuredContentDisplayInfo.getBoolean("showDate")
                            when (displayInfo.groupType) {
                                MenuItemGroupInfo.GROUPTYPE.Horizontal -> {
                                    // display limits only apply when the target is a feed area
                                    val gotoItem = church.getAreaById(item.areaId)
                                    if (gotoItem is AbstractBasicFeedArea<*>) {
                                        val maxItemsToDisplay =
                                            featuredContentDisplayInfo.optInt(
                                                "maxItemsToDisplay",
                                                10
                                            )
                                        // Horizontal groups show up to 10 items unless the feed
                                        // says otherwise.
                                        displayInfo.maxItemsToDisplay = maxItemsToDisplay
                                        val placeholderImg =
                                            featuredContentDisplayInfo.optString(
                                                "placeholderImgUrl",
                                                null
                                            )
                                        displayInfo.placeholderImgUrl = placeholderImg
                                    }
                                }

                                MenuItemGroupInfo.GROUPTYPE.Vertical -> {
                                    if (church.getAreaById(item.areaId) is AbstractBasicFeedArea<*>) {
                                        // Vertical groups are always capped at three items when
                                        // their target is a feed area.
                                        displayInfo.maxItemsToDisplay = 3
                                    }
                                }

                                MenuItemGroupInfo.GROUPTYPE.Cards -> {
                                    val jaCards = childNode.getJSONArray("children")
                                    // At most 25 cards are decoded; a node with 40 children yields
                                    // cards 0 to 24, each with the path "<item path>/Cards/<i>".
                                    val max = Math.min(jaCards.length(), 25)
                                    for (i in 0..<max) {
                                        val jChild = jaCards.getJSONObject(i)
                                        val card =
                                            decodeBasicMenuItem(jChild, "$childUrlBase/Cards/$i")
                                        card.setOnceContentText(jChild.optString("textContent", null))
                                        displayInfo.addChildren(card)
                                    }
                                }

                                else -> {}
                            }
                        }
                    }

                    else -> {}
                }
                // Only enabled items are added, in JSON order.
                result.add(item)
            }
        }
        return result
    }

    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * Calls PageLayoutFragment.newInstance with this area's arguments each time the property is
     * read.
     */
    override val fragment: PageLayoutFragment?
        get() = PageLayoutFragment.newInstance(arguments)


    /**
     * Set from the feed's navBarLogoUrl on each load, and empty when the key is missing.
     */
    private var navBarLogoURL: String? = null
    override fun getNavBarLogoURL(): String? = navBarLogoURL

    /**
     * This area's entries come only from the JSON feed in fetchPage, so XML elements yield no
     * entry.
     */
    override fun buildEntryFromXML(church: Church?, e: Element?): MenuItem? {
        return null
    }

    /**
     * Once a flag is set, the matching overrides value goes to every menu item and the item's own
     * value is ignored. The flags are cleared at the start of each load.
     */
    private var overrideIsTextSpacer = false
    private var overrideItemBackgroundColor = false
    private var overrideItemLabelColor = false
    private var overrideItemLabelOpacity = false
    private var overrideItemTextColor = false
    private var overrideItemTextOpacity = false
    private var overrideItemTextPlacementHorizontal = false
    private var overrideItemTextPlacementVertical = false
    private var overrideItemTextSize = false
    private var overrideItemTextWeight = false
    private var overrideItemUseExtBrowser = false
    private var overrideShadowColor = false
    private var overrideShowTextDropShadow = false
    private var overrideStackedTileSize = false
    private var overrideTextDropShadowColor = false


    companion object {
        private val TAG: String = PageLayoutArea::class.java.getSimpleName()
        /**
         * The type string passed to the base class. It is the same value that decodeBasicMenuItem
         * compares against as "pagelayout" when resolving direct ids.
         */
        const val AREA_TYPE: String = "pagelayout"
        /**
         * Filled once in the companion init block; getTextSize chooses among the three tables by
         * menu type and list-view style.
         */
        private val textSizes: MutableMap<String?, Int>


        private val listViewButtonsTextSizes: MutableMap<String?, Int>

        private val listViewIconsTextSizes: MutableMap<String?, Int>

        private const val TEXT_SIZE_XLARGE = "XLarge"
        private const val TEXT_SIZE_XSMALL = "XSmall"
        private const val TEXT_SIZE_XXLARGE = "XXLarge"
        private const val TEXT_SIZE_XXSMALL = "XXSmall"
        private const val TEXT_SIZE_LARGE = "Large"
        private const val TEXT_SIZE_SMALL = "Small"
        private const val TEXT_SIZE_NORMAL = "Normal"

        private const val DEBUG = false

        // scales textSize2 values to Android text sizes
        const val TEXTSIZE2_CORRECTION_FACTOR = 1.2f


        /**
         * All three tables share the same seven size names, so any name that resolves in one table
         * resolves in the others.
         */
        init { // text size names mapped to dimension resources
            textSizes = HashMap()
            textSizes[TEXT_SIZE_XXSMALL] = R.dimen.pagelayout_title_size_xxsmall
            textSizes[TEXT_SIZE_XSMALL] = R.dimen.pagelayout_title_size_xsmall
            textSizes[TEXT_SIZE_SMALL] = R.dimen.pagelayout_title_size_small
            textSizes[TEXT_SIZE_NORMAL] = R.dimen.pagelayout_title_size_normal
            textSizes[TEXT_SIZE_LARGE] = R.dimen.pagelayout_title_size_large
            textSizes[TEXT_SIZE_XLARGE] = R.dimen.pagelayout_title_size_xlarge
            textSizes[TEXT_SIZE_XXLARGE] = R.dimen.pagelayout_title_size_xxlarge

            listViewButtonsTextSizes = HashMap()
            listViewButtonsTextSizes[TEXT_SIZE_XXSMALL] =
                R.dimen.pagelayout_title_listview_buttons_size_xxsmall
            listViewButtonsTextSizes[TEXT_SIZE_XSMALL] =
                R.dimen.pagelayout_title_listview_buttons_size_xsmall
            listViewButtonsTextSizes[TEXT_SIZE_SMALL] =
                R.dimen.pagelayout_title_listview_buttons_size_small
            listViewButtonsTextSizes[TEXT_SIZE_NORMAL] =
                R.dimen.pagelayout_title_listview_buttons_size_normal
            listViewButtonsTextSizes[TEXT_SIZE_LARGE] =
                R.dimen.pagelayout_title_listview_buttons_size_large
            listViewButtonsTextSizes[TEXT_SIZE_XLARGE] =
                R.dimen.pagelayout_title_listview_buttons_size_xlarge
            listViewButtonsTextSizes[TEXT_SIZE_XXLARGE] =
                R.dimen.pagelayout_title_listview_buttons_size_xxlarge


            listViewIconsTextSizes = HashMap()
            listViewIconsTextSizes[TEXT_SIZE_XXSMALL] =
                R.dimen.pagelayout_title_listview_icons_size_xxsmall
            listViewIconsTextSizes[TEXT_SIZE_XSMALL] =
                R.dimen.pagelayout_title_listview_icons_size_xsmall
            listViewIconsTextSizes[TEXT_SIZE_SMALL] =
                R.dimen.pagelayout_title_listview_icons_size_small
            listViewIconsTextSizes[TEXT_SIZE_NORMAL] =
                R.dimen.pagelayout_title_listview_icons_size_normal
            listViewIconsTextSizes[TEXT_SIZE_LARGE] =
                R.dimen.pagelayout_title_listview_icons_size_large
            listViewIconsTextSizes[TEXT_SIZE_XLARGE] =
                R.dimen.pagelayout_title_listview_icons_size_xlarge
            listViewIconsTextSizes[TEXT_SIZE_XXLARGE] =
                R.dimen.pagelayout_title_listview_icons_size_xxlarge
        }
    }
}
