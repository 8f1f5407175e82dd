/*
 * Shows a group's leaders in a RecyclerView, with an avatar and full name on each row. The adapter
 * copies the initial list into its own mutable dataSet, which both getItemCount and
 * onBindViewHolder read. updateDataSet replaces the contents of dataSet and rebinds every row.
 * Each view holder stores the fragment and member from its latest bind and registers itself as the
 * row's click listener.
 */
package com.vallenor.library.peoplegroups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupsDetailsAdminItemBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.PeopleGroupMember

class GroupsDetailsLeadersListAdapter(
    val fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
    private var initialData: List<PeopleGroupMember>
) : androidx.recyclerview.widget.RecyclerView.Adapter<GroupsDetailsLeadersListAdapter.GroupMemberViewHolder>() {

    companion object {

        private val DEBUG: Boolean = false
        private val TAG: String = GroupsDetailsLeadersListAdapter::class.java.simpleName
    }

    /**
     * Its lateinit fields are set only in bindItem, so reading them before the first bind throws.
     */
    class GroupMemberViewHolder(val binding: GroupsDetailsAdminItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>
        lateinit var member: PeopleGroupMember

        fun bindItem(fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>, member: PeopleGroupMember) {
            this.fragment = fragment
            this.member = member
            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 57f)
            binding.name.text = member.fullName
            // The listener is set again on every bind because a recycled holder is reused for
            // different members.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
        }
    }

    /**
     * Because this is a copy of initialData, later changes to the caller's list do not reach the
     * adapter.
     */
    val dataSet: MutableList<PeopleGroupMember> = initialData.toMutableList()

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(viewHolder: GroupMemberViewHolder, position: Int) {
        // position indexes dataSet directly, so it must stay below the size that getItemCount
        // reports.
        val member: PeopleGroupMember = dataSet[position]
        viewHolder.bindItem(fragment, member)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params.
        val binding = GroupsDetailsAdminItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupMemberViewHolder(binding)
    }

    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        // No per-item differences are computed, so every visible row is rebound even if only one
        // member changed.
        notifyDataSetChanged()
    }

}
