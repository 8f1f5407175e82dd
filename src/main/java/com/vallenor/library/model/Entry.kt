package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.util.IdentifiedItem
import java.util.Date

/**
 * An item listed by a feed area: a news feed entry, an event, a video, a group, a Bible book...
 * It belongs to a church and, through [areaId], to the area that shows it.
 */
interface Entry : IdentifiedItem {
    val church: Church
    val areaId: String?
    val title: String?
    val summary: String?
    val date: Date?
    val imageURL: String?
    fun hasImageURL(): Boolean
    val videoURL: String?
    fun hasVideoURL(): Boolean

    /**
     * Parameters logged with the item in the analytics.
     */
    val statLogParamters: Map<String, String?>?

    /**
     * The extras that open this entry in its area, or null to use an empty bundle.
     */
    val arguments: Bundle?
}
