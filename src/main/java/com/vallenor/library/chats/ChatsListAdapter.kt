/*
 * Lists the chats in a ListAdapter diffed by chat id and by title, last message and unread count.
 * Each row binds a Chat through ChatViewHolder and passes a tap to the fragment's selectItem. Rows
 * for chats changed in place are always bound again, because the same instance never counts as
 * unchanged.
 */
package com.vallenor.library.chats

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ChatsListItemBinding
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.TextDrawable

/**
 * The rows of the chats list: the group's image, the chat name, the last message with its date
 * and the unread count. A tap opens the chat through [ChatsListFragment.selectItem].
 */
class ChatsListAdapter(val fragment: ChatsListFragment) :
    ListAdapter<Chat, ChatsListAdapter.ChatViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val DEBUG = false
        private val TAG = ChatsListAdapter::class.java.simpleName

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Chat>() {
            override fun areItemsTheSame(chat1: Chat, chat2: Chat): Boolean {
                return chat1.id == chat2.id
            }

            // Two different instances count as unchanged only when title, last message id and
            // unread count all match. For example, a new image or group color on a copy with those
            // three equal does not rebind the row.
            override fun areContentsTheSame(chat1: Chat, chat2: Chat): Boolean {
                // A chat changed in place (a live message, a read) is the same instance: bound again.
                return chat1 !== chat2 && chat1.title == chat2.title
                        && chat1.lastMessage?.id == chat2.lastMessage?.id
                        && chat1.unreadMessagesCount == chat2.unreadMessagesCount
            }
        }
    }

    /**
     * Stable ids come from the chat id, so the same chat keeps its row across updates.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val binding = ChatsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class ChatViewHolder(val binding: ChatsListItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        lateinit var chat: Chat

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * The chat is kept on the holder so the click listener opens whatever this row last
         * showed.
         */
        fun bindItem(chat: Chat) {
            this.chat = chat
            val context = binding.root.context

            binding.title.text = chat.title

            // The group's image, or its initial on the group's color.
            val group = chat.group
            // The fallback shows the title's first letter, uppercased, in a 48 dp box with text at
            // 45% of that size. The group's avatar color is used, or grey without a group; an
            // empty title gives no letter.
            val textDrawable = TextDrawable(
                chat.title.take(1).uppercase(),
                ThemeHelper.dipToPixels(48f * .45f),
                ThemeHelper.dipToPixels(48f).toInt(),
                Typeface.SANS_SERIF,
                Color.WHITE, group?.avatarColor ?: Color.GRAY
            )
            // The initial drawable appears when the image cannot be loaded.
            Glide.with(fragment)
                .load(chat.imageURL)
                .error(textDrawable)
                .centerCrop()
                .into(binding.avatar)

            val message = chat.lastMessage
            if (message == null) {
                binding.lastMessage.text = null
                binding.date.text = null
            } else {
                // Event messages use the string resource of the event's action, formatted with the
                // actor's full name. Other messages read "FirstName: text", or only the text when
                // there is no author.
                binding.lastMessage.text = when (message.msgType) {
                    CHATMESSAGE_TYPE.EVENT -> message.event?.let {
                        fragment.getString(it.action.chatMessageId, it.actionBy?.fullName)
                    }
                    else -> message.author?.let { "${it.firstName}: ${message.text ?: ""}" } ?: message.text
                }
                binding.date.text = DateUtils.formatRelativeDateTime(context, message.createdAtDate)
            }

            // A count of zero or less hides the badge; otherwise it is tinted with the church's
            // theme color.
            if (chat.unreadMessagesCount > 0) {
                binding.unreadCount.text = chat.unreadMessagesCount.toString()
                binding.unreadCount.backgroundTintList = ColorStateList.valueOf(chat.church.themeColor)
                binding.unreadCount.visibility = View.VISIBLE
            } else {
                binding.unreadCount.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            // The chat is set in bindItem, which runs before a bound row can be tapped.
            fragment.selectItem(chat)
        }
    }
}
