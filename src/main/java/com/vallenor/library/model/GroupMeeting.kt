/*
 * Holds a group meeting's day, time and frequency strings and renders them as one localized line,
 * mapping the day and frequency keys to string resources and showing the time in the device's time
 * format.
 */
package com.vallenor.library.model

import android.text.format.DateFormat
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import java.text.SimpleDateFormat

data class GroupMeeting(val day: String, val time: String, val frequency: String) {

  companion object {
    val weekDays = mapOf("mon" to R.string.peoplegroups_details_meeting_day_mon,
                         "tue" to R.string.peoplegroups_details_meeting_day_tue,
                         "wed" to R.string.peoplegroups_details_meeting_day_wed,
                         "thu" to R.string.peoplegroups_details_meeting_day_thu,
                         "fri" to R.string.peoplegroups_details_meeting_day_fri,
                         "sat" to R.string.peoplegroups_details_meeting_day_sat,
                         "sun" to R.string.peoplegroups_details_meeting_day_sun)

    val frequency = mapOf("not_specified" to R.string.peoplegroups_details_meeting_frequency_notspecified,
                          "weekly" to R.string.peoplegroups_details_meeting_frequency_weekly,
                          "biWeekly" to R.string.peoplegroups_details_meeting_frequency_biWeekly,
                          "monthly" to R.string.peoplegroups_details_meeting_frequency_monthly)

    /**
     * Built on first use and shared by every instance; it reads 24-hour text such as "18:30".
     */
    val parser by lazy { SimpleDateFormat("HH:mm") }
  }

  /**
   * Computed in the constructor, so a time the parser cannot read throws while the object is being
   * built.
   */
  val timeAsDate = parser.parse(time)

  override fun toString(): String {
    val context = LibApplication.getInstance()
    val timeFormat = DateFormat.getTimeFormat(context)
    // Keys missing from the maps print unchanged, so frequency "fortnight" stays "fortnight";
    // Companion is named here because the frequency property hides the map.
    return "${(weekDays[day]?.let { context.getString(it) }) ?: day}, ${timeAsDate?.let { timeFormat.format(it) }} - ${Companion.frequency[frequency]?.let { context.getString(it) } ?: frequency}"
  }
}
