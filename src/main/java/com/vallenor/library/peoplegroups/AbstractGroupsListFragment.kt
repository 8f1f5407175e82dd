/*
 * Base fragment for a church-themed group list screen. onCreateView inflates the list layout and
 * sets up a vertical RecyclerView. onViewCreated then calls updateChurch, which themes the search
 * box, swipe refresh and button. It also fetches view models built for that church and observes
 * the network status, which drives the refresh spinner, error messages and the subclass's
 * displayResults. onDestroyView drops the binding, recycler and adapter, so each new view rebuilds
 * them and updateChurch runs again.
 */
package com.vallenor.library.peoplegroups

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.chats.ChatsListViewModel
import com.vallenor.library.databinding.GroupsListBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

abstract class AbstractGroupsListFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    companion object {
        private val TAG    = AbstractGroupsListFragment::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Both references are set only between onCreateView and onDestroyView, which is why they are
     * nullable behind the non-null getters below.
     */
    private var _recycler:    RecyclerView?     = null
    private var _binding:     GroupsListBinding? = null

    private var adapter: GroupsListAdapter? = null

    /**
     * Subclasses keep their adapter here; onDestroyView clears it, so each new view starts without
     * one.
     */
    protected var groupsAdapter: GroupsListAdapter?
        get() = adapter
        set(value) { adapter = value}

    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while a view
     * exists.
     */
    val binding: GroupsListBinding  get() = _binding!!
    protected val recycler: RecyclerView get() = _recycler!!

    var viewModelProvider: ViewModelProvider? = null
    var groupsViewModel: UserGroupsListViewModel? = null
    var chatsListViewModel: ChatsListViewModel? = null

    /**
     * Does nothing for a null church or when no view is inflated yet, so it is only effective from
     * onViewCreated onwards.
     */
    override fun updateChurch(church: Church?) {
        if (church != null && _binding != null) {
            super.updateChurch(church)

            // Selected state uses the church theme color, any other state the gray one
            val colors = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            // Colors pair with the states array by index: the church color for selected, gray for
            // the empty state set, which matches every other state.
            val colorInts = intArrayOf(
                church.themeColor,
                ResourcesCompat.getColor(resources, R.color.groups_gray, null)
            )
            binding.search.setBoxStrokeColorStateList(ColorStateList(colors, colorInts))

            binding.swipeRefresh.setColorSchemeColors(church.themeColor)
            // One pull refreshes both groups and chats; the spinner is switched off by the
            // networkStatus observer below, not here.
            binding.swipeRefresh.setOnRefreshListener {
                groupsViewModel?.refreshGroups()
                chatsListViewModel?.refreshChats()
            }
            themeHelper.setChurchButtonInverseTheme(binding.findGroupButton)

            // The provider uses owner's store, so get returns the instance already stored for a
            // class and the factory only builds it the first time.
            viewModelProvider = ViewModelProvider(owner!!,
                ChurchDependantViewModelFactory(application!!, church))

            groupsViewModel = viewModelProvider!!.get(UserGroupsListViewModel::class.java)
            chatsListViewModel = viewModelProvider!!.get(ChatsListViewModel::class.java)
            // Tied to viewLifecycleOwner, so the observer goes away with the view and is added
            // again on the next updateChurch.
            groupsViewModel!!.networkStatus.removeObservers(viewLifecycleOwner)
            // The spinner shows only while RUNNING; every other status hides it before the branch
            // below runs.
            groupsViewModel!!.networkStatus.observe(viewLifecycleOwner) { status ->
                binding.swipeRefresh.isRefreshing = status == NetworkState.Status.RUNNING
                when(status) {
                    NetworkState.Status.SUCCESS -> {
                        displayResults()
                    }
                    NetworkState.Status.FAILED -> {
                        owner!!.showErrorSnackbar(binding.root,
                            "Error", "There have been an error retrieving the group list.<br/>Please, try again later.")
                    }
                    NetworkState.Status.NO_CONNECTION -> {
                        owner!!.showNoConnectivityDialog()
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Both calls are skipped when owner is null.
     */
    fun selectItem(entry: PeopleGroup, args: Bundle? = null) {
        owner?.hidePendingRequest()

        owner?.handleClick(entry, args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = GroupsListBinding.inflate(inflater, container, false)
        _recycler = binding.groupsList

        recycler.layoutManager = LinearLayoutManager(context)

        // 16 dp converted to pixels as the gap between rows.
        recycler.addItemDecoration(VerticalSpacingtemDecorator(ThemeHelper.dipToPixels(16F).toInt()))

        return binding.root
    }

    /**
     * Called on every SUCCESS network status from the observer set in updateChurch.
     */
    abstract fun displayResults()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The adapter is detached from the recycler before the references are dropped.
        _recycler?.adapter = null
        _recycler = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view gets the church theme and observers through updateChurch.
        updateChurch(church)
    }
}
