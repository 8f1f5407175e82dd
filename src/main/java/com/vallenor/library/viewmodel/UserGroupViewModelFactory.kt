/*
 * Builds the view models tied to one group, passing each the application, church and group id
 * given at construction.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.chats.ChatRoomViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.UserGroupViewModel
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestViewModel

class UserGroupViewModelFactory(
        val application: Application,
        val church: Church,
        val groupId: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order, and because isAssignableFrom also matches supertypes, the
        // first listed model wins for a shared supertype.
        when {
            modelClass.isAssignableFrom(UserGroupViewModel::class.java) -> {
                return UserGroupViewModel(application, church, groupId) as T
            }
            modelClass.isAssignableFrom(PendingRequestViewModel::class.java) -> {
                return PendingRequestViewModel(application, church, groupId) as T
            }
            modelClass.isAssignableFrom(ChatRoomViewModel::class.java) -> {
                return ChatRoomViewModel(application, church, groupId) as T
            }
            else -> {
                // Unlisted classes are rejected with their simple name in the message.
                throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.simpleName)
            }
        }
    }

}
