package com.vallenor.library.notifications

import com.squareup.moshi.Json

/**
 * What a request to the apps-devices server reports. xmlValue is the name on the wire, both as the
 * JSON value of AppsDevicesBodyDTO.action and as the "actionType" attribute read by
 * AppsDeviceActionTypeConverter; UNKNOWN stands for any other value read back.
 */
enum class AppsDeviceActionType(val xmlValue: String) {
    @Json(name = "register") REGISTER("register"),
    @Json(name = "ping") PING("ping"),
    @Json(name = "endSession") ENDSESSION("endSession"),
    @Json(name = "setBadgeCount") SETBADGECOUNT("setBadgeCount"),
    @Json(name = "clearBadgeCount") CLEARBADGECOUNT("clearBadgeCount"),
    @Json(name = "unknown") UNKNOWN("unknown")
}
