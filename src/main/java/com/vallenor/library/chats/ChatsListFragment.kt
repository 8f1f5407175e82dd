/*
 * Shows the chat list for the current church and a toolbar badge counting pending join requests.
 * onCreateView inflates the binding, wires the toolbar and recycler, then observes the app's
 * church, which calls updateChurch on each emission. On the first non-null church of each view,
 * updateChurch builds both view models from one church-bound factory, feeds the pending count into
 * the badge, hooks debounced search and sends chatsList into ChatsListAdapter. The badge is
 * created in onCreateView, attached or detached by the count observer, hidden in onPause and
 * reattached in onResume. onDestroyView clears the binding and pending view model so the next view
 * repeats this setup.
 */
package com.vallenor.library.chats

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChatsActivity
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.databinding.ChatsListBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

class ChatsListFragment: AbstractFragment<ChatsArea, ChatsActivity>() {

    /**
     * Assigned only inside updateChurch's first-church block, so the search and refresh callbacks
     * must not fire before a non-null church arrives.
     */
    lateinit var viewModel: ChatsListViewModel

    private var _binding: ChatsListBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private lateinit var recycler: RecyclerView

    private var adapter: ChatsListAdapter? = null

    private var pendingRequestViewModel: PendingRequestViewModel? = null
    /**
     * Recreated for each view in onCreateView; hasNumber() is what records whether it is currently
     * attached to the toolbar.
     */
    private lateinit var pendingRequestsBadge: BadgeDrawable

    @SuppressLint("UnsafeOptInUsageError")
    override fun updateChurch(church: Church?) {
        if (church != null && binding != null) {
            super.updateChurch(church)
            // The empty state array matches any state, so it must come last: a selected box gets
            // the church colour and every other state gets the gray.
            val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
            val colors = intArrayOf(church.themeColor, ResourcesCompat.getColor(resources, R.color.groups_gray,null))
            binding.search.setBoxStrokeColorStateList(ColorStateList(states, colors))
            binding.swipeRefresh.setColorSchemeColors(church.themeColor)
            binding.swipeRefresh.setOnRefreshListener {
                // Pulling reloads the chats; the spinner is driven by the network status observer.
                viewModel.refreshChats()
            }

            // This block runs only on the first non-null church of each view, because updateChurch
            // fires on every church emission. The view models and their observers are therefore
            // set up once per view, and viewModel is assigned here before the lines below use it.
            if (pendingRequestViewModel == null) {
                val viewModelFactory =
                    ChurchDependantViewModelFactory(application!!, church)
                pendingRequestViewModel =
                    ViewModelProvider(this, viewModelFactory).get(
                        PendingRequestViewModel::class.java
                    )
                pendingRequestViewModel!!.pendingJoinRequests
                    .observe(viewLifecycleOwner, Observer {
                        // Acts only when the count changed, e.g. 3 requests then 3 again leaves
                        // the badge untouched.
                        if (pendingRequestsBadge.number != it.size) {
                            if (it.size > 0) {
                                // Attaching only when no number is set keeps one attachment, e.g.
                                // 0 then 2 attaches once and shows 2, while 2 then 5 just updates
                                // the number.
                                if (!pendingRequestsBadge.hasNumber()) BadgeUtils.attachBadgeDrawable(
                                    pendingRequestsBadge,
                                    binding.toolbar,
                                    R.id.menu_chatlists_pending_requests
                                )
                                pendingRequestsBadge.number = it.size
                            } else {
                                // Check to see if you have a badge
                                if (pendingRequestsBadge.hasNumber()) {
                                    BadgeUtils.detachBadgeDrawable(
                                        pendingRequestsBadge,
                                        binding.toolbar,
                                        R.id.menu_chatlists_pending_requests
                                    )
                                    pendingRequestsBadge.clearNumber()
                                }
                            }
                        }
                    })
                // Requested after the observer is registered, so the result reaches the badge.
                pendingRequestViewModel!!.retrievePendingJoinRequests()


                // ViewModelProvider scoped to the fragment returns the same instances when the
                // view is recreated, so only the observers are new.
                viewModel = ViewModelProvider(this, viewModelFactory).get(
                    ChatsListViewModel::class.java)
                viewModel.networkStatus
                    .observe(viewLifecycleOwner) {
                        // Any status other than RUNNING, including failures, stops the spinner.
                        binding.swipeRefresh.isRefreshing = it == NetworkState.Status.RUNNING
                    }

            binding.searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Empty text shows all the chats again.
                    viewModel.searchDebounced(text?.toString() ?: "")

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            adapter = ChatsListAdapter(this)
            // Must precede assigning the adapter, since RecyclerView rejects this change once the
            // adapter has observers.
            adapter!!.setHasStableIds(true)
            recycler.adapter = adapter
            viewModel.chatsList.observe(viewLifecycleOwner) {
                adapter!!.submitList(it)
            }
            // Called after the chatsList observer is registered.
            viewModel.loadChats()
            }
            // Outside the first-church block, so the title is set again for every non-null church.
            binding.toolbar.setTitle(area?.title)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChatsListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            (owner!!).onBackPressed()
        }

        val menuPendingRequests =
            binding.toolbar.menu.findItem(R.id.menu_chatlists_pending_requests)
        // mutate() gives this icon its own drawable state, so the fixed tint does not change other
        // users of the same drawable.
        menuPendingRequests.icon?.mutate()?.setTint(Color.parseColor("#AEB9BF"))
        // Created before the church observer below, which can reach the badge code in
        // updateChurch.
        pendingRequestsBadge = BadgeDrawable.create(requireContext())

        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_chatlists_pending_requests) {
                (owner!!).showPendingRequest()
            }
            // Every menu click is reported as handled, including items other than pending
            // requests.
            true
        }

        recycler = binding.chatsList.also {
            it.layoutManager = LinearLayoutManager(context)
            it.addItemDecoration(VerticalSpacingtemDecorator(ThemeHelper.dipToPixels(16f).toInt()))
        }
        // Tied to the view lifecycle, so it stops with onDestroyView and a new view gets a fresh
        // observer.
        application!!.churchViewModel.church.observe(viewLifecycleOwner, Observer {
            updateChurch(it)
        })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Nulling this makes the next view's first church emission run the setup block again
        // against the new view lifecycle.
        pendingRequestViewModel = null
    }

    companion object {
        private val TAG = ChatsListFragment::class.java.simpleName
        private const val DEBUG = false
        fun getInstance(args: Bundle?): ChatsListFragment {
            val me = ChatsListFragment()
            me.arguments = args
            return me
        }
    }

    fun selectItem(entry: Chat, args : Bundle? = null) {
        // Does nothing when the fragment has no owner.
        owner?.handleClick(entry,args)
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onResume() {
        super.onResume()
        // Visibility is restored here because onPause hides the badge.
        pendingRequestsBadge.isVisible = true
        if (pendingRequestsBadge.hasNumber()) {
            BadgeUtils.attachBadgeDrawable(pendingRequestsBadge, binding.toolbar, R.id.menu_chatlists_pending_requests)
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onPause() {
        pendingRequestsBadge.isVisible = false
        // Detached unconditionally, whether or not it holds a number. onResume attaches it again
        // only when hasNumber() is true.
        BadgeUtils.detachBadgeDrawable(pendingRequestsBadge, binding.toolbar, R.id.menu_chatlists_pending_requests)
        super.onPause()
    }
}
