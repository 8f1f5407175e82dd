/*
 * Holds one chapter of a `BibleBook` and its verses, which are appended through `addVerse`. It
 * moves to neighbouring chapters through `book.getChapter`, so it gets the book's cached
 * instances. It renders the verses as one HTML string.
 */
package com.vallenor.library.model

import android.os.Bundle

class  BibleChapter(
    val church: Church,
    var book: BibleBook,
    var id: Int
) {
    val arguments: Bundle
        get() {
        // Passes both the book id and the chapter number, so a receiver can rebuild the chapter
        // through the book.
        val ret = Bundle()
        ret.putString("com.vallenor.XTRA_ENTRY_ID", book.id)
        ret.putInt("com.vallenor.XTRA_ENTRY_INDEX", id)
        return ret
    }

    val next: BibleChapter?
        get() {
            // For example, chapter 5 of a 6-chapter book returns `book.getChapter(6)`, and chapter
            // 6 returns null.
            return if(this.isLast)
                null
            else
                book.getChapter(id + 1)
        }

    val previous: BibleChapter?
        get() {
            return if(this.isFirst)
                null
            else
                book.getChapter(id - 1)
        }

    /**
     * Verses stay in the order they were added. `addVerse` does not check for duplicates.
     */
    val word: MutableList<BibleVerse> = mutableListOf()
    var isLoaded = false

    fun addVerse(verse: BibleVerse) {
        word.add(verse)
    }

    val isFirst: Boolean
        get() {
            return (id == 1)
        }

    val isLast: Boolean
        get() {
            return (id == book.numberOfChapters)
        }

    val title: String
        get() {
            // The chapter number as text, for example "3".
            return (id).toString()
        }

    /**
     * Example: verse "1" with text "In" becomes " <sup><small>1</small></sup>&nbsp;In". Verse text
     * is appended without escaping.
     */
    val wordAsHTML: String
        get() {
            // An empty verse list gives an empty string.
            val sb = StringBuilder()
            for (verse in word) {
                sb
                    .append(" <sup><small>")
                    .append(verse.number)
                    .append("</small></sup>&nbsp;")
                    .append(verse.verse)
            }
            return sb.toString()
        }

    class BibleVerse(val number: String, var verse: String)

    companion object {
        @Suppress("unused")
        private const val DEBUG = false
        private val TAG = RecentEntry::class.java.simpleName
    }
}
