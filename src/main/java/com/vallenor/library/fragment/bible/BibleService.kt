package com.vallenor.library.fragment.bible

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Interface used to get Bible content from different data sources.
 */
interface BibleService {

  /** Gets an index with all Bible books in a specific edition **/
  @GET("library/book?dam_id=ENGESV&v=2")
  suspend fun getIndex(@Query("key") apiKey: String): List<BibleBookDTO>

  /** Fetches all verses from a chapter. **/
  @GET("text/verse?v=2")
  suspend fun getChapterVerses(@Query("key") apiKey: String, @Query("dam_id") damId: String, @Query("book_id") bookId: String, @Query("chapter_id") chapterId: Int): List<BibleVerseDTO>

  companion object {

    private val TAG = BibleService::class.java.simpleName
    private val DEBUG = false

    var service: BibleService? = null

    /**
     * @return an instance of the BibleService
     */
    fun getInstance(): BibleService {
      if (service == null) {
        /* An OkHttp client with disabled caching; calls go to the stand-in server when one is set. */
        val client = OkHttpClient.Builder()
          .cache(null)
          .addInterceptor(com.vallenor.library.util.StandIn.Interceptor())
          .build()

        /* A Moshi instance that uses the KotlinJsonAdapterFactory. */
        val moshi = Moshi.Builder()
          .addLast(KotlinJsonAdapterFactory())
          .build()

        service = Retrofit.Builder()
          .baseUrl("https://dbt.io/")
          .addConverterFactory(MoshiConverterFactory.create(moshi))
          .client(client)
          .build()
          .create(BibleService::class.java)
      }
      return service!!
    }
  }

}
