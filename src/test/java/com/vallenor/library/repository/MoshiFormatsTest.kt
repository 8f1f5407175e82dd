/*
 * Checks how the app's shared Moshi instance turns four special field types to and from JSON: app
 * data nested as a JSON string, chat timestamps, birth dates and avatar colors. Each test builds
 * an adapter for one DTO, reads a literal, checks the parsed value, then writes it back and checks
 * the text.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonDataException
import com.vallenor.library.chats.ChatMessageDTO
import com.vallenor.library.peoplegroups.GroupJoinRequestDetailDTO
import com.vallenor.library.thub.PeopleUserDTO
import com.vallenor.library.thub.PostAppDataBodyDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneOffset
import java.util.Calendar

/** The wire formats of the qualified values, read and written by the services' own Moshi. */
class MoshiFormatsTest {
    /**
     * Taken from RetrofitServiceBuilder so that the adapters registered there are the ones under
     * test, not Moshi's defaults.
     */
    private val moshi = RetrofitServiceBuilder.moshi

    @Test
    fun appDataTravelsAsAStringHoldingItsJson() {
        val adapter = moshi.adapter(PostAppDataBodyDTO::class.java)
        // The inner object is escaped inside a string value, and reading it yields the home church
        // and favorites fields.
        val body = adapter.fromJson("""{"appData":"{\"home_chuch_id\":\"1\",\"favorites\":[\"2\"]}"}""")!!
        assertEquals("1", body.appData!!.homeChurchId)
        assertEquals(listOf("2"), body.appData!!.favorites)
        val written = adapter.toJson(body)
        assertTrue(written, written.startsWith("""{"appData":"{\"home_chuch_id\":\"1\""""))
    }

    @Test
    fun chatTimesAreUtcInstantsWithMicroseconds() {
        val adapter = moshi.adapter(ChatMessageDTO::class.java)
        val message = adapter.fromJson(
            """{"chat_id":"c","user_id":"u","created_at":"2024-01-02T05:04:05.123456+02:00","updated_at":null}""")!!
        // The +02:00 offset is folded into UTC, so 05:04:05 local becomes 03:04:05Z, with all six
        // fraction digits kept.
        assertEquals("2024-01-02T03:04:05.123456Z", message.createdAt.withZoneSameInstant(ZoneOffset.UTC).toString())
        assertTrue(adapter.toJson(message).contains(""""created_at":"2024-01-02T03:04:05.123456Z""""))
    }

    @Test
    fun birthDatesAreDaysThatSurviveTheRoundTrip() {
        val adapter = moshi.adapter(PeopleUserDTO::class.java)
        val user = adapter.fromJson("""{"date_of_birth":"1990-05-17T00:00:00Z"}""")!!
        // The parsed Date is checked as a calendar day in the JVM's default zone, and the written
        // form has no time part.
        val day = Calendar.getInstance().apply { time = user.dateOfBirth!! }
        assertEquals(listOf(1990, Calendar.MAY, 17), listOf(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)))
        assertTrue(adapter.toJson(user).contains(""""date_of_birth":"1990-05-17""""))
    }

    @Test
    fun avatarColorsAreHexWithOrWithoutAlpha() {
        val adapter = moshi.adapter(GroupJoinRequestDetailDTO::class.java)
        fun color(json: String) = adapter.fromJson(
            """{"group_name":"g","first_name":"a","last_name":"b","avatar_image":null$json}""")!!.avatarColor
        // Six digits get full alpha, so #336699 reads as 0xFF336699; eight digits put alpha first,
        // with or without the hash.
        assertEquals(0xFF336699.toInt(), color(""","avatar_color":"#336699""""))
        assertEquals(0x80336699.toInt(), color(""","avatar_color":"80336699""""))
        assertEquals("a missing color is white", -1, color(""))
        assertTrue(adapter.toJson(adapter.fromJson(
            """{"group_name":"g","first_name":"a","last_name":"b","avatar_image":null,"avatar_color":"#80336699"}""")).contains("\"#336699\""))
        try {
            // Four digits fit neither form, so reading throws JsonDataException; reaching the next
            // line fails the test.
            color(""","avatar_color":"#3366"""")
            throw AssertionError("a short color is refused")
        } catch (expected: JsonDataException) {
        }
    }
}
