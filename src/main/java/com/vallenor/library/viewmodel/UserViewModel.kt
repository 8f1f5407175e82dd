/*
 * Holds the current user and reports profile updates to observers through LiveData. Each update
 * posts RUNNING to networkStatus and then starts a coroutine in viewModelScope that calls
 * PeopleProfileRepository. A Left result goes to postError, which posts FAILED and the error. A
 * Right result posts SUCCESS and replaces the user with the returned value.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.thub.PeopleProfileRepository
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.NetworkState
import java.io.File
import kotlinx.coroutines.launch

class UserViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        // Debugging info
        private const val DEBUG = false
        private val TAG = UserViewModel::class.java.simpleName

    }

    // Observable objects
    val networkStatus = MutableLiveData<NetworkState.Status>()
    val error = SingleLiveEvent<ErrorResult>()

    // The current user
    private val mutableUser: MutableLiveData<User> = MutableLiveData()
    val user: LiveData<User> get() = mutableUser

    // The user's photo
    val profilePicture: SingleLiveEvent<Either<Bitmap, File>> = SingleLiveEvent()


    /**
     * Update the error live data
     */
    internal fun postError(errorValue: ErrorResult) {
        // FAILED is posted before the error value.
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Clears the user
     */
    fun clearUser() {
        // postValue can be called from any thread, and observers then receive a null user.
        mutableUser.postValue(null)
    }

    /**
     * Sets the user
     */
    fun setUser(userData: User?) {
        mutableUser.postValue(userData)
    }

    /**
     * Update the user's picture.
     */
    fun updatePicture(pictureUri: Uri) {
        networkStatus.postValue(NetworkState.Status.RUNNING)

        // RUNNING is posted before the coroutine starts, so observers see the busy state before
        // any result arrives.
        viewModelScope.launch { savePicture(pictureUri) }
    }

    /**
     * Update the user's profile.
     */
    fun updateProfile(newUser: User) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch { saveProfile(newUser) }
    }

    /**
     * Save the user's profile picture
     */
    private suspend fun savePicture(pictureUri: Uri) {
        // The Uri must carry a path; if the path is null, the !! throws inside the coroutine.
        val file = File(pictureUri.path!!)

        val size = ImageUtils.getBitmapSize(file)
        // Only images with a side over 512 are scaled. For example, a 1024x300 image becomes a
        // bitmap capped at 512x512, while a 400x400 image is saved from the file unchanged.
        val either = ((size.width > 512) || (size.height > 512)).let {
            // The preview is posted before the save result is known, so observers get it even if
            // saving fails. Left carries a bitmap and Right carries the file.
            if (it) {
                // Resize the file to thumbnail size
                ImageUtils.getScaleBitmapFromFile(file, 512, 512).let { bitmap ->
                    profilePicture.postValue(Either.Left(bitmap))
                    PeopleProfileRepository.saveProfilePicture(bitmap)
                }
            } else {
                // No need to resize
                profilePicture.postValue(Either.Right(file))
                PeopleProfileRepository.saveProfilePicture(file)
            }
        }

        // The repository's Left holds an ErrorResult, and its Right holds the updated User.
        when (either) {
            is Either.Left -> postError(either.value)
            is Either.Right -> {
                networkStatus.postValue(NetworkState.Status.SUCCESS)
                mutableUser.postValue(either.value)
            }
        }
    }

    /**
     * Save the user's profile
     */
    private suspend fun saveProfile(newUser: User) {
        val either = PeopleProfileRepository.saveProfile(newUser)
        when (either) {
            is Either.Left -> postError(either.value)
            is Either.Right -> {
                networkStatus.postValue(NetworkState.Status.SUCCESS)
                mutableUser.postValue(either.value)
            }
        }
    }
}
