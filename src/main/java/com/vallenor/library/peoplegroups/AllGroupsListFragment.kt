/*
 * Group list screen showing all groups, filtered by the search box. Its updateChurch first runs
 * the base setup, then observes the view model's allGroups and creates the adapter on demand. When
 * the user is logged in it starts a fetch, and it forwards each search text change to
 * allGroupsFilter, whose effect arrives back through allGroups. displayResults is empty, so list
 * contents come only from that observer.
 */
package com.vallenor.library.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.model.Church

class AllGroupsListFragment : AbstractGroupsListFragment() {

    companion object {
        private val TAG    = AllGroupsListFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The given Bundle becomes the fragment arguments as is, including null.
         */
        fun getInstance(args: Bundle?): AllGroupsListFragment {
            return AllGroupsListFragment().apply {
                arguments = args
            }
        }
    }

    override fun updateChurch(church: Church?) {
        if (church != null && binding != null) {
            // The base call must come first, since it creates groupsViewModel, which the lines
            // below dereference with !!.
            super.updateChurch(church)

            groupsViewModel!!.allGroups.observe(viewLifecycleOwner) { data ->
                // Nothing to show and no filter typed: detach the adapter
                if (data.isEmpty() && groupsViewModel!!.allGroupsFilter.value.isNullOrBlank()) {
                    recycler.adapter = null
                }
                else {
                    // setHasStableIds is called before the adapter is attached, since RecyclerView
                    // refuses that change once the adapter has observers.
                    if (groupsAdapter == null) {
                        groupsAdapter = GroupsListAdapter(this, true)
                        groupsAdapter!!.setHasStableIds(true)
                    }
                    if (recycler.adapter == null) {
                        recycler.adapter = groupsAdapter
                    }
                    // A new ArrayList is passed, so the adapter gets its own list instance, not
                    // the LiveData value itself.
                    groupsAdapter!!.submitList(ArrayList(data))
                    recycler.scheduleLayoutAnimation()
                }
            }
            // Groups are only fetched for a logged-in user; otherwise the list shows whatever the
            // view model already holds.
            if (application!!.tHubUtils.isLoggedIn) {
                groupsViewModel!!.retrieveGroups()
            }

            binding.search.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke posts the whole text; postValue hands it to the main thread,
                    // and several posts before delivery collapse into the last one.
                    groupsViewModel!!.allGroupsFilter.postValue(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val retView = super.onCreateView(inflater, container, savedInstanceState)

        // This screen never shows the no-groups view; the list area stays visible even when empty.
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
        return retView
    }

    override fun displayResults() {

    }
}
