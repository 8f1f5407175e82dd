/*
 * Pairs an @AsString-qualified nullable appData with an error that defaults to null.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostAppDataBodyDTO(
  @AsString
  val appData: AppDataDTO?,
  val error: ErrorDTO? = null,
)
