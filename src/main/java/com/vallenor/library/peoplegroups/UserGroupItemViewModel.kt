package com.vallenor.library.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.vallenor.library.model.Church

/**
 * View model of a single row of the groups lists, tied to the church it was created for.
 */
class UserGroupItemViewModel(application: Application, val church: Church) : AndroidViewModel(application)
