/*
 * Wraps the groups web service and turns its replies into PeopleGroup models and Either results,
 * with ErrorResult on the left. Each public suspend call first checks that a user is logged in,
 * and some also check leader or join state on the given group. It then calls the Retrofit service
 * with the bearer token and the church's organization id. A reply with data becomes Right, a reply
 * with an error field becomes Left, and any thrown exception becomes a "Connection Error"; several
 * calls first parse a 4xx error body with Moshi so the server's own error and message reach the
 * caller. Join, leave, promote and remove re-fetch the group through getGroup on success, while
 * updateGroup builds the group from its own reply. Group building fills a process-wide member
 * cache, and a separate cache of placeholder members draws on a growing colour palette;
 * resetMembersCache empties both.
 */
package com.vallenor.library.peoplegroups

import android.graphics.Color
import android.util.Log
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.JsonDataException
import java.util.Date
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A singleton, so the caches, palette and colour index below are shared by every caller in the
 * process, and only getUnknownMember is synchronized.
 */
@Suppress("MemberVisibilityCanBePrivate")
object AppsGroupsRepository : FeedRepository<PeopleGroupsArea, PeopleGroup> {
    private val TAG = AppsGroupsRepository::class.java.simpleName
    /**
     * Every call reads the current user and bearer token from app.getTHubUtils() at call time, so
     * a logout between calls is seen on the next call.
     */
    private val app = LibApplication.getInstance()
    /**
     * Only gates the warning logs in getGroupPendingRequests and getMyRequestsToJoinGroupsIds; the
     * warning in getGroupEvents is logged regardless.
     */
    private const val DEBUG = false

    /**
     * Compared with PlainResponseDTO.result by join, leave, promote and remove to decide whether
     * to re-fetch the group.
     */
    private const val SUCCESS = "success"

    private val DATA_SERVICE: AppsGroupsService = RetrofitServiceBuilder.appsGroupService
    /**
     * Keyed by people user id and filled through getMember; getOrPut keeps the first instance
     * built for an id, so later DTOs with a changed name or avatar do not replace the cached
     * member until resetMembersCache runs.
     */
    private val membersCache = mutableMapOf<String, PeopleGroupMember>()
    /**
     * The base palette for placeholder members; getNextUnknownMemberColor appends blocks of four
     * derived colours, and resetMembersCache trims it back to these first four entries.
     */
    private val unknownMembersColors = mutableListOf(
        Color.parseColor("#3BD189"),
        Color.parseColor("#73D1C0"),
        Color.parseColor("#E17784"),
        Color.parseColor("#E3B863")
    )

    /**
     * Holds placeholder members by id, apart from membersCache, so getMember never returns them.
     */
    private val unknownMembersCache = mutableMapOf<String, PeopleGroupMember>()

    /**
     * Builds a PeopleGroup from a DTO; fullDetails is true for the detail replies in getGroup and
     * updateGroup, and false for the list in loadInitial.
     */
    private fun createGroupFromDTO(
        user: User,
        church: Church,
        area: PeopleGroupsArea,
        gdto: GroupDTO,
        fullDetails: Boolean
    ): PeopleGroup {

        val members = mutableListOf<PeopleGroupMember>()
        var meIsLeader = false
        // For a list entry the join state starts from the user's local record; for full details it
        // starts false and becomes true only if the user's id appears in the member list. In both
        // cases a match in the list sets it true.
        var amMember = if (fullDetails) false else user.isJoined(gdto.id)
        // Collects the ids of every member flagged as leader, passed to the group as its set of
        // leader ids.
        val ledId = mutableSetOf<String>()
        gdto.members.forEach { dto ->
            if (dto.isLeader) {
                ledId.add(dto.id)
            }
            // When the current user is in the list, the leader flag and membership come from that
            // entry, and the user's avatarColor is overwritten with the group's value for that
            // member.
            if (dto.id == user.peopleUserId) {
                meIsLeader = dto.isLeader
                amMember = true
                user.avatarColor = dto.avatarColor

            }
            // With a creator passed, getMember goes through getOrPut, so it returns the cached or
            // newly built member and the let always adds it; members keep the DTO's order.
            getMember(dto.id, object : MemberCreator {
                override fun create(): PeopleGroupMember =
                    PeopleGroupMember(dto.id, dto.firstName, dto.lastName, dto.avatarImage, dto.avatarColor)
            })?.let { members.add(it) }

        }
        // Zero counts as "no colour set": a DTO with avatarColor 0 gets church.themeColor, and any
        // other value, even a dark one, is used as is.
        val avatarColor = if (gdto.avatarColor != 0) {
            gdto.avatarColor
        } else {
            church.themeColor
        }
        // The last four arguments have no names, so they bind by their position in the PeopleGroup
        // constructor; reordering the named ones above would break that.
        return PeopleGroup(
            user = user,
            isFullLoaded = fullDetails,
            id = gdto.id,
            church = church,
            areaId = area.id,
            title = gdto.name,
            summary = gdto.description,
            imageURL = gdto.avatarImage,
            avatarColor = avatarColor,
            meeting = gdto.meeting?.let {
                GroupMeeting(it.day, it.time, it.frequency)
            },
            hasChat = gdto.groupChat ?: false,
            isPrivate = gdto.groupAccess == GroupAccess.PRIVATE,
            isOpen = gdto.status == GroupStatus.OPEN,
            joinState = if (amMember) PeopleGroup.JOIN_STATE.JOINED else PeopleGroup.JOIN_STATE.NOT_JOINED,
            amILeader = meIsLeader,
            false,
            gdto.memberCount,
            ledId,
            members
        )
    }

