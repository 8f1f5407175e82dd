package com.vallenor.library

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.chats.ChatRoomFragment
import com.vallenor.library.chats.ChatsListFragment
import com.vallenor.library.chats.ChatsListViewModel
import com.vallenor.library.databinding.ChatsBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestBottomSheetContext
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * A portrait-only host that shows either the chats list or a single chat room.
 */
class ChatsActivity : LibAbstractActivity<LibApplication?>(), LibAbstractActivity.PortraitOnlyActivity,
    PendingRequestBottomSheetContext.SupportsPendingRequestPanel {

    /**
     * The slide-down exit mirrors the slide-up entry in onCreate.
     */
    override fun finish() {
        super.finish()

        // Animate to slide down
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    private lateinit var binding: ChatsBinding
    private var fragment: AbstractFragment<ChatsArea, ChatsActivity>? = null
    override lateinit var pendingRequestBottomSheetContext: PendingRequestBottomSheetContext
    lateinit var viewModel: ChatsListViewModel

    fun hidePendingRequest() {
        pendingRequestBottomSheetContext.hidePendingRequest()
    }

    /**
     * Lets the pending request panel and the current fragment handle back first
     */
    override fun onBackPressed() {
        // Back is handled first by the pending request panel, then by the current fragment, and
        // only then by the default behaviour.
        if (pendingRequestBottomSheetContext.onBackPressed()) {
            return
        }

        // let the current fragment handle back
        if (fragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // animate sliding up
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)

        // The enter transition waits until startPostponedEnterTransition is called.
        postponeEnterTransition()

        binding = ChatsBinding.inflate(layoutInflater)
        // This is built before any back press can reach onBackPressed.
        pendingRequestBottomSheetContext = PendingRequestBottomSheetContext(binding.bottomSheetPeoplegroupsRequests)
        setContentView(binding.root)

        val chatRoomId = intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")

        // A missing or blank entry id shows the list, otherwise that room. Both fragments receive
        // all the intent extras.
        val fragment = if (chatRoomId == null || chatRoomId.isBlank()) {
            ChatsListFragment.getInstance(intent.extras)
        } else {
            ChatRoomFragment.getInstance(intent.extras)
        }

        setContent(fragment, false)
    }

    /**
     * Set the area object which will provide data to be displayed
     *
     * @param newArea An area object for the content to display
     */
    override fun setArea(newArea: AbstractArea) {
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

        // The check is on the key's presence only, so a blank entry id still applies the area.
        if (intent.hasExtra("com.vallenor.XTRA_ENTRY_ID")) {
            super.setArea(newArea)
            if (area is ChatsArea) {
                // The view model is scoped to this activity, and its factory ties it to the
                // current church.
                viewModel = ViewModelProvider(
                    this, ChurchDependantViewModelFactory(
                        app!!, church
                    )
                )[ChatsListViewModel::class.java]

                // The spinner is visible only while the status is RUNNING.
                viewModel.networkStatus.observe(this) { status: NetworkState.Status ->
                    binding.waitSpinnerProgressBar.visibility = if (status == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Sets the visible fragment view of chats
     *
     * @param fragment         The fragment to display
     * @param addToBackHistory Should this fragment be added to the history
     * @param afterCommit      The runnable to run after the commit
     */
    fun <T : AbstractFragment<ChatsArea, ChatsActivity>> setContent(
        fragment: T,
        addToBackHistory: Boolean, afterCommit: Runnable? = null
    ) {
        // This is kept so onBackPressed can offer back to it.
        this.fragment = fragment

        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()

        // Clear all the fragments if not to add to backstack
        if (!addToBackHistory) {
            // Remove each fragment from the transaction
            for (attachedFragment in fragmentManager.fragments) {
                // Every attached fragment is removed, not only the one in R.id.content.
                ft.remove(attachedFragment)
            }
        }

        if (addToBackHistory) {
            // Pops use no enter animation and slide the fragment out to the right.
            ft.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.fade_out,
                0,
                R.anim.slide_out_right
            )
                .replace(R.id.content, fragment)
                .addToBackStack(null)
        } else {
            ft.replace(R.id.content, fragment)
        }
        // runOnCommit is not allowed on a transaction added to the back stack, so afterCommit must
        // come with addToBackHistory false.
        afterCommit?.let { ft.runOnCommit(it) }
        ft.commit()
    }

    fun showPendingRequest() {
        // The pending request panel receives this activity's intent extras.
        pendingRequestBottomSheetContext.showPendingRequests(this, intent.extras)
    }

    companion object {
        private const val DEBUG = BuildConfig.DEBUG && false
        private val TAG = ChatsActivity::class.java.simpleName
    }
}
