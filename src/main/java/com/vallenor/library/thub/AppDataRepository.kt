/*
 * Snapshots the user's per-app state into an AppDataDTO, sends it to a remote apps-data service or
 * fetches it back, and writes a fetched snapshot onto local state. The state covers the home
 * church, favorites, per-church settings, alerts, prayer wall, playback progress, Bible position
 * and saved notes. Saving runs saveAppData through buildAppData, which calls buildChurchData once
 * per favorite, then posts the result. Restoring runs loadAppData, after which the caller hands
 * the DTO to restoreAppData, which resets local state and then calls restoreChurchData once per
 * church. All steps share the LibApplication singleton, and during a restore they also share one
 * SharedPreferences.Editor and one mutable favorites list.
 */
package com.vallenor.library.thub

import android.content.SharedPreferences
import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.fragment.notes.db.SavedNote
import com.vallenor.library.model.FavChurch
import com.vallenor.library.model.Service
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import retrofit2.HttpException
import java.util.Date

/**
 * As a Kotlin object, its app and DATA_SERVICE fields are initialised once, on first access to any
 * member, and then shared by every caller.
 */
object AppDataRepository {
    private val TAG = AppDataRepository::class.java.simpleName

    /**
     * Written as the schema version into each snapshot that buildAppData creates.
     */
    private const val VERSION = 1
    /**
     * Compared in createAccount against both the outer response status and the nested data status.
     */
    private const val SUCCESS = "success"

    private const val DEBUG = false

    // Data access
    private val app = LibApplication.getInstance()
    /**
     * The one Retrofit service behind all three remote calls here: createAccount, getAppsData and
     * postAppsData.
     */
    private val DATA_SERVICE = RetrofitServiceBuilder.appsDataService


    /**
     * Collects favorites, home church and the global push flag into a new DTO stamped with the
     * current time, then attaches one church sub-object per favorite and all saved notes.
     */
    private fun buildAppData() : AppDataDTO {
        val appSettings     = app.settingsUtils
        val favorites       = app.favorites

        // favorites
        val churchIds: MutableList<String> = ArrayList()
        // Ids keep the order of app.favorites, so a church listed twice there also appears twice
        // here.
        for (c in favorites)
            churchIds.add(c.churchId)

        // build the AppData schema
        val dto = AppDataDTO(
            VERSION,
            Date(),  // NOW
            app.homeChurchId,
            churchIds,
            appSettings.isPushNotificationsEnabled
        )

        // churches sub-object
        val churches: MutableList<ChurchDataDTO> = ArrayList()
        // A church whose data fails to build is left out, so churches can be shorter than the
        // favorite id list built above.
        for (c in favorites) {
            val churchData = buildChurchData(c)
            if (churchData!=null) {
                churches.add(churchData)
            }
        }
        dto.churches = churches

        // notes
        val smartNotes = app.database.savedNoteDao().all
        // notes is assigned only when the DAO returns at least one note; otherwise the DTO keeps
        // its own value.
        if (!smartNotes.isNullOrEmpty()) {
            dto.notes = smartNotes
                .map { NotesDTO(it.url, it.note) }
        }

        return dto
    }

