package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The content of a group event: what happened, who did it, to whom, and the new value when
 * something was changed (under the "new" key of [values]).
 */
@JsonClass(generateAdapter = true)
data class GroupEventDetailsDTO(
    @Json(name = "action") val action: GroupEventAction,
    @Json(name = "action_by") val actionBy: GroupEventActionByDTO? = null,
    @Json(name = "action_to") val actionTo: GroupEventActionByDTO? = null,
    @Json(name = "values") val values: Map<String, String?> = emptyMap(),
)
