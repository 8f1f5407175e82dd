/*
 * Wraps an optional PeopleProfileImageDTO under the JSON key "data".
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class updateProfileImageBodyDTO(
    val data: PeopleProfileImageDTO?
)