    /**
     * Gathers one favorite's settings, alerts, prayer-wall state, playback progress, Bible
     * position and usernames; any exception thrown along the way drops the whole church by
     * returning null.
     */
    private fun buildChurchData(fav: FavChurch) : ChurchDataDTO? {
        try {
            val churchId    = fav.churchId
            val churchModel = app.createChurch(churchId)
            val churchLoad  = app.loadSimpleChurch(churchModel, Int.MAX_VALUE)
            val appSettings = app.settingsUtils

            val churchData  = ChurchDataDTO(
                churchId,
                churchLoad.name,
                fav.date,
                churchLoad.logoURL,
                churchLoad.fullAddress,
                ServicesArea.getPreferedService(churchId),
                appSettings.getChurchGroupNotifications(churchId).toList(),
                appSettings.getAllMembersPushNotificationsStatus(churchId).toList()
            )

            // notifications / alerts
            val alertsSettings  = app.alertsNotificationUtils
            churchData.alerts   = AlertsDTO(
                alertsSettings.getReadAlerts(churchId),
                alertsSettings.getArchivedAlerts(churchId)
            )

            // prayer wall
            val pw       = app.prayerWallUtils
            churchData.prayerWall = PrayerWallDTO(
                username = PrayerWallArea.getUsername(churchId),
                prayers  = pw.getAllCommitedPrayerWallPosts(churchId)
            )

            // media player
            val speed = app.settings.getFloat(
                "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
                PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed
            )
            // The rate comes from one app-wide preference key, so every church's snapshot carries
            // the same value, with the 1x rate as the default.
            churchData.mediaPlayer = MediaPlayerDTO(speed)

            // sermons
            val progressSermons = mutableListOf<SermonProgressDTO>()
            val progressSeries = mutableListOf<SermonProgressDTO>()
            var continueListening : DownloadItem? = null

            // Only items with both progress and duration above zero are exported; each is sorted
            // by whether its area id resolves to sermon-series ids.
            app.downloadManager.getPlayedItems(churchId).forEach {
                if (it.playProgress>0 && it.playDuration>0) {
                    // A null result marks a plain sermon area; otherwise element 0 is used as the
                    // appfeed id and element 1 as the series id, each parsed as a Long.
                    val ids = SermonSeriesArea.getSermonSeriesAreaIds(it.areaId)
                    val progressDto = SermonProgressDTO(
                        it.itemId.toLong(),
                        it.url, it.playProgress, it.playDuration
                    )
                    // The DTO is already in the list when areaId is set, and the list holds the
                    // same object, so the assignment still lands in the export.
                    if (ids==null) {
                        progressSermons.add(progressDto)
                        progressDto.areaId = it.areaId
                    } else {
                        progressDto.appfeedId = ids[0].toLong()
                        progressDto.seriesId = ids[1].toLong()
                        progressSeries.add(progressDto)
                        // remember the most recently updated sermon that is paused mid-way
                        if (!it.isPlaying && it.isPlayInProgress &&
                            (continueListening==null || it.lastPlayUpdate.time > continueListening!!.lastPlayUpdate.time))
                            // Keeps the paused, in-progress series item with the newest
                            // lastPlayUpdate; with two such items updated at 100 and 250, the one
                            // at 250 wins.
                            continueListening = it
                    }
                }
            }
            churchData.sermons  = SermonsDTO(progressSermons)

            // sermon series
            var ids : Array<String>? = null
            // The ids are looked up again for the chosen item, because the loop above did not keep
            // them.
            if (continueListening != null)
                ids = SermonSeriesArea.getSermonSeriesAreaIds(continueListening!!.areaId)
            val lastPlayedSermon = if (continueListening != null)
                SermonSeriesContinueListeningDTO(
                    continueListening!!.itemId.toLong(),
                    ids!![0].toLong(),
                    ids[1].toLong()
                ) else null

            // lastPlayedSermon is null when no series item qualified in the loop, and the series
            // progress list can then still be non-empty.
            churchData.sermonSeries = SermonSeriesDTO(
                lastPlayedSermon,
                progressSeries
            )

            // Bible
            val bookId = app.settings.getString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
            // Book and chapter come from app-wide keys with the defaults "John" and 1, so every
            // church reports the same Bible position.
            val chapterId = app.settings.getInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
            churchData.bible = BibleDTO(bookId, chapterId)

            // Sermon notes
            churchData.sermonNotes = SermonNotesDTO(NotesArea.getEmail(churchId))

            // Live Stream Video
            churchData.liveStream = LiveStreamDTO(LiveStreamVideoArea.getUsername(churchId) ?: "")

            return churchData
        }
        catch (ex: Exception) {
            // Any failure, including an id that doesn't parse as a Long, is swallowed here and the
            // church is simply skipped by buildAppData.
            return null
        }
    }

