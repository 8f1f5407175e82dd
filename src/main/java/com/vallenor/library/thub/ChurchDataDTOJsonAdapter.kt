/*
 * Converts between JSON objects and ChurchDataDTO with Moshi. It maps snake_case keys to
 * properties and hands each value to an adapter that is resolved once, at construction. fromJson
 * collects values into locals and uses a bit mask to track which defaulted properties appeared. It
 * then builds the object through the regular constructor, or through the Kotlin synthetic defaults
 * constructor when some of them are absent; that constructor is found by reflection and cached.
 * toJson writes every property back under the same keys in a fixed order.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ChurchDataDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChurchDataDTO>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson match on it. Reordering or inserting a key must be mirrored there, and toJson
     * writes the same names as literals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("church_id", "name", "date",
            "logo_url", "address", "service", "subscribed_notification_groups",
            "enabled_notification_churches", "alerts", "prayer_wall", "media_player", "sermons",
            "bible", "sermon_series", "sermon_notes", "livestream")

    /**
     * The last argument names the property in Moshi's error messages. The result is typed non-null
     * String, so fromJson rejects an explicit null for church_id.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "churchId")

    /**
     * This one adapter is shared by name, logo_url, address and service, despite its single
     * property label.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Moshi has no built-in Date adapter, so creating this adapter requires the given Moshi to
     * have one registered.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
            moshi.adapter(Date::class.java, emptySet(), "date")

    /**
     * The parameterized type makes Moshi resolve a List adapter whose elements go through the
     * String adapter. It is used for both list-valued keys.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "subscribedNotificationGroups")

    private val nullableAlertsDTOAdapter: JsonAdapter<AlertsDTO?> =
            moshi.adapter(AlertsDTO::class.java, emptySet(), "alerts")

    private val nullablePrayerWallDTOAdapter: JsonAdapter<PrayerWallDTO?> =
            moshi.adapter(PrayerWallDTO::class.java, emptySet(), "prayerWall")

    private val nullableMediaPlayerDTOAdapter: JsonAdapter<MediaPlayerDTO?> =
            moshi.adapter(MediaPlayerDTO::class.java, emptySet(), "mediaPlayer")

    private val nullableSermonsDTOAdapter: JsonAdapter<SermonsDTO?> =
            moshi.adapter(SermonsDTO::class.java, emptySet(), "sermons")

    private val nullableBibleDTOAdapter: JsonAdapter<BibleDTO?> =
            moshi.adapter(BibleDTO::class.java, emptySet(), "bible")

    private val nullableSermonSeriesDTOAdapter: JsonAdapter<SermonSeriesDTO?> =
            moshi.adapter(SermonSeriesDTO::class.java, emptySet(), "sermonSeries")

    private val nullableSermonNotesDTOAdapter: JsonAdapter<SermonNotesDTO?> =
            moshi.adapter(SermonNotesDTO::class.java, emptySet(), "sermonNotes")

    private val nullableLiveStreamDTOAdapter: JsonAdapter<LiveStreamDTO?> =
            moshi.adapter(LiveStreamDTO::class.java, emptySet(), "liveStream")

    /**
     * Filled lazily in fromJson. It is volatile so a lookup done by one thread is visible to
     * others; two threads racing at first use both perform the same reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChurchDataDTO>? = null

    /**
     * Expects the reader at the start of an object and consumes it through its end. Keys may
     * arrive in any order.
     */
    override fun fromJson(reader: JsonReader): ChurchDataDTO {
        var churchId: String? = null
        var name: String? = null
        var date: Date? = null
        var logoUrl: String? = null
        var address: String? = null
        var service: String? = null
        var subscribedNotificationGroups: List<String>? = null
        var enabledNotificationChurches: List<String>? = null
        var alerts: AlertsDTO? = null
        var prayerWall: PrayerWallDTO? = null
        var mediaPlayer: MediaPlayerDTO? = null
        var sermons: SermonsDTO? = null
        var bible: BibleDTO? = null
        var sermonSeries: SermonSeriesDTO? = null
        var sermonNotes: SermonNotesDTO? = null
        var liveStream: LiveStreamDTO? = null
        // Starts with all 32 bits set. Each defaulted property that is read clears its own bit,
        // from alerts at bit 8 through liveStream at bit 15. A bit left set tells the synthetic
        // constructor to use that parameter's default, and bits 0 to 7 are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for a key outside options. A repeated known key is read again, and its
            // later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A church_id that is present but null fails here with unexpectedNull, while
                    // an absent one fails after the loop with missingProperty.
                    churchId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("churchId", "church_id", reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    date = nullableDateAdapter.fromJson(reader)
                }
                3 -> {
                    logoUrl = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    address = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    service = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    subscribedNotificationGroups = nullableListOfStringAdapter.fromJson(reader)
                }
                7 -> {
                    enabledNotificationChurches = nullableListOfStringAdapter.fromJson(reader)
                }
                8 -> {
                    alerts = nullableAlertsDTOAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is JSON null, so an explicit
                    // null reaches the constructor instead of the default.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    prayerWall = nullablePrayerWallDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    mediaPlayer = nullableMediaPlayerDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    sermons = nullableSermonsDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    bible = nullableBibleDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    sermonSeries = nullableSermonSeriesDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    sermonNotes = nullableSermonNotesDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    liveStream = nullableLiveStreamDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
            }
        }
        reader.endObject()
        // Example: if only bible (bit 12) is absent, mask0 is 0xffff10ff, the comparison fails and
        // the reflective branch runs with that bit still set.
        if (mask0 == 0xffff00ff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return ChurchDataDTO(
                churchId = churchId ?: throw Util.missingProperty("churchId", "church_id", reader),
                name = name,
                date = date,
                logoUrl = logoUrl,
                address = address,
                service = service,
                subscribedNotificationGroups = subscribedNotificationGroups,
                enabledNotificationChurches = enabledNotificationChurches,
                alerts = alerts,
                prayerWall = prayerWall,
                mediaPlayer = mediaPlayer,
                sermons = sermons,
                bible = bible,
                sermonSeries = sermonSeries,
                sermonNotes = sermonNotes,
                liveStream = liveStream)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ChurchDataDTO> = this.constructorRef ?:
                    ChurchDataDTO::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Date::class.java, String::class.java, String::class.java,
                    String::class.java, List::class.java, List::class.java, AlertsDTO::class.java,
                    PrayerWallDTO::class.java, MediaPlayerDTO::class.java, SermonsDTO::class.java,
                    BibleDTO::class.java, SermonSeriesDTO::class.java, SermonNotesDTO::class.java,
                    LiveStreamDTO::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then mask0, then null for the marker
            // parameter. As with any reflective newInstance, an exception thrown by the
            // constructor arrives wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                    churchId ?: throw Util.missingProperty("churchId", "church_id", reader),
                    name,
                    date,
                    logoUrl,
                    address,
                    service,
                    subscribedNotificationGroups,
                    enabledNotificationChurches,
                    alerts,
                    prayerWall,
                    mediaPlayer,
                    sermons,
                    bible,
                    sermonSeries,
                    sermonNotes,
                    liveStream,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChurchDataDTO?) {
        // Only a nullSafe wrapper accepts null here; this adapter by itself always requires a
        // value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val v = value_
        // Every property is written, null-valued ones included. Whether a null shows up in the
        // output is decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("church_id")
        stringAdapter.toJson(writer, v.churchId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, v.name)
        writer.name("date")
        nullableDateAdapter.toJson(writer, v.date)
        writer.name("logo_url")
        nullableStringAdapter.toJson(writer, v.logoUrl)
        writer.name("address")
        nullableStringAdapter.toJson(writer, v.address)
        writer.name("service")
        nullableStringAdapter.toJson(writer, v.service)
        writer.name("subscribed_notification_groups")
        nullableListOfStringAdapter.toJson(writer, v.subscribedNotificationGroups)
        writer.name("enabled_notification_churches")
        nullableListOfStringAdapter.toJson(writer, v.enabledNotificationChurches)
        writer.name("alerts")
        nullableAlertsDTOAdapter.toJson(writer, v.alerts)
        writer.name("prayer_wall")
        nullablePrayerWallDTOAdapter.toJson(writer, v.prayerWall)
        writer.name("media_player")
        nullableMediaPlayerDTOAdapter.toJson(writer, v.mediaPlayer)
        writer.name("sermons")
        nullableSermonsDTOAdapter.toJson(writer, v.sermons)
        writer.name("bible")
        nullableBibleDTOAdapter.toJson(writer, v.bible)
        writer.name("sermon_series")
        nullableSermonSeriesDTOAdapter.toJson(writer, v.sermonSeries)
        writer.name("sermon_notes")
        nullableSermonNotesDTOAdapter.toJson(writer, v.sermonNotes)
        writer.name("livestream")
        nullableLiveStreamDTOAdapter.toJson(writer, v.liveStream)
        writer.endObject()
    }

    /**
     * The capacity 35 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(",
     * 13 for "ChurchDataDTO" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ChurchDataDTO").append(')')
    }
}
