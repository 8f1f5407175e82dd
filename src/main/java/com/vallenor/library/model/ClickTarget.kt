/*
 * Describes a tap destination: its kind, its target area, item or URL, an optional title, and
 * whether an external browser should open it.
 */
package com.vallenor.library.model

interface ClickTarget {
    val areaId: String?
    val areaType: String?
    val gotoItemId: String?
    val gotoItemType: GOTOITEMTYPE
    val gotoUrl: String?
    val title: String?
    val isUseExternalBrowser: Boolean

    enum class GOTOITEMTYPE {
        None,
        Area,
        AreaItem,
        WebUrl,
        Email,
        PhoneNumber,
        SMSNumber,
        Video,
        ExternalApp,
        DEFER_TYPE;

        companion object {
            @JvmStatic
            fun parse(name: String?): GOTOITEMTYPE {
                // A null name fails the !! check and an unknown or differently cased name fails
                // valueOf; both cases return None, so "area" gives None.
                return try {
                    valueOf(name!!)
                } catch (e : Exception) {
                    GOTOITEMTYPE.None
                }
            }
        }
    }

    companion object {
        const val APP_SCHEMA_PREFIX = "app://"
    }
}
