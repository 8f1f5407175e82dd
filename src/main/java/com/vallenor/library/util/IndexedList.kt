/*
 * Keeps an ArrayList of identified items paired with a map from id to item, so getById answers
 * without scanning. Every add path checks ids against the map first and throws
 * IllegalArgumentException on a repeat, keeping ids unique. Single removals drop the map entry
 * directly, while batch removals change the list first and then prune the map. The isLoaded and
 * lastUpdate flags travel with the contents: clear resets them and restoreFrom copies them.
 */
package com.vallenor.library.util

import java.util.ArrayList
import java.util.Date

/**
 * List of [IdentifiedItem] with indexed search by id.
 */
open class IndexedList<T: IdentifiedItem>: ArrayList<T>() {

    var isLoaded: Boolean = false
    var lastUpdate: Date? = null
    private val indexById = mutableMapOf<String, T>()

    /**
     * Checks the whole batch before writing to the map, so a repeated id throws with the map
     * unchanged. Example: ids [a, b, a] on an empty map pass a and b, then the second a fails
     * batchIds.add and throws.
     */
    private fun addAllNoneExisting(elements: Collection<T>) {

        val batchIds = mutableSetOf<String>()
        for (item in elements)
            if (indexById.containsKey(item.id) || !batchIds.add(item.id))
                throw IllegalArgumentException("Element with key ${item.id} already exists")

        for (item in elements)
            indexById[item.id] = item

    }

    private fun insertNotExisting(element: T) {

        if (indexById.containsKey(element.id))
            throw IllegalArgumentException("Element with key ${element.id} already exists")

        indexById[element.id] = element

    }

    private fun updateIndexAfterBatchRemoval() {

        // Keeps only map values that the list still holds, compared by element equality.
        indexById.values.retainAll(this)

    }

    override fun add(index: Int, element: T) {

        insertNotExisting(element)
        super.add(index, element)

    }

    override fun add(element: T): Boolean {

        insertNotExisting(element)
        return super.add(element)

    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {

        addAllNoneExisting(elements)
        return super.addAll(index, elements)

    }

    override fun addAll(elements: Collection<T>): Boolean {

        addAllNoneExisting(elements)
        return super.addAll(elements)

    }

    override fun clear() {

        super.clear()
        indexById.clear()

        isLoaded = false
        lastUpdate = null

    }

    override fun contains(element: T): Boolean {

        return super.contains(element)

    }

    /**
     * Gets an item by Id.
     * @param id The id to search
     * @return The item or null.
     */
    fun getById(id: String): T? {

        return indexById[id]

    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: T): Int {

        return super.indexOf(element)

    }

    override fun lastIndexOf(element: T): Int {

        return super.lastIndexOf(element)

    }

    override fun removeAt(index: Int): T {

        // The item is read before removal because its id is needed to clear the map entry.
        val item = get(index)
        indexById.remove(item.id)

        return super.removeAt(index)

    }

    override fun remove(element: T): Boolean {

        if (indexById.containsKey(element.id)) {
            val removed = super.remove(element)
            if (removed)
                indexById.remove(element.id)
            return removed
        }

        return false

    }

    override fun removeAll(elements: Collection<T>): Boolean {

        val removed = super.removeAll(elements)
        updateIndexAfterBatchRemoval()
        return removed

    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {

        super.removeRange(fromIndex, toIndex)
        updateIndexAfterBatchRemoval()

    }

    /**
     * Removes an item by Id.
     * @param id The id of item to remove
     */
    fun removeWithId(id: String) {

        val item = indexById[id]

        if (item != null)
            remove(item)

    }

    /**
     * clear runs first and resets the flags, so a null other leaves an empty, unloaded list.
     */
    fun restoreFrom(other: IndexedList<T>?) {

        clear()

        if (other != null) {
            isLoaded = other.isLoaded
            lastUpdate = other.lastUpdate
            addAll(other)
        }

    }

}
