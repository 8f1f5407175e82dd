/*
 * Holds one nullable email, mapped to the JSON key "email".
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SermonNotesDTO(
  @Json(name = "email")
  val email: String?,
)
