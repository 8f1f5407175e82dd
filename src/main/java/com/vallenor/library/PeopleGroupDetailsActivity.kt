/*
 * Shows one people group and picks its detail screen based on whether the user has joined it,
 * loading the group by the entry id passed in the launch intent. The enter transition is postponed
 * in onCreate, and setArea then builds the view model, whose group LiveData drives onGroup.
 * onGroup puts the matching fragment in place through setContent, and the commit callback resumes
 * the transition. Back presses go first to the pending-request bottom sheet, then to the current
 * fragment. The companion helpers fill a row of up to six member avatars, with offline members
 * greyed out, and are used from fragments.
 */
package com.vallenor.library

import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.ChatsMemberItemBinding
import com.vallenor.library.databinding.GroupDetailBinding
import com.vallenor.library.databinding.GroupListMembersListBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.peoplegroups.UserGroupViewModel
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestBottomSheetContext
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.glide.AlphaTransformation
import com.vallenor.library.view.TextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

class PeopleGroupDetailsActivity :
    LibAbstractActivity<LibApplication>(),
    LibAbstractActivity.PortraitOnlyActivity,
    PendingRequestBottomSheetContext.SupportsPendingRequestPanel {


    /**
     * Created in onCreate, so onBackPressed and the pending-request methods rely on onCreate
     * having run first.
     */
    override lateinit var pendingRequestBottomSheetContext: PendingRequestBottomSheetContext
    lateinit var binding: GroupDetailBinding
    /**
     * Assigned only in setArea, and only when the entry id extra is present and the area is a
     * PeopleGroupsArea; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserGroupViewModel
    lateinit var viewModelProvider: ViewModelProvider

    // Last group shown; used to skip redundant fragment swaps.
    private var userGroup: PeopleGroup? = null

    /**
     * Content fragment most recently passed to setContent; onBackPressed gives it a chance to
     * consume the press.
     */
    private var fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>? = null

    //region MANDATORY IMPLEMENTATIONS

    override fun finish() {
        super.finish()
        // Runs after super.finish so the slide-out-to-bottom exit animation replaces the default
        // one.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    /**
     * Stores the group even when it is null, so a later non-null group with the same id always
     * passes the duplicate check and triggers a swap.
     */
    private fun onGroup(newGroup: PeopleGroup?) {
        if (userGroup != null
            && newGroup != null
            && userGroup!!.id == newGroup.id
            && userGroup!!.isJoined() == newGroup.isJoined()
        ) {
            return  // We have identical information already
        }

        userGroup = newGroup

        if (newGroup == null) return

        val transition: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>
        val callBack: Runnable
        // Both branches resume the enter transition that onCreate postponed, so whichever fragment
        // is chosen, the activity becomes visible once its commit runs.
        if (newGroup.joinState === PeopleGroup.JOIN_STATE.JOINED) {
            transition = MyGroupDetailsFragment.getInstance(intent.extras)
            callBack = Runnable { startPostponedEnterTransition() }
        } else {
            transition = OtherGroupDetailFragment.getInstance(intent.extras)
            callBack = Runnable { startPostponedEnterTransition() }
        }

        // Passing false replaces every attached fragment rather than stacking, so switching
        // between joined and not-joined views leaves no back-stack entry behind.
        setContent(transition, false, callBack)
    }

    //region INTERNAL

    override fun setArea(newArea: AbstractArea) {

        // Themed before the extra check, so the spinner is styled even when the early return skips
        // everything else.
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

        // Without the entry id the base setArea is never called, and the view model and observers
        // are never set up.
        if (!intent.hasExtra("com.vallenor.XTRA_ENTRY_ID")) return

        super.setArea(newArea)

        if (area !is PeopleGroupsArea) return

        // The factory passes the application, church and entry id, so the provider returns one
        // view model for this group that survives configuration changes.
        viewModelProvider = ViewModelProvider(
            this, UserGroupViewModelFactory(
                app!!,
                church,
                intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")!!
            )
        )

        // Setup the viewmodel and react to changes
        viewModel = viewModelProvider[UserGroupViewModel::class.java]
        // Observers are bound to the activity lifecycle, so onGroup and the error snackbar only
        // run while the activity is at least started.
        viewModel.group.observe(this) { group: PeopleGroup? -> this.onGroup(group) }
        viewModel.error.observe(this) { errorResult ->
            showErrorSnackbar(
                rootLayout,
                errorResult.cause,
                errorResult.message
            )
        }

        viewModel.networkStatus.observe(this) { status ->
            binding.waitSpinnerProgressBar.setVisibility(if (status === NetworkState.Status.RUNNING) View.VISIBLE else View.GONE)
        }

    }

    //endregion

    //region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)
        // Paired with the runOnCommit callback from onGroup; until a group arrives and its
        // fragment is committed, the enter transition stays held.
        postponeEnterTransition()

        binding = GroupDetailBinding.inflate(layoutInflater)

        // The binding must be inflated first because the bottom sheet wraps a view from it.
        pendingRequestBottomSheetContext =
            PendingRequestBottomSheetContext((binding.bottomSheetPeoplegroupsRequests as FrameLayout))

        setContentView(binding.root)
    }

    override fun onBackPressed() {
        // Order matters: an open bottom sheet closes before the content fragment or the default
        // handling sees the press.
        if (pendingRequestBottomSheetContext.onBackPressed()) return
        if (fragment != null && fragment!!.onBackPressed()) return
        super.onBackPressed()
    }

    fun setContent(
        fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
        addToBackHistory: Boolean,
        afterCommit: Runnable? = null
    ) {
        // Recorded before the commit, which is asynchronous, so onBackPressed already targets the
        // new fragment while the transaction is still pending.
        this.fragment = fragment

        val transaction = supportFragmentManager.beginTransaction()

        // Removing every current fragment in the same transaction as replace leaves only the new
        // fragment in the container.
        if (!addToBackHistory) {
            for (item in supportFragmentManager.fragments)
                transaction.remove(item);
        }

        if (addToBackHistory) {
            transaction
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.fade_out,
                    0,
                    R.anim.slide_out_right
                )
                .add(
                    R.id.content,
                    fragment
                )
                .addToBackStack(null)
        } else {
            transaction.replace(R.id.content, fragment)
        }

        afterCommit?.let {
            // The Runnable runs once the committed transaction has been executed, which is when
            // the new fragment's views exist.
            transaction.runOnCommit(it)
        }

        transaction.commit()
    }

    //endregion

    //endregion

    // region SHARING

    fun inviteFriends() {
        // userGroup must have been set by onGroup before this is called, or the !! throws.
        val subject = getString(
            R.string.peoplegroups_invite_subject,
            userGroup!!.title
        )

        val message = getString(
            R.string.peoplegroups_invite_message_text,
            userGroup!!.title,
            DeviceUtil.getPlayStoreAppUrl(packageName)
        )

        val html = getString(
            R.string.peoplegroups_invite_message_html,
            userGroup!!.title,
            DeviceUtil.getPlayStoreAppUrl(packageName)
        )

        ShareHelper(
            this,
            R.string.peoplegroups_invite_title,
            subject,
            message,
            html,
            null,
            null
        ).share()
    }

    fun showPendingRequest(forceHorizontal: Boolean = false) {
        // Set before showing so the panel is laid out with the requested orientation.
        pendingRequestBottomSheetContext.showAsHorizontal = forceHorizontal
        pendingRequestBottomSheetContext.showPendingRequests(this, intent?.extras)
    }

    fun hidePendingRequest() {
        pendingRequestBottomSheetContext.hidePendingRequest()
    }

    //endregion

    //region INTERNAL STATIC HELPERS

    companion object {

        private const val DEBUG = false
        private val TAG = PeopleGroupDetailsActivity::class.java.simpleName

        fun fillMembersList(
            fragment: Fragment,
            binding: GroupListMembersListBinding,
            group: PeopleGroup,
            size: Float = 32f
        ) {
            // Converts size from dip to whole pixels and divides by avatar1's current height. For
            // example, size 32 at density 2 gives 64 px; with a 96 px avatar height the factor is
            // about 0.667. Because the factor is relative to the current height, calling again
            // with the same size gives a factor of 1.
            val scaleFactor =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    size,
                    Resources.getSystem().displayMetrics
                ).toInt().toFloat() / binding.avatar1.root.layoutParams.height.toFloat();

            // Apply resizing to the individual member icons
            val avatars = arrayOf(
                binding.avatar1,
                binding.avatar2,
                binding.avatar3,
                binding.avatar4,
                binding.avatar5,
                binding.avatar6
            )
            // Scales each avatar cell, its online dot and its left margin in place, so the spacing
            // shrinks or grows with the icons.
            for (member in avatars) {
                member.root.layoutParams.height =
                    (member.root.layoutParams.height * scaleFactor).toInt()
                member.root.layoutParams.width =
                    (member.root.layoutParams.width * scaleFactor).toInt()
                member.online.layoutParams.height =
                    (member.online.layoutParams.height * scaleFactor).toInt()
                member.online.layoutParams.width =
                    (member.online.layoutParams.width * scaleFactor).toInt()
                if (member.root.layoutParams is ViewGroup.MarginLayoutParams) {
                    (member.root.layoutParams as ViewGroup.MarginLayoutParams).let {
                        it.leftMargin = (it.leftMargin * scaleFactor).toInt()
                    }
                }
            }

            // Apply resizing to the ellipsis indicator
            binding.avatarEllipsisShadow.layoutParams.height =
                (binding.avatarEllipsisShadow.layoutParams.height * scaleFactor).toInt()
            binding.avatarEllipsisShadow.layoutParams.width =
                (binding.avatarEllipsisShadow.layoutParams.width * scaleFactor).toInt()
            if (binding.avatarEllipsisShadow.layoutParams is ViewGroup.MarginLayoutParams) {
                (binding.avatarEllipsisShadow.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.leftMargin = (it.leftMargin * scaleFactor).toInt()
                }
            }
            // The count text takes the shadow's scaled size so the label sits exactly on it.
            binding.avatarEllipsisCount.layoutParams.height =
                binding.avatarEllipsisShadow.layoutParams.height
            binding.avatarEllipsisCount.layoutParams.width =
                binding.avatarEllipsisShadow.layoutParams.width
            // TextView.textSize is in sp, so the default size of 32 gives 12.8 sp.
            binding.avatarEllipsisCount.textSize = size / 2.5f;

            var i = 0

            val realPeople = group.orderedByOnlineMembers;
            val max = 6
            // i and p advance together, so after the loop both equal max2, the number of filled
            // cells (0 to 6).
            val max2 = Math.min(realPeople.size, max)
            if (max2 > 0) {
                var p = 0
                do {
                    // The placeholder box is a fixed 32 dip here, independent of size.
                    showOnlineAvatar(
                        fragment,
                        avatars[i++],
                        realPeople[p++],
                        32f
                    )
                } while (i < max && p < max2)
            }

            // Were there are people that we need to replace with '+#' ?
            if (i > 5 && i <= group.membersCount) {
                (binding.avatarEllipsisShadow.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Reassigning the layout params makes the new alignment rule take effect. The
                    // cast requires the shadow to sit in a RelativeLayout.
                    addRule(RelativeLayout.ALIGN_LEFT, R.id.avatar_5)
                    binding.avatarEllipsisShadow.layoutParams = this
                }
                // Only reached when all six cells are filled; with 10 members, i is 6 and the
                // label reads +5.
                binding.avatarEllipsisCount.text = "+" + (group.membersCount - i + 1)
                binding.avatarEllipsisShadow.visibility = View.VISIBLE
                binding.avatarEllipsisCount.visibility = View.VISIBLE
            } else {
                // Make sure we have no ellipsis indicator
                binding.avatarEllipsisShadow.visibility = View.GONE
                binding.avatarEllipsisCount.visibility = View.GONE
            }
            // If we have fewer than 6 people found, hide the cells
            if (i < 6) {
                // Hides unused cells. With 2 members, i starts at 2, so cells 3 to 6 are hidden.
                do {
                    avatars[i++].member.visibility = View.GONE
                } while (i < 6)
            }
        }

        /**
         * Created once and shared across all avatars; saturation 0 turns the image grayscale.
         */
        private val offlineAvatarGrayscaleFilter: ColorMatrixColorFilter by lazy {
            ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }

        /**
         * Reassigned on every reduced-opacity load, so it always holds the most recently created
         * transformation.
         */
        private lateinit var offlineAvatarAlphaTransformation: AlphaTransformation

        private fun showOnlineAvatar(
            fragment: Fragment,
            binding: ChatsMemberItemBinding,
            member: PeopleGroupMember,
            boxSizeDip: Float
        ) {
            binding.member.visibility = View.VISIBLE
            // Online members load at full opacity, offline members at 0.4.
            displayAvatar(fragment, binding.avatar, member, boxSizeDip, if (member.isOnline) 1f else 0.4f)
            if (member.isOnline) {
                binding.online.visibility = View.VISIBLE
                // Clearing the filter matters because a cell previously showing an offline member
                // would otherwise stay grey.
                binding.avatar.colorFilter = null
            } else {
                binding.online.visibility = View.GONE
                binding.avatar.colorFilter = offlineAvatarGrayscaleFilter
            }
        }

        fun displayAvatar(
            fragment: Fragment,
            img: ImageView,
            member: PeopleAvatar,
            boxSizeDip: Float,
            opacity: Float = 1f
        ) {
            // Skip reloading when the same avatar at the same opacity is already shown
            val m = "${member.peopleUserId}::$opacity"
            // The tag key combines user id and opacity, for example "42::0.4", so an
            // online/offline change still forces a reload.
            if (img.tag == m) return
            img.tag = m

            // Text is 45% of the box, so a 32 dip box gives 14.4 dip initials. The background
            // falls back to opaque white when avatarColor is null.
            val textDrawable = TextDrawable(
                member.nameInitials,
                ThemeHelper.dipToPixels(boxSizeDip *.45f),
                ThemeHelper.dipToPixels(boxSizeDip).toInt(),
                Typeface.SANS_SERIF,
                member.complementatyAvatarColor, member.avatarColor ?: 0xFFFFFFFF.toInt()
            )

            // If loading the avatar fails, Glide shows the initials drawable instead.
            var e = Glide.with(fragment)
                .load(member.avatar)
                .error(textDrawable)
                .centerCrop();
            // The alpha transformation is added only for reduced opacity, so full-opacity loads
            // keep just the center crop.
            if (opacity != 1f) {
                offlineAvatarAlphaTransformation = AlphaTransformation(fragment.requireContext(), opacity)
                e = e.transform(offlineAvatarAlphaTransformation)
            }

            e.into(img)
        }
    }

    //endregion
}
