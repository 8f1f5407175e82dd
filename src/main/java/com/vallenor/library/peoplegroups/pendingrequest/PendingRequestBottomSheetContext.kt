/*
 * Manages a Material bottom sheet that hosts the pending-requests list for a group. On
 * construction it hides the sheet and registers a callback that passes every visible state change
 * to the current fragment. showPendingRequests works as a toggle: if the sheet already sits in the
 * target state it hides it, otherwise it swaps in a new fragment and sets the sheet's size and
 * state only after that transaction commits. onBackPressed hides a visible sheet, and activities
 * expose their instance through the nested interface.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PendingRequestBottomSheetContext(val parent: FrameLayout) {

    var showAsHorizontal: Boolean = false
    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless parent is a child of a
     * CoordinatorLayout with a bottom sheet behavior.
     */
    private val bottomSheetBehavior = BottomSheetBehavior.from(parent)
    /**
     * Holds the fragment from the latest showPendingRequests call and stays null until then, so
     * the callback has nothing to notify before the first show.
     */
    private var fragment: PendingRequestsFragment? = null
    /**
     * When true, the fragment gets a fixed extra argument and the sheet opens collapsed instead of
     * in the computed state.
     */
    private var single = false

    init {
        // Starting hidden means the first showPendingRequests call always differs from its target
        // state and builds the fragment.
        hidePendingRequest()
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The first argument is true for every visible state except collapsed, such as
                // expanded, half-expanded, dragging or settling.
                fragment?.let { if (newState != BottomSheetBehavior.STATE_HIDDEN) { it.switchDirection(newState != BottomSheetBehavior.STATE_COLLAPSED, newState) } }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    fun hidePendingRequest() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Returns true only when the back press was used to hide a visible sheet.
     */
    fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }

        return false
    }

    fun showPendingRequests(activity: LibAbstractActivity<*>, args: Bundle?) {
        // True only for a non-blank entry id, so null args give false and the sheet opens fully
        // expanded.
        val status = args?.getString("com.vallenor.XTRA_ENTRY_ID")?.isNotBlank() == true
        // Half-expanded only when a group is given without a specific request
        val statusExpanded = if (!status || args?.getString("XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID")?.isNotBlank() == true) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HALF_EXPANDED

        // A repeat call while the sheet rests in the target state closes it; any other state,
        // including hidden, rebuilds the fragment.
        if (bottomSheetBehavior.state != statusExpanded) {
            val fragment = PendingRequestsFragment.getInstance(args, if (single) "ee860e56-854c-42d5-a774-55e2524cfd10" else null)
            this.fragment = fragment
            activity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.bottom_sheet_peoplegroups_requests_content, fragment)
                    .runOnCommit {
                        // A 200 dp peek converted to pixels, no fit-to-contents so the
                        // half-expanded state is available, and skipCollapsed, all set after the
                        // new fragment is committed.
                        bottomSheetBehavior.peekHeight = ThemeHelper.dipToPixels(200f).toInt()
                        bottomSheetBehavior.isFitToContents = false
                        bottomSheetBehavior.skipCollapsed = true
                        // Horizontal mode always opens at the collapsed peek height and ignores
                        // the computed state.
                        if (showAsHorizontal) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        } else {
                            bottomSheetBehavior.state = if (single) BottomSheetBehavior.STATE_COLLAPSED else statusExpanded
                        }
                    }.commit()
        } else {
            hidePendingRequest()
        }
    }

    interface SupportsPendingRequestPanel {
        val pendingRequestBottomSheetContext: PendingRequestBottomSheetContext

    }

    companion object {
        private val TAG = PendingRequestBottomSheetContext::class.java.simpleName
        private const val DEBUG = false
    }
}
