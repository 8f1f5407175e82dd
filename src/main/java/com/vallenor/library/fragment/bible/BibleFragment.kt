/*
 * Shows one Bible chapter as HTML text in a scroll view, with a toolbar label that opens a sliding
 * index of books and chapters, and prev/next buttons that wrap around the whole Bible. The area
 * view model delivers the BibleArea to setArea, which calls loadChapter; that asks
 * chapterViewModel to select a chapter, and its selectedChapter LiveData feeds onChapterLoaded,
 * which updates the labels, text, scroll position and index adapters. The book and chapter fields
 * hold what is shown, and the static mBundleState carries book id, chapter id and scroll offset
 * across view destruction and instance saving. onPause writes the ids to settings and removes the
 * toolbar view, and onResume adds it back.
 */
package com.vallenor.library.fragment.bible

import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.BibleArea
import com.vallenor.library.databinding.BibleBinding
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

class BibleFragment : AbstractFragment<BibleArea, ChurchActivity>(), View.OnClickListener {

    private var _binding: BibleBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Supplies the BibleArea whose entries back the book list and the prev/next wrap-around
     * lookups.
     */
    private var areaViewModel: FeedAreaViewModel<BibleArea, BibleBook>? = null
    private lateinit var chapterViewModel: BibleChapterViewModel

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var chaptersAdapter: ChaptersRecyclerViewAdapter? = null
    /**
     * Built on first access, which also assigns chaptersAdapter; it reads chapter with !!, so a
     * chapter must be set before anything touches this property.
     */
    val chaptersRecyclerView: RecyclerView by lazy { initializeChaptersRecyclerView() }
    private var indexPagerAdapter: BooksChaptersPagerAdapter? = null
    /**
     * Drives which menu items are visible and whether back presses are consumed.
     */
    private var bibleIndexOpen: Boolean = false
    private lateinit var loadingView: TextView
    private lateinit var bookChapterView: LinearLayout
    private lateinit var bookView: TextView
    private lateinit var chapterView: TextView
    /**
     * The book and chapter currently shown; onChapterLoaded sets both from a loaded chapter, and
     * the click handlers set them before a load is requested.
     */
    private var book: BibleBook? = null
    private var chapter: BibleChapter? = null

    private lateinit var toolBarViewLayoutParams: LayoutParams
    private lateinit var toolBarView: View

