/*
 * The adapter holds two lists: dataSet with every member, and filteredDataSet with what is
 * displayed. When no filter text is published, position 0 is the invite cell and the members are
 * shifted down by one. Both updateDataSet and the Filter rebuild filteredDataSet through
 * filterMembers and then redraw everything. A member holder takes the leader label from the
 * fragment's view model and is clickable only for a leader.
 */
package com.vallenor.library.peoplegroups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.model.PeopleGroupMember

/**
 * The member grid of a group: an invite cell first, then the members, each with a leader label
 * when they lead the group. The filter matches the members' names; while it is set the invite
 * cell is hidden. Leaders can tap any member but themselves to open the member's actions.
 */
class MyGroupDetailsMembersListAdapter(
    val fragment: MyGroupDetailsMembersFragment,
    initialData: List<PeopleGroupMember>,
    val amILeader: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    companion object {
        private const val DEBUG = false
        private val TAG = MyGroupDetailsMembersListAdapter::class.java.simpleName

        /**
         * The invite cell and the member cells use different layouts, so the view type tells which
         * holder to create.
         */
        private const val VIEW_TYPE_INVITE = 0
        private const val VIEW_TYPE_MEMBER = 1
    }

    /**
     * Every member, in the order given.
     */
    @Volatile
    private var dataSet: MutableList<PeopleGroupMember> = initialData.toMutableList()

    /**
     * The members matching the filter text.
     */
    private var filteredDataSet: List<PeopleGroupMember> = dataSet.toList()

    /**
     * Changed only in publishResults, so both the invite cell and updateDataSet follow the last
     * filter that was applied, not one still running.
     */
    private var filterText: CharSequence? = null

    /**
     * Whitespace-only text counts as no filter, so the invite cell stays.
     */
    private val showInvite: Boolean
        get() = filterText.isNullOrBlank()

    /**
     * For example, 5 members with no filter give 6 items. A filter matching 2 members gives
     * exactly 2.
     */
    override fun getItemCount(): Int = filteredDataSet.size + if (showInvite) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (showInvite && position == 0) VIEW_TYPE_INVITE else VIEW_TYPE_MEMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_INVITE) {
            InviteViewHolder(MyGroupDetailsMembersInviteItemBinding.inflate(inflater, parent, false))
        } else {
            MemberViewHolder(MyGroupDetailsMembersItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InviteViewHolder -> holder.bindItem()
            is MemberViewHolder -> holder.bindItem(filteredDataSet[position - if (showInvite) 1 else 0])
        }
    }

    /**
     * Replaces the members and applies the current filter to them.
     */
    fun updateDataSet(newData: List<PeopleGroupMember>) {
        // The current filter is applied again, so a list that arrives during a search stays
        // filtered.
        dataSet = newData.toMutableList()
        filteredDataSet = filterMembers(filterText)
        notifyDataSetChanged()
    }

    private fun filterMembers(text: CharSequence?): List<PeopleGroupMember> {
        // With no filter, a copy of every member is returned.
        if (text.isNullOrBlank()) {
            return dataSet.toList()
        }
        // This is a trimmed, lowercase substring match on the full name: "  AN " matches both
        // "Anna" and "Brian".
        val lowerText = text.toString().trim().lowercase()
        return dataSet.filter { it.fullName.lowercase().contains(lowerText) }
    }

    override fun getFilter(): Filter = object : Filter() {
        // The Filter calls this on a worker thread, where it reads dataSet.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val members = filterMembers(constraint)
            return FilterResults().apply {
                values = members
                count = members.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            filterText = constraint
            filteredDataSet = results?.values as List<PeopleGroupMember>? ?: emptyList()
            notifyDataSetChanged()
        }
    }

    inner class InviteViewHolder(val binding: MyGroupDetailsMembersInviteItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The invite cell reuses the leader field, so it is hidden here. Only a tap on the avatar
         * invites friends.
         */
        fun bindItem() {
            binding.name.setText(R.string.peoplegroups_details_members_invite)
            binding.leader.visibility = View.GONE
            binding.avatar.setOnClickListener {
                fragment.inviteFriends()
            }
        }
    }

    inner class MemberViewHolder(val binding: MyGroupDetailsMembersItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var member: PeopleGroupMember

        fun bindItem(member: PeopleGroupMember) {
            this.member = member

            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 64f)
            binding.name.text = member.fullName

            // Leadership is read from the view model's current group, so no label is shown while
            // that group is null.
            val isLeader = fragment.viewModel.group.value?.isLeader(member) == true
            binding.leader.setText(R.string.peoplegroups_leader_label)
            binding.leader.visibility = if (isLeader) View.VISIBLE else View.GONE

            // Holders are recycled, so the click state is set again for every member.
            val myId = LibApplication.getInstance().tHubUtils.user?.peopleUserId
            // A leader can open the actions of any other member, never their own.
            if (amILeader && member.peopleUserId != myId) {
                binding.root.setOnClickListener(this)
            } else {
                binding.root.setOnClickListener(null)
                // setOnClickListener makes a view clickable even when it is given null, so
                // clickability is switched off afterwards.
                binding.root.isClickable = false
            }
        }

        /**
         * Reached only when the bind made the row clickable, so member is always set by then.
         */
        override fun onClick(v: View?) {
            fragment.selectMember(member)
        }
    }
}
