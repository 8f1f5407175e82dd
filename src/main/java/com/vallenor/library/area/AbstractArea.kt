package com.vallenor.library.area

import android.os.Bundle
import android.util.Log
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

abstract class AbstractArea protected constructor(
    val church: Church,
    type: String,
    id: String
) {
    val type = type
    val id = id
    var originalIndex = 0
    open var title: String? = null
    open var longTitle: String? = null
        set(longTitle) {
            field = longTitle
        }
        get() = if (StringUtils.isNotBlank(field)) field else title
    open var icon: Icon? = null

    open var isFirstLevelMenu = false
    open var isShowInMoreList = false
    open var isShowMenuCard: Boolean? = null
    open var useExternalBrowser: Boolean? = null

    // Read at each call, so it follows the value initFromXML or a subclass sets later
    val isUseExternalBrowser: Boolean
        get() = useExternalBrowser ?: false

    open var isShowInMoreMenu = true
    private var homeArea = false
    val application: LibApplication = LibApplication.getInstance()

    open var bannerURL: String? = null

    open fun initFromXML(e: Element) {
        title = if (e.hasAttribute("name")) e.getAttribute("name") else null
        longTitle = if (e.hasAttribute("lname")) e.getAttribute("lname") else null
        val ignoreBannerImg =
            e.hasAttribute("ignoreBannerImg") && e.getAttribute("ignoreBannerImg").toBoolean()
        bannerURL =
            if (!ignoreBannerImg && e.hasAttribute("bannerImg")) e.getAttribute("bannerImg") else null
        // A missing or unreadable icon is only logged, and the area still loads with a null icon.
        icon = Icon.decode(e.getAttribute("icon"))
        if (icon == null) Log.w(
            TAG,
            "initFromXML() area.id: " + id + " has no valid icon!! XML attribute: " + e.getAttribute(
                "icon"
            )
        )
        // The element's own setting wins. Otherwise the church-wide setting is used, but only if
        // no value was set earlier.
        if (e.hasAttribute("extBrowserLink_Android")) useExternalBrowser =
            e.getAttribute("extBrowserLink_Android").toBoolean() else if (useExternalBrowser == null && null != church.isUseExternalBrowser) useExternalBrowser =
            church.isUseExternalBrowser
        // Only a case-insensitive "true" hides the area, so an absent attribute leaves it shown.
        isShowInMoreMenu = !e.getAttribute("hideInMoreMenu").toBoolean()
        // This reads through the getter, so a subclass that overrides isShowInMoreMenu also
        // decides these two flags.
        isFirstLevelMenu = isShowInMoreMenu
        isShowInMoreList = isShowInMoreMenu
        // Null means the XML gave no preference.
        if (e.hasAttribute("showMenuCard")) isShowMenuCard =
            e.getAttribute("showMenuCard").toBoolean() else isShowMenuCard = null
    }

    val isHomeArea: Boolean
        get() = homeArea

    fun setFAIcon(code: Int) {
        icon = Icon(Icon.TYPE.FONTAWESOME_FONT, code)
    }

    open fun getNavBarLogoURL(): String? {
        return null
    }

    /**
     * Also records this id on the church, so the church knows its home area.
     */
    fun setHomeArea() {
        homeArea = true
        church.homeAreaId = id
    }

    /**
     * If title is blank this yields longTitle, whose getter in turn falls back to title.
     */
    val shortTitle: String?
        get() = if (StringUtils.isNotBlank(title)) title else longTitle

    /**
     * @return Array of additional alias strings that can be used as type for this area, instead of the current getType()
     */
    open fun getTypeAlias(): Array<String>? {
        // All areas share one zero-length array, which holds nothing that could be changed.
        return defaultAlias
    }

    /**
     * @return Array of additional alias strings that can be used as id for this area, instead of the current getId()
     */
    open fun getIdAlias(): Array<String>? {
        return defaultAlias
    }

    open fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        return false
    }

    open val arguments: Bundle
        get() {
            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", church.id)
            args.putString("com.vallenor.XTRA_AREA_ID", id)
            return args
        }

    open fun showAreaTitle(): Boolean {
        return true
    }

    interface FragmentProviderArea<F : AbstractFragment<*, *>> {
        val fragment: F?
    }

    interface OptionalFragmentProviderArea<F : AbstractFragment<*, *>> : FragmentProviderArea<F> {
        fun hasFragment(): Boolean
    }

    /**
     * Marker for areas that can load more entries.
     */
    interface SupportsLoadMore

    interface FabAwareArea {
        fun isShowFloatingGiveButton(): Boolean
    }

    companion object {
        private val TAG = AbstractArea::class.java.simpleName
        private const val DEBUG = false
        private val defaultAlias = arrayOf<String>()
    }
}
