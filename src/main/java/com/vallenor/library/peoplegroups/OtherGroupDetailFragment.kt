/*
 * Shows one group's details and drives its join button from the view model's join state.
 * onCreateView inflates the views, hooks the close and join clicks, takes the view model from the
 * owning activity and calls updateChurch. updateChurch themes the views and observes
 * viewModel.group and viewModel.joinStatus. onGroupChange fills the banner, counts, description,
 * meeting, leaders and members, and stores the group. onGroupJoinStateChange uses that stored
 * group and previousJoinState to set the button and show a snackbar on real transitions. A join
 * click only acts when the last applied state was NOT_JOINED.
 */
package com.vallenor.library.peoplegroups

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.OtherGroupDetailBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.StringUtils

class OtherGroupDetailFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    private var _binding : OtherGroupDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; using it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    lateinit var viewModel : UserGroupViewModel

    private lateinit var recycler : RecyclerView

    // loading animation
    private val loadAnimation by lazy {
        // Built on first use by the JOINING/LEAVING branch, which needs owner to be set then. The
        // same drawable is reused for every later load.
        createLoadAnimation()
    }

    private var group : PeopleGroup? = null
    /**
     * The last state that was applied, null until the first one. It suppresses repeated states,
     * decides whether a snackbar is shown and gates join clicks.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OtherGroupDetailBinding.inflate(inflater, container, false)

        // The close item's action view finishes the hosting activity.
        binding.toolbar.menu.findItem(R.id.menu_close).actionView!!.setOnClickListener {
            owner!!.finish()
        }


        recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        // Lets leader items draw beyond the recycler's bounds.
        recycler.clipChildren = false


        binding.joinButton.setOnClickListener {
            this.onJoinButtonClick()
        }

        // Must be assigned before updateChurch, which observes this view model.
        viewModel = owner!!.viewModel

        updateChurch(church)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the fragment itself can outlive them.
        _binding = null
    }

    override fun updateChurch(church: Church?) {
        super.updateChurch(church)

        val toolbarLayout = binding.toolbarLayout
        // Throws if church is null. The collapsed toolbar scrim is the theme color at 70% alpha.
        toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(church!!.themeColor, 0.7f))

        themeHelper.setChurchButtonInverseTheme(binding.joinButton)

        binding.veil.setColorFilter(church.themeColor, PorterDuff.Mode.SRC_IN);

        // The group observer is registered before the join-status one, so a cached group arrives
        // first. The group null-check in onGroupJoinStateChange can then pass.
        viewModel.group.observe(viewLifecycleOwner) {
            group -> onGroupChange(group)
        }

        viewModel.joinStatus.observe(viewLifecycleOwner ) {
            joinState -> onGroupJoinStateChange(joinState)
        }

        // pull to refresh
        binding.swipeRefresh.setColorSchemeColors(church.themeColor)
        binding.swipeRefresh.setOnRefreshListener {
            // The spinner is dismissed at once; refreshed data comes back through the group
            // observer.
            binding.swipeRefresh.isRefreshing = false

            viewModel.refreshGroup()
        }
    }

    private fun onGroupJoinStateChange(joinState: PeopleGroup.JOIN_STATE){
        // A state that arrives before the group or church is dropped without being recorded, so a
        // later identical state is still applied.
        if ( previousJoinState == joinState ) {
            return
        } else if ( group == null || church == null ) {
            return
        }

        // The first applied state, such as JOINED when the screen opens, shows no snackbar. After
        // NOT_JOINED, JOINING, JOINED, the final JOINED has a non-null previous state and shows
        // one.
        val showDialog = previousJoinState != null
        previousJoinState = joinState

        when(joinState) {
            PeopleGroup.JOIN_STATE.JOINED -> {
                binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                binding.joinButton.setText(R.string.peoplegroups_other_joined_button)

                // The meeting card reappears only when the group has a meeting, undoing the hide
                // done while joining.
                binding.meetingCard.visibility = if (group!!.meeting != null ) View.VISIBLE else View.GONE
                if ( showDialog ) {
                    owner!!.showSnackBar(
                        getString(R.string.peoplegroups_other_join_sucess_title),
                        getString(R.string.peoplegroups_other_join_sucess_message, group!!.title)
                    )
                }
            }
            PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_add_black_24dp, null)
                binding.joinButton.setText(
                    if (group!!.isPrivate) R.string.peoplegroups_other_request_join_button else R.string.peoplegroups_other_join_button
                )
            }
            PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                binding.joinButton.setText(R.string.peoplegroups_other_pending_approval_button)
                if ( showDialog ) {
                    owner!!.showSnackBar(
                        getString(R.string.peoplegroups_other_join_pending_request_sucess_title),
                        getString(R.string.peoplegroups_other_join_pending_request_sucess_message, group!!.title)
                    )
                }
            }
            // JOINING also hides the meeting card and forces the button visible even for a group
            // that is not open. LEAVING leaves both as they are.
            PeopleGroup.JOIN_STATE.JOINING, PeopleGroup.JOIN_STATE.LEAVING -> {
                if ( joinState == PeopleGroup.JOIN_STATE.JOINING ) {
                    binding.meetingCard.visibility = View.GONE
                    binding.joinButton.visibility = View.VISIBLE
                }
                binding.joinButton.icon = loadAnimation
                loadAnimation.start()
                // Text is cleared so the button shows only the spinning icon.
                binding.joinButton.text = ""
            }
            else -> {}
        }
    }

    private fun onJoinButtonClick() {
        // nothing to do here
        if ( church == null || previousJoinState != PeopleGroup.JOIN_STATE.NOT_JOINED)
            return
        viewModel.join()
    }


    fun onGroupChange (group: PeopleGroup?) {
        // A null group is ignored and the previous content stays on screen.
        group?.let {
            this.group = group

            (if (StringUtils.isNotBlank(group.imageURL)) Glide.with(this)
                .load(group.imageURL) else Glide.with(this).load(R.drawable.bg_groups_default))
                .centerCrop()
                .into(binding.banner)

            binding.toolbar.title = group.title

            // The count both picks the plural form and fills its placeholder. The result is parsed
            // as compact HTML.
            binding.membersCount.text = HtmlCompat.fromHtml(getQuantityString(R.plurals.peoplegroups_details_members_count, group.membersCount, group.membersCount), HtmlCompat.FROM_HTML_MODE_COMPACT)
            if (group.isPrivate){
                binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
                binding.privateGroupLock.visibility = View.VISIBLE
            } else {
                binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
                binding.privateGroupLock.visibility = View.GONE
            }

            // fill members list
            val viewGroup = binding.membersList
            // The activity's shared helper builds the member rows into this container.
            PeopleGroupDetailsActivity.fillMembersList(this, viewGroup, group)

            if (StringUtils.isNotBlank(group.summary)){
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.text = group.summary
            } else {
                binding.descriptionCard.visibility = View.GONE
            }

            if ( group.meeting != null ) {
                binding.meetingCard.visibility = View.VISIBLE
                binding.meetingInfo.text = group.meetingString
            } else {
                binding.meetingCard.visibility = View.GONE
            }

            if (group.leaders.isNotEmpty()){
                binding.leadersCard.visibility = View.VISIBLE
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, group.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }

            // Hidden for groups that are not open; a later JOINING state can still show it.
            binding.joinButton.visibility = if (group.isOpen) View.VISIBLE else View.GONE

        }

    }

    private fun createLoadAnimation() : AnimatedVectorDrawableCompat {
        // Both non-null assertions throw if there is no owner or the drawable cannot be created.
        val loadAnimation = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!
        loadAnimation.registerAnimationCallback(object : Animatable2Compat.AnimationCallback(){

            override fun onAnimationEnd(drawable: Drawable) {
                // do nothing
                super.onAnimationEnd(drawable)
            }

            override fun onAnimationStart(drawable: Drawable) {
                // do nothing
                super.onAnimationStart(drawable)
            }
        })
        return loadAnimation
    }

    companion object {
        private val TAG = OtherGroupDetailFragment::class.java.simpleName
        private const val DEBUG = false

        fun getInstance(args : Bundle?  ) : OtherGroupDetailFragment {
            val dl = OtherGroupDetailFragment()
            dl.arguments = args
            return dl
        }
    }
}
