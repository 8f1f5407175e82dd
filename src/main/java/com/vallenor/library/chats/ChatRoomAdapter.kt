/*
 * Turns a list of chat messages into RecyclerView rows, adding day-separator rows and choosing one
 * of three row layouts per message type. Both submitList overloads pass the incoming list through
 * processList. processList inserts a DAY entry wherever the calendar day changes between
 * consecutive messages, then reverses the list; ListAdapter diffs the result against the previous
 * list with DIFF_CALLBACK. getItemViewType returns a layout resource id, which onCreateViewHolder
 * maps back to a holder class. Each holder's bindItem first stores the message in the shared msg
 * field and then fills its views. Text rows send reaction taps and add-reaction presses to the
 * owning fragment.
 */
package com.vallenor.library.chats

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ChatDayItemBinding
import com.vallenor.library.databinding.ChatEventItemBinding
import com.vallenor.library.databinding.ChatTextItemBinding
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.BindableViewHolder

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class ChatRoomAdapter(val fragment: ChatRoomFragment) :
    ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(DIFF_CALLBACK) {

    companion object {
        private const val DEBUG = false
        private val TAG = ChatRoomAdapter::class.java.simpleName

        /**
         * Rows are matched by id alone. A DAY entry built by processList keeps the same id across
         * submits, because its id is derived from the following message's id and day.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {
            override fun areContentsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                // A change of the text (updatedAt) or of the reactions rebinds the row.
                return msg1.id == msg2.id && msg1.createdAtDate == msg2.createdAtDate && msg1.updatedAt == msg2.updatedAt
                        && msg1.reactions == msg2.reactions
            }

            override fun areItemsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                return msg1.id == msg2.id
            }
        }
    }

    /**
     * Read once when the adapter is created. Text rows whose author's peopleUserId equals it get
     * the own-message tint.
     */
    val myUserId = LibApplication.getInstance().tHubUtils.user?.peopleUserId
    /**
     * Resolved once, so every bind reuses the same ColorStateList instead of looking up the colour
     * again.
     */
    val myBackgroundColorList =
        ColorStateList.valueOf(
            ResourcesCompat.getColor(
                fragment.resources,
                R.color.chats_my_message_background,
                null
            )
        )

    inner class ChatDayViewHolder(val binding: ChatDayItemBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // For a DAY entry, createdAtDate comes from the creation time that processList copied
            // from the message it precedes.
            val text =
                DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)

            binding.day.text = text
        }
    }

    inner class ChatEventViewHolder(val binding: ChatEventItemBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // The event's action supplies a string resource id, which is formatted with the acting
            // person's name. An EVENT row whose event is null throws here.
            binding.message.text = fragment.getString(
                msg.event!!.action.chatMessageId,
                msg.event!!.actionBy?.fullName
            )
        }
    }

    inner class ChatTextViewHolder(val binding: ChatTextItemBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // Set background tint for my messages
            binding.root.backgroundTintList = if (msg.author?.peopleUserId == myUserId)
                myBackgroundColorList
            else
                null

            // Set author
            binding.author.text = msg.author?.fullName

            // Set message
            binding.message.text = msg.text

            // Set avatar
            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, msg.author!!, 36f)

            // Set emojis
            binding.emojiContainer.removeAllViews()
            // The container is emptied first because recycled holders still carry chips from their
            // previous message. Each reaction then gets a new chip showing its emoji and count,
            // with the selected background when the current user reacted.
            msg.reactions.forEach {
                val emojiView = EmojiTextView(fragment.requireContext())
                // A 4dp base gives 8dp of horizontal and 4dp of vertical padding.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                emojiView.setPadding(padding * 2, padding, padding * 2, padding)
                emojiView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                emojiView.setTextColor(
                    ResourcesCompat.getColor(
                        fragment.resources,
                        R.color.giving_content_subtitle,
                        null
                    )
                )
                emojiView.text = it.emoji + " " + it.reactionsCount
                emojiView.background = ResourcesCompat.getDrawable(
                    fragment.resources,
                    if (it.meReacted)
                        R.drawable.ripple_oval_16dp_selected
                    else
                        R.drawable.ripple_oval_16dp,
                    null
                )
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                binding.emojiContainer.addView(emojiView, lp)

                // The emoji is kept on the view so that onEmojiClick can read it back without
                // capturing the reaction.
                emojiView.tag = it.emoji
                emojiView.setOnClickListener { view ->
                    onEmojiClick(this@ChatRoomAdapter, this, view)
                }
            }

            // This is the holder's single listener instance, reused on every bind.
            binding.newEmojiButton.setOnTouchListener(emojiTouchListener)
        }

        /**
         * Opens the reaction popup on ACTION_DOWN and returns true for every event, so the
         * button's own click handling never runs. msg is read at touch time, so the popup targets
         * the message currently bound.
         */
        private val emojiTouchListener = object : View.OnTouchListener {
            var reactions: View? = null

            override fun onTouch(view: View, event: MotionEvent): Boolean {

                if (event.action == MotionEvent.ACTION_DOWN) {
                    reactions = fragment.showReactionPopup(view, msg)
                    return true
                }

                return true
            }
        }

        /**
         * Sends the tapped emoji for the holder's current message. The view's tag must be the
         * String set in bindItem, or the cast throws.
         */
        private fun onEmojiClick(
            adapter: ChatRoomAdapter,
            holder: ChatTextViewHolder,
            view: View,
        ) {
            adapter.fragment.sendEmoji(holder.msg, view.tag as String)
        }
    }

    abstract inner class AbstractChatMessageViewHolder(itemView: View) :
        BindableViewHolder<ChatMessage>(itemView) {

        /**
         * Set by bindItem; reading it before the first bind throws.
         */
        lateinit var msg: ChatMessage

        override fun bindItem(item: ChatMessage) {
            msg = item
        }
    }

    /**
     * Null passes straight through. Example: messages A (Mon 10:00), B (Mon 15:00) and C (Tue
     * 09:00) become A, B, DAY, C, and after reversal C, DAY, B, A. The first message gets no
     * separator because lastMsg is still null. Entries that are already DAY are copied as they
     * are, but they still update lastDate.
     */
    private fun processList(list: MutableList<ChatMessage>?): List<ChatMessage>? {
        if (list == null) return list

        val newList = mutableListOf<ChatMessage>()

        // Build a list of date of layout type CHAT_LINE_DAY
        var lastDate: ZonedDateTime? = null
        var lastMsg: ChatMessage? = null
        list.forEach {
            // Truncation keeps the message's own zone, so the day boundary is midnight in that
            // zone.
            val itMsgDate = it.createdAt.truncatedTo(ChronoUnit.DAYS)
            if (it.msgType != CHATMESSAGE_TYPE.DAY)
                if (lastMsg != null && itMsgDate != lastDate) {
                    val dateMsg = ChatMessage(
                        "DAY_${it.id}-$itMsgDate",
                        it.chat,
                        CHATMESSAGE_TYPE.DAY,
                        null,
                        null,
                        null,
                        it.createdAt
                    )
                    newList.add(dateMsg)
                }

            newList.add(it)

            lastMsg = it
            lastDate = itMsgDate.truncatedTo(ChronoUnit.DAYS)
        }

        // The displayed order is the reverse of the input order, so each DAY entry sits at the
        // index just after the first message of its day.
        return newList.reversed()
    }

    /**
     * Mixes hashes of both halves of the id and of the whole id. The arithmetic is Int and wraps
     * before toLong. Example: for id "ab", 97*17 + 98*37 + 3105*71 = 225730.
     */
    override fun getItemId(position: Int): Long {
        val id = getItem(position).id
        return (id.substring(0, id.length / 2).hashCode() * 17 + id.substring(
            id.length / 2,
            id.length
        ).hashCode() * 37 +
                id.hashCode() * 71).toLong()
    }

    /**
     * Layout resource ids double as view-type keys, and onCreateViewHolder switches on the same
     * three ids.
     */
    override fun getItemViewType(position: Int): Int {
        val msgType = getItem(position).msgType

        return when (msgType) {
            CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
            CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
            CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
        }
    }

    override fun onBindViewHolder(viewHolder: BindableViewHolder<ChatMessage>, position: Int) {
        val item: ChatMessage? = getItem(position)

        if (item != null) {
            viewHolder.bindItem(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BindableViewHolder<ChatMessage> {

        // Any view type not listed falls back to a text row.
        val viewHolder: AbstractChatMessageViewHolder = when (viewType) {
            R.layout.listitem_chat_line_text -> {
                val binding = ChatTextItemBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
                ChatTextViewHolder(binding)
            }
            R.layout.listitem_chat_line_event -> {
                val binding = ChatEventItemBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
                ChatEventViewHolder(binding)
            }
            R.layout.listitem_chat_line_newday -> {
                val binding = ChatDayItemBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
                ChatDayViewHolder(binding)
            }
            else -> {
                val binding = ChatTextItemBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
                ChatTextViewHolder(binding)
            }
        }

        return viewHolder
    }

    /**
     * Both overloads go through processList, so separators and reversal apply however the list is
     * submitted.
     */
    override fun submitList(list: MutableList<ChatMessage>?) {
        super.submitList(processList(list))
    }

    override fun submitList(list: MutableList<ChatMessage>?, commitCallback: Runnable?) {
        super.submitList(processList(list), commitCallback)
    }
}
