/*
 * Shows the user's own groups, switching between a "no groups" placeholder and a refreshable list.
 * Once a church and binding exist, updateChurch wires everything up. Focusing the search box or
 * tapping the find-group button sends a "MoveToAllGroups" fragment result. The myGroups observer
 * picks placeholder or list and feeds the adapter. Search text is pushed into myGroupsFilter, then
 * groups are requested. onResume requests them again each time the fragment comes back.
 */
package com.vallenor.library.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

class MyGroupsListFragment : AbstractGroupsListFragment() {

    override fun displayResults() {
        // An empty list keeps the "find a group" placeholder the myGroups observer shows.
        if (recycler.adapter == null) return
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
    }

    override fun updateChurch(church: Church?) {
        // With no church, nothing is wired: no listeners, no observer and no fetch until a
        // non-null church arrives.
        if (church == null) return

        if (binding != null) {
            super.updateChurch(church)

            // Redirects only while the adapter is missing or empty. Clearing focus lets the next
            // tap on the field fire a focus change again.
            binding.search.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && (groupsAdapter == null || groupsAdapter!!.itemCount == 0)) {
                    // move to all groups if nothing is displayed
                    setFragmentResult("MoveToAllGroups", bundleOf(
                        Pair("MoveToAllGroups", true)
                    ))
                    v.clearFocus()
                }
            }

            binding.findGroupButton.setOnClickListener {
                setFragmentResult("MoveToAllGroups", bundleOf(
                    Pair("MoveToAllGroups", true)
                ))
            }


            // hasNoGroups needs both an empty list and a blank filter. For example, an empty
            // result for the search "xyz" still shows the empty list, so the user can edit the
            // query instead of seeing the placeholder.
            groupsViewModel!!.myGroups.observe(
                viewLifecycleOwner
            ) { people: List<PeopleGroup> ->
                val hasNoGroups = people.isEmpty() && groupsViewModel!!.myGroupsFilter.value.isNullOrBlank()

                binding.noGroups.visibility = if ( hasNoGroups ) View.VISIBLE else View.GONE
                binding.swipeRefresh.visibility = if ( hasNoGroups ) View.GONE else View.VISIBLE

                if ( hasNoGroups ) {
                    // Detaching the adapter is also what makes displayResults return early,
                    // keeping the placeholder in place.
                    recycler.adapter = null
                    return@observe
                }
                // The adapter is built once and reused across emissions; stable ids let the
                // RecyclerView match items between lists.
                if (groupsAdapter == null ) {
                    groupsAdapter = GroupsListAdapter(this, false).apply {
                        setHasStableIds(true)
                    }
                }
                // Reattaches the adapter after an earlier no-groups emission set it to null.
                if ( recycler.adapter == null ) {
                    recycler.adapter = groupsAdapter
                }
                groupsAdapter!!.submitList(people)

                recycler.scheduleLayoutAnimation()
            }


            binding.search.editText?.addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke posts the whole current text, so the filter always holds the
                    // full query. If several posts land before the main thread runs, only the last
                    // value is delivered.
                    groupsViewModel!!.myGroupsFilter.postValue(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })

            // Runs after the observer is registered, so the first result is handled by it.
            groupsViewModel!!.retrieveGroups()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Starts with the list shown and the placeholder hidden until the first myGroups emission
        // decides.
        super.onCreateView(inflater, container, savedInstanceState)

        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Fetches again on every resume; the safe call skips it while groupsViewModel is still
        // null.
        groupsViewModel?.retrieveGroups()
    }

    companion object {
        private val TAG = MyGroupsListFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * Returns an instance of MyGroupsListFragment
         *
         * @param args
         * @return MyGroupsListFragment instance
         */
        fun getInstance(args: Bundle?): MyGroupsListFragment {
            val mlf = MyGroupsListFragment()
            mlf.arguments = args
            return mlf
        }
    }

}