    /**
     * Used by promoteLeader; the JSONObject is sent as its string form with a JSON UTF-8 content
     * type.
     */
    private fun createRequestBody(dataObject: JSONObject): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataObject.toString())
    }
    /**
     * Index of the next palette entry to hand out; it only grows until resetMembersCache sets it
     * back to 0.
     */
    private var currentColor = 0

    private fun getNextUnknownMemberColor(): Int {
        // Once the palette is used up, extend it with a darker or lighter copy of its last four colors
        if (currentColor >= unknownMembersColors.size) {
            // Worked example: with 4 colours and currentColor 4, toM is 1 (odd), so entries 0 to 3
            // are lightened and appended, the size becomes 8, and entry 4 is returned. At
            // currentColor 8, toM is 2 (even), so entries 4 to 7 are darkened into 8 to 11. Blocks
            // therefore alternate between lighter and darker copies of the block before them.
            val toM = unknownMembersColors.size / 4
            val fromI = unknownMembersColors.size - 4
            repeat(4) { num ->
                val v = if (toM % 2 == 0) {
                    ColorUtil.darken(unknownMembersColors[fromI + num], 0.2f)
                } else {
                    ColorUtil.lighten(unknownMembersColors[fromI + num], 0.2f)
                }
                unknownMembersColors.add(v)
            }
        }
        // Returns the colour at the current index and then advances it; since the index grows by
        // one, the extension above runs exactly when it equals the size.
        return unknownMembersColors[currentColor++]
    }

    /**
     * Requires a logged-in user and the group's local amILeader flag, which reflects the group as
     * last built and not a fresh server check. There is no 4xx body parsing here, so any HTTP
     * error becomes a "Connection Error".
     */
    suspend fun acceptJoinRequest(
        group: PeopleGroup,
        requestId: String
    ): Either<ErrorResult, Boolean> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (!group.amILeader) {
            return Left(ErrorResult("Error", "You are not a leader of this group."))
        }
        val church = group.church
        return try {
            val dataResponse = DATA_SERVICE.acceptGroupsRequests(
                app.getTHubUtils().bearerToken, church.organizationId, group.id, requestId
            )
            // The return inside let leaves the whole function, so Right(true) is reached only when
            // the reply's error is null.
            dataResponse.error?.let {
                return Left(ErrorResult(it, dataResponse.message))
            }
            Right(true)
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
    /**
     * Mirrors acceptJoinRequest with the same checks and result mapping, calling the decline
     * endpoint.
     */
    suspend fun declineJoinRequest(
        group: PeopleGroup,
        requestId: String
    ): Either<ErrorResult, Boolean> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (!group.amILeader) {
            return Left(ErrorResult("Error", "You are not a leader of this group."))
        }
        val church = group.church
        return try {
            val dataResponse = DATA_SERVICE.declineGroupsRequests(
                app.getTHubUtils().bearerToken, church.organizationId, group.id, requestId
            )
            dataResponse.error?.let {
                return Left(ErrorResult(it, dataResponse.message))
            }
            Right(true)
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Fetches the full details of one group and rebuilds it with fullDetails true. The area cast
     * sits outside the try, so the church must have a PeopleGroupsArea of that type, or the
     * exception reaches the caller instead of becoming a Left.
     */
    suspend fun getGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        val user = app.getTHubUtils().user ?: return Left(
            ErrorResult("Authentication Error", "Not logged in")
        )
        val church = group.church
        val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea
        return try {

            // A 4xx reply has its error body parsed into the normal response type so its error and
            // message can be returned; an empty body or a JsonDataException gives null. Any other
            // status is rethrown to the outer catch.
            val dataResponse = try {
                DATA_SERVICE.getGroupDetails(
                    app.getTHubUtils().bearerToken, church.organizationId, group.id
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                // Integer division keeps only the status class. For example, 404/100 is 4 and is
                // parsed, while 503/100 is 5 and ends as "Connection Error".
                if (errorCode/100 == 4) {
                    val getDetailsResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        GetGroupDetailsResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let {
                            getDetailsResponseAdapter.fromJson(it)
                        }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }
            // Data is checked before error, so a reply carrying both returns the group.
            if (dataResponse != null) {
                dataResponse.data?.let {
                    val updatedGroup = createGroupFromDTO(user, church, area, it, true)
                    return Right(updatedGroup)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "getGroup() No response body from Apps Groups endpoint!!")
            }
            // Reached when there was no body, the 4xx body could not be parsed, or both data and
            // error were null.
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
    /**
     * Only for groups whose local state says joined. Events with an UNKNOWN action are dropped,
     * and the rest are ordered newest first by createdAt.
     */
    suspend fun getGroupEvents(
        group: PeopleGroup
    ): Either<ErrorResult, List<GroupEventDTO>> {

        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (!group.isJoined()) {
            return Left(ErrorResult("Error", "You are not a member of this group."))
        }
        val church = group.church
        return try {
            val getGroupsListResponse = DATA_SERVICE.getGroupEvents(
                app.getTHubUtils().bearerToken,
                church.organizationId,
                group.id
            )

            if (getGroupsListResponse.data != null) {
                val groups = getGroupsListResponse.data.filter {
                    it.details.action != GroupEventAction.UNKNOWN
                }.sortedByDescending {
                    it.createdAt
                }
                Right(groups)
            } else {
                Log.w(TAG, getGroupsListResponse.error.toString())
                // If data and error are both null, the !! throws, and the outer catch turns that
                // into a "Connection Error".
                Left(ErrorResult(getGroupsListResponse.error!!, getGroupsListResponse.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
    /**
     * Lists the pending join requests for the whole organization, not for one group; as with the
     * other calls without 4xx parsing, HTTP errors become "Connection Error".
     */
    suspend fun getGroupPendingRequests(
        church: Church
    ): Either<ErrorResult, List<GroupJoinRequestDTO>> {

        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        return try {
            val response = DATA_SERVICE.getGroupsRequests(
                app.getTHubUtils().bearerToken,
                church.organizationId
            )
            if (response.data != null) {
                Right(response.data)
            } else {
                if (DEBUG) Log.w(TAG, response.error.toString())
                Left(ErrorResult(response.error!!, response.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
    /**
     * Returns null when nobody is logged in or when no group built so far listed the user as a
     * member, since it only reads the cache.
     */
    fun getMeAsMember(): PeopleGroupMember? {
        val user = app.getTHubUtils().user
        return membersCache[user?.peopleUserId]
    }
    /**
     * With a creator it gets or creates, so the result is not null and is stored; without one it
     * only looks up, and returns null on a miss.
     */
    fun getMember(memberPeopleUserId: String, defaultCreator: MemberCreator? = null): PeopleGroupMember? {
        return if (defaultCreator != null) {
            membersCache.getOrPut(memberPeopleUserId) { defaultCreator.create() }
        } else {
            membersCache[memberPeopleUserId]
        }
    }

    /**
     * Reduces the user's pending join requests to their group ids only.
     */
    suspend fun getMyRequestsToJoinGroupsIds(
        church: Church
    ): Either<ErrorResult, List<String>> {

        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        return try {
            val response = DATA_SERVICE.getMyGroupsRequests(
                app.getTHubUtils().bearerToken,
                church.organizationId
            )
            if (response.data != null) {
                Right(response.data.map { it.groupId })
            } else {
                if (DEBUG) Log.w(TAG, response.error.toString())
                Left(ErrorResult(response.error!!, response.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
    /**
     * Gives each unknown id one stable placeholder. For example, the first id seen gets last name
     * "1" and palette entry 0, and the third gets "3" and entry 2. The same id returns the same
     * instance until resetMembersCache runs.
     */
    @Synchronized
    fun getUnknownMember(id: String): PeopleGroupMember {
        var member = unknownMembersCache[id]
        if (member == null) {
            member = PeopleGroupMember(
                id, "Unknown Member", (unknownMembersCache.size + 1).toString(),
                "", getNextUnknownMemberColor()
            )
            unknownMembersCache[id] = member
        }
        return member
    }

    /**
     * Only allowed while the local join state is NOT_JOINED. On success it returns getGroup's
     * result, so a failure to re-fetch becomes this call's failure even though the join went
     * through.
     */
    suspend fun joinGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (group.joinState != PeopleGroup.JOIN_STATE.NOT_JOINED) {
            return Left(ErrorResult("Error", "You are already a member of this group."))
        }
        val church = group.church
        return try {

            // The same 4xx handling as in getGroup, parsed into PlainResponseDTO.
            val dataResponse: PlainResponseDTO? = try {
                DATA_SERVICE.joinGroup(
                    app.getTHubUtils().bearerToken,
                    church.organizationId,
                    group.id
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val detailsResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        PlainResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let { detailsResponseAdapter.fromJson(it) }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }

            if (dataResponse != null) {
                // The constant comes first, so a null result is simply not equal, and the code
                // falls through to the error check.
                if (SUCCESS == dataResponse.result) {
                    return getGroup(group)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "joinGroup() No response body from Apps Groups endpoint!!")
            }
            // Reached when result is not "success" and no error was given, or when there was no
            // usable body.
            Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Only allowed while the local join state is JOINED; the reply and 4xx handling match
     * joinGroup.
     */
    suspend fun leaveGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (group.joinState != PeopleGroup.JOIN_STATE.JOINED) {
            return Left(ErrorResult("Error", "You are not a member of this group."))
        }
        val church = group.church
        return try {
            val dataResponse: PlainResponseDTO? = try {
                DATA_SERVICE.leaveGroup(
                    app.getTHubUtils().bearerToken,
                    church.organizationId,
                    group.id
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val getGroupResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        PlainResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let { getGroupResponseAdapter.fromJson(it) }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }

            if (dataResponse != null) {
                if (SUCCESS == dataResponse.result) {
                    // The group is re-fetched so the caller sees the server's membership instead
                    // of patching the local state.
                    return getGroup(group)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "leaveGroup() No response body from Apps Groups endpoint!!")
            }
            Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * The FeedRepository first page. It ignores lastUpdated and always fetches the full list,
     * keeping only groups whose showInApp is exactly true; null or false entries are skipped.
     */
    override suspend fun loadInitial(
        area: PeopleGroupsArea, lastUpdated: Date?
    ): Either<ErrorResult, ListResult<PeopleGroup>> {
        val user = app.getTHubUtils().user
            ?: return Left(ErrorResult("Authentication Error", "Not logged in"))
        val church = area.church
        return try {

            val response: GetGroupsResponseDTO? = try {
                DATA_SERVICE.getGroupsList(
                    app.getTHubUtils().bearerToken,
                    church.organizationId
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val getGroupsResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        GetGroupsResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let {
                            getGroupsResponseAdapter.fromJson(it)
                        }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }
            if (response != null) {
                response.data?.let { groupDTOList ->
                    val groups = ArrayList<PeopleGroup>()
                    groupDTOList.forEach { gdto ->

                        if (gdto.showInApp == true) {
                            // Built with fullDetails false, so join state is seeded from the
                            // user's local record unless the user appears in the DTO's member
                            // list.
                            groups.add(createGroupFromDTO(user, church, area, gdto, false))
                        }
                    }
                    // The timestamp is the time of loading, and the count is the number kept after
                    // filtering, not the server's total.
                    return Right(ListResult(groups, Date(), groups.size))
                }
                response.error?.let {
                    return Left(ErrorResult(it, response.message))
                }
            } else {
                Log.e(TAG, "loadInitial() No response body from Apps Groups endpoint!!")
            }
            Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Always fails, because loadInitial already returns the whole list in one request.
     */
    override suspend fun loadPage(
        area: PeopleGroupsArea,
        page: Int
    ): Either<ErrorResult, ListResult<PeopleGroup>> {
        return Left(ErrorResult("Not supported", "This content do not support pagination."))
    }

    /**
     * Leader only. The body is built from a string with isLeader placed inside, such as {"data":
     * {"leader":true}}, parsed into a JSONObject and sent through createRequestBody; the value
     * goes as given, whether true or false.
     */
    suspend fun promoteLeader(group: PeopleGroup, member: PeopleGroupMember, isLeader: Boolean): Either<ErrorResult, PeopleGroup> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (!group.amILeader) {
            return Left(ErrorResult("Error", "You are not a leader of this group."))
        }
        val church = group.church
        return try {

            val requestObject = """{"data": {"leader":$isLeader}}"""
            val json = JSONObject(requestObject)

            val dataResponse: PlainResponseDTO? = try {
                DATA_SERVICE.promoteLeader(
                    app.getTHubUtils().bearerToken, church.organizationId, group.id, member.peopleUserId,
                    createRequestBody(json)
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val getGroupResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        PlainResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let { getGroupResponseAdapter.fromJson(it) }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }

            // On "success" the group is re-fetched so its leader set and flags come from the
            // server.
            if (dataResponse != null) {
                if (SUCCESS == dataResponse.result) {
                    return getGroup(group)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "promoteLeader() No response body from Apps Groups endpoint!!")
            }
            Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Leader only; the member is identified to the server by peopleUserId, and the group is
     * re-fetched on success.
     */
    suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
        if (app.getTHubUtils().user == null) {
            return Left(ErrorResult("Authentication Error", "Not logged in"))
        }
        if (!group.amILeader) {
            return Left(ErrorResult("Error", "You are not a leader of this group."))
        }
        val church = group.church
        return try {
            val dataResponse: PlainResponseDTO? = try {
                DATA_SERVICE.removeMember(
                    app.getTHubUtils().bearerToken, church.organizationId, group.id, member.peopleUserId
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val getGroupResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        PlainResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let { getGroupResponseAdapter.fromJson(it) }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }

            if (dataResponse != null) {
                if (SUCCESS == dataResponse.result) {
                    return getGroup(group)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "removeMember() No response body from Apps Groups endpoint!!")
            }
            Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }


    /**
     * Empties both member caches and trims the palette back to the base four in place through the
     * sublist view. It also resets the index, so the next placeholder gets base colour 0 and last
     * name "1" again.
     */
    fun resetMembersCache() {
        membersCache.clear()
        unknownMembersColors.subList(4, unknownMembersColors.size).clear()
        currentColor = 0
        unknownMembersCache.clear()
    }
    /**
     * Leader only. The reply to the update is parsed as group details and rebuilt with fullDetails
     * true, so unlike join or leave there is no second fetch; the area cast has the same
     * precondition as in getGroup.
     */
    suspend fun updateGroup(group: PeopleGroup, newData: UpdateGroupDataDTO): Either<ErrorResult, PeopleGroup> {
        val user = app.getTHubUtils().user ?: return Left(
            ErrorResult("Authentication Error", "Not logged in")
        )
        if (!group.amILeader) {
            return Left(ErrorResult("Error", "You are not a leader of this group."))
        }
        val church = group.church
        val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea
        return try {

            // The 4xx body is parsed as GetGroupDetailsResponseDTO, matching the type of a
            // successful reply.
            val dataResponse = try {
                DATA_SERVICE.updateGroupDetails(
                    app.getTHubUtils().bearerToken, church.organizationId, group.id, UpdateGroupRequestDTO(newData)
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!
                val errorCode = response.code()
                if (errorCode/100 == 4) {
                    val getDetailsResponseAdapter = RetrofitServiceBuilder.moshi.adapter(
                        GetGroupDetailsResponseDTO::class.java
                    )
                    try {
                        response.errorBody()?.string()?.let {
                            getDetailsResponseAdapter.fromJson(it)
                        }
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // It is not a 4xx error so we just throw the parent error
                    throw e
                }
            }
            if (dataResponse != null) {
                dataResponse.data?.let {
                    val updatedGroup = createGroupFromDTO(user, church, area, it, true)
                    return Right(updatedGroup)
                }
                dataResponse.error?.let {
                    return Left(ErrorResult(it, dataResponse.message))
                }
            } else {
                Log.e(TAG, "updateGroup() No response body from Apps Groups endpoint!!")
            }
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Lets getMember build a member only on a cache miss; createGroupFromDTO passes an anonymous
     * instance built from each member DTO.
     */
    interface MemberCreator {
        fun create(): PeopleGroupMember
    }
}
