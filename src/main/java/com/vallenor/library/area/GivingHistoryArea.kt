/*
 * Loads the signed-in user's giving history as a feed of GivingHistoryItem objects and builds a
 * quick-give URL from it. fetchPage calls retrieveGivingHistoryJSON, unwraps the nested data and
 * converts each record. For records with a location, getFund resolves the fund name through a
 * per-location cache that retrieveGivingFunds fills. The cache and the entry list are cleared
 * together by clearEntries, which fetchPage runs on page 0. getQuickGiveUrl returns a URL only
 * after fetchPage has set isLoaded, using the first entry or, when there are none, the location of
 * the church's giving area.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church
import com.vallenor.library.thub.GivingHistoryFragment
import com.vallenor.library.thub.GivingHistoryItem
import com.vallenor.library.util.StringUtils
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element

/**
 * A null church throws NullPointerException at construction because of the !!.
 */
class GivingHistoryArea(church: Church?) :
    AbstractBasicFeedArea<GivingHistoryItem>(church!!, AREA_GIVING_HISTORY_TYPE, AREA_GIVING_HISTORY_TYPE, THUB_GIVING_HISTORY_ENDPOINT) {
    /**
     * location id -> (fund id -> fund name)
     */
    private val fundsByLocation: MutableMap<String, MutableMap<String, String>> = HashMap<String, MutableMap<String, String>>()

    init {
        title = "Giving History"
    }

    /**
     * Returns the fund name for a fund id at a location, or null when either id is blank or the
     * fund is unknown. The first lookup for a location fetches and caches its fund map.
     * retrieveGivingFunds returns a map even on failure, so a failed fetch caches an empty map,
     * and that location is not fetched again until clearEntries empties the cache.
     */
    private fun getFund(locationId: String, fundId: String): String? {
        if (StringUtils.isNotBlank(locationId) && StringUtils.isNotBlank(fundId)) {
            var funds: MutableMap<String, String>? = fundsByLocation.get(locationId)
            if (funds == null) {
                funds = retrieveGivingFunds(locationId)
                if (funds != null) {
                    fundsByLocation.put(locationId, funds)
                }
            }

            if (funds != null) {
                return funds.get(fundId)
            }
        }

        return null
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        activity.openUserBottomSheet(fragment, ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false)
        return false
    }

    /**
     * Both getters keep this area out of the More list and the More menu whatever was set; the
     * setters still store the value in the base class.
     */
    override var isShowInMoreList: Boolean
        get() {
            return false
        }
        set(value) {
            super.isShowInMoreList = value
        }
    override var isShowInMoreMenu: Boolean
        get() {
            return false
        }
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    /**
     * Because the fund cache is cleared with the entries, a refresh on page 0 also fetches fund
     * names again.
     */
    override fun clearEntries() {
        fundsByLocation.clear()
        super.clearEntries()
    }

    /**
     * Entries come only from JSON in fetchPage, so no XML element produces an item.
     */
    override fun buildEntryFromXML(church: Church?, element: Element?): GivingHistoryItem? {
        return null
    }

    /**
     * Every page sends the same request with no page argument, so each call returns the full
     * history; only page 0 clears the existing entries first. A missing required field makes
     * getString, getLong or getDouble throw JSONException, which propagates and abandons the whole
     * page.
     */
    @Throws(JSONException::class)
    override suspend fun fetchPage(page: Int): List<GivingHistoryItem> {
        if (page == 0) {
            clearEntries()
        }
        // Set after the clear (which resets it) and before the request, so getQuickGiveUrl treats
        // the area as loaded even when the fetch fails.
        isLoaded = true
        val entriesReceived: MutableList<GivingHistoryItem> = ArrayList<GivingHistoryItem>()
        val jsonObject = retrieveGivingHistoryJSON()
        if (jsonObject != null) {
            val historyArray = jsonObject.optJSONArray("data")
            if (historyArray != null) {
                var i = 0
                val n = historyArray.length()
                while (i < n) {
                    val entry = historyArray.getJSONObject(i)
                    val id = entry.getString("id")
                    // created is in epoch seconds; multiplying by 1000L gives milliseconds in Long
                    // arithmetic, so 1000 becomes 1000000.
                    val date = Date(entry.getLong("created") * 1000L)
                    val status = entry.getString("status")
                    // amount arrives in minor units, so 2550 becomes 25.5.
                    val amount = entry.getDouble("amount") / 100.0
                    val currency = entry.getString("currency")
                    val paymentMethodObject = entry.getJSONObject("payment_method")
                    val paymentType = paymentMethodObject.getString("payment_type")
                    // optString yields an empty string when brand or last_4 is absent, so records
                    // without them still parse.
                    val brand = paymentMethodObject.optString("brand")
                    val last4 = paymentMethodObject.optString("last_4")
                    val locationObject = entry.optJSONObject("location")
                    var location: String? = null
                    if (locationObject != null) {
                        location = locationObject.getString("drupal_nid")
                    }

                    val paymentCategoryObject = entry.optJSONObject("payment_category")
                    // A missing category gives an empty fund id, which getFund treats as blank and
                    // answers with null.
                    val paymentCategory = paymentCategoryObject?.getString("drupal_id") ?: ""

                    val historyItem = GivingHistoryItem(church)
                    historyItem.setId(id)
                    historyItem.setDate(date)
                    historyItem.setStatus(status)
                    historyItem.setAmount(amount)
                    historyItem.setCurrency(currency)
                    historyItem.setPaymentType(paymentType)
                    historyItem.setBrand(brand)
                    historyItem.setCard4(last4)
                    // Items without a location get neither a location nor a fund.
                    if (location != null) {
                        historyItem.setLocation(location)
                        historyItem.setFund(getFund(location, paymentCategory))
                    }

                    entriesReceived.add(historyItem)
                    i++
                }
            }
        }
        // lastUpdate is set even when the request failed and the list is empty.
        lastUpdate = Date()

        return entriesReceived
    }

    /**
     * Each access creates a new fragment, so activate opens a fresh instance every time.
     */
    val fragment: GivingHistoryFragment
        get() {
            return GivingHistoryFragment.newInstance(arguments)
        }
    /**
     * Return a quick give URL to give again to the fund of the first giving history item with its
     * amount, or, without history, to the giving location of the church's giving area with a
     * default amount.
     */
    fun getQuickGiveUrl(): String? {
        if (isLoaded) {
            var lastHistoryItem: GivingHistoryItem? = null
            if (entriesCount > 0) {
                lastHistoryItem = getEntryAt(0)
            }
            if (lastHistoryItem == null) {
                // A missing "giving" area gives no location; a "giving" area that is not a
                // GivingArea makes the cast throw.
                val givingLocation =
                    (church.getAreaByType("giving") as GivingArea?)?.getGivingCyvaroLocationId()
                if (givingLocation != null) {
                    lastHistoryItem = GivingHistoryItem(church)
                    lastHistoryItem.setLocation(givingLocation)
                    // This fallback amount of 100.0 formats as "100" in the URL.
                    lastHistoryItem.setAmount(100.0)
                }
            }
            if (lastHistoryItem != null) {
                // Example: location 42, fund name "General Fund" and amount 25.5 give
                // .../give-one-time/42?giving_to=General+Fund&amount=25.5. With no fund, the query
                // starts directly with amount=. URLEncoder.encode turns spaces into +.
                var url = java.lang.String.format(THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE, lastHistoryItem.getLocation())
                val urlAppender = StringBuilder(url).append('?')
                if (lastHistoryItem.getFund() != null) {
                    urlAppender.append(GivingHistoryArea.Companion.GIVE_FUND_PARAM).append('=').append(URLEncoder.encode(lastHistoryItem.getFund()))
                        .append('&')
                }
                val amountAppender = urlAppender.append(GivingHistoryArea.Companion.GIVE_AMOUNT_PARAM).append('=')
                // Formatting uses the US locale without grouping: 5.0 gives "05", 25.5 gives
                // "25.5", and 1234.5 gives "1234.5".
                val amountFormat = NumberFormat.getInstance(Locale.US)
                amountFormat.isGroupingUsed = false
                amountFormat.maximumFractionDigits = 2
                amountFormat.minimumIntegerDigits = 2
                val amount = lastHistoryItem.getAmount()
                url = amountAppender.append(amountFormat.format(amount.toDouble())).toString()
                return url
            }
        }
        return null
    }

    /**
     * Reads the fund map from the payment_category.giving_type_list object of the church-by-id
     * response, with the fund id as key and the name as value. Any exception is printed, and the
     * map is returned with whatever entries were added before it; it may be empty but is never
     * null.
     */
    fun retrieveGivingFunds(location: String): MutableMap<String, String> {
        val funds: MutableMap<String, String> = HashMap<String, String>()
        try {
            val endpointUrl = java.lang.String.format(THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE, location)
            val keysWithValuesString = application.getLoader()
                .getCachedString(endpointUrl, null, false)
            val paymentCategory = JSONObject(keysWithValuesString).optJSONObject("payment_category")
            if (paymentCategory != null) {
                val typeListObject =
                    paymentCategory.optJSONObject("giving_type_list")
                if (typeListObject != null) {
                    val typeListIterator = typeListObject.keys()
                    while (typeListIterator.hasNext()) {
                        val typeKey = typeListIterator.next()
                        val typeName = typeListObject.getString(typeKey)
                        funds.put(typeKey, typeName)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return funds
    }

    /**
     * Retrieve giving history at [GivingHistoryArea.THUB_GIVING_HISTORY_ENDPOINT]. It assumes that there's
     * a tHub session already established.
     */
    fun retrieveGivingHistoryJSON(): JSONObject? {
        try {
            val loadedString = application.getLoader()
                .getCachedString(THUB_GIVING_HISTORY_ENDPOINT, application.getTHubUtils().bearerHeaders, true)

            if (loadedString != null) {
                val responseJson = JSONObject(loadedString)

                // The payload is double-encoded: data holds a JSON string such as {"data":[...]},
                // which is parsed again here, and fetchPage walks its inner data array. A false or
                // missing success flag, a null load or any exception yields null, and fetchPage
                // then returns an empty list.
                if (responseJson.optBoolean("success")) {
                    val historyJsonString = responseJson.getString("data")
                    var json: JSONObject? = null
                    json = JSONObject(historyJsonString)
                    return json
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        const val AREA_GIVING_HISTORY_TYPE: String = "giving-history"

        private val TAG: String = GivingHistoryArea::class.java.getSimpleName()
        private const val DEBUG = false

        private const val GIVING_BASE_URL_PRODUCTION = "https://giving.example"
        private const val GIVING_BASE_URL_QA = "https://giving-qa.example"

        // On the stand-in server when one is set (util.StandIn); the history and funds calls also pass IOUtils' redirect.
        private val GIVING_BASE_URL = com.vallenor.library.util.StandIn.map(GIVING_BASE_URL_PRODUCTION)

        private const val THUB_GIVING_HISTORY_ENDPOINT: String = "https://resources.example/api/v1/giving/history"
        /**
         * %s is filled with the location id by retrieveGivingFunds.
         */
        private val THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE = GIVING_BASE_URL + "/api/church-by-id?id=%s"

        const val GIVE_FUND_PARAM: String = "giving_to"
        const val GIVE_AMOUNT_PARAM: String = "amount"

        /**
         * %s takes the location id; getQuickGiveUrl appends the query string after it.
         */
        val THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE: String =
            GIVING_BASE_URL + "/give_new/www/#/giving/give-one-time/%s"
    }
}
