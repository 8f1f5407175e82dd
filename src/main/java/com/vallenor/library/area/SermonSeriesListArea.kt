/*
 * Holds a church's sermon series as child SermonSeriesArea entries, indexed by each series' direct
 * id. The series come from the area's own XML definition rather than from a downloaded feed.
 * initFromXML reads the area attributes and adds the series, addEntry keeps the index in step with
 * the base entry list, and fetchPage only hands back what was indexed. showEntry sends a podcast
 * to the series that holds it, loading unloaded series in the background and trying again when
 * needed.
 */
package com.vallenor.library.area

import android.util.Log
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.w3c.dom.Element

class SermonSeriesListArea(church: Church, id: String) : AbstractStylableFeedArea<SermonSeriesArea, SermonSeriesListFragment>(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.getId())) {
    companion object {
        private val TAG: String = SermonSeriesListArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "sermonserielist"
    }

    var appFeedId: String? = null
    /**
     * Keeps insertion order, which becomes the list order from fetchPage; a second series with the
     * same direct id replaces the first in the first one's position.
     */
    private val mSermonSeriesAreasByDirectId: MutableMap<String?, SermonSeriesArea> = LinkedHashMap()
    /**
     * Only entries the base class accepted are indexed, so a rejected entry stays out of the map
     * too.
     */
    override fun addEntry(entry: SermonSeriesArea?): Boolean {
        return if (super.addEntry(entry)) {
            mSermonSeriesAreasByDirectId.put(entry!!.getDirectId(), entry)
            true
        } else {
            false
        }
    }

    /**
     * Always null, because series are not built from feed elements but added from the definition
     * in initFromXML.
     */
    protected override fun buildEntryFromXML(church: Church?, element: Element?): SermonSeriesArea? {
        return null
    }

    /**
     * Does no network work: the first call clears the entries, stamps the update time and marks
     * the area loaded. Every call returns a copy of the indexed series, whatever the page number.
     */
    override suspend fun fetchPage(page: Int): List<SermonSeriesArea> {
        if (!isLoaded) {
            clearEntries()
            lastUpdate = Date()
            isLoaded = true
        }
        return ArrayList<SermonSeriesArea>(mSermonSeriesAreasByDirectId.values)
    }

    override val fragment: SermonSeriesListFragment?
        get() = SermonSeriesListFragment.newInstance(arguments)

    fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
        return mSermonSeriesAreasByDirectId.get(directId)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    override fun initFromXML(element: Element) {
        super.initFromXML(element)
        // Read before the series are added; under the DOM rules a missing attribute gives an empty
        // string, not null.
        appFeedId = element.getAttribute("directId")
        SermonSeriesArea.addSermonSeriesFromXML(this, element)
    }

    /**
     * Series go to the base class; a podcast goes to the first child series whose entries contain
     * its id, after its areaId is pointed at that series.
     */
    override fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(parent: T, entry: I2?) {
        if (entry is SermonSeriesArea) {
            super.showEntry(parent, entry)
        } else if (entry is PodCast) {
            var podcastShown = false
            for (area in entries) {
                if (area!!.getEntryById(entry.id) != null) {
                    entry.areaId = area!!.id
                    area.showEntry(parent, entry)
                    podcastShown = true
                    break
                }
            }

            // Only series that are not loaded yet could still hold a podcast that the search above
            // did not find.
            val unloaded = entries.filter { it != null && !it.isLoaded }
            if (!podcastShown && unloaded.isNotEmpty()) {
                // The series not loaded yet are loaded, then looked through again.
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.IO) { unloaded.forEach { it!!.loadInitial() } }
                    // Retries only if the activity is still alive and at least one series finished
                    // loading, so each repeat has new entries to search, and the chain stops once
                    // nothing new loads.
                    if (AbstractFragment.isLiveActivity(parent) && unloaded.any { it!!.isLoaded }) showEntry(parent, entry)
                }
            } else if (!podcastShown) {
                Log.w(TAG, SermonSeriesListArea::class.java.simpleName + ".showEntry() called with an PodCast with id " + (entry as PodCast?)!!.id + " not belonging to any child SermonSeriesArea")
            }
        } else {
            Log.w(TAG, (if (entry == null) SermonSeriesListArea::class.java.simpleName + ".showEntry() called with NULL entry." else StringBuilder().append(SermonSeriesListArea::class.java.simpleName).append(".showEntry() called with an entry with class ").append(entry::class.java.simpleName).toString()))
        }
    }
}
