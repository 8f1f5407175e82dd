/*
 * Response wrapper: success is required, message and data are nullable, and error defaults to null
 * when absent.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetAppDataResponseDTO(
    val success: Boolean,
    val message: String?,
    val data: PostAppDataBodyDTO?,
    val error: ErrorDTO? = null

)
