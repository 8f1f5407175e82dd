/*
 * Rows come from lists handed to the ListAdapter, which diffs them on a background thread with
 * DIFF_CALLBACK and rebinds only rows whose compared fields changed. Each GroupViewHolder keeps
 * the group it last bound, and its click sends that group back to the owning fragment. isAllGroups
 * is fixed per adapter and decides which status label a row can show.
 */
package com.vallenor.library.peoplegroups

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.databinding.GroupsItemBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.TextDrawable

/**
 * The rows of the My Groups and All Groups lists: the group's image, name, meeting (or
 * description), member count and privacy. In All Groups a row also shows whether the user has
 * joined or asked to join; in My Groups, whether the user leads it. A tap opens the group through
 * [AbstractGroupsListFragment.selectItem].
 */
class GroupsListAdapter(val fragment: AbstractGroupsListFragment, val isAllGroups: Boolean) :
    ListAdapter<PeopleGroup, GroupsListAdapter.GroupViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val DEBUG = false
        private val TAG = GroupsListAdapter::class.java.simpleName

        /**
         * Rows match by group id. A matched row is redrawn only when one of the fields it displays
         * differs.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PeopleGroup>() {
            override fun areItemsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                return group1.id == group2.id
            }

            override fun areContentsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                return group1.title == group2.title
                        && group1.summary == group2.summary
                        && group1.imageURL == group2.imageURL
                        && group1.meetingString == group2.meetingString
                        && group1.membersCount == group2.membersCount
                        && group1.isPrivate == group2.isPrivate
                        && group1.joinState == group2.joinState
                        && group1.amILeader == group2.amILeader
            }
        }
    }

    /**
     * Stable ids come from the group id, so the same group keeps its row across updates.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    /**
     * The row is inflated unattached because the RecyclerView adds it to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = GroupsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class GroupViewHolder(val binding: GroupsItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var group: PeopleGroup

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindItem(group: PeopleGroup) {
            // Kept so that a tap opens the group this recycled holder shows now.
            this.group = group

            binding.title.text = group.title
            // The meeting text wins. The summary appears only when meetingString is null.
            binding.description.text = group.meetingString ?: group.summary
            // The count picks the plural form and also fills its placeholder, so 1 gives the
            // singular text. The result is parsed as HTML so that markup in the string resource is
            // rendered.
            binding.membersCount.text = HtmlCompat.fromHtml(
                fragment.getQuantityString(
                    R.plurals.peoplegroups_details_members_count,
                    group.membersCount,
                    group.membersCount
                ), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            binding.privateLock.visibility = if (group.isPrivate) View.VISIBLE else View.GONE

            // The group's image, or its initial on the group's color.
            val textDrawable = TextDrawable(
                group.title.take(1).uppercase(),
                ThemeHelper.dipToPixels(56f * .45f),
                ThemeHelper.dipToPixels(56f).toInt(),
                Typeface.SANS_SERIF,
                Color.WHITE, group.avatarColor
            )
            // Glide follows the fragment's lifecycle. When the image cannot be loaded, the initial
            // drawable built above is shown instead.
            Glide.with(fragment)
                .load(group.imageURL)
                .error(textDrawable)
                .centerCrop()
                .into(binding.avatar)

            // In All Groups, PENDING_APPROVAL shows the pending label, NOT_JOINED and JOINING show
            // nothing, and every other state shows the joined label. In My Groups only leaders get
            // a label.
            val status = if (isAllGroups) {
                when (group.joinState) {
                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> R.string.peoplegroups_other_pending_approval_button
                    PeopleGroup.JOIN_STATE.NOT_JOINED, PeopleGroup.JOIN_STATE.JOINING -> null
                    else -> R.string.peoplegroups_other_joined_button
                }
            } else {
                if (group.amILeader) R.string.peoplegroups_leader_label else null
            }
            // Both branches set visibility, because a recycled holder may still show the previous
            // group's label.
            if (status != null) {
                binding.status.setText(status)
                // The label takes the theme color of the group's own church.
                binding.status.setTextColor(group.church.themeColor)
                binding.status.visibility = View.VISIBLE
            } else {
                binding.status.visibility = View.GONE
            }
        }

        /**
         * Uses the group from the latest bindItem, never the position, so a row that has moved
         * still opens the right group.
         */
        override fun onClick(v: View?) {
            fragment.selectItem(group)
        }
    }
}
