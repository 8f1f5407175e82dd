/*
 * Holds a phone number and its country code, both optional and defaulting to null.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneDTO(
    @Json(name = "number") val number: String? = null,
    @Json(name = "country_code") val countryCode: String? = null
)
