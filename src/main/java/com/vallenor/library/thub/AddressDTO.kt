/*
 * Holds a postal address exchanged as JSON, mapping snake_case keys to properties; every field is
 * optional and defaults to null, so any subset of keys may appear.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressDTO(
    @Json(name = "line_one") val lineOne: String? = null,
    @Json(name = "line_two") val lineTwo: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "post_code") val postCode: String? = null,
    @Json(name = "country_code") val countryCode: String? = null,
)
