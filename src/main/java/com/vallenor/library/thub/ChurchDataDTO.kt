/*
 * Holds one church's record as Moshi reads it from JSON, binding each snake_case key to a
 * camelCase property. Only churchId is required. The feature sections, from alerts through
 * livestream, default to null and are var, so they can be assigned after parsing.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The generated adapter fails the parse if church_id is absent or null. Moshi has no built-in Date
 * adapter, so one must be registered for the date field.
 */
@JsonClass(generateAdapter = true)
data class ChurchDataDTO(
    @Json(name = "church_id")
    val churchId: String,

    @Json(name = "name")
    val name: String?,

    @Json(name = "date")
    val date: Date?,

    @Json(name = "logo_url")
    val logoUrl: String?,

    @Json(name = "address")
    val address: String?,

    @Json(name = "service")
    val service: String?,

    @Json(name = "subscribed_notification_groups")
    val subscribedNotificationGroups: List<String>?,

    @Json(name = "enabled_notification_churches")
    val enabledNotificationChurches: List<String>?,

    @Json(name = "alerts")
    var alerts: AlertsDTO? = null,

    @Json(name = "prayer_wall")
    var prayerWall: PrayerWallDTO? = null,

    @Json(name = "media_player")
    var mediaPlayer: MediaPlayerDTO? = null,

    @Json(name = "sermons")
    var sermons: SermonsDTO? = null,

    @Json(name = "bible")
    var bible: BibleDTO? = null,

    @Json(name = "sermon_series")
    var sermonSeries: SermonSeriesDTO? = null,

    @Json(name = "sermon_notes")
    var sermonNotes: SermonNotesDTO? = null,

    @Json(name = "livestream")
    var liveStream: LiveStreamDTO? = null

)
