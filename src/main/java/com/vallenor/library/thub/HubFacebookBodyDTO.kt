/*
 * Holds one required token string, serialized under the JSON key token.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubFacebookBodyDTO(
    val token: String
)
