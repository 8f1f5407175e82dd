/*
 * Lists a group's status. OPEN maps to JSON "open", while CLOSE keeps its constant name.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json

enum class GroupStatus {
    CLOSE,

    @Json(name = "open")
    OPEN
}
