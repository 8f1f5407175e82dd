/*
 * Supplies a two-page RecyclerView. Page 0 is a ListView of book titles taken from the fragment's
 * area, and page 1 is the fragment's own chaptersRecyclerView. The activity and fragment are held
 * weakly and read with !!, so views may only be created or bound while both are still reachable.
 * Tapping a title passes its list position to the fragment's onBookClick.
 */
package com.vallenor.library.fragment.bible

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

class BooksChaptersPagerAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter?, book: BibleBook?) : RecyclerView.Adapter<BooksChaptersPagerAdapter.ViewHolder>() {
    private val activityRef: WeakReference<ChurchActivity> = WeakReference(activity)
    private val fragmentRef: WeakReference<BibleFragment> = WeakReference(fragment)
    val book: BibleBook?
    val onClickListener: OnItemClickListener

    /**
     * Each position has its own view type, so onCreateViewHolder can build a different view per
     * page; because getItemCount is fixed at 2, the only types are 0 and 1.
     */
    override fun getItemViewType(position: Int): Int { return position }
    override fun getItemCount(): Int { return 2 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = if (viewType == 0) {
            val fragment: BibleFragment = fragmentRef.get()!!
            val activity: FragmentActivity? = fragment.activity
            val lv = ListView((activity))
            lv.choiceMode = ListView.CHOICE_MODE_SINGLE
            lv
        } else {
            // Page 1 reuses the view the fragment already holds instead of inflating a new one.
            fragmentRef.get()!!.chaptersRecyclerView
        }
        // Both pages get MATCH_PARENT in each direction, whichever view they are.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // Only page 0 needs filling; page 1 is left exactly as created.
            if (position == 0) {
                val activity: ChurchActivity = activityRef.get()!!
                val fragment: BibleFragment = fragmentRef.get()!!
                val listView: ListView = itemView as ListView
                val strings: MutableList<String> = ArrayList()
                // Titles are copied in the order of the area's entries, so a clicked list position
                // is also an index into those entries.
                for (bibleBook: BibleBook in fragment.getArea()!!.entries) { strings.add(bibleBook.title.toString() + "") }
                val arrayAdapter: ArrayAdapter<String> =ArrayAdapter(activity, R.layout.listitem_bible_book, android.R.id.text1, strings.toTypedArray<String>())
                listView.adapter = arrayAdapter
                listView.onItemClickListener = onClickListener
                // Scrolls the list to the constructor's book, found by its index in the same
                // entries list that built the titles.
                listView.setSelection(fragment.getArea()!!.entries.indexOf(book))
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) { holder.bindView(position) }

    companion object {
        private val TAG: String = BooksChaptersPagerAdapter::class.java.getSimpleName()
        private const val DEBUG: Boolean = false
    }

    init {
        this.book = book

        // The click position goes straight to onBookClick, and because the titles follow the
        // entries' order, it picks out the same book in the area.
        onClickListener = OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long -> fragment.onBookClick(position) }
    }
}