    /**
     * Applies one church's snapshot: preference values are staged on the caller's editor and are
     * not applied here, while other values go straight to the app's utility objects; returns false
     * and touches nothing for a church id the app rejects.
     */
    private fun restoreChurchData(editor: SharedPreferences.Editor, data : ChurchDataDTO, favorites: List<FavChurch>) : Boolean {
        val churchId = data.churchId
        if (!app.isValidHomeChurch(churchId)) {
            Log.w(TAG, "restoreChurchData() church with id $churchId is not a valid church in this app.")
            return false
        }
        val church   = app.createChurch(churchId)
        if (StringUtils.isNotBlank(data.name))
            church.setName( data.name )
        // The date is written onto every matching FavChurch in the shared list, and restoreAppData
        // later passes that same list to setFavorite.
        if (data.date!=null) {
            for (fav in favorites) {
                if (fav.churchId == churchId)
                    fav.date = data.date
            }
        }
        if (data.logoUrl!=null)
            church.setLogoURL( data.logoUrl )


        ServicesArea.restorePreferedService(editor, churchId, data.service)
        val settingsUtils = app.settingsUtils
        // A null list from the snapshot becomes an empty set, so the church ends up with no
        // subscribed groups rather than keeping its old ones.
        settingsUtils.restoreGroupPushNotificationsEnabled(
            churchId, HashSet(data.subscribedNotificationGroups ?: emptyList())
        )
        settingsUtils.restoreMemberPushNotificationsEnabled(
            churchId, HashSet(data.enabledNotificationChurches ?: emptyList())
        )
        data.alerts?.also {
            val alertsRead     = HashSet(it.read      ?: emptyList())
            val alertsArchived = HashSet(it.archived  ?: emptyList())
            app.alertsNotificationUtils.restoreAlertsRead(
                churchId, alertsRead, alertsArchived
            )
        }
        data.prayerWall?.also {
            it.prayers?.let { prayers ->
                app.prayerWallUtils.restoreCommitedPrayerWallPost(churchId, prayers)
            }
            PrayerWallArea.restoreUsername(editor, churchId, it.username)
        }
        data.mediaPlayer?.also {
            editor.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
                    it.rate ?: PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
        }
        // The download manager's current church is switched before any progress for this church is
        // restored.
        app.downloadManager.currentChurch = churchId
        data.sermons?.also {
            // Each item is restored on its own, so an exception skips only that item; missing
            // totals or listened seconds are passed as -1.
            it.progress?.forEach { item  ->
                try {
                    app.downloadManager.restoreDownloadStatus(
                        null,
                        item.mediaUrl ?: "FAKE_URL",
                        churchId,
                        item.areaId ?: "FAKE_AREA",
                        item.mediaId.toString(),
                        "",
                        false,
                        item.totalSeconds ?: -1L,
                        item.listenedSeconds ?: -1L,
                        null
                    )
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        // Values are written only when they differ from "John" and 1, which restoreAppData has
        // already put into the editor as the reset values.
        data.bible?.also {
            val book = it.book ?: "John"
            if ("John"!=book)
                editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", book)
            val chapter = it.chapter ?: 1
            if (1 != chapter)
                editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", chapter)
        }
        data.sermonNotes?.also {
            NotesArea.restoreEmail(editor, churchId, it.email)
        }
        // Series progress is restored under a rebuilt area id; appfeedId 12 and seriesId 34 give
        // "appfeed/serieslist/series/12/34".
        data.sermonSeries?.also {
            val recentMediaId = it.lastPlayedSermon?.mediaId
            val recentAppfeedId = it.lastPlayedSermon?.appfeedId
            val recentSeriesId = it.lastPlayedSermon?.seriesId
            it.progress?.forEach { item  ->
                try {
                    // An item counts as the recent one only when media, appfeed and series ids all
                    // match lastPlayedSermon, and only that item gets the current Date as its last
                    // argument.
                    val isRecentItem = recentMediaId != null && recentMediaId == item.mediaId &&
                            recentAppfeedId == item.appfeedId && recentSeriesId == item.seriesId
                    app.downloadManager.restoreDownloadStatus(
                        null,
                        item.mediaUrl ?: "FAKE_URL",
                        churchId,
                        String.format(
                            "appfeed/serieslist/series/%1\$s/%2\$s",
                            item.appfeedId,
                            item.seriesId
                        ),
                        item.mediaId.toString(),
                        "",
                        false,
                        item.totalSeconds ?: -1L,
                        item.listenedSeconds ?: -1L,
                        if (isRecentItem) Date()  else null
                    )
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        // A null username is restored as an empty string.
        data.liveStream?.also {
            LiveStreamVideoArea.restoreUsername(editor, churchId, it.username ?: "")
        }
        return true
    }

    /**
     * Posts the new account details. An HTTP 4xx response is decoded from its error body into the
     * normal response type, and any other HTTP code is rethrown so the outer catch reports it as a
     * connection error.
     */
    suspend fun createAccount(email: String,
                              password: String,
                              firstname: String,
                              lastname: String,
                              pin: String) : Either<ErrorResult, Boolean> {
        try {
            // try to create the account
            val res = try {
                val body = AppCreateAccountBodyDTO(
                    firstName = firstname, lastName = lastname,
                    email = email, password = password, pin = pin
                )
                DATA_SERVICE.createAccount(app.tHubUtils.bearerToken, body)
            }
            // 4xx responses carry a JSON error body
            catch (e: HttpException) {
                e.printStackTrace()
                // Integer division picks out the status class; 404 / 100 is 4 and is decoded,
                // while 503 / 100 is 5 and is rethrown.
                val code = e.response()!!.code()
                if (code / 100 == 4) {
                    e.response()!!
                        .let {
                            val adapter = RetrofitServiceBuilder.moshi
                                .adapter(AppCreateAccountResponseDTO::class.java)
                            try {
                                // Only JsonDataException yields null here; other parse exceptions
                                // propagate to the outer catch and become a "Connection Error".
                                it.errorBody()?.string()?.let {
                                    adapter.fromJson(it)
                                }
                            } catch (ex: JsonDataException) {
                                ex.printStackTrace()
                                null
                            }
                        }
                } else {
                    throw e
                }
            }

            // Success needs "success" both in the outer status and in the nested data status;
            // anything else returns the server's message as the error.
            if (res != null) {
                return if (AppDataRepository.SUCCESS == res.status &&
                    res.data != null && AppDataRepository.SUCCESS == res.data?.status) {
                    Either.Right(true)
                } else {
                    Either.Left(ErrorResult(
                        "Account creation error",
                        res.message
                    ))
                }
            } else {
                Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
                return Either.Left(ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred."
                ))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }
    /**
     * Runs createAccount in GlobalScope and exposes the Deferred as a ListenableFuture; the
     * coroutine is not tied to any lifecycle and keeps running if the future is ignored.
     */
    fun createAccountAsync(email: String,
                           password: String,
                           firstname: String,
                           lastname: String,
                           pin: String)
        : ListenableFuture<Either<ErrorResult, Boolean>> {
        return GlobalScope.async {
            createAccount(email, password, firstname, lastname, pin)
        }.asListenableFuture()
    }

    /**
     * Fetches the stored snapshot and does no call at all when the user is not identified; results
     * come back as Either, with errors on the Left.
     */
    suspend fun loadAppData() : Either<ErrorResult, AppDataDTO> {
        if (!app.tHubUtils.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        try {
            // try to fetch app data
            val res = try {
                DATA_SERVICE.getAppsData(app.tHubUtils.bearerToken)
            }
            // 4xx responses carry a JSON error body
            catch (e: HttpException) {
                e.printStackTrace()
                val code = e.response()!!.code()
                if(code / 100 == 4) {
                    e.response()!!
                        .let {
                            val adapter = RetrofitServiceBuilder.moshi
                                .adapter(GetAppDataResponseDTO::class.java)
                            try {
                                it.errorBody()?.string()?.let {
                                    adapter.fromJson(it)
                                }
                            } catch (ex: JsonDataException) {
                                ex.printStackTrace()
                                null
                            }
                        }
                } else {
                    throw e
                }
            }

            // Right is returned only when data.appData is present; otherwise the server's error is
            // used, and with neither present the result is the generic indeterminate error.
            if (res != null) {
                val data = res.data
                if (data != null) {
                    if (data.appData != null) {
                        return Either.Right(data.appData!!)
                    }
                }
                if (res.error != null)
                    return Either.Left(ErrorResult(res.error!!.reason, res.error!!.message))
            }

            Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
            return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }


    /**
     * Replaces local state with a snapshot and then navigates to the home church; returns false
     * and changes nothing when no valid home church can be found.
     */
    fun restoreAppData(activity: LibAbstractActivity<*>?, data : AppDataDTO) : Boolean {
        val settingsUtils = app.settingsUtils

        var isHomeChurchValid = false
        var newHomeChurchId = data.homeChurchId
        // If the snapshot's home church is invalid, the first valid favorite becomes home; with
        // home "A" invalid and favorites [B invalid, C, D], favorites become [C, D] and home
        // becomes C.
        isHomeChurchValid = app.isValidHomeChurch(newHomeChurchId)
        if (!isHomeChurchValid) {
            Log.w(TAG, "restoreAppData() incoming new home church with id ${data.homeChurchId} is not a suitable one for this app. "+
                    "Trying to find a new one among favorites")
        }
        // filter favorites to something reasonable and make FavChurch objects
        val favorites = mutableListOf<FavChurch>()
        // Invalid ids are dropped from the favorites, while a valid home church stays home even
        // when it is not among the favorites.
        for (churchId in data.favorites) {
            if (app.isValidHomeChurch(churchId)) {
                favorites.add(FavChurch(churchId))
                if (!isHomeChurchValid) {
                    // stop lookup for the valid home church
                    Log.w(TAG, "restoreAppData() found church with id $churchId as a suitable new home")
                    newHomeChurchId = churchId
                    isHomeChurchValid = true
                }
            }
        }

        if (isHomeChurchValid) {
            // (re-)initialize favorites
            app.setFavorite(favorites)

            // CLEAR
            val editor = app.settings.edit()
            // A missing global notification flag is treated as enabled.
            settingsUtils.restorePushNotificationsEnabled(editor, data.globalNotificationsEnabled ?: true)
            settingsUtils.deleteAllGroupNotifications()
            settingsUtils.deleteAllMembersPushNotificationsStatus()
            app.alertsNotificationUtils.deleteAllReadAlerts()
            app.prayerWallUtils.deletePrayerWallPostCommits()
            editor.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
                PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed
            )
            app.downloadManager.deleteAll()
            editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
            editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
            // This first apply persists the reset values before the per-church restore stages its
            // own values on the same editor.
            editor.apply()

            // churches
            data.churches?.also {
                // Return values are ignored, so churches the app rejects are skipped without
                // affecting the rest of the restore.
                it.forEach { restoreChurchData(editor, it, favorites) }
            }

            // finalize favorites
            app.setFavorite(favorites)

            // notes
            val noteDao = app.database.savedNoteDao()
            // Local notes are cleared unconditionally, so a snapshot without notes leaves the
            // table empty.
            noteDao.deleteAll()
            if (data.notes!=null) {
                val savedNotes: MutableList<SavedNote> = ArrayList()
                // The key maps to the url field that buildAppData exports, so notes round-trip by
                // URL.
                data.notes?.forEach { savedNotes.add(SavedNote(it.key, it.notes)) }
                noteDao.insertAll(*savedNotes.toTypedArray())
            }

            // commit editor changes
            editor.apply()
            // The church cache is cleared after the restored names and logos are set, before
            // navigation creates the home church again.
            app.clearChurchCache()

            // go to the new home church
            LibAbstractActivity.goChurch(activity!!, app.createChurch(newHomeChurchId))
        } else {
            // Reached only when neither the snapshot's home church nor any favorite passed
            // isValidHomeChurch.
            Log.w(TAG, "restoreAppData() No suitable home church id found on the incoming user data.")
        }
        return isHomeChurchValid
    }


    /**
     * Builds the snapshot and posts it; because building happens inside the try, an exception
     * thrown while collecting local data is reported as a "Connection Error".
     */
    suspend fun saveAppData() : Either<ErrorResult, Boolean> {
        if (!app.tHubUtils.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        try {
            // try to post app data
            val res = try {
                // The snapshot is built freshly at call time, so it reflects whatever local state
                // exists at that moment.
                val body = PostAppDataBodyDTO(appData = buildAppData())
                DATA_SERVICE.postAppsData(app.tHubUtils.bearerToken, body)
            }
            // 4xx responses carry a JSON error body
            catch (e: HttpException) {
                e.printStackTrace()
                val code = e.response()!!.code()
                if(code / 100 == 4) {
                    e.response()!!
                        .let {
                            val adapter = RetrofitServiceBuilder.moshi
                                .adapter(GetAppDataResponseDTO::class.java)
                            try {
                                it.errorBody()?.string()?.let {
                                    adapter.fromJson(it)
                                }
                            } catch (ex: JsonDataException) {
                                ex.printStackTrace()
                                null
                            }
                        }
                } else {
                    throw e
                }
            }

            // The save counts as successful only when the response echoes back appData; 4xx error
            // bodies are decoded with the same response type that loading uses.
            if (res != null) {
                val data = res.data
                if (data != null) {
                    if (data.appData != null) {
                        return Either.Right(true)
                    }
                }
                if (res.error != null)
                    return Either.Left(ErrorResult(res.error!!.reason, res.error!!.message))
            }

            Log.e(TAG, "loadAppData() No response body from Apps Data endpoint!!")
            return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }
    /**
     * Launches saveAppData in GlobalScope and returns the future immediately; failures are only
     * visible through the future's Either value.
     */
    fun saveAppDataAsync() : ListenableFuture<Either<ErrorResult, Boolean>> {
        return GlobalScope.async { saveAppData() }.asListenableFuture()
    }

    /**
     * Stores the preferred service locally, then starts a background upload of the whole snapshot
     * without waiting for its result.
     */
    fun setPreferredService(churchId: String?, service: Service?) {
        ServicesArea.setPreferedService(churchId, service)
        saveAppDataAsync()
    }
}
