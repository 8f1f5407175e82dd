package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json

/**
 * Who may join a group: anyone (PUBLIC), or only after a leader accepts the request (PRIVATE).
 * Unknown values are read as PUBLIC (see RetrofitServiceBuilder.moshi).
 */
enum class GroupAccess {
    @Json(name = "public")
    PUBLIC,

    @Json(name = "private")
    PRIVATE
}
