package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.alerts.AlertDetailFragment
import com.vallenor.library.fragment.alerts.AlertsFragment
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import org.json.JSONException
import org.w3c.dom.Element
import java.io.IOException
import java.text.ParseException

/**
 * A null id throws here. The feed URL is formatted from a string resource with the church id.
 */
class AlertsArea(church: Church, id: String?) : AbstractFeedArea<Alert, AlertsFragment>(
    church, AREA_TYPE, id!!, LibApplication.getInstance()
        .getString(R.string.default_church_alerts_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<AlertDetailFragment> {
    override fun parseEntryDetails(
        entry: RecentEntry,
        church: Church,
        e: Element,
        url: String?,
        checkUpdated: Boolean
    ): RecentEntry? {
        val alert = super.parseEntryDetails(entry, church, e, url, checkUpdated)
            ?: return null
        // An alert with no stored read status is returned unchanged.
        val readAlert =
            LibApplication.getInstance().alertsNotificationUtils.getAlertReadStatus((alert as Alert).id, church)
                ?: return alert
        // Returning null drops archived alerts from the list.
        if (readAlert.isArchived) return null
        alert.isRead = readAlert.isRead
        return alert
    }

    @Throws(IOException::class, ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): List<Alert> {
        // The badge is cleared before fetching, so it stays cleared even if the fetch throws.
        application.clearBadgetCount(church.id)
        val list = super.fetchPage(page)
        // Counted on the fetched alerts: the area's entries take them only after this returns.
        application.unreadAlertsViewModel.setUnreadAlerts(list.count { !it.isRead })
        return list
    }

    override val fragment: AlertsFragment
        get() = AlertsFragment.newInstance(arguments)

    override fun getIdAlias(): Array<String> {
        return ALERTS_AREA_ID_ALIAS
    }

    override fun getTypeAlias(): Array<String> {
        return ALERTS_AREA_TYPE_ALIAS
    }

    /**
     * Always reads false, but the setter still stores the value. As a result, initFromXML sets
     * isFirstLevelMenu and isShowInMoreList to false.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(isShowInMoreMenu) {
            super.isShowInMoreMenu = isShowInMoreMenu
        }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<AlertDetailFragment> =
        object : AbstractArea.FragmentProviderArea<AlertDetailFragment> {
            override val fragment: AlertDetailFragment
                get() = AlertDetailFragment.newInstance(args)
        }

    override fun buildEntryFromXML(church: Church?, element: Element?) =
        Alert(church)

    val unreadCount: Int
        get() {
            var unread = 0
            // For example, five entries with two read gives 3.
            for (i in entries) {
                if (!i.isRead) unread++
            }
            return unread
        }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Runs after super, so any bannerImg from the XML is discarded.
        bannerURL = null
    }

    companion object {
        private val TAG = AlertsArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "alert"
        private val ALERTS_AREA_TYPE_ALIAS = arrayOf("inbox")
        const val AREA_SHOW_INBOX_ID = "show-inbox"
        const val AREA_INBOX_TYPE = "inbox"
        private val ALERTS_AREA_ID_ALIAS = arrayOf(AREA_SHOW_INBOX_ID)
    }
}
