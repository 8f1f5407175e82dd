package com.vallenor.library.chats

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ChatsMemberItemExpandedBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember

/**
 * Rows become clickable only when the current user is a leader, and never on the current user's
 * own row.
 */
class ChatMembersListAdapter(
  val fragment: ChatRoomFragment,
  val initialData: List<PeopleGroupMember>,
  val isLeader: Boolean,
  val group: PeopleGroup
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  //region === Companion Object ===
  companion object {
    private val TAG = ChatMembersListAdapter::class.java.simpleName
    private const val DEBUG = false
  }
  //endregion

  //region === Public Instance Properties ===
  /**
   * The entire data set for this adapter.
   */
  val dataSet: MutableList<PeopleGroupMember> = mutableListOf<PeopleGroupMember>().apply {
    // initialData is copied, so later changes to the caller's list show only through
    // updateDataSet.
    addAll(initialData)
  }
  //endregion

  //region === Overridden Methods ===
  /**
   * @see [RecyclerView.Adapter.getItemCount]
   */
  override fun getItemCount(): Int = dataSet.size

  /**
   * Currently, only one item view type is used by the [ChatMembersListAdapter] instance.
   *
   * @see [RecyclerView.Adapter.getItemViewType]
   */
  override fun getItemViewType(position: Int): Int = 1

  /**
   * @see [RecyclerView.Adapter.onBindViewHolder]
   */
  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only creates ChatMemberViewHolder, whatever the
    // view type.
    val member: PeopleGroupMember = dataSet[position]
    (viewHolder as ChatMemberViewHolder).bindItem(fragment, member, group)
  }

  /**
   * @see [RecyclerView.Adapter.onCreateViewHolder]
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      ChatMemberViewHolder(ChatsMemberItemExpandedBinding.inflate(LayoutInflater.from(parent.context),
      parent, false), isLeader)
  //endregion

  //region === Public Methods ===
  /**
   * Replaces the current [dataSet] held by this [ChatMembersListAdapter] instance with
   * [newData], a [List] of [PeopleGroupMember] instances, and refreshes the list.
   *
   * @param newData A [List] of [PeopleGroupMember] instances that will become the current
   * [dataSet] held by this [ChatMembersListAdapter] instance.
   */
  fun updateDataSet(newData: List<PeopleGroupMember>) {
    // newData must not be dataSet itself: the list is cleared first, so nothing would be copied
    // back.
    dataSet.clear()
    dataSet.addAll(newData)
    // Rebinds every visible row, with no item-level change animations.
    notifyDataSetChanged()
  }
  //endregion

  //region === ViewHolder ===
  /**
   * A nested class used as a [RecyclerView.ViewHolder] for the individual recycler
   * view items contained within the [ChatMembersListAdapter] instance.
   *
   * @property binding A [ChatsMemberItemExpandedBinding] instance used to provide view
   * binding for this specific [RecyclerView.ViewHolder] instance.
   *
   * @param binding A [ChatsMemberItemExpandedBinding] instance used to provide view
   * binding for this specific [RecyclerView.ViewHolder] instance.
   * @param isLeader A [Boolean] flag that signals if the current user is a leader
   * of the group or not.
   */
  class ChatMemberViewHolder(
    val binding: ChatsMemberItemExpandedBinding,
    val isLeader: Boolean
  ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    //region === Public Instance Properties ===
    /**
     * [ChatRoomFragment] property initialized when the [bindItem] method is called
     * to bind data to this specific [RecyclerView.ViewHolder] instance.
     */
    lateinit var fragment: ChatRoomFragment
    //endregion

    //region === Late-initialized [PeopleGroupMember] Property ===
    /**
     * [PeopleGroupMember] property initialized when the [bindItem] method is called
     * to bind data to this specific [RecyclerView.ViewHolder] instance.
     */
    lateinit var member: PeopleGroupMember
    //endregion

    //region === Public Methods ===
    /**
     * Binds the members data to the [RecyclerView.ViewHolder] instance.
     */
    fun bindItem(fragment: ChatRoomFragment, member: PeopleGroupMember, group: PeopleGroup) {
      // Set the [ChatRoomFragment] property from [fragment].
      this.fragment = fragment

      // Set the [PeopleGroupMember] property from [member].
      this.member = member

      // Avatar size in dp passed to displayAvatar.
      val displayAvatarSizeDp = 56F
      val avatarView = binding.avatar
      PeopleGroupDetailsActivity.displayAvatar(fragment, avatarView, member, displayAvatarSizeDp)

      // Set the person's name label text.
      binding.nameLabel.text = member.shortName

      // Set the default visibility of the online indicator to INVISIBLE.
      binding.online.visibility = View.INVISIBLE

      // The current user is looked up on every bind; with no signed-in user, userId is null.
      val api      = LibApplication.getInstance().getTHubUtils()
      val user     = api.user
      val userId  = user?.peopleUserId

      // Holders are recycled, so each bind sets the row's click state again for this member.
      if (isLeader && member.peopleUserId != userId) {
        binding.root.setOnClickListener(this)
      }
      else {
        binding.root.setClickable(false)
        binding.root.setFocusable(false)
        // View.setForeground exists only from API 23 (M); below that the row keeps its foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          binding.root.setForeground(null)
        }
      }
    }
    //endregion

    //region === Overridden Methods ===
    /**
     * @see [View.OnClickListener.onClick]
     */
    override fun onClick(v: View?) {
    }
    //endregion
  }
  //endregion
}
