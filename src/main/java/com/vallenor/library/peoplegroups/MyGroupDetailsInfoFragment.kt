/*
 * Shows one people group's details (title, private or public access, description, meeting and
 * leaders) and lets a group leader edit them in place. Group data arrives from the view model's
 * group LiveData into onGroupChange, which caches the group and fills both the read-only and the
 * editable views; joinStatus drives onGroupJoinStateChange, which sets the leave and save buttons.
 * onEditButtonClick switches between the two sets of views, and onSaveButtonClick compares the
 * edited values with the cached group and sends only the changed fields. onCreateView must create
 * the binding, animators and menu item before updateChurch registers the observers, because their
 * callbacks use all of them.
 */
package com.vallenor.library.peoplegroups

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TimePicker
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.MyGroupDetailInfoBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.Animation
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.ArrayList
import java.util.Date

/**
 * owner, church and updateChurch come from AbstractFragment; owner is the hosting
 * PeopleGroupDetailsActivity and supplies the shared view model.
 */
class MyGroupDetailsInfoFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    companion object {
        private const val DEBUG = false
        private val TAG = MyGroupDetailsInfoFragment::class.java.simpleName

        /**
         * Stores args as the fragment arguments, so the system can recreate the fragment with the
         * same arguments; a null bundle is allowed.
         */
        fun getInstance(args: Bundle?): MyGroupDetailsInfoFragment {
            val fragment = MyGroupDetailsInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: MyGroupDetailInfoBinding? = null
    private val binding: MyGroupDetailInfoBinding get() = _binding!!
    private lateinit var editMenuItem: MenuItem
    /**
     * False means the read-only views are shown; only onEditButtonClick flips it.
     */
    private var editMode = false
    /**
     * Last non-null group passed to onGroupChange; edit prefill and the change checks in
     * onSaveButtonClick compare against it.
     */
    private var group: PeopleGroup? = null
    /**
     * Last join state that was applied, used to ignore repeated notifications and to allow leaving
     * only when JOINED. It is reset in onDestroyView so the first state after the view is
     * recreated is applied to the new views.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null
    private lateinit var recycler: RecyclerView
    lateinit var viewModel: UserGroupViewModel

    /**
     * One spinner drawable shared by the leave and save buttons; it is created on first use and
     * needs owner to be set.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }
    /**
     * Labels follow the iteration order of GroupMeeting.weekDays, so label index i matches key
     * index i, which onSaveButtonClick relies on.
     */
    private val weekDaysLabels: Array<String> by lazy { initWeekDayLabels() }
    private val frequencyLabels: Array<String> by lazy { initDrequencyLabels() }
    /**
     * Keys are frequency codes and values are string resource ids; mapOf keeps insertion order, so
     * frequencyLabels lists the labels in this order.
     */
    val frequency = mapOf(
        "not_specified" to R.string.peoplegroups_details_meeting_frequency_selector_notspecified,
        "weekly" to R.string.peoplegroups_details_meeting_frequency_selector_weekly,
        "biWeekly" to R.string.peoplegroups_details_meeting_frequency_selector_biWeekly,
        "monthly" to R.string.peoplegroups_details_meeting_frequency_selector_monthly
    )

    /**
     * Created in onCreateView; the meeting and leaders card animators each wrap one card.
     */
    private lateinit var meetingCardAnimator: Animation

    private lateinit var leadersCardAnimator: Animation

    /**
     * Wraps the leave and save buttons together, and edit mode hides both through it.
     */
    private lateinit var buttonsAnimator: Animation

    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        val animation = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!
        animation.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }
        })
        return animation
    }

    /**
     * getString needs an attached fragment, and the lazy property delays this call until the first
     * entry into edit mode.
     */
    private fun initDrequencyLabels(): Array<String> {
        return frequency.values.map {
            getString(it)
        }.toTypedArray()
    }

    private fun initWeekDayLabels(): Array<String> {
        // The values of GroupMeeting.weekDays are passed to getString, so each must be a string
        // resource id.
        return GroupMeeting.weekDays.values.map {
            getString(it)
        }.toTypedArray()
    }

    /**
     * Toggles edit mode. It is called from the toolbar menu, from the SAVED join state and from a
     * save with no changes. Each branch sets every read-only view against its editable
     * counterpart.
     */
    private fun onEditButtonClick() {

        editMode = !editMode
        binding.swipeRefresh.isRefreshing = false
        if (editMode) {

            // disable refresh
            binding.swipeRefresh.isEnabled = false

            editMenuItem.setTitle(R.string.cancel)

            // hide readonly views
            binding.name.visibility = View.GONE

            // show editable views
            binding.editName.visibility = View.VISIBLE
            binding.editName.editText!!.setText(group?.title)
            binding.editName.requestFocus()

            binding.privateDescription.visibility = View.GONE
            binding.privateSwitchContainer.visibility = View.VISIBLE
            binding.privateSwitch.isChecked = group?.isPrivate ?: false

            // The edit menu item stays hidden until onGroupChange has stored a group, so group is
            // set when this runs.
            if (group!!.meeting != null) {
                // hide readonly views
                binding.meetingInfo.visibility = View.GONE

                // show editable views
                binding.editMeetingInfoDay.visibility = View.VISIBLE
                binding.editMeetingInfoTime.visibility = View.VISIBLE
                binding.editMeetingInfoFrequency.visibility = View.VISIBLE

                // The dropdown choices are the localized labels, so the saved text must match one
                // of them exactly for the indexOf lookup in onSaveButtonClick.
                var adapter = ArrayAdapter<String>(requireContext(), R.layout.dropdownitem_single_line, 0, weekDaysLabels)
                (binding.editMeetingInfoDay.editText as MaterialAutoCompleteTextView).setAdapter(adapter)

                adapter = ArrayAdapter(requireContext(), R.layout.dropdownitem_single_line, 0, frequencyLabels)
                (binding.editMeetingInfoFrequency.editText as MaterialAutoCompleteTextView).setAdapter(adapter)
            }

            // hide readonly views
            binding.descriptionCard.visibility = View.VISIBLE
            binding.description.visibility = View.GONE
            // show editable views
            binding.editDescription.visibility = View.VISIBLE

            binding.editDescription.editText!!.setText(group?.summary)

            // Leaders and action buttons are hidden while editing and shown again in the other
            // branch.
            leadersCardAnimator.hide()
            buttonsAnimator.hide()

        } else {
            // enable refresh
            binding.swipeRefresh.isEnabled = true

            DeviceUtil.hideSoftKeyboard(owner)
            editMenuItem.setTitle(R.string.edit)

            // show readonly views
            binding.name.visibility = View.VISIBLE
            // hide editable views
            binding.editName.visibility = View.GONE

            binding.privateDescription.visibility = View.VISIBLE
            binding.privateSwitchContainer.visibility = View.GONE

            // show readonly views
            binding.meetingInfo.visibility = View.VISIBLE
            // hide editable views
            binding.editMeetingInfoDay.visibility = View.GONE
            binding.editMeetingInfoTime.visibility = View.GONE
            binding.editMeetingInfoFrequency.visibility = View.GONE

            // Same rule as onGroupChange: the card is visible only for a non-blank summary.
            binding.descriptionCard.visibility = if ( StringUtils.isNotBlank(group?.summary) ) View.VISIBLE else View.GONE
            // show readonly views
            binding.description.visibility = View.VISIBLE
            // hide editable views
            binding.editDescription.visibility = View.GONE

            binding.saveButton.visibility = View.VISIBLE

            leadersCardAnimator.show()
            buttonsAnimator.show()
        }
    }

    /**
     * Applies a join or save state to the buttons. The state is recorded only when it is applied,
     * so nothing is recorded while group or church is still null.
     */
    private fun onGroupJoinStateChange(joinState: PeopleGroup.JOIN_STATE) {

        // avoid repeated notifications for the same state
        if ( previousJoinState != joinState && group != null && church != null) {
            previousJoinState = joinState

            // The leave button becomes visible for every newly applied state, including the save
            // states.
            binding.leaveButton.visibility = View.VISIBLE
            // define view according the joining state
            when ( joinState ) {
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    binding.leaveButton.icon =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_group_left_button)

                    owner!!.showSnackBar(
                        getString(R.string.peoplegroups_details_info_leave_success_title),
                        getString(
                            R.string.peoplegroups_details_info_leave_success_message,
                            group!!.title
                        )
                    )
                }

                PeopleGroup.JOIN_STATE.JOINING -> {
                    binding.leaveButton.icon = loadAnimation
                    // Clearing the text leaves only the spinner on the button.
                    binding.leaveButton.text = ""
                    loadAnimation.start()
                }

                PeopleGroup.JOIN_STATE.LEAVING -> {
                    binding.leaveButton.icon = loadAnimation
                    loadAnimation.start()
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_leaving_button)
                }

                PeopleGroup.JOIN_STATE.JOINED -> {
                    binding.leaveButton.icon = null
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_leave_group_button)
                }

                PeopleGroup.JOIN_STATE.SAVING -> {
                    binding.saveButton.icon = loadAnimation
                    binding.saveButton.text = ""
                    loadAnimation.start()
                }

                // Assumes edit mode is on, because the onEditButtonClick call below toggles it off
                // after a successful save.
                PeopleGroup.JOIN_STATE.SAVED -> {
                    binding.saveButton.icon = null
                    binding.saveButton.setText(R.string.save)
                    loadAnimation.stop()
                    owner!!.showSnackBar(
                        getString(R.string.peoplegroups_details_info_update_success_title),
                        getString(R.string.peoplegroups_details_info_update_success_message)
                    )
                    onEditButtonClick()
                }

                // Edit mode stays on so the user can retry; no message is shown.
                PeopleGroup.JOIN_STATE.SAVE_ERROR -> {
                    binding.saveButton.icon = null
                    binding.saveButton.setText(R.string.save)
                    loadAnimation.stop()
                }

                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    binding.leaveButton.icon =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_pending_approval_button)
                }

                else -> {
                }
            }
        }
    }

    private fun onLeaveButtonClick() {
        // Leaving is offered only from the JOINED state, and only after the user confirms in a
        // dialog.
        if (church != null && previousJoinState == PeopleGroup.JOIN_STATE.JOINED) {
            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.peoplegroups_confirm_dialog_title)
                .setMessage(
                    getString(
                        R.string.peoplegroups_details_info_leave_group_dialog_message,
                        group!!.title
                    )
                )
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.peoplegroups_details_info_leave_group_dialog_confirm_button) { _, _ ->
                    viewModel.leave()
                }
            owner!!.showDialog(dialogBuilder)
        }
    }

    /**
     * Builds an update containing only the fields that differ from the cached group; when nothing
     * differs it just leaves edit mode.
     */
    private fun onSaveButtonClick() {

        if ( church != null ) {

            DeviceUtil.hideSoftKeyboard(owner)

            var name: String? = binding.editName.editText!!.text.toString()
            var description: String? = binding.editDescription.editText!!.text.toString()
            var access = binding.privateSwitch.isChecked

            var meeting: GroupMeetingDTO? = null
            // Day and frequency go from label to key by position. If the third day label is
            // chosen, indexOf gives 2 and the third key of GroupMeeting.weekDays is sent. Text
            // that matches no label gives -1, and the list lookup then throws. The time text is
            // parsed with the device time format and re-formatted with GroupMeeting.parser.
            if (group?.meeting != null) {
                meeting = GroupMeetingDTO(
                    day = ArrayList(GroupMeeting.weekDays.keys)[weekDaysLabels.indexOf(binding.editMeetingInfoDay.editText!!.text.toString())],
                    time = GroupMeeting.parser.format(
                        (android.text.format.DateFormat.getTimeFormat(requireContext())).parse(
                            binding.editMeetingInfoTime.text.toString()
                        )
                    ),
                    frequency = ArrayList(GroupMeeting.frequency.keys)[frequencyLabels.indexOf(
                        binding.editMeetingInfoFrequency.editText!!.text.toString()
                    )]
                )
            }

            // send no name if it has not changed
            if (name == group?.title) {
                name = null
            }
            // send no description if it has not changed
            if (description == group?.summary) {
                description = null
            }
            // send no group access if it has not changed
            val groupAccess = when {
                (group?.isPrivate == access) -> {
                    null
                }
                access -> {
                    GroupAccess.PRIVATE
                }
                else -> {
                    GroupAccess.PUBLIC
                }
            }
            // send no meeting if it equals the group's current one
            val currentMeeting: Any? = group?.meeting?.let {
                GroupMeetingDTO(day = it.day, time = GroupMeeting.parser.format(it.timeAsDate), frequency = it.frequency)
            } ?: meeting
            if (meeting == currentMeeting) {
                meeting = null
            }

            val updateData = UpdateGroupDataDTO(
                name = name,
                description = description,
                meeting = meeting,
                groupAccess = groupAccess
            )

            // Nothing changed, so no request is sent and the form just closes.
            if (updateData.name == null && updateData.description == null && updateData.meeting == null && updateData.groupAccess == null) {
                onEditButtonClick()
            } else {
                // The save button spinner and the exit from edit mode follow the SAVING, SAVED and
                // SAVE_ERROR states handled in onGroupJoinStateChange.
                viewModel.updateGroup(updateData)
            }
        }
    }

    /**
     * Acts only when both a church and a view exist. The observers are bound to
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun updateChurch(church: Church?) {

        if ( church != null && _binding != null ) {

            super.updateChurch(church)

            // update group data
            viewModel.group.observe(viewLifecycleOwner) {
                onGroupChange(it)
            }

            // update joining state
            viewModel.joinStatus.observe(viewLifecycleOwner)
                {
                    onGroupJoinStateChange(it)
                }

            binding.swipeRefresh.setColorSchemeColors(church.themeColor)
            // The pull indicator is cleared at once; new data then arrives through the group
            // observer.
            binding.swipeRefresh.setOnRefreshListener {
                // notify that refresh is complete
                binding.swipeRefresh.isRefreshing = false

                viewModel.refreshGroup()
            }
        }
    }

    /**
     * Order matters here: the animators, the menu item and viewModel must exist before
     * updateChurch registers observers whose callbacks use them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MyGroupDetailInfoBinding.inflate(inflater, container, false)
        meetingCardAnimator = Animation.showHide(binding.meetingCard)
        leadersCardAnimator = Animation.showHide(binding.leadersCard)
        buttonsAnimator = Animation.swap(binding.leaveButton, binding.saveButton)

        editMenuItem = binding.toolbar.menu.findItem(R.id.menu_edit)
        // Edit stays hidden until onGroupChange finds that the user is a leader.
        editMenuItem.isVisible = false

        binding.toolbar.setNavigationOnClickListener {
            owner!!.onBackPressed()
        }

        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_edit) {
                onEditButtonClick()
            }
            // Returning true marks every menu click as handled.
            true
        }

        recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        recycler.clipChildren = false

        // leave button
        binding.leaveButton.visibility = View.GONE
        binding.leaveButton.setOnClickListener {
            onLeaveButtonClick()
        }

        binding.saveButton.visibility = View.GONE
        binding.saveButton.setOnClickListener {
            onSaveButtonClick()
        }

        // Taken from the host activity, so this fragment shares the activity's view model.
        viewModel = owner!!.viewModel
        updateChurch(church)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Clears the de-duplication state so a recreated view gets its button state again.
        previousJoinState = null
    }

    /**
     * Null groups are ignored and the previous group stays cached. Every call also resets the
     * meeting fields to read-only and prefills the editable fields from the new data.
     */
    fun onGroupChange(group: PeopleGroup?) {
        if (group != null) {
            this.group = group

            editMenuItem.isVisible = group.amILeader

            // group title
            binding.name.text = group.title

            // private and public group
            if (group.isPrivate) {
                binding.privateTitle.setText(R.string.peoplegroups_details_private_group)
                binding.privateTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_private,
                        null
                    ), null, null, null
                )
                binding.privateDescription.setText(R.string.peoplegroups_details_private_group_description)
            } else {
                binding.privateTitle.setText(R.string.peoplegroups_details_public_group)
                // Removes the lock icon that the private branch set.
                binding.privateTitle.setCompoundDrawables(null, null, null, null)
                binding.privateDescription.setText(R.string.peoplegroups_details_public_group_description)
            }

            // group description
            if ( StringUtils.isNotBlank(group.summary) ) {
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.text = group.summary
            } else {
                binding.descriptionCard.visibility = View.GONE
            }

            // group meeting info
            if ( group.meeting != null ) {
                binding.meetingCard.visibility = View.VISIBLE
                // READONLY
                binding.meetingInfo.visibility = View.VISIBLE
                binding.meetingInfo.text = group.meetingString

                // EDITABLE
                binding.editMeetingInfoDay.visibility = View.GONE
                binding.editMeetingInfoTime.visibility = View.GONE
                binding.editMeetingInfoFrequency.visibility = View.GONE

                // GroupMeeting.weekDays must contain the meeting's day, otherwise the non-null
                // assertion throws.
                binding.editMeetingInfoDay.editText!!.setText(
                    getString(GroupMeeting.weekDays[group.meeting!!.day]!!)
                )

                // The button holds the time in the device format; TimePickerFragment and
                // onSaveButtonClick both parse this text back.
                binding.editMeetingInfoTime.text =
                    android.text.format.DateFormat.getTimeFormat(context)
                        .format(group.meeting!!.timeAsDate)

                // Each picker gets a reference to this button so it can write the chosen time into
                // it.
                binding.editMeetingInfoTime.setOnClickListener {
                    val timePicker =
                        TimePickerFragment(binding.editMeetingInfoTime)
                    timePicker.show(parentFragmentManager, "timePicker")
                }

                // The meeting's frequency must be a key of the selector's frequency map, whose
                // labels onSaveButtonClick maps back; otherwise the non-null assertion throws.
                binding.editMeetingInfoFrequency.editText!!.setText(
                    getString(frequency[group.meeting!!.frequency]!!)
                )

            } else {
                binding.meetingCard.visibility = View.GONE
            }

            if (group.leaders.isNotEmpty()) {
                binding.leadersCard.visibility = View.VISIBLE

                // A new adapter is attached on every group change.
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter( this, group.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }
        }
    }

    /**
     * Edits the time shown on a button: it reads the button text as the picker's initial value and
     * writes the picked time back as text.
     */
    class TimePickerFragment(val editMeetingInfoTime: MaterialButton?) : DialogFragment(),
        TimePickerDialog.OnTimeSetListener {

        /**
         * Used by the system to re-create the picker after a configuration change or a process
         * restore. It then has no button to write into, so it closes.
         */
        constructor() : this(null)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // With showsDialog false the fragment does not call onCreateDialog, which would
            // otherwise fail on the null button.
            if (editMeetingInfoTime == null) {
                showsDialog = false
                dismiss()
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            // Use the time shown on the button as the default values for the picker
            val c = LocalDateTime.ofInstant(
                android.text.format.DateFormat.getTimeFormat(context)
                    .parse(editMeetingInfoTime!!.text.toString())!!.toInstant(),
                ZoneId.systemDefault()
            )
            val hour = c.hour
            val minute = c.minute

            // Create a new instance of TimePickerDialog and return it
            return TimePickerDialog(
                activity, this, hour, minute,
                android.text.format.DateFormat.is24HourFormat(activity)
            )
        }

        override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {

            // Only hour and minute matter. The fixed day just lets a Date be built, and the text
            // written back is parsed again later.
            val t = Date.from(
                LocalTime.of(hourOfDay, minute).atDate(
                    LocalDate.of(
                        2021,
                        1,
                        1
                    )
                )
                    .atZone(ZoneId.systemDefault())
                    .toInstant()
            )

            // DEBUG is a false constant, so this never logs.
            if ( DEBUG ) Log.d(TAG,"onTimeSet() hourOfDay: $hourOfDay, minute: $minute, time: $t, text: ${android.text.format.DateFormat.getTimeFormat(context).format(t)}" )
            editMeetingInfoTime!!.text = android.text.format.DateFormat.getTimeFormat(context).format(
                t
            )
        }
    }

}
