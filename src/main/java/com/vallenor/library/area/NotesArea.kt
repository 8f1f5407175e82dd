/*
 * Loads a church's notes from a JSON feed, keeps only items dated before tomorrow, and attaches
 * each note's saved text from the local database. loadPage reads the feed through the loader and
 * skips rebuilding when the feed's updated stamp equals lastUpdate. Otherwise it decodes items
 * with decodeItem and moves any text still held in shared preferences into the database.
 * decodeItem depends on firstSecondOfTomorrow, which loadPage sets first, and fills indexByUrl for
 * getNoteByUrl. saveNote writes edited text back, and the companion keeps a per-church email in
 * shared preferences.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.notes.NoteDetailFragment
import com.vallenor.library.fragment.notes.NotesFragment
import com.vallenor.library.fragment.notes.db.SavedNote
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.thub.AppDataRepository
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.w3c.dom.Element

class NotesArea(church: Church, id: String) : AbstractFeedArea<Note, NotesFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.getInstance().getString(R.string.default_church_notes_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<NoteDetailFragment> {
    /**
     * Cutoff in seconds from DateUtils.getNextDayPartInSeconds, compared against each item's date
     * part in decodeItem; loadPage sets it before any item is decoded.
     */
    private var firstSecondOfTomorrow: Long = 0
    /**
     * Maps each decoded note's alternateURL to the note so getNoteByUrl can find it; emptied
     * together with the base entries in clearEntries.
     */
    private val indexByUrl = HashMap<String, Note>()

    // Entries come from the JSON feed, not from XML
    override fun buildEntryFromXML(church: Church?, element: Element?): Note? {
        return null
    }

    /**
     * Returns null when pubDate is missing, unparseable or on or after the cutoff, so future-dated
     * items are hidden. A missing id or title makes getString throw, which reaches loadPage's
     * catch and fails the whole load. Optional fields become empty strings through optString.
     */
    private fun decodeItem(itemObj: JSONObject): Note? {
        val entry = Note(church)
        var pubDate: Date? = null
        if (itemObj.has("pubDate")) {
            try {
                pubDate = ISO8601DateParser.parse(itemObj.getString("pubDate"))
            } catch (e: Exception) {
                if (DEBUG) {
                    e.printStackTrace()
                }
            }
        }

        // Check date
        if (pubDate == null || DateUtils.getDatePartInSeconds(pubDate) >= firstSecondOfTomorrow) {
            return null // Not for today
        }

        entry.date = pubDate
        entry.id = itemObj.getString("id")
        entry.title = itemObj.getString("title")
        entry.subtitle = itemObj.optString("subtitle")
        entry.author = itemObj.optString("author")
        entry.alternateURL = itemObj.optString("htmlUrl")
        entry.imageURL = itemObj.optString("imageUrl")

        if (itemObj.has("updated")) {
            try {
                // A bad updated value is only logged; the note is still returned without it.
                entry.updated = ISO8601DateParser.parse(itemObj.optString("updated"))
            } catch (e: Exception) {
                if (DEBUG) {
                    e.printStackTrace()
                }
            }
        }
        entry.areaId = this.id
        // A later item with the same alternateURL replaces the earlier one in the index, and items
        // without htmlUrl all share the empty-string key.
        indexByUrl.put(entry.alternateURL!!, entry)
        return entry
    }

    /**
     * Keeps indexByUrl in step with the base list so notes from an earlier feed load are not found
     * by URL.
     */
    override fun clearEntries() {
        super.clearEntries()
        indexByUrl.clear()
    }

    /**
     * Actually downloads entries and decodes them
     */
    override suspend fun loadPage(page: Int): List<Note> {
        val url: String = getPageFeedURL(page)!!

        // Page 0 and the first load pass true as getCachedString's cache flag; later pages pass
        // false.
        val cacheIt = page == 0 || isFirstLoad()
        setLoading(false)
        networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
        var failed = false

        val app = application
        val loader = app.getLoader()
        val entries = ArrayList<Note>()
        try {
            val rawData = loader.getCachedString(url, cacheIt)
            if (rawData != null) {
                val json = JSONObject(rawData)

                val updated = ISO8601DateParser.parse(json.getString("updated"))
                // Recomputed on each read so the cutoff follows the current day, and set before
                // the early return so it stays current even for an unchanged feed.
                firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())
                // An unchanged feed returns an empty list, keeps the existing entries and skips
                // the migration below.
                if (lastUpdate != null && updated == lastUpdate) return entries

                // Clearing only after the update check keeps the old entries when the feed has not
                // changed.
                clearEntries()
                lastUpdate = updated
                isLoaded = true

                // loop array
                val itemsArray = json.getJSONArray("items")
                val count = itemsArray.length()
                if (count > 0) {
                    for (i in 0 until count) {
                        val item = itemsArray.getJSONObject(i)
                        val entry = decodeItem(item)
                        if (entry != null) entries.add(entry)
                    }
                }
                // Entries are added only after the whole array decodes, so a failure partway
                // through adds none of them.
                for (entry in entries) addEntry(entry)
            }

            // Migrate existing notes from shared preferences to database
            val noteDao = app.getDatabase().savedNoteDao()
            val prefs = app.getSettings()
            val editor = prefs.edit()
            val entriesToSave = ArrayList<SavedNote>()
            // Text under the old per-id preference key wins: it is queued for the database, its
            // key is removed and the note shows it; otherwise the text is looked up in the
            // database by alternateURL.
            for (note in entries) {
                // For example, note id 42 gives the key PREFS_SERMON_NOTES_DATA_42.
                val key = String.format("PREFS_SERMON_NOTES_DATA_%1\$s", note.id)
                val noteData = prefs.getString(key, "")
                if (StringUtils.isNotBlank(noteData)) {
                    entriesToSave.add(SavedNote(note.alternateURL!!, noteData!!))
                    editor.remove(key)
                    note.data = noteData
                } else {
                    val savedNote = noteDao.loadById(note.alternateURL)
                    if (savedNote != null) note.data = savedNote.note
                }
            }
            // The preference removals are applied only after insertAll returns, so if the insert
            // throws, the old keys remain for the next load.
            if (!entriesToSave.isEmpty()) {
                noteDao.insertAll(* entriesToSave.toTypedArray())
                editor.apply()
                AppDataRepository.saveAppDataAsync()
            }
        } catch (e: Exception) {
            failed = true
            if (DEBUG) e.printStackTrace()
        } finally {
            // Runs on success and failure alike, so observers always move on from RUNNING.
            networkStatusLiveData.postValue(if (failed) NetworkState.Status.FAILED else NetworkState.Status.SUCCESS)
        }
        return entries
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
    }

    override val fragment: NotesFragment?
        get() = NotesFragment.newInstance(arguments)

    override fun hasFragment(): Boolean {
        return true
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<NoteDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<NoteDetailFragment> {
            override val fragment: NoteDetailFragment
                get() = NoteDetailFragment.newInstance(args)
        }
    }

    fun getNoteByUrl(url: String): Note? {
        return indexByUrl[url]
    }

    /**
     * Sets note.data at once, then writes on the IO dispatcher; runBlocking makes the caller wait
     * for the launched child. The insert and saveAppData run only when no text is stored or the
     * stored text differs. A null note does nothing.
     */
    fun saveNote(note: Note?, json: String) {
        runBlocking {
            if (note == null) return@runBlocking
            note.data = json
            launch {
                withContext(Dispatchers.IO) {
                    // Save note to database
                    val noteDao = application.getDatabase().savedNoteDao()
                    val previouslySavedNote = noteDao.loadById(note.alternateURL)
                    if (previouslySavedNote == null || previouslySavedNote.note != json) {
                        noteDao.insertAll(SavedNote(note.alternateURL!!, json))
                        AppDataRepository.saveAppData()
                    }
                }
            }
        }
    }

    companion object {
        const val AREA_TYPE = "notedoc"
        private const val DEBUG = true
        val TAG: String = NotesArea::class.java.simpleName

        @JvmStatic
        fun getEmail(churchId: String?): String? {
            val application = LibApplication.getInstance()
            // Read from site data
            val verifiedEmail: String? = if (application.tHubUtils.isIdentified) {
                application.tHubUtils.email
            } else {
                ""
            }
            val prefs = application.getSettings()
            val key = String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId)
            // A stored per-church value takes precedence over the identified email.
            return prefs.getString(key, verifiedEmail)
        }

        @JvmStatic
        fun restoreEmail(edit: SharedPreferences.Editor, churchId: String?, serviceName: String?) {
            // A blank name removes the key, so getEmail falls back to the identified email.
            if (StringUtils.isNotBlank(serviceName)) {
                val key = String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId)
                edit.putString(key, serviceName)
            } else {
                val key = String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId)
                edit.remove(key)
            }
        }

        /**
         * @param churchId The site
         * @param username The email
         */
        @JvmStatic
        fun setEmail(churchId: String?, username: String) {
            val oldEmail: String? = getEmail(churchId)
            val application = LibApplication.getInstance()
            val prefs = application.getSettings()
            val editor = prefs.edit()
            restoreEmail(editor, churchId, username)
            editor.apply()
            // Compares against getEmail's result, so storing the same value as the identified
            // email, with nothing stored before, triggers no sync.
            if (username != oldEmail) {
                AppDataRepository.saveAppDataAsync()
            }
        }
    }
}
