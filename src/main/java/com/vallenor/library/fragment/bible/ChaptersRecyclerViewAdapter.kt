/*
 * Shows the chapters of one book as numbered buttons, 1 through numberOfChapters, and tints the
 * button whose number equals the current chapter's id. The book and chapter count start from the
 * chapter passed in and are replaced together by setBook, which rebinds every item. A tapped
 * button reports its chapter number to the fragment only when AbstractFragment.isLiveFragment
 * accepts the fragment.
 */
package com.vallenor.library.fragment.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

class ChaptersRecyclerViewAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter) : RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder>() {
    private val fragmentRef: WeakReference<BibleFragment> = WeakReference(fragment)
    private val mInflater: LayoutInflater = LayoutInflater.from(activity)
    var chapter: BibleChapter = chapter
    private var book: BibleBook // Stored so we can calculate id
    private var numberOfChapters // Stored so we can change book later
            : Int = 0

    /**
     * The id combines book order, current chapter id and position. For example, book order 3,
     * chapter 5 and position 2 give 30000 + 500 + 2 = 30502. Because stable ids are on, changing
     * the book or the chapter changes every id.
     */
    override fun getItemId(position: Int): Long { return (book.order * 10000 + chapter.id * 100 + position).toLong() }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.listitem_bible_chapter, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count changes only through init or setBook, since nothing else assigns numberOfChapters.
     */
    override fun getItemCount(): Int { return numberOfChapters }

    // binds the data to the item view when needed
    override fun onBindViewHolder(holder: ViewHolder, position: Int) { holder.bindView(position + 1, chapter) }

    /**
     * A null currentChapter keeps the previous chapter, which still drives both the highlight and
     * getItemId.
     */
    fun setBook(newBook: BibleBook, currentChapter: BibleChapter?) {
        this.book = newBook
        this.numberOfChapters = newBook.numberOfChapters
        if (currentChapter != null) { this.chapter = currentChapter }
        // Rebinds all items so the labels, the highlight and the ids reflect the new book and
        // chapter.
        notifyDataSetChanged()
    }


    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val myTextView: Button
        /**
         * Set to position plus one on each bind, so onClick reports the 1-based chapter number of
         * the latest binding.
         */
        var chapterId: Int = 0


        init {
            itemView.isClickable = true
            itemView.setOnClickListener(this)
            myTextView = itemView as Button
        }

        override fun onClick(view: View) {
            val fragment = fragmentRef.get()
            // The click is dropped if the fragment has been collected or is not live.
            if (AbstractFragment.isLiveFragment(fragment)) { fragment!!.onChapterClick(chapterId)}
        }

        fun bindView(chapterId: Int, currentChapter: BibleChapter) {
            myTextView.text = chapterId.toString()
            this.chapterId = chapterId

            // The button's 1-based number is compared directly with the chapter's id.
            if (chapterId == currentChapter.id) {
                // fragmentRef is read with !!, so binding needs the fragment still reachable.
                myTextView.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(fragmentRef.get()!!.getResources(), R.color.lighterGray, null)))
            } else {
                myTextView.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE))
            }
        }
    }

    companion object {
        private val TAG = ChaptersRecyclerViewAdapter::class.java.simpleName
        private const val DEBUG = false
    }

    init {
        // Starts on the chapter's own book, so the first list shows that book's chapters.
        this.book = chapter.book
        this.numberOfChapters = this.book.numberOfChapters

        // This is set in init, before any observer registers, because RecyclerView refuses this
        // change once the adapter has observers.
        setHasStableIds(true)
    }
}