    private fun closeBibleIndex() {
        // The flag and the menu are only updated once the slide-out animation ends, so they switch
        // back once the panel is actually hidden.
        if (bibleIndexOpen) {
            val animation = AnimationUtils.loadAnimation(owner, R.anim.slide_out_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(arg0: Animation) {
                    binding.bibleIndex.setVisibility(View.INVISIBLE)
                    bibleIndexOpen = false
                    owner!!.supportInvalidateOptionsMenu()
                }

                override fun onAnimationRepeat(arg0: Animation) {}
                override fun onAnimationStart(arg0: Animation) {}
            })
            binding.bibleIndex.startAnimation(animation)
        }
    }

    /**
     * Returns null until both a book and a chapter are known, so nothing is saved before the first
     * chapter loads.
     */
    private val state: Bundle?
        get() {
            var state: Bundle? = null
            if (book != null && chapter != null) {
                state = Bundle()
                state.putString(BOOK_STATE, book!!.id)
                state.putInt(CHAPTER_STATE, chapter!!.id)

                // content scroll position, stored as the text offset of the first visible line
                val line: Int = binding.content.getLayout()
                    .getLineForVertical(binding.scroll.getScrollY())
                // Saving the character offset rather than the pixel scroll ties the position to
                // the text; onChapterLoaded maps it back to a line top in the current layout, so
                // it still points at the same line if the text reflows.
                val scroll: Int = binding.content.getLayout().getLineStart(line)
                state.putInt(CHAPTER_SCROLL, scroll)
            }
            return state
        }

    private fun hideLoadingIndicator() {
        binding.waitSpinnerProgressBar.setVisibility(View.GONE)
        loadingView.setVisibility(View.INVISIBLE)
        bookChapterView.setVisibility(View.VISIBLE)
    }

    /**
     * Five-column grid with 2dp spacing between cells, on the same background colour as the tab
     * bar.
     */
    private fun initializeChaptersRecyclerView(): RecyclerView {
        val view = RecyclerView(owner!!)
        val layoutManager: RecyclerView.LayoutManager =
            NpaGridLayoutManager(owner, 5)
        view.setLayoutManager(layoutManager)
        view.setClipToPadding(false)
        val decorator =
            GridSpacingItemDecorator(5, ThemeHelper.dipToPixels(2f).toInt())
        view.addItemDecoration(decorator)
        view.setBackgroundColor(ContextCompat.getColor(owner!!, R.color.tabBarBackgroundColor))
        chaptersAdapter = ChaptersRecyclerViewAdapter(owner!!, this, chapter!!)
        view.setAdapter(chaptersAdapter)
        return view
    }

    /**
     * A given chapter is selected directly; with null, the book and chapter ids come from the
     * first complete source in this order: the saved bundle, the settings written in onPause, then
     * the fragment arguments. -1 marks a missing chapter id.
     */
    private fun loadChapter(chapter: BibleChapter?) {
        if (chapter != null) {
            chapterViewModel.selectChapter(getArea()!!, chapter)
        } else {
            var bookId: String? = null
            var chapterId = -1

            // load chapter from the saved state
            if (mBundleState != null) {
                bookId = mBundleState!!.getString(BOOK_STATE)
                chapterId = mBundleState!!.getInt(CHAPTER_STATE, -1)
            }

            // load from settings
            if ((bookId == null) || (chapterId == -1)) {
                bookId = application!!
                    .settings.getString(XTRA_BOOK_ID, null)
                chapterId = application!!
                    .settings.getInt(XTRA_CHAPTER_ID, -1)
            }

            if (bookId == null || chapterId == -1) {
                if (arguments != null) {
                    bookId = requireArguments().getString(
                        "com.vallenor.XTRA_ENTRY_ID"
                    )
                    chapterId = requireArguments().getInt(
                        "com.vallenor.XTRA_ENTRY_INDEX", -1
                    )
                }
            }
            // If every source was missing, this passes a null book id and -1 to the view model.
            chapterViewModel.selectChapter(getArea()!!, bookId, chapterId)
        }
    }

    /**
     * Called for every value of selectedChapter; a null chapter skips the text update but the
     * index pager and tab mediator are still set up.
     */
    fun onChapterLoaded(chapter: BibleChapter?) {
        if (chapter != null) {
            this.chapter = chapter
            this.book = chapter.book

            // Trimming with it <= ' ' strips spaces and all control characters from both ends.
            bookView.text = chapter.book!!.title.trim { it <= ' ' }
            chapterView.text = chapter.title.trim { it <= ' ' }

            owner!!.invalidateOptionsMenu()
            binding.content.text =
                Utils.fromHtml(chapter.wordAsHTML + getString(R.string.bible_disclaimer))

            // restore scroll position if needed
            if (mBundleState != null) {
                val scrollOffset: Int = mBundleState!!.getInt(CHAPTER_SCROLL)
                // Posted so it runs after the new text has been laid out; before that the layout
                // does not yet reflect the text just set.
                binding.scroll.post(Runnable {
                    val line: Int = binding.content.getLayout().getLineForOffset(scrollOffset)
                    val y: Int = binding.content.getLayout().getLineTop(line)
                    binding.scroll.scrollTo(0, y)
                })
                // Cleared after one use, so later chapter loads scroll to the top instead of
                // reusing the old offset.
                mBundleState = null
            } else {
                binding.scroll.scrollTo(0, 0)
            }
        }
        // The pager adapter is created only once per resume; onPause sets it back to null, so the
        // next chapter load rebuilds it.
        if (indexPagerAdapter == null) {
            indexPagerAdapter = BooksChaptersPagerAdapter(
                owner!!, this, chapter, book
            )
            binding.viewpager.setAdapter(indexPagerAdapter)
            if (chaptersAdapter != null) {
                chaptersAdapter!!.notifyDataSetChanged()
            }
        }
        // Tab 0 is the book list and tab 1 the chapter list, which openBibleIndex and onBookClick
        // rely on when selecting tabs.
        if (tabLayoutMediator == null) {
            tabLayoutMediator =
                TabLayoutMediator(binding.tabs, binding.viewpager,
                    TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                        tab.text = if (position == 0)
                            getString(R.string.bible_books) else getString(
                            R.string.bible_chapters
                        )
                    })
            tabLayoutMediator!!.attach()
        }
        if (chaptersAdapter != null) {
            chaptersAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only opens once a chapter has loaded; otherwise the user gets a warning toast.
     */
    private fun openBibleIndex() {
        if (chapter != null) {
            val animation = AnimationUtils.loadAnimation(owner, R.anim.slide_in_bottom)
            binding.bibleIndex.setVisibility(View.VISIBLE)
            binding.bibleIndex.startAnimation(animation)
            bibleIndexOpen = true
            // Opening always starts on the books tab.
            binding.tabs.getTabAt(0)!!.select()
            owner!!.supportInvalidateOptionsMenu()
        } else {
            owner!!.warningToast(R.string.bible_loading)
        }

    }

    private fun showLoadingIndicator() {
        binding.waitSpinnerProgressBar.setVisibility(View.VISIBLE)
        loadingView.setVisibility(View.VISIBLE)
        // Hides the book/chapter label so the loading text takes its place in the toolbar.
        bookChapterView.setVisibility(View.INVISIBLE)
    }

    /**
     * Returns true only when the index was open, so the back press then closes the index instead
     * of leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        if (bibleIndexOpen) {
            closeBibleIndex()
            handled = true
        }
        return handled
    }

    /**
     * Picking a book jumps to its first chapter and switches to the chapters tab, leaving the
     * index open.
     */
    fun onBookClick(position: Int) {
        book = getArea()!!.entries[position]
        chapter = book!!.getChapter(1)
        binding.tabs.getTabAt(1)!!.select()
        // Reading the lazy property forces the RecyclerView to be built, which creates
        // chaptersAdapter before the next line uses it with !!.
        chaptersRecyclerView
        chaptersAdapter!!.setBook(book!!, chapter)
        loadChapter(chapter)
    }

    /**
     * The chapter id is looked up in the current book, so a book must already be set.
     */
    fun onChapterClick(chapterId: Int) {
        chapter = book!!.getChapter(chapterId)
        loadChapter(chapter)
        chaptersAdapter!!.notifyDataSetChanged()
        closeBibleIndex()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bibleBookChapter) {
            if (bibleIndexOpen) {
                closeBibleIndex()
            } else {
                openBibleIndex()
            }
        } else if (chapter != null) {
            var next: BibleChapter? = null
            if (v.id == R.id.prev) {
                // At the first chapter of a book this moves to the last chapter of the previous
                // book; at the first book it wraps to the book with the highest order, so chapter
                // 1 of order 1 goes to the last chapter of the last book.
                next = if (!chapter!!.isFirst) {
                    chapter!!.previous
                } else {
                    var book: BibleBook? = this.book!!.previous
                    if (book == null) {
                        book = getArea()!!.getBookByOrder(getArea()!!.maxOrder)
                    }
                    val index = book!!.numberOfChapters
                    book.getChapter(index)
                }
            } else if (v.id == R.id.next) {
                // At the last chapter of a book this moves to chapter 1 of the next book; after
                // the last book it wraps to the book with order 1.
                next = if (!chapter!!.isLast) {
                    chapter!!.next
                } else {
                    var book: BibleBook?
                    book = this.book!!.next
                    if (book == null) {
                        book = getArea()!!.getBookByOrder(1)
                    }
                    book!!.getChapter(1)
                }
            } else {
                // Any other clicked view is ignored.
                return
            }
            loadChapter(next)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        areaViewModel = ViewModelProvider(this).get(
            FeedAreaViewModel::class.java
        ) as FeedAreaViewModel<BibleArea, BibleBook>
        chapterViewModel = ViewModelProvider(this).get<BibleChapterViewModel>(
            BibleChapterViewModel::class.java
        )
        // Only replaces the static bundle when one is already held, taking the copy saved under
        // BIBLE_STATE.
        if (savedInstanceState != null && mBundleState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bible, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The toolbar views are inflated separately from the binding because they are attached to
        // the owner activity's toolbar in onResume, not to this fragment's layout.
        _binding = BibleBinding.inflate(inflater, container, false)

        toolBarView = inflater.inflate(R.layout.toolbar_bible, container, false)
        toolBarViewLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        bookChapterView = toolBarView.findViewById<LinearLayout>(R.id.bibleBookChapter)!!
        bookChapterView.setOnClickListener(this)
        bookChapterView.getBackground().setColorFilter(
            church!!.navBarComplementaryColorFilter
        )
        bookChapterView.getDividerDrawable().setColorFilter(
            church!!.navBarComplementaryColorFilter
        )
        loadingView = toolBarView.findViewById<TextView>(R.id.bibleLoading)!!
        bookView = toolBarView.findViewById<TextView>(R.id.book)!!
        chapterView = toolBarView.findViewById<TextView>(R.id.chapter)!!
        loadingView.setTextColor(church!!.navBarComplementaryColor)
        bookView.setTextColor(church!!.navBarComplementaryColor)
        chapterView.setTextColor(church!!.navBarComplementaryColor)
        binding.prev.backgroundTintList = ColorStateList.valueOf(
            church!!.themeColor
        )
        binding.prev.colorFilter = church!!.themeComplementaryColorFilter
        binding.prev.setOnClickListener(this)
        binding.next.backgroundTintList = ColorStateList.valueOf(
            church!!.themeColor
        )
        binding.next.colorFilter = church!!.themeComplementaryColorFilter
        binding.next.setOnClickListener(this)
        binding.tabs.setBackgroundColor(
            ContextCompat.getColor(
                application!!,
                R.color.tabBarBackgroundColor
            )
        )
        // Tab text is white on a dark tab bar background and black on a light one, the same colour
        // for selected and unselected tabs.
        val tabTextColor =
            if (ColorUtil.isDarkColor(
                    ContextCompat.getColor(
                        application!!, R.color.tabBarBackgroundColor
                    )
                )
            ) {
                Color.WHITE
            } else {
                Color.BLACK
            }
        binding.tabs.setTabTextColors(tabTextColor, tabTextColor)
        binding.tabs.setSelectedTabIndicatorColor(
            church!!.themeColor
        )

        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

        val area = areaViewModel!!.area
        // The loading indicator is shown when selectArea returns true; the area observer below
        // then delivers the area to setArea.
        if (areaViewModel!!.selectArea(church!!, areaId!!)) {
            showLoadingIndicator()
        }
        area.observe(
            getViewLifecycleOwner()
        ) { area: BibleArea? ->
            setArea(area)
        }

        // While a chapter request is RUNNING, the spinner and loading text replace the
        // book/chapter label; any other status restores it.
        chapterViewModel.networkStatus.observe(
            viewLifecycleOwner
        ) { state: NetworkState.Status? ->
            if (state === NetworkState.Status.RUNNING) {
                showLoadingIndicator()
            } else {
                hideLoadingIndicator()
            }
        }
        chapterViewModel.selectedChapter.observe(
            viewLifecycleOwner
        ) { chapter: BibleChapter? ->
            onChapterLoaded(
                chapter
            )
        }
        // Each error is shown as a long Snackbar with the cause in bold above the message.
        chapterViewModel.error.observe(viewLifecycleOwner) { result: ErrorResult ->
            Snackbar.make(
                binding.root,
                HtmlCompat.fromHtml(
                    "<b>" + result.cause + "</><br/>" + result.message,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ),
                Snackbar.LENGTH_LONG
            ).show()
        }

        return binding.root
    }

    /**
     * The state is captured while the binding still exists, because the state getter reads the
     * content layout and scroll view; the mediator is detached and the pager adapter cleared
     * before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBundleState = state
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        binding.viewpager.adapter = null
        _binding = null
    }

    /**
     * The YouVersion item asks for confirmation before opening the external app; the close item
     * closes the index; anything else goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        if (item.getItemId() == R.id.menu_bible_youversion) {
            owner!!.showDialog(
                MaterialAlertDialogBuilder(owner!!)
                    .setTitle(R.string.dialog_youversion_title)
                    .setMessage(R.string.dialog_youversion_content)
                    .setPositiveButton(R.string.dialog_youversion_open) { _: DialogInterface?, _: Int ->
                        val app: YouVersionBibleApp =
                            YouVersionBibleApp
                                .getExternalApp(church)
                        app.openApp(owner)
                    }
                    .setNegativeButton(R.string.cancel, null)
            )
        } else if (item.getItemId() == R.id.menu_bible_index_close) {
            closeBibleIndex()
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onPause() {
        super.onPause()
        // The toolbar view lives in the owner's toolbar, so it is removed here and added back in
        // onResume.
        if (toolBarView.getParent() != null) {
            (toolBarView.getParent() as ViewGroup).removeView(toolBarView)
        }
        // Dropping the adapter makes onChapterLoaded build a fresh one, bound to the current
        // chapter and book, on the next load.
        indexPagerAdapter = null
        // These settings are the second fallback that loadChapter reads when no saved bundle is
        // available.
        val settings: SharedPreferences.Editor = application!!.settings.edit()
        if (book != null) {
            settings.putString(XTRA_BOOK_ID, book!!.id)
        }
        if (chapter != null) {
            settings.putInt(XTRA_CHAPTER_ID, chapter!!.id)
        }
        settings.apply()
    }

    /**
     * Called after each supportInvalidateOptionsMenu, so the YouVersion item and the close-index
     * item swap visibility as the index opens and closes.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_bible_youversion).setVisible(!bibleIndexOpen)
        menu.findItem(R.id.menu_bible_index_close).setVisible(bibleIndexOpen)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        if (toolBarView.getParent() == null) {
            owner!!.addToolbarViews(toolBarView, toolBarViewLayoutParams)
        }
        owner!!.showToolbarViews()
        owner!!.supportInvalidateOptionsMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a view the state cannot be read, so the bundle captured in onDestroyView is
        // saved unchanged.
        if (_binding != null) {
            mBundleState = state
        }
        mBundleState?.let { outState.putParcelable(BIBLE_STATE, it) };
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE);
        }
    }

    /**
     * Each new area re-themes the spinner and reloads a chapter through the full fallback chain of
     * loadChapter.
     */
    override fun setArea(area: BibleArea?) {
        super.setArea(area)
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar);
        loadChapter(null)
    }

    companion object {
        private val TAG: String = BibleFragment::class.java.simpleName

        private const val DEBUG = false
        private const val BIBLE_STATE = "BIBLE_STATE"
        private const val BOOK_STATE = "BOOK_STATE"
        private const val CHAPTER_STATE = "CHAPTER_STATE"
        private const val CHAPTER_SCROLL = "CHAPTER_SCROLL"
        const val XTRA_BOOK_ID =
            "com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID"
        const val XTRA_CHAPTER_ID =
            "com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID"

        /**
         * Held in the companion object, so there is one value for all BibleFragment instances; it
         * outlives a single fragment instance and view, which lets the restore in onChapterLoaded
         * run after the view is recreated.
         */
        private var mBundleState: Bundle? = null

        /**
         * Return a new Instance of the BibleFragment
         */
        fun newInstance(args: Bundle?): BibleFragment {
            // The options menu is enabled here, so every instance built this way inflates
            // menu_bible.
            val fragment = BibleFragment();
            fragment.setArguments(args);
            fragment.setHasOptionsMenu(true);
            return fragment;
        }
    }
}
