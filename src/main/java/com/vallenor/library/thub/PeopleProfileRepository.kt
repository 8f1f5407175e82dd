/*
 * Fetches, saves and uploads the signed-in user's people profile through a remote service, and
 * mirrors the results into the app's user view model. Each suspend call first checks that the user
 * is identified. It then calls the service with the bearer token and the user's organization id.
 * On an HTTP 4xx it tries to parse the error body as the same response type, so data or errors can
 * arrive on either path. Results come back as Either: Left holds an ErrorResult with a reason and
 * a message, and Right holds a User. Outbound data is built by buildProfileData, inbound data is
 * applied by updateUserFromDTO, and setOrganization starts a background profile refresh on
 * ioScope.
 */
package com.vallenor.library.thub

import android.graphics.Bitmap
import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.squareup.moshi.JsonDataException
import java.io.File
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object PeopleProfileRepository {

    /**
     * Scope for the fire-and-forget refresh launched by setOrganization; it is built once with its
     * own Job on the IO dispatcher and is not bound to any screen lifecycle.
     */
    private val ioScope = CoroutineScope(Job() + Dispatchers.IO)

    private val DATA_SERVICE = RetrofitServiceBuilder.peopleProfileService
    internal val app: LibApplication = LibApplication.getInstance()

    private val TAG = PeopleProfileRepository::class.java.simpleName
    private const val DEBUG = false


    // ===============================================================================
    // =====================================  UTILITIES ==============================
    // ===============================================================================

    private fun buildProfileData(user: User): PeopleUserDTO {
        // Builds the outbound payload for saveMe from the given user; optional contact fields stay
        // at the DTO defaults when blank instead of being sent empty.
        val data = PeopleUserDTO()
        data.firstName = user.firstName
        data.lastName = user.lastName
        data.gender = user.gender
        data.maritalStatus = user.maritalStatus
        // A LocalDate becomes a Date at midnight in the device's default zone, so 1990-05-14 is
        // sent as the instant of 00:00 local time that day; updateUserFromDTO reverses this with
        // the same zone.
        data.maritalAnniversaryDate = user.maritalAniversaryDate?.let {
            Date.from(it.atStartOfDay(ZoneId.systemDefault()).toInstant())
        }
        // The address block is always sent, even when every part of it is null.
        data.address = AddressDTO(
            user.addressLine1,
            user.addressLine2,
            user.addressCity,
            user.addressState,
            user.addressPostCode,
            user.addressCountryCode
        )
        data.dateOfBirth = user.dateOfBirth?.let { Date.from(it.atStartOfDay(ZoneId.systemDefault()).toInstant()) }
        // A missing avatar URL is sent as an empty string, not omitted.
        data.avatarImage = user.avatarImageUrl ?: ""
        if (user.email.isNotBlank()) {
            data.emailAddress = user.email
        }
        if (user.phoneNumber?.isNotBlank() == true) {
            // The number and its country code travel together, and only when the number is
            // non-blank.
            data.phone = PhoneDTO(user.phoneNumber, user.phoneCountryCode)
        }
        return data
    }

    private fun getProfileTempImageFile(): File? {
        // The name is fixed, so every call points at the same cache file and each picture save
        // overwrites the previous one.
        return File(app.cacheDir, "PROFILE_TEMP_PIC.jpg")
    }

    /**
     * Applies the DTO to the live user held by tHubUtils and republishes it. It does nothing when
     * no user is held, and any exception is swallowed, so callers still report success.
     */
    private fun restoreUserProfileFromDTO(userDTO: PeopleUserDTO) {
        try {
            app.tHubUtils.user?.let { user ->
                app.userViewModel.setUser(updateUserFromDTO(userDTO, user))
            }
        } catch (e: Exception) {
            // Silently fail.
        }
    }

    /**
     * Updates only the avatar URL of the live user and republishes it; returns that user, or null
     * when none is held.
     */
    private fun setUserProfileImageUrl(url: String?): User? {
        app.tHubUtils.user?.let {
            it.avatarImageUrl = url
            app.userViewModel.setUser(it)
            return it
        }
        return null
    }

    /**
     * Mutates and returns the same instance it receives, so callers that must not touch the live
     * user pass a clone.
     */
    private fun updateUserFromDTO(userDTO: PeopleUserDTO, user: User): User {
        val zoneId = ZoneId.systemDefault()
        user.apply {
            peopleUserId = (userDTO.id)
            // Missing names become empty strings, while gender, marital status and dates are
            // overwritten even when the DTO has null.
            firstName = (userDTO.firstName ?: "")
            lastName = (userDTO.lastName ?: "")
            gender = (userDTO.gender)
            maritalStatus = (userDTO.maritalStatus)
            maritalAniversaryDate = (userDTO.maritalAnniversaryDate?.toInstant()?.atZone(zoneId)?.toLocalDate())
            // Address and phone are only overwritten when the DTO carries those blocks; if a block
            // is absent, the old values are kept.
            userDTO.address?.let {
                addressLine1 = it.lineOne
                addressLine2 = it.lineTwo
                addressCity = it.city
                addressState = it.state
                addressPostCode = it.postCode
                addressCountryCode = it.countryCode
            }

            dateOfBirth = (userDTO.dateOfBirth?.toInstant()
                ?.atZone(zoneId)
                ?.toLocalDate())

            avatarImageUrl = (userDTO.avatarImage)
            email = (userDTO.emailAddress ?: "")
            userDTO.phone?.let {
                phoneNumber = it.number
                phoneCountryCode = it.countryCode
            }
            // Groups are added on top of the user's existing joined groups; nothing here clears
            // them first.
            userDTO.groups?.forEach {
                addJoinedGroup(User.JoinedGroup(it.id, it.name, it.description))
            }
        }
        return user
    }


    // ===============================================================================
    // =====================================  PUBLIC REPOSITORY  =====================
    // ===============================================================================

    /**
     * Utility function for restoring the user profile from local storage (preferences), such as
     * the avatar profile URL.
     */
    fun restoreUserProfileFromLocal(user: User?) {
        // The church is read before the null check, but it is only used when a user is given.
        val church = app.churchViewModel.church.value
        if (user == null) {
            return
        }
        // Overwrites the avatar with the stored value, or with null when the preference key is
        // absent.
        user.avatarImageUrl = app.settings.getString("PREFS_USER_PROFILE_IMAGE_URL", null)
        if (church != null) {
            setOrganization(church)
        }
    }

    /**
     * Fetch the current user's profile data
     */
    suspend fun retrieveProfile(restore: Boolean = true): Either<ErrorResult, User> {
        // Any exception thrown inside, including from the !! operators below, reaches the outer
        // catch and becomes an "Indeterminate error" Left.
        return try {
            val tHubUtils = app.tHubUtils
            // The not-identified case returns without any network call.
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                Either.Left(
                    ErrorResult(
                        "User not yet logged in",
                        "Try to log in with your account and try again."
                    )
                )
            } else {
                /**
                 * We're assuming there is a user currently logged in. So, we pass the bearer token
                 * to the API request to pull the user's profile data.
                 */
                val user = tHubUtils.user!!
                var serverResponse: PeopleProfileMeResponseDTO? = null
                try {
                    // The bearer token and the user's organization id scope the request; a null
                    // organization id throws here and ends in the outer catch.
                    serverResponse = DATA_SERVICE.getMe(tHubUtils.bearerToken, user.organizationId!!)
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val errorCode = e.response()?.code()
                    // Only client errors carry a parseable error body
                    if (errorCode!! / 100 != 4) {
                        // A 503 gives 503 / 100 = 5, so it is rethrown and ends in the outer
                        // catch. A 422 gives 4 and falls through to body parsing.
                        throw e
                    }
                    val adapter = RetrofitServiceBuilder.moshi.adapter(PeopleProfileMeResponseDTO::class.java)
                    // The error body can be read only once, so it is captured here before parsing.
                    val body = e.response()!!.errorBody()?.string()
                    if (body != null) {
                        try {
                            // A body that parses to the wrong shape is logged and leaves
                            // serverResponse null. Malformed JSON raises an IOException subtype
                            // that is not caught here and goes to the outer catch.
                            serverResponse = adapter.fromJson(body)
                        } catch (parseError: JsonDataException) {
                            parseError.printStackTrace()
                        }
                    }
                }

                if (serverResponse != null) {
                    if (serverResponse.data != null) {
                        val userDTO = serverResponse.data!!

                        // With restore, the live user is updated in place and returned. Otherwise
                        // a clone receives the fields, so app state and observers are left
                        // unchanged.
                        if (restore) {
                            restoreUserProfileFromDTO(userDTO)
                            Either.Right(user)
                        } else {
                            /* We're just updating some fields in the New User object without updating the User state. */
                            val correctUser = updateUserFromDTO(userDTO, user.clone())
                            Either.Right(correctUser)
                        }

                    } else {
                        // A response without data is expected to carry error with a reason; the
                        // reason becomes the ErrorResult title and the message its detail.
                        val error = serverResponse.error!!
                        Either.Left(
                            ErrorResult(
                                error.reason!!,
                                error.message
                            )
                        )
                    }
                } else {
                    // Reached when a 4xx body was absent or could not be parsed.
                    Log.e(TAG, "retrieveProfile() No response body from People Profile endpoint!!")
                    Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )

                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    e.localizedMessage
                )

            )
        }
    }


    /**
     * This function saves only the profile data.
     */
    suspend fun saveProfile(user: User): Either<ErrorResult, User> {
        // Sends the given user's fields. On success the server's copy is applied to the live user
        // held by tHubUtils, but the argument itself is what Right returns.
        return try {
            val tHubUtils = app.tHubUtils
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                Either.Left(
                    ErrorResult(
                        "User not yet logged in",
                        "Try to log in with your account and try again."
                    )
                )
            } else {

                /**
                 * We're assuming there is a user currently logged in. So, we pass the bearer token
                 * to the API request to save the user's profile data.
                 */
                var serverResponse: PeopleProfileResponseDTO? = null
                try {
                    // The payload wraps buildProfileData, so blank email and phone are not sent.
                    serverResponse = DATA_SERVICE.saveMe(
                        tHubUtils.bearerToken,
                        user.organizationId!!,
                        PeopleProfileResponseDTO(buildProfileData(user))
                    )
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val errorCode = e.response()?.code()
                    // Only client errors carry a parseable error body
                    if (errorCode!! / 100 != 4) {
                        // Same status split as retrieveProfile: only 4xx responses go on to
                        // error-body parsing, and anything else lands in the outer catch.
                        throw e
                    }
                    val adapter = RetrofitServiceBuilder.moshi.adapter(PeopleProfileResponseDTO::class.java)
                    val body = e.response()!!.errorBody()?.string()
                    if (body != null) {
                        try {
                            serverResponse = adapter.fromJson(body)
                        } catch (parseError: JsonDataException) {
                            parseError.printStackTrace()
                        }
                    }
                }

                if (serverResponse != null) {
                    if (serverResponse.data != null) {
                        restoreUserProfileFromDTO(serverResponse.data!!)
                        Either.Right(user)
                    } else {
                        // Field names are joined with commas, so errors on firstName and email
                        // give the detail "firstName,email"; message falls back to "Undetermined
                        // error".
                        val errors = serverResponse.errors!!
                        Either.Left(
                            ErrorResult(
                                serverResponse.message ?: "Undetermined error",
                                errors.joinToString(",") { it.fieldName }
                            )
                        )
                    }
                } else {
                    Log.e(TAG, "saveProfile() No response body from People Profile endpoint!!")
                    Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    (e.localizedMessage)
                )

            )
        }
    }

    /**
     * This function can be used to save the picture to temporary storage and send to server at
     * API layer.
     */
    suspend fun saveProfilePicture(bitmap: Bitmap): Either<ErrorResult, User> {
        // Writes the bitmap as a JPEG into the shared temp file, delegates to the File overload,
        // and deletes the file afterwards whatever the outcome.
        val tHubUtils = app.tHubUtils
        var tempImageFile: File? = null
        return try {
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                Either.Left(
                    ErrorResult(
                        "User not yet logged in",
                        "Try to log in with your account and try again."
                    )
                )
            } else {
                tempImageFile = getProfileTempImageFile()
                if (tempImageFile != null) {
                    ImageUtils.saveAsJPG(bitmap, tempImageFile)
                    // The delegate call is awaited, so the upload has finished reading the file
                    // before the finally block deletes it.
                    saveProfilePicture(tempImageFile)
                } else {
                    Either.Left(
                        ErrorResult(
                            "I/O Error",
                            "Can not create a temp file in the device"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    e.localizedMessage
                )

            )
        } finally {
            // Delete the temp file
            try {
                // A failure to delete is ignored, so it never replaces the upload result.
                tempImageFile?.delete()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This function can be used to send a saved picture to the server at API layer.
     */
    suspend fun saveProfilePicture(sourceFile: File): Either<ErrorResult, User> {
        // Encodes the file as base64 inside a data URI and uploads it. On success, only the
        // returned avatar URL is copied onto the live user.
        val tHubUtils = app.tHubUtils
        return try {
            if (!tHubUtils.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                Either.Left(
                    ErrorResult(
                        "User not yet logged in",
                        "Try to log in with your account and try again."
                    )
                )
            } else {
                val user = tHubUtils.user!!
                val imageFile = Utils.fileToBase64(sourceFile)

                // The prefix always labels the content as JPEG, whatever format the file actually
                // holds.
                val data = "data:image/jpeg;base64,$imageFile"

                val payload = updateProfileImageBodyDTO(PeopleProfileImageDTO(data))
                var serverResponse: PeopleProfileResponseDTO? = null
                try {
                    serverResponse = DATA_SERVICE.updateProfileImage(tHubUtils.bearerToken, user.organizationId!!, payload)
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val errorCode = e.response()?.code()
                    // Only client errors carry a parseable error body
                    if (errorCode!! / 100 != 4) {
                        throw e
                    }
                    val adapter = RetrofitServiceBuilder.moshi.adapter(PeopleProfileResponseDTO::class.java)
                    val body = e.response()!!.errorBody()?.string()
                    if (body != null) {
                        try {
                            serverResponse = adapter.fromJson(body)
                        } catch (parseError: JsonDataException) {
                            parseError.printStackTrace()
                        }
                    }
                }
                if (serverResponse != null) {
                    if (serverResponse.data != null) {
                        val userDTO = serverResponse.data!!
                        // Other fields in the returned DTO are ignored; setUserProfileImageUrl
                        // republishes the live user with the new URL.
                        setUserProfileImageUrl(userDTO.avatarImage)
                        Either.Right(user)
                    } else {
                        // Both data and errors being absent makes the !! throw, which the outer
                        // catch turns into a Left.
                        Either.Left(
                            ErrorResult(
                                serverResponse.message ?: "Undetermined error",
                                serverResponse.errors!!.joinToString(",") { it.fieldName }
                            )
                        )
                    }
                } else {
                    Log.e(TAG, "retrieveProfile() No response body from People Profile endpoint!!")
                    Either.Left(
                        ErrorResult(
                            "Indeterminate error",
                            "An unknown error has occurred."
                        )

                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    e.localizedMessage

                )
            )
        }
    }

    /**
     * The church / organization has been selected so update our records.
     */
    fun setOrganization(church: Church?) {
        // Acts only when both church and user exist and the organization id changes. At least one
        // side must also be non-blank, so a null id on the user and a blank one on the church are
        // skipped.
        val user = app.tHubUtils.user
        if (church != null
            && user != null
            && church.organizationId != user.organizationId
            && (!StringUtils.isBlank(church.organizationId) || !StringUtils.isBlank(user.organizationId))
        ) {

            // The church is stored on the user even when its organization id is blank; in that
            // case no refresh follows.
            user.setChurch(church)
            // if there is actually an organization to set
            if (StringUtils.isNotBlank(church.organizationId)) {
                // The refresh runs after setChurch, so its request uses whatever organization id
                // the user holds at that point, and the caller does not wait for it.
                ioScope.launch {
                    withContext(Dispatchers.IO) {
                        // With the default restore, the live user is already updated and
                        // republished inside retrieveProfile; a Left result is simply dropped.
                        val result = retrieveProfile()
                        if (result is Either.Right) {
                            app.userViewModel.setUser(result.value)
                        }
                    }
                }
            }
        }
    }


}
