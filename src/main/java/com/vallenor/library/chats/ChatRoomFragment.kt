/*
 * Shows one chat room and keeps it in step with its ChatRoomViewModel. The church LiveData drives
 * updateChurch, which finds the chats area and gets the view model for chatId once per view. It
 * then observes the chat, the messages, the typing members and errors, and starts loading
 * messages. onMessages compares each new list with the previous size: it either scrolls to the
 * newest message and marks it read, or counts the arrivals on the unread button. The typing flag,
 * the counters and the view model are per view and are reset in onDestroyView.
 */
package com.vallenor.library.chats

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.ChatsActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.databinding.ChatRoomBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper

/**
 * A chat room: the group's banner and members, the messages (newest at the bottom), who is
 * typing, and a box to write. Reactions are picked from a popup over a message. The room is the
 * [entry] set by the chats area, or the chat of the entry id in the arguments.
 */
class ChatRoomFragment : AbstractFragment<ChatsArea, ChatsActivity>() {

    /**
     * Null outside the view's lifetime, so callbacks that can run late (the submitList callback,
     * the popup methods, back handling) check this field before using binding.
     */
    private var _binding: ChatRoomBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The chat shown; the chats area sets it before the fragment is shown.
     */
    var entry: Chat? = null

    /**
     * Set once per view, when the church is known.
     */
    private var viewModel: ChatRoomViewModel? = null

    /**
     * Both adapters belong to the current view and are dropped in onDestroyView.
     */
    private var adapter: ChatRoomAdapter? = null
    private var membersAdapter: ChatMembersListAdapter? = null

    /**
     * Whether the other members were told that the user is typing.
     */
    private var isTyping = false

    /**
     * Messages received while the list was not at the newest one.
     */
    private var newMessagesCount = 0
    /**
     * -1 means no list has been shown in this view yet, so the first list counts as 0 added
     * messages rather than all of them.
     */
    private var shownMessagesCount = -1

