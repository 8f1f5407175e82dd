package com.vallenor.library.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupsBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * The groups area: My Groups and All Groups in two tabs, or a prompt to log in while nobody is.
 * "Find a group" in My Groups (the "MoveToAllGroups" fragment result) switches to All Groups.
 * Opened with a group's entry id (from a pending-request notification), it shows the group's
 * pending join requests.
 */
class GroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    private var _binding: GroupsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GroupsBinding.inflate(inflater, container, false)

        binding.pager.adapter = GroupsPagerAdapter(this)
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.setText(if (position == MY_GROUPS_TAB) R.string.peoplegroups_tab_my_groups else R.string.peoplegroups_tab_all_groups)
        }.also { it.attach() }

        binding.title.setText(R.string.peoplegroups_nologin_title)
        binding.noGroupsMessage.setText(R.string.peoplegroups_nologin_message)
        // After logging in, the church activity opens the groups area again.
        binding.loginButton.setOnClickListener {
            owner?.openUserPasswordLogin(bundleOf(
                ChurchActivity.XTRA_AFTER_LOGIN to ChurchActivity.AFTER_LOGIN_PEOPLE_GROUPS
            ))
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list tabs are children of this fragment, so their results arrive here.
        childFragmentManager.setFragmentResultListener("MoveToAllGroups", viewLifecycleOwner) { _, result ->
            if (result.getBoolean("MoveToAllGroups")) {
                binding.pager.currentItem = ALL_GROUPS_TAB
            }
        }

        application!!.userViewModel.user.observe(viewLifecycleOwner) {
            showLoginPrompt()
            // A user known only now (signed in from here) gets the lists the tabs could not load without one.
            if (it != null) church?.let { c -> ViewModelProvider(owner!!, ChurchDependantViewModelFactory(application!!, c)).get(UserGroupsListViewModel::class.java).retrieveGroups() }
        }
        showLoginPrompt()

        updateChurch(church)
    }

    override fun updateChurch(church: Church?) {
        if (church == null || _binding == null) return
        super.updateChurch(church)

        binding.tabLayout.setSelectedTabIndicatorColor(church.themeColor)
        binding.tabLayout.setTabTextColors(
            ResourcesCompat.getColor(resources, R.color.groups_gray, null),
            church.themeColor
        )
        themeHelper.setChurchButtonTheme(binding.loginButton)
    }

    override fun onResume() {
        super.onResume()
        showLoginPrompt()
        showRequestedPendingRequests()
    }

    /**
     * The tabs are shown only to a logged-in user; anyone else gets the login prompt.
     */
    private fun showLoginPrompt() {
        if (_binding == null) return
        val loggedIn = application?.tHubUtils?.isLoggedIn == true
        binding.noLogin.visibility = if (loggedIn) View.GONE else View.VISIBLE
        binding.tabLayout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.pager.visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    /**
     * When the activity was opened on this area with a group's entry id, that group's pending
     * requests are shown, once.
     */
    private fun showRequestedPendingRequests() {
        val activity = owner ?: return
        val intent = activity.intent ?: return
        val groupId = intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")
        if (StringUtils.isBlank(groupId) || application?.tHubUtils?.isLoggedIn != true) return
        val intentAreaId = intent.getStringExtra("com.vallenor.XTRA_AREA_ID")
        if (intentAreaId != areaId && intentAreaId != PeopleGroupsArea.AREA_TYPE) return
        activity.showPendingRequest()
        intent.removeExtra("com.vallenor.XTRA_ENTRY_ID")
    }

    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        _binding?.pager?.adapter = null
        super.onDestroyView()
        _binding = null
    }

    /**
     * The two list tabs.
     */
    private class GroupsPagerAdapter(val fragment: GroupsFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if (position == MY_GROUPS_TAB) {
                MyGroupsListFragment.getInstance(fragment.arguments)
            } else {
                AllGroupsListFragment.getInstance(fragment.arguments)
            }
        }
    }

    companion object {
        private val TAG = GroupsFragment::class.java.simpleName
        private const val DEBUG = false

        private const val MY_GROUPS_TAB = 0
        private const val ALL_GROUPS_TAB = 1

        fun getInstance(args: Bundle?): GroupsFragment {
            return GroupsFragment().apply {
                arguments = args
            }
        }
    }
}
