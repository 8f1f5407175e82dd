package com.vallenor.library.util

/**
 * An item that can be found by its id, as [IndexedList] does. The id is the key of the index, so
 * it is never null.
 */
interface IdentifiedItem {
    val id: String
}
