package com.vallenor.library.fragment.bible

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State holder - ViewModel used to store and represent state in the Bible browser
 */
class BibleChapterViewModel(application: Application) : AndroidViewModel(application) {

  val selectedChapter = MutableLiveData<BibleChapter>()
  /** Used to keep track of ongoing data requests **/
  val networkStatus = MutableLiveData<NetworkState.Status>()
  /** Used to notify data requests or other errors **/
  val error = SingleLiveEvent<ErrorResult>()

  // Internal

  private suspend fun loadChapter(area: BibleArea, book: BibleBook, chapter: BibleChapter) {
    networkStatus.postValue(NetworkState.Status.RUNNING)

    if (!chapter.isLoaded) {
      withContext(Dispatchers.IO) {
        when (val result = area.loadChapter(chapter)) {
          is Either.Left -> { postError(result.value) }
          is Either.Right -> {
            selectedChapter.postValue(chapter)
            networkStatus.postValue(NetworkState.Status.SUCCESS)
          }
        }
      }
    }
    else {
      selectedChapter.postValue(chapter)
      networkStatus.postValue(NetworkState.Status.SUCCESS)
    }
  }

  /** Handles posting errors to the error channel. **/
  internal fun postError(errorValue: ErrorResult) {
    networkStatus.postValue(NetworkState.Status.FAILED)
    error.postValue(errorValue)
  }

  fun selectChapter(area: BibleArea, chapter: BibleChapter?) {
    chapter?.let {
      viewModelScope.launch {
        loadChapter(area, chapter.book, chapter)
      }
    }
  }

  /**
   * Selects a chapter in a Bible area using the book id and the chapter number.
   * Without a book id "John" is used; without a chapter (-1) the first chapter is used.
   * @param area The Bible area to browse
   * @param reqBookId The requested book id
   * @param reqChapterId Chapter id as an int, starting at 1 for first chapter
   */
  fun selectChapter(area: BibleArea, reqBookId: String?, reqChapterId: Int) {
    val chapterId = if (reqChapterId == -1) 1 else reqChapterId
    val book = area.getEntryById(reqBookId ?: "John")
    val chapter = book?.getChapter(chapterId)

    if (book != null && chapter != null) {
      viewModelScope.launch {
        loadChapter(area, book, chapter)
      }
    }
  }

  companion object {
    private val TAG = BibleChapterViewModel::class.java.simpleName
    private const val DEBUG = false
  }

}