    /**
     * The entry's id wins, so once onChat stores the loaded chat, its id is used even if the
     * arguments hold another.
     */
    private val chatId: String?
        get() = entry?.id ?: arguments?.getString("com.vallenor.XTRA_ENTRY_ID")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChatRoomBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            owner?.onBackPressed()
        }

        // The adapter lists the newest message first, so the list is laid out from the bottom.
        binding.messagesList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        // Stable ids are switched on before the adapter is attached, because RecyclerView refuses
        // to change this once the adapter has observers.
        adapter = ChatRoomAdapter(this).also {
            it.setHasStableIds(true)
            binding.messagesList.adapter = it
        }
        // Reaching the newest message by scrolling counts as reading the new messages, so the
        // button goes away.
        binding.messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isAtNewestMessage()) {
                    hideNewMessagesButton()
                }
            }
        })
        // Position 0 is the newest message in this reversed list.
        binding.unreadButton.setOnClickListener {
            binding.messagesList.smoothScrollToPosition(0)
            hideNewMessagesButton()
        }

        // Four members per row.
        binding.membersGrid.layoutManager = GridLayoutManager(context, 4)
        binding.drawerButton.setOnClickListener { toggleMembers() }
        binding.membersList.members.setOnClickListener { toggleMembers() }

        // Nothing but text can be sent.
        binding.newOther.visibility = View.GONE
        binding.sendButton.setOnClickListener { sendMessage() }
        binding.textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // This fires on every keystroke, but setTyping passes on only changes, so the view
            // model hears about it only when the box turns blank or non-blank.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setTyping(!s.isNullOrBlank())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // A tap anywhere on the overlay outside an emoji closes the popup.
        binding.emojiPopupContainer.setOnClickListener { hideReactionPopup() }

        // The church may load after the fragment is shown.
        application!!.churchViewModel.church.observe(viewLifecycleOwner) {
            updateChurch(it)
        }
        return binding.root
    }

    /**
     * Runs on every church emission. Until the area and a chat id are both found, viewModel stays
     * null, so a later emission can try again.
     */
    override fun updateChurch(church: Church?) {
        if (church == null || _binding == null) return
        super.updateChurch(church)
        if (area == null) {
            area = church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?
        }

        // The send icon follows the church's theme color on each update.
        binding.sendButton.iconTint = ColorStateList.valueOf(church.themeColor)

        // Observers are registered once per view; onDestroyView clears viewModel so the next view
        // registers its own.
        if (viewModel != null) return
        val id = chatId ?: return
        val vm = area?.getChatRoomViewModelViewModel(id) ?: return
        viewModel = vm

        vm.chat.observe(viewLifecycleOwner) { chat ->
            chat?.let { onChat(it) }
        }
        vm.messages.observe(viewLifecycleOwner) { messages ->
            onMessages(messages)
        }
        vm.typingMembers.observe(viewLifecycleOwner) { members ->
            if (members.isNullOrEmpty()) {
                binding.typing.visibility = View.GONE
            } else {
                // The plural is chosen by member count, for example two members give their first
                // names joined by ", ".
                binding.typing.text = getQuantityString(
                    R.plurals.chats_typing,
                    members.size,
                    members.joinToString(", ") { it.firstName }
                )
                binding.typing.visibility = View.VISIBLE
            }
        }
        vm.error.observe(viewLifecycleOwner) { errorResult ->
            errorResult?.let { owner?.showErrorSnackbar(binding.root, it.cause, it.message) }
        }
        // Loading starts after the observers are in place, so the first list reaches onMessages.
        vm.loadMessages()
    }

    private fun onChat(chat: Chat) {
        entry = chat
        binding.title.text = chat.title

        // Without an image URL, the default group background is loaded; both paths get the same
        // center crop into the banner.
        if (StringUtils.isNotBlank(chat.imageURL)) {
            Glide.with(this).load(chat.imageURL)
        } else {
            Glide.with(this).load(R.drawable.bg_groups_default)
        }.centerCrop().into(binding.groupBanner)

        // Without a group, the members list and grid keep what they showed.
        val group = chat.group ?: return
        PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, group)

        // The list adapter is bound to one group instance, so a new one is made for a new group.
        val members = membersAdapter
        // The check uses identity, so an equal but new group object still gets a new adapter.
        if (members == null || members.group !== group) {
            membersAdapter = ChatMembersListAdapter(this, group.orderedByOnlineMembers, group.amILeader, group)
            binding.membersGrid.adapter = membersAdapter
        } else {
            members.updateDataSet(group.orderedByOnlineMembers)
        }
    }

    /**
     * Decides between scrolling to the newest message and showing a count of unseen ones, using
     * the size of the list shown before.
     */
    private fun onMessages(messages: List<ChatMessage>) {
        // Read before submitting, because the new items shift the visible positions.
        val atNewest = isAtNewestMessage()
        // For example, with 10 shown and 12 arriving, added is 2; when the list shrinks, added is
        // negative and is treated as nothing new.
        val added = if (shownMessagesCount < 0) 0 else messages.size - shownMessagesCount
        shownMessagesCount = messages.size

        // A new list instance is passed, because ListAdapter ignores a submit of the list it
        // already holds.
        adapter?.submitList(ArrayList(messages)) {
            // The diff finishes asynchronously and may complete after the view is gone.
            if (_binding == null) return@submitList
            // Either the user was already at the newest message or nothing new came, so the list
            // jumps to it and it is marked read. Otherwise counts add up, for example 2 then 3
            // show "5" on the button.
            if (atNewest || added <= 0) {
                binding.messagesList.scrollToPosition(0)
                viewModel?.markAsRead()
            } else {
                newMessagesCount += added
                binding.unreadButton.text = getQuantityString(
                    R.plurals.chats_new_messages_button, newMessagesCount, newMessagesCount
                )
                binding.unreadButton.visibility = View.VISIBLE
            }
        }
    }

    private fun isAtNewestMessage(): Boolean {
        val manager = binding.messagesList.layoutManager as LinearLayoutManager
        // With the reversed layout the newest is at 0; an empty list gives -1, which also counts
        // as at the newest.
        return manager.findFirstVisibleItemPosition() <= 0
    }

    private fun hideNewMessagesButton() {
        // Marking as read happens only when the button was counting, so plain scrolling near the
        // bottom doesn't call the server each time.
        if (newMessagesCount > 0) {
            newMessagesCount = 0
            viewModel?.markAsRead()
        }
        binding.unreadButton.visibility = View.GONE
    }

    private fun toggleMembers() {
        binding.membersGrid.visibility =
            if (binding.membersGrid.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun sendMessage() {
        val text = binding.textInput.text?.toString()?.trim()
        // Blank text is not sent; clearing the box also drops the typing state.
        if (text.isNullOrEmpty()) return
        viewModel?.sendMessage(text)
        binding.textInput.text = null
        setTyping(false)
    }

    private fun setTyping(typing: Boolean) {
        // The guard keeps repeated calls with the same value from reaching the view model.
        if (typing != isTyping) {
            isTyping = typing
            viewModel?.setTyping(typing)
        }
    }

    /**
     * Shows the reactions to pick from over the message's [anchor]; returns the popup, or null
     * when it can't be shown.
     */
    fun showReactionPopup(anchor: View, msg: ChatMessage): View? {
        // Returns null after the view is gone or when the container is not a FrameLayout.
        if (_binding == null) return null
        val container = binding.emojiPopupContainer as? FrameLayout ?: return null
        // Any earlier popup is removed, so only one is shown at a time.
        container.removeAllViews()

        val popup = LinearLayout(requireContext())
        popup.orientation = LinearLayout.HORIZONTAL
        popup.gravity = Gravity.CENTER_VERTICAL
        popup.background = ResourcesCompat.getDrawable(resources, R.drawable.ripple_oval_16dp, null)
        popup.elevation = ThemeHelper.dipToPixels(4f)
        val padding = ThemeHelper.dipToPixels(6f).toInt()
        REACTIONS.forEach { emoji ->
            val emojiView = EmojiTextView(requireContext())
            emojiView.text = emoji
            emojiView.textSize = 24f
            emojiView.setPadding(padding, padding, padding, padding)
            // The popup closes before the reaction is sent.
            emojiView.setOnClickListener {
                hideReactionPopup()
                sendEmoji(msg, emoji)
            }
            popup.addView(emojiView)
        }

        // Placed just above the anchor, kept inside the container.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val anchorLocation = IntArray(2)
        val containerLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)
        container.getLocationInWindow(containerLocation)
        // Coordinates are relative to the container, and the popup is centered on the anchor. For
        // example, anchor x 300, container x 0, anchor width 200 and popup width 320 give 300 +
        // 100 - 160 = 240.
        val left = anchorLocation[0] - containerLocation[0] + anchor.width / 2 - popup.measuredWidth / 2
        // An anchor near the top gives a negative top, which the clamp below turns into 0.
        val top = anchorLocation[1] - containerLocation[1] - popup.measuredHeight
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The upper bound is raised to at least 0, because coerceIn throws when its maximum is
        // below its minimum, as it would be when the popup is wider than the container.
        params.leftMargin = left.coerceIn(0, (container.width - popup.measuredWidth).coerceAtLeast(0))
        params.topMargin = top.coerceIn(0, (container.height - popup.measuredHeight).coerceAtLeast(0))
        container.addView(popup, params)
        container.visibility = View.VISIBLE
        return popup
    }

    /**
     * Returns whether a popup was actually open, so onBackPressed can consume the press only then.
     */
    private fun hideReactionPopup(): Boolean {
        val container = _binding?.emojiPopupContainer ?: return false
        if (container.visibility != View.VISIBLE) return false
        (container as? ViewGroup)?.removeAllViews()
        container.visibility = View.GONE
        return true
    }

    /**
     * Reacts to the message with the emoji.
     */
    fun sendEmoji(msg: ChatMessage, emoji: String) {
        // Does nothing before the view model exists.
        viewModel?.react(msg, emoji)
    }

    /**
     * Back first closes the reaction popup, then the members grid.
     */
    override fun onBackPressed(): Boolean {
        if (hideReactionPopup()) return true
        if (_binding != null && binding.membersGrid.visibility == View.VISIBLE) {
            binding.membersGrid.visibility = View.GONE
            return true
        }
        return super.onBackPressed()
    }

    override fun onPause() {
        // Leaving the screen stops the typing status, so other members do not keep seeing it.
        setTyping(false)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        viewModel = null
        adapter = null
        membersAdapter = null
        // With the count back at -1, the next view treats its first list as the initial one.
        shownMessagesCount = -1
        newMessagesCount = 0
    }

    companion object {
        private val TAG = ChatRoomFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The reactions offered in the popup.
         */
        private val REACTIONS = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")

        fun getInstance(args: Bundle?): ChatRoomFragment {
            return ChatRoomFragment().apply {
                arguments = args
            }
        }
    }
}
