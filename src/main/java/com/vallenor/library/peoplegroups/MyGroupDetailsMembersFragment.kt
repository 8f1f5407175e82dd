/*
 * Shows a group's members in a three-column grid and an animated search box that filters them. For
 * group leaders, it also opens a bottom sheet for one selected member, with actions to remove them
 * or change their leader status. Data comes from the hosting activity's view model: updateChurch
 * observes its group LiveData to build or refresh the list adapter. Each action attaches temporary
 * observers to memberNetworkStatus and member before starting the request, and those observers
 * detach themselves once a result arrives. selectMember, the sheet callback and onBackPressed all
 * read and write the selected member, the sheet state and the rebound flag. The view must be
 * created before selection or search is used, because those paths need the binding and the
 * lateinit sheet behavior.
 */
package com.vallenor.library.peoplegroups

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.MyGroupDetailMembersBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingOuterItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The owner is always cast to PeopleGroupDetailsActivity to reach the view model, dialogs, snack
 * bars and theme helper.
 */
class MyGroupDetailsMembersFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding : MyGroupDetailMembersBinding? = null
    private val binding get() = _binding!!

    /**
     * Created on the first non-null group emission; later emissions only call updateDataSet, so
     * the recycler keeps one adapter instance.
     */
    private var membersAdapter : MyGroupDetailsMembersListAdapter? = null
    private lateinit var recycler : RecyclerView

    /**
     * Taken from the hosting activity in updateChurch; it stays unset until updateChurch runs with
     * a non-null church.
     */
    lateinit var viewModel : UserGroupViewModel
    /**
     * Latest value from viewModel.group; the member actions dereference it with !!, so they expect
     * a group to have been emitted.
     */
    private var group : PeopleGroup? = null

    /**
     * The member whose details the sheet shows; selectMember compares against it to treat a
     * repeated selection as a close.
     */
    private var selectedMember : PeopleGroupMember? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    /**
     * One drawable instance, built on first use, is shared by the remove and leader-toggle
     * buttons.
     */
    private val loadAnimation : AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }

    // Set when the sheet is hidden only to be shown again for a newly selected member
    private var reboundBottomSheet : Boolean = false

    /**
     * Needs an attached activity, because owner is the context used to inflate
     * R.drawable.avd_loading. The registered callback only forwards to the base implementations.
     */
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        val animation = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!
        animation.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }

            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
            }
        })
        return animation
    }

    /**
     * Only the hidden state is handled. If a rebound is pending, the sheet reopens expanded, which
     * replays the hide-and-show when switching members; any other hide clears selectedMember.
     */
    private val bottomSheetMemberCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    if (reboundBottomSheet) {
                        reboundBottomSheet = false
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }else {
                        selectedMember = null
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Example: member A is shown and B is passed in. The sheet is visible, so reboundBottomSheet
     * is set and the sheet hides. The callback then sees STATE_HIDDEN, clears the flag and expands
     * the sheet again, with B's details already bound below.
     */
    fun selectMember(member : PeopleGroupMember?) {
        // Returns only when the group is known and the user is not a leader; with a null group the
        // comparison is false and execution continues.
        if (group?.amILeader == false) {
            return
        }

        // Passing null, or the member already shown, closes the sheet. Clearing the rebound flag
        // makes the callback treat the hide as a real close.
        if (member == null || selectedMember == member) {
            selectedMember = null
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        selectedMember = member
        // Collapses the search box and hides the keyboard before the sheet opens.
        hideSearchBox()

        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            reboundBottomSheet = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        binding.selectedName.text = member.fullName

        PeopleGroupDetailsActivity.displayAvatar(
            this,
            binding.selectedAvatar,
            member,
            64f
        )

        // The listeners are replaced on every selection, so each dialog acts on the member that
        // was selected when it was bound.
        binding.removeMemberButton.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.peoplegroups_confirm_dialog_title)
                .setMessage(
                    getString(
                        R.string.peoplegroups_details_members_remove_member_dialog_message,
                        member.fullName,
                        group!!.title
                    )
                )
                .setNegativeButton(R.string.cancel) { _, _ ->
                }
                .setPositiveButton("Yes, Remove") { _, _ ->
                    removeMember(member)
                }
                .also {
                    (owner as PeopleGroupDetailsActivity).showDialog(it)
                }
        }

        // Leader status is read once here and drives the button label and both dialog texts;
        // toggleLeader re-reads it when it runs.
        val isLeader = group!!.isLeader(member)

        binding.toggleLeaderButton.setText(
            if (isLeader)
                R.string.peoplegroups_details_members_remove_as_leader_button
            else
                R.string.peoplegroups_details_members_make_leader_button
        )
        binding.toggleLeaderButton.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.peoplegroups_confirm_dialog_title)
                .setMessage(
                    if (isLeader)
                        getString(R.string.peoplegroups_details_members_remove_as_leader_dialog_message, member.fullName, group!!.title)
                    else
                        getString(R.string.peoplegroups_details_members_make_leader_dialog_message, member.fullName, group!!.title)
                )
                .setNegativeButton(R.string.cancel) { _, _ ->
                }
                .setPositiveButton(
                    if (isLeader)
                        R.string.peoplegroups_details_members_remove_as_leader_dialog_confirm_button
                    else
                        R.string.peoplegroups_details_members_make_leader_dialog_confirm_button
                ) { _, _ ->
                    toggleLeader(member)
                }
                .also {
                    (owner as PeopleGroupDetailsActivity).showDialog(it)
                }
        }
    }

    /**
     * Sets up two observers and then starts the request. One drives the button spinner from
     * memberNetworkStatus; the other waits for a non-null value from viewModel.member. Success is
     * reported in either of two ways: the status leaves RUNNING and the member is gone from
     * group.members, or member emits PeopleGroupMember.NO_MEMBER.
     */
    private fun removeMember(member : PeopleGroupMember) {
        val memberStatusObserver = object : Observer<NetworkState.Status> {
            override fun onChanged(status: NetworkState.Status?) {
                if (status != null) when (status) {
                    NetworkState.Status.RUNNING -> {
                        binding.removeMemberButton.setText(
                            R.string.peoplegroups_details_members_removing_member_button
                        )
                        binding.removeMemberButton.setIcon(
                            loadAnimation
                        )
                        loadAnimation.start()
                    }

                    else -> {
                        // Any status other than RUNNING ends this observer: it detaches itself,
                        // stops the spinner and restores the idle icon and label.
                        viewModel.memberNetworkStatus.removeObserver(this)
                        loadAnimation.stop()

                        binding.removeMemberButton.setIcon(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_remove,
                                null)
                        )
                        binding.removeMemberButton.setText(
                            R.string.peoplegroups_details_members_remove_member_button
                        )

                        // Matched by peopleUserId rather than by equality, so a refreshed copy of
                        // the same member still counts as present.
                        val removeMember = group!!.members.firstOrNull {
                            it.peopleUserId == member.peopleUserId
                        }

                        if (removeMember == null) {
                            (owner as PeopleGroupDetailsActivity).showSnackBar(
                                getString(
                                    R.string.peoplegroups_details_members_remove_member_success_title
                                ),
                                getString(
                                    R.string.peoplegroups_details_members_remove_member_success_message,
                                    member.fullName,
                                    group!!.title
                                )
                            )

                            selectMember(null)
                        }
                    }
                }
            }
        }
        viewModel.memberNetworkStatus.observe(this@MyGroupDetailsMembersFragment, memberStatusObserver)

        val memberObserver = object : Observer<PeopleGroupMember?> {
            override fun onChanged(removedMember: PeopleGroupMember?) {
                if (removedMember != null) {
                    // Any non-null value ends the wait: the observer removes itself and calls
                    // resetMember before acting on the value.
                    viewModel.member.removeObserver(this)
                    viewModel.resetMember()

                    if (removedMember == PeopleGroupMember.NO_MEMBER) {
                        (owner as PeopleGroupDetailsActivity).showSnackBar(
                            getString(
                                R.string.peoplegroups_details_members_remove_member_success_title
                            ),
                            getString(
                                R.string.peoplegroups_details_members_remove_member_success_message,
                                member.fullName,
                                group!!.title
                            )
                        )

                        selectMember(null)
                    }
                }
            }
        }
        // Both observers are bound to the fragment's own lifecycle, not to viewLifecycleOwner.
        viewModel.member.observe(this@MyGroupDetailsMembersFragment, memberObserver)

        viewModel.removeMember(member)
    }

    /**
     * Same two-observer pattern as removeMember. wasLeader is captured before the request so the
     * returned member's status can be compared with it.
     */
    private fun toggleLeader(member : PeopleGroupMember) {
        val wasLeader = group!!.isLeader(member)

        val memberStatusObserver = object : Observer<NetworkState.Status> {
            override fun onChanged(status: NetworkState.Status?) {
                if (status != null) when (status) {
                    NetworkState.Status.RUNNING -> {
                        binding.toggleLeaderButton.setText(when (wasLeader) {
                            true -> R.string.peoplegroups_details_members_removing_as_leader_button
                            false -> R.string.peoplegroups_details_members_making_leader_button
                        })
                        binding.toggleLeaderButton.setIcon(
                            loadAnimation
                        )
                        loadAnimation.start()
                    }

                    else -> {
                        viewModel.memberNetworkStatus.removeObserver(this)
                        loadAnimation.stop()

                        // When idle, the toggle button shows no icon, unlike the remove button,
                        // which gets ic_remove back. The label follows the group's current leader
                        // state for this member.
                        binding.toggleLeaderButton.setIcon(null)
                        binding.toggleLeaderButton.setText(
                            if (group!!.isLeader(member))
                                R.string.peoplegroups_details_members_remove_as_leader_button
                            else
                                R.string.peoplegroups_details_members_make_leader_button
                        )
                    }
                }
            }
        }
        viewModel.memberNetworkStatus.observe(this@MyGroupDetailsMembersFragment, memberStatusObserver)

        val memberObserver = object : Observer<PeopleGroupMember?> {
            override fun onChanged(newMember: PeopleGroupMember?) {
                if (newMember != null) {
                    viewModel.member.removeObserver(this)
                    viewModel.resetMember()

                    // The new status is checked against the group, not read from the emitted
                    // member itself.
                    val isLeader = group!!.isLeader(newMember)

                    // Example: wasLeader is false and the returned member is now a leader, so the
                    // make-leader snack bar shows. If the status is unchanged, no snack bar
                    // appears and the sheet is left as it is.
                    if (wasLeader) {
                        if (!isLeader) {
                            (owner as PeopleGroupDetailsActivity).showSnackBar(
                                getString(
                                    R.string.peoplegroups_details_members_remove_as_leader_success_title
                                ),
                                getString(
                                    R.string.peoplegroups_details_members_remove_as_leader_success_message,
                                    member.fullName,
                                    group?.title
                                )
                            )
                        }
                    } else {
                        if (isLeader) {
                            (owner as PeopleGroupDetailsActivity).showSnackBar(
                                getString(
                                    R.string.peoplegroups_details_members_make_leader_success_title
                                ),
                                getString(
                                    R.string.peoplegroups_details_members_make_leader_success_message,
                                    member.fullName,
                                    group?.title
                                )
                            )
                        }
                    }

                    if (wasLeader != isLeader) {
                        // selectedMember is cleared first so that selectMember does not treat the
                        // call as a repeated selection and close the sheet. It then rebinds the
                        // labels and dialogs for the new status.
                        selectedMember = null
                        selectMember(newMember)
                    }
                }
            }
        }
        viewModel.member.observe(this@MyGroupDetailsMembersFragment, memberObserver)

        viewModel.toggleLeader(member)
    }

    fun inviteFriends() {
        (owner as PeopleGroupDetailsActivity).inviteFriends()
    }

    /**
     * Back presses are consumed in order: an open sheet closes first, then a visible search box
     * collapses; otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            selectedMember = null
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }

        if (_binding != null && binding.searchBox.visibility == View.VISIBLE) {
            hideSearchBox()
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MyGroupDetailMembersBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            (owner as PeopleGroupDetailsActivity).onBackPressed()
        }
        binding.searchButton.setOnClickListener {
            revealSearchInput()
        }

        recycler = binding.membersList
        // With child clipping off, item views may draw outside their own bounds.
        recycler.clipChildren = false
        // Three vertical, non-reversed columns; the decorator uses the same span count, with 8 dp
        // converted to pixels as spacing.
        recycler.layoutManager = NpaGridLayoutManager(
            owner,
            3,
            LinearLayoutManager.VERTICAL,
            false
        )
        recycler.addItemDecoration(GridSpacingOuterItemDecorator(3, ThemeHelper.dipToPixels(8F).toInt()))

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetMemberDetail)
        // The sheet starts hidden so that nothing shows until a member is selected.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetMemberCallback)

        // Runs setup immediately with the church the base class already holds, in case it is known
        // when the view is created.
        updateChurch(church)

        return binding.root
    }

    /**
     * A null church does nothing. Each call adds another group observer tied to
     * viewLifecycleOwner, and each non-null emission adds another TextWatcher to the search input.
     */
    override fun updateChurch(church: Church?) {
        if (church == null) return
        if (binding == null) return

        super.updateChurch(church)

        viewModel = (owner as PeopleGroupDetailsActivity).viewModel
        viewModel.group.observe(viewLifecycleOwner) {
            group = it
            if (it != null) {
                if (membersAdapter == null) {
                    membersAdapter =
                        MyGroupDetailsMembersListAdapter(this, it.orderedByLeaderMembers, it.amILeader)
                }else {
                    membersAdapter!!.updateDataSet(it.orderedByLeaderMembers)
                }
                // The adapter is assigned only once, so later emissions refresh data in place
                // instead of swapping adapters.
                if (recycler.adapter == null) {
                    recycler.adapter = membersAdapter
                }

                (owner as PeopleGroupDetailsActivity).themeHelper.setChurchButtonTheme(binding.removeMemberButton)
                (owner as PeopleGroupDetailsActivity).themeHelper.setChurchButtonInverseTheme(binding.toggleLeaderButton)

                binding.searchBoxInput.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        // Every text change passes the whole current text to the adapter's Filter.
                        membersAdapter!!.filter.filter(text)
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun afterTextChanged(s: Editable?) {}
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    /**
     * Animates the search box's left margin from the search button's left edge to 0 over 300 ms,
     * so the box grows leftward from the button. Example: with the button at 900 px, the margin
     * runs from 900 to 0. Focus moves into the field only after the slide ends.
     */
    private fun revealSearchInput() {
        binding.searchBox.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(binding.searchButton.left, 0)
        valueAnimator.addUpdateListener { animator ->
            val params = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = animator.animatedValue as Int
            binding.searchBox.layoutParams = params
        }
        valueAnimator.duration = 300
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                DeviceUtil.focusEditText(binding.searchBox.editText, owner)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                binding.searchBox.alpha = 1f
            }

        })
        valueAnimator.start()
    }

    fun hideSearchBox() {
        // The reverse slide runs over 250 ms. Alpha is set to 250 divided by the current margin;
        // for example, a margin of 500 gives 0.5. The box becomes GONE when the animation ends.
        val valueAnimator = ValueAnimator.ofInt(0, binding.searchButton.left)
        valueAnimator.addUpdateListener { animator ->
            val params = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = animator.animatedValue as Int
            binding.searchBox.layoutParams = params
            binding.searchBox.alpha = 250f / (animator.animatedValue as Int)
        }
        valueAnimator.duration = 250
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                binding.searchBox.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        // The keyboard is dismissed at once rather than waiting for the slide to finish.
        DeviceUtil.hideSoftKeyboard(binding.searchBox.editText, owner)
        valueAnimator.start()
    }

    companion object {
        private const val DEBUG: Boolean = false

        private val TAG = MyGroupDetailsMembersFragment::class.java.simpleName

        /**
         * Stores args unchanged as the fragment arguments; null is accepted.
         */
        fun getInstance(args : Bundle?) : MyGroupDetailsMembersFragment {
            val f = MyGroupDetailsMembersFragment()
            f.arguments = args
            return f
        }
    }
}
