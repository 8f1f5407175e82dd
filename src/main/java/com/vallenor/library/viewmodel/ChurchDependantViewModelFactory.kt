/*
 * Builds the view models that need a church, handing each the application and the church this
 * factory was constructed with.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.chats.ChatsListViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.UserGroupItemViewModel
import com.vallenor.library.peoplegroups.UserGroupsListViewModel
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestViewModel

class ChurchDependantViewModelFactory(
        val application: Application,
        val church: Church
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is the listed class or one of its
        // supertypes, so branches are tried in order and the first match wins; a request for a
        // shared supertype gets the first listed model.
        when {
            modelClass.isAssignableFrom(UserGroupsListViewModel::class.java) -> {
                return UserGroupsListViewModel(application, church) as T
            }
            modelClass.isAssignableFrom(UserGroupItemViewModel::class.java) -> {
                return UserGroupItemViewModel(application, church) as T
            }
            modelClass.isAssignableFrom(PendingRequestViewModel::class.java) -> {
                return PendingRequestViewModel(application, church) as T
            }
            modelClass.isAssignableFrom(ChatsListViewModel::class.java) -> {
                return ChatsListViewModel(application, church) as T
            }
            else -> {
                // Any class not listed here is rejected, so this factory serves only these four
                // models.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

}
