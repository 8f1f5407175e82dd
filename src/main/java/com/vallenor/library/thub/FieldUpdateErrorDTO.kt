/*
 * Holds one field-level error from JSON: name and code are required, while value, in, type and
 * format may be null or absent.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FieldUpdateErrorDTO(

    @Json(name = "name")
    val fieldName: String,

    @Json(name = "code")
    val code: String,

    @Json(name = "value")
    val value: String?,

    @Json(name = "in")
    val inField: String?,

    @Json(name = "type")
    val type: String?,

    @Json(name = "format")
    val format: String?

)
