/*
 * Shows one people group's detail screen: a collapsing header with banner, member count and
 * avatars, a chat button with an unread badge, a pending-requests button for leaders, and a list
 * of group events. onCreateView builds the views and badges, then calls updateChurch, which gets
 * both view models and registers the LiveData observers. Each group emission goes to
 * onGroupChange, which stores the group, rebinds the header and re-attaches chat observers. The
 * fields group, pendingRequestsBadgeCount and didShowRequestsSheet are shared between these
 * observers, and the event view holders read group to pick avatars.
 */
package com.vallenor.library.peoplegroups

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.core.text.HtmlCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.chats.ChatRoomViewModel
import com.vallenor.library.databinding.GroupEventItemBinding
import com.vallenor.library.databinding.MyGroupDetailBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.BadgeTextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class MyGroupDetailsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws outside that window.
     */
    private var _binding: MyGroupDetailBinding? = null
    private val binding: MyGroupDetailBinding
        get() = _binding!!

    private lateinit var unreadChatMsgsButtonBadge: BadgeTextDrawable
    private lateinit var pendingRequestsButtonBadge: BadgeTextDrawable

    /**
     * Makes the pending-requests sheet open on its own at most once for this fragment instance.
     */
    private var didShowRequestsSheet = false

    lateinit var viewModel: UserGroupViewModel
    private lateinit var pendingRequestViewModel: PendingRequestViewModel
    lateinit var chatRoomViewModel: ChatRoomViewModel

    private var group: PeopleGroup? = null
    /**
     * Stays 0 until the pending-join-requests observer delivers its first list.
     */
    private var pendingRequestsBadgeCount = 0

    /**
     * Called both when the request count changes and when the group changes, so the button follows
     * whichever arrives last; while group is still null the button is hidden.
     */
    private fun updatePendingRequestsBadge() {
        if (group?.amILeader == true) {
            binding.requetsButton.isVisible = true
            pendingRequestsButtonBadge.setNumber(pendingRequestsBadgeCount)
            binding.requetsButton.setIcon(pendingRequestsButtonBadge)
        } else {
            binding.requetsButton.isGone = true
        }
    }

    override fun updateChurch(church: Church?) {
        // The observers below are registered only when a church is known and a view exists.
        if (church == null || _binding == null) return

        super.updateChurch(church)
        binding.toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(church.themeColor, 0.7f))
        binding.veil.setColorFilter(church.themeColor, PorterDuff.Mode.SRC_IN)

        // The id must be in the arguments (see getInstance); a missing key throws here.
        val id = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!
        val factory = UserGroupViewModelFactory(application!!, church, id)
        // ViewModelProvider returns an existing PendingRequestViewModel from the owner's store if
        // there is one, so the factory only matters for the first creation.
        pendingRequestViewModel = ViewModelProvider(owner!!, factory)[PendingRequestViewModel::class.java]
        viewModel = (owner as PeopleGroupDetailsActivity).viewModel

        viewModel.group.observe(viewLifecycleOwner) { group ->
            onGroupChange(group)
        }

        // The sheet opens only if requests were already counted when the events arrive; if
        // requests arrive later, it waits for the next events emission.
        viewModel.groupEvents.observe(viewLifecycleOwner) { list ->
            binding.emptyEventsList.isVisible = list.isNullOrEmpty()
            (binding.eventsList.adapter as EventsListAdapter).submitList(list)

            // Show pending request...
            if (pendingRequestsBadgeCount > 0 && !didShowRequestsSheet) {
                (owner as PeopleGroupDetailsActivity).showPendingRequest(true)
                didShowRequestsSheet = true
            }
        }

        // Only a changed size redraws the badge; for example, count 0 and a list of 3 sets the
        // count to 3 and the badge shows 3.
        pendingRequestViewModel.pendingJoinRequests.observe(viewLifecycleOwner){ list ->
            if (pendingRequestsBadgeCount != list.size) {
                pendingRequestsBadgeCount = list.size
                updatePendingRequestsBadge()
            }
        }

        binding.swipeRefresh.setColorSchemeColors(church.themeColor)
        // The spinner is cleared at once rather than after the reload, and any open requests sheet
        // is hidden before the refresh.
        binding.swipeRefresh.setOnRefreshListener {
            (owner as PeopleGroupDetailsActivity).hidePendingRequest()
            binding.swipeRefresh.isRefreshing = false
            viewModel.refreshGroup()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = MyGroupDetailBinding.inflate(inflater, container, false)

        // AccelerateInterpolator with factor f returns t^(2f), so these give t^1.5, t^2 and t^4:
        // the higher the factor, the later a view fades in as the header expands.
        val interpolator = AccelerateInterpolator(0.75f)
        val interpolator2 = AccelerateInterpolator(1.0f)
        val interpolator3 = AccelerateInterpolator(2.0f)

        // offset runs from -totalScrollRange when collapsed to 0 when expanded, so percentage runs
        // from 0 to 1. With range 400 and offset -200, percentage is 0.5, alpha1 ≈ 0.35, alpha2 =
        // 0.25 and alpha3 ≈ 0.06.
        binding.header.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val percentage = (offset.toFloat() / appBarLayout.totalScrollRange.toFloat()) + 1f

            val alpha1 = interpolator.getInterpolation(percentage)
            val alpha2 = interpolator2.getInterpolation(percentage)
            val alpha3 = interpolator3.getInterpolation(percentage)

            val translation0: Float = ThemeHelper.dipToPixels(16f)
            // translation1 is 0 when expanded and minus 16dp in pixels when collapsed. Views lower
            // in the header get multiples 1, 1.5, 2 and 3 of it, so they slide up at different
            // rates.
            val translation1: Float = (alpha1 - 1f) * translation0

            binding.membersCount.apply {
                this.alpha = alpha2
                translationY = translation1
            }
            binding.privateGroupLock.alpha = alpha2
            binding.privateGroup.alpha = alpha1
            binding.membersList.members.apply {
                translationY = translation1 * 1.5f
            }

            listOf(binding.membersList.avatar1,
                binding.membersList.avatar2,
                binding.membersList.avatar3,
                binding.membersList.avatar4,
                binding.membersList.avatar5).forEach { avatarBinding ->
                avatarBinding.avatar.apply {
                    this.alpha = alpha3
                    scaleX = alpha1
                    scaleY = alpha1
                    translationY = translation1 * 2f
                }
                avatarBinding.online.alpha = alpha3
            }
            binding.membersInviteButton.apply {
                this.alpha = alpha3
                scaleY = alpha1
                translationY = translation1 * 3f
            }
        })

        // The close button is the menu item's action view, and the !! throws if the menu provides
        // none.
        val closeBtn = binding.toolbar.menu.findItem(R.id.menu_close).actionView!!
        closeBtn.setOnClickListener { (owner as PeopleGroupDetailsActivity).finish() }

        val params = binding.membersHeader.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The top margin scales with screen width: a 1080 px display gives 1080 × 148 / 350 ≈
        // 456.7, truncated to 456 px.
        params.topMargin = (DeviceUtil.getDisplayWidth(context) * 148.0 / 350.0).toInt()
        binding.membersHeader.layoutParams = params

        binding.eventsList.adapter = EventsListAdapter(this)
        // A tap does nothing while there are no pending requests.
        binding.requetsButton.setOnClickListener {
            if (pendingRequestsBadgeCount > 0) {
                (owner as PeopleGroupDetailsActivity).showPendingRequest()
                it.requestLayout()
            }
        }

        // Both badges must exist before updateChurch registers observers that call
        // updatePendingRequestsBadge and setNumber.
        pendingRequestsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        pendingRequestsButtonBadge.setMaxCharacterCount(2)
        unreadChatMsgsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        unreadChatMsgsButtonBadge.setMaxCharacterCount(2)

        // If church is null here, updateChurch returns early and nothing is observed until a later
        // call.
        updateChurch(church)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold destroyed views.
        _binding = null
    }

    /**
     * Null groups are ignored. The stored group is what updatePendingRequestsBadge and the event
     * view holders read.
     */
    fun onGroupChange(group: PeopleGroup?) {
        group ?: return
        this.group = group

        // The if expression yields a Glide request builder, so centerCrop and into apply to either
        // branch; a blank URL falls back to the default banner drawable.
        if (StringUtils.isNotBlank(group.imageURL)) {
            Glide.with(this)
                .load(group.imageURL)
        } else {
            Glide.with(this)
                .load(R.drawable.bg_groups_default)
        }
            .centerCrop()
            .into(binding.banner)

        if (group.hasChat) {
            // removeObservers with the view owner detaches everything that owner registered on
            // these LiveData, so the previous chat room stops updating the button before a new one
            // is attached.
            if (::chatRoomViewModel.isInitialized) {
                chatRoomViewModel.chat.removeObservers(viewLifecycleOwner)
                chatRoomViewModel.unreadMessagesCount.removeObservers(viewLifecycleOwner)
            }
            // Throws if church is null or its "chats" area is not a ChatsArea.
            chatRoomViewModel = (church!!.getAreaByType("chats") as ChatsArea)
                .getChatRoomViewModelViewModel(group.id)

            // A null chat hides the button; a chat shows it and routes taps to the activity with
            // that chat's arguments.
            chatRoomViewModel.chat.observe(viewLifecycleOwner) { chat ->
                chat?.let {
                    binding.chatButton.isVisible = true
                    binding.chatButton.setOnClickListener {
                        (owner as? PeopleGroupDetailsActivity)?.handleClick(chat, chat.arguments)
                    }
                } ?: run {
                    binding.chatButton.isGone = true
                }
            }
            chatRoomViewModel.unreadMessagesCount.observe(viewLifecycleOwner) { unreadMessagesCount ->
                val drawable = if (unreadMessagesCount != null && unreadMessagesCount > 0) {
                    unreadChatMsgsButtonBadge.setNumber(unreadMessagesCount)
                    unreadChatMsgsButtonBadge
                } else {
                    null
                }
                binding.chatButton.setIcon(drawable)
                binding.chatButton.requestLayout()
            }
        } else {
            binding.chatButton.isGone = true
        }

        binding.toolbar.title = group.title
        binding.membersCount.apply {
            // membersCount both picks the plural form and fills the placeholder, and the result is
            // parsed as HTML.
            text = HtmlCompat.fromHtml(
                getQuantityString(
                    R.plurals.peoplegroups_details_members_count,
                    group.membersCount,
                    group.membersCount
                ), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        if (group.isPrivate) {
            binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
            binding.privateGroupLock.isVisible = true
        } else {
            binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
            binding.privateGroupLock.isGone = true
        }

        PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, group, 50f)

        // Every navigation from this screen first hides the pending-requests sheet.
        binding.membersInviteButton.setOnClickListener {
            (owner as PeopleGroupDetailsActivity).hidePendingRequest()
            (owner as PeopleGroupDetailsActivity).inviteFriends()
        }
        binding.membersButton.setOnClickListener {
            (owner as PeopleGroupDetailsActivity).hidePendingRequest()
            (owner as PeopleGroupDetailsActivity).setContent(MyGroupDetailsMembersFragment
                .getInstance(arguments), true)
        }
        binding.infoButton.setOnClickListener{
            (owner as PeopleGroupDetailsActivity).hidePendingRequest()
            (owner as PeopleGroupDetailsActivity).setContent(MyGroupDetailsInfoFragment
                .getInstance(arguments), true)
        }
        binding.membersList.members.setOnClickListener {
            (owner as PeopleGroupDetailsActivity).hidePendingRequest()
            (owner as PeopleGroupDetailsActivity).setContent(MyGroupDetailsMembersFragment
                .getInstance(arguments), true)
        }

        // Rechecked here because leadership comes from the group just received.
        updatePendingRequestsBadge()

        // Start the transition once all views have been
        // measured and laid out.
        val parent = binding.root.parent as? ViewGroup ?: return
        // The listener runs once before the next draw and then removes itself, so the transition
        // starts after layout.
        OneShotPreDrawListener.add(parent) {
            startPostponedEnterTransition()
        }
    }

    /**
     * Keeps the fragment so each view holder can read its group and resolve strings and context.
     */
    class EventsListAdapter(
        val fragment: MyGroupDetailsFragment
    ) : ListAdapter<GroupEventDTO,
            EventsListAdapter.GroupEventViewHolder>(DIFF_CALLBACK) {

        /**
         * Logging in bind and create runs only when this flag is true.
         */
        val DEBUG = false

        override fun onBindViewHolder(viewHolder: GroupEventViewHolder, position: Int) {
            if (DEBUG) Log.d(TAG, "onBindViewHolder() position: $position")

            val groupEvent = getItem(position)
            viewHolder.bindItem(fragment, groupEvent)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEventViewHolder {
            if (DEBUG) Log.d(TAG, "onCreateViewHolder() viewType: $viewType")

            val binding = GroupEventItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return GroupEventViewHolder(binding)
        }

        inner class GroupEventViewHolder(val binding: GroupEventItemBinding)
            : RecyclerView.ViewHolder(binding.root) {

            lateinit var event: GroupEventDTO
            lateinit var fragment: MyGroupDetailsFragment

            /**
             * Stores the fragment and event on the holder, then fills the avatar, message text and
             * date.
             */
            fun bindItem(fragment: MyGroupDetailsFragment, event: GroupEventDTO) {
                this.fragment = fragment
                this.event = event

                val details = event.details
                // A member from the current group is preferred over the event's own actor data.
                // fragment.group!! throws if events are bound before any group arrived.
                if (event.details.actionBy != null) {
                    val groupMember =
                        fragment.group!!.members
                            .firstOrNull { it.peopleUserId == event.details.actionBy!!.peopleUserId }
                    val avatar = groupMember ?: event.details.actionBy!!
                    PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, avatar, 36f)
                }

                // The action gives the string resource. The actor name, target name and
                // values["new"] fill it, and a missing actor or target becomes an empty string.
                binding.event.text = HtmlCompat.fromHtml(
                    fragment.getString(details.action.groupMessageId,
                    details.actionBy?.fullName ?: "",
                    details.actionTo?.fullName ?: "",
                    details.values["new"]),
                    HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS
                )

                // The event's createdAt is shown relative to the current time.
                binding.date.text =
                    DateUtils.formatRelativeDateTime(fragment.requireContext(), event.createdAt)
            }
        }
    }

    companion object {
        private val TAG = MyGroupDetailsFragment::class.java.simpleName
        private val DEBUG = false

        val DIFF_CALLBACK: DiffUtil.ItemCallback<GroupEventDTO> =
            object : DiffUtil.ItemCallback<GroupEventDTO>() {
                override fun areItemsTheSame(
                    oldItem: GroupEventDTO,
                    newItem: GroupEventDTO
                ): Boolean {
                    // Items are the same event when their ids match.
                    return oldItem.id == newItem.id
                }
                override fun areContentsTheSame(
                    oldItem: GroupEventDTO,
                    newItem: GroupEventDTO
                ): Boolean {
                    // Contents are also compared by id alone, so an event whose id is unchanged
                    // counts as unchanged and its row is not rebound.
                    return oldItem.id == newItem.id
                }
            }

        /**
         * args must carry the entry id that updateChurch reads.
         */
        fun getInstance(args: Bundle?): MyGroupDetailsFragment =
            MyGroupDetailsFragment().apply { this.arguments = args }
    }
}
