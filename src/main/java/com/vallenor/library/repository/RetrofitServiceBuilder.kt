/*
 * Holds one shared Moshi instance, one OkHttp client and a set of Retrofit service proxies, each
 * created lazily on first access. IS_THUB_PRODUCTION picks between production and QA base URLs and
 * the notifications app id. Every JSON service is built by buildJSONService, which chains the
 * ZonedDateTime query converter, scalars and Moshi over the same client, while buildXMLService
 * uses SimpleXML instead. parseErrJsonResponse reuses the same Moshi instance to decode error
 * bodies into a type the caller chooses.
 */
package com.vallenor.library.repository

import com.vallenor.library.chats.AppsChatsService
import com.vallenor.library.notifications.AppsDevicesService
import com.vallenor.library.notifications.NotificationsService
import com.vallenor.library.peoplegroups.AppsGroupsService
import com.vallenor.library.peoplegroups.GroupAccess
import com.vallenor.library.peoplegroups.GroupEventAction
import com.vallenor.library.peoplegroups.GroupStatus
import com.vallenor.library.repository.moshi.AsStringAdapter
import com.vallenor.library.repository.moshi.ColorAdapter
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import com.vallenor.library.repository.moshi.LocalDateAsDateAdapter
import com.vallenor.library.repository.moshi.OnlyDateAdapter
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.vallenor.library.thub.AppsDataService
import com.vallenor.library.thub.HubService
import com.vallenor.library.thub.PeopleProfileService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.time.ZonedDateTime
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

@Suppress("MemberVisibilityCanBePrivate", "DEPRECATION")
object RetrofitServiceBuilder {

    private const val DEBUG = false

    /**
     * As a compile-time constant, each if on this flag resolves to one fixed branch; with true,
     * every URL and app id choice below takes the production value.
     */
    const val IS_THUB_PRODUCTION = true

    private const val CHATS_BASE_URL_QA = "https://chat.service-qa.example/v1/"
    private const val CHATS_BASE_URL_PRODUCTION = "https://chat.service.example/v1/"
    val CHATS_BASE_URL = if(IS_THUB_PRODUCTION) CHATS_BASE_URL_PRODUCTION else CHATS_BASE_URL_QA

    private const val PEOPLE_BASE_URL_QA = "https://people.service-qa.example/v1/"
    private const val PEOPLE_BASE_URL_PRODUCTION = "https://people.service.example/v1/"

    private const val HUB_BASE_URL_QA = "https://hub.service-qa.example"
    private const val HUB_BASE_URL_PRODUCTION = "https://hub.service.example/"

    private const val APPS_BASE_URL_QA = "https://apps.service-qa.example/v1/"
    private const val APPS_BASE_URL_PRODUCTION = "https://apps.service.example/v1/"

    private const val NOTIFICATIONS_BASE_URL_QA = "https://notifications.service-qa.example/v1/"
    private const val NOTIFICATIONS_BASE_URL_PRODUCTION =
        "https://notifications.service.example/v1/"

    private const val NOTIFICATIONS_APP_ID_PRODUCTION = "<NOTIFICATIONS_APP_ID_PRODUCTION>"
    private const val NOTIFICATIONS_APP_ID_QA = "<NOTIFICATIONS_APP_ID_QA>"
    val NOTIFICATIONS_APP_ID =
        if (IS_THUB_PRODUCTION) NOTIFICATIONS_APP_ID_PRODUCTION else NOTIFICATIONS_APP_ID_QA

    private val TAG = RetrofitServiceBuilder::class.java.simpleName

    /**
     * Both values are in seconds and are applied to the shared client.
     */
    const val DEFAULT_CONNECT_TIMEOUT = 50L
    const val DEFAULT_READ_TIMEOUT = 30L

    /**
     * Retrofit asks converter factories in the order they were added. ZonedDateTime parameters
     * reach the custom string converter first, and String and primitive bodies go to scalars.
     * Everything else falls through to Moshi, which accepts any type and so has to come last.
     */
    internal fun <T> buildJSONService(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(retrofitConverterFactory)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(moshiConverterFactory).client(okHttpClient).build()
            .create(service)
    }

    /**
     * No JSON converters are registered here, so request and response types of these services must
     * be ones SimpleXML can map.
     */
    internal fun <T> buildXMLService(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(
            SimpleXmlConverterFactory.create()
        ).client(okHttpClient).build().create(service)
    }

    /**
     * The proxy, and with it its Retrofit instance, is built on the first read and reused
     * afterwards; Kotlin's lazy synchronizes this first initialization by default.
     */
    val appDevicesService by lazy {
        buildJSONService(
            if (IS_THUB_PRODUCTION) APPS_BASE_URL_PRODUCTION else APPS_BASE_URL_QA, AppsDevicesService::class.java
        )
    }

    val hubService by lazy {
        buildJSONService(
            if (IS_THUB_PRODUCTION) HUB_BASE_URL_PRODUCTION else HUB_BASE_URL_QA, HubService::class.java
        )
    }

    val appsGroupService by lazy {
        buildJSONService(
            if (IS_THUB_PRODUCTION) APPS_BASE_URL_PRODUCTION else APPS_BASE_URL_QA, AppsGroupsService::class.java
        )
    }

    /**
     * Unlike the other services, this base URL ignores IS_THUB_PRODUCTION and is always the same
     * host.
     */
    val appsDataService by lazy {
        buildJSONService(
            "https://resources.service.example/api/v1/", AppsDataService::class.java
        )
    }

    val appsChatsService by lazy {
        buildJSONService(
            CHATS_BASE_URL, AppsChatsService::class.java
        )
    }

    val peopleProfileService by lazy {
        buildJSONService(
            if (IS_THUB_PRODUCTION) PEOPLE_BASE_URL_PRODUCTION else PEOPLE_BASE_URL_QA, PeopleProfileService::class.java
        )
    }

    val notificationsService by lazy {
        buildJSONService(
            if (IS_THUB_PRODUCTION) NOTIFICATIONS_BASE_URL_PRODUCTION else NOTIFICATIONS_BASE_URL_QA,
            NotificationsService::class.java
        )
    }

    private val retrofitConverterFactory = object : Converter.Factory() {
        override fun stringConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, String>? {
            return when (type) {
                ZonedDateTime::class.java -> {
                    zonedDateTimeQueryConverter
                }
                else -> null
            }
        }
    }

    /**
     * Uses the same formatter as InstantWithMicroAdapter, so timestamps sent in queries match
     * their JSON form.
     */
    private object zonedDateTimeQueryConverter : Converter<ZonedDateTime, String> {
        override fun convert(date: ZonedDateTime?): String {
            return InstantWithMicroAdapter.dateTimeFormatter.format(date)
        }
    }

    /**
     * Wraps the shared moshi, so service bodies and parseErrJsonResponse decode with identical
     * adapters.
     */
    private val moshiConverterFactory: MoshiConverterFactory by lazy {
        MoshiConverterFactory.create(
            moshi
        )
    }

    /**
     * Adapters registered with add are consulted before those registered with addLast, and
     * KotlinJsonAdapterFactory comes last as the reflective catch-all for Kotlin classes. Unknown
     * enum strings map to a fallback value: GroupEventAction to UNKNOWN, GroupAccess to PUBLIC and
     * GroupStatus to CLOSE. Only the last two of these are wrapped in nullSafe. Date values use
     * RFC 3339.
     */
    val moshi by lazy {
        Moshi.Builder().add(AsStringAdapter.FACTORY)
            .add( GroupEventAction::class.java,
                EnumJsonAdapter.create(GroupEventAction::class.java)
                    .withUnknownFallback(GroupEventAction.UNKNOWN)
            )
            .add( GroupAccess::class.java,
                EnumJsonAdapter.create(GroupAccess::class.java)
                    .withUnknownFallback(GroupAccess.PUBLIC).nullSafe()
            ).add( GroupStatus::class.java,
                EnumJsonAdapter.create(GroupStatus::class.java)
                    .withUnknownFallback(GroupStatus.CLOSE).nullSafe()
            ).add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .addLast(ColorAdapter())
            .addLast(OnlyDateAdapter())
            .addLast(LocalDateAsDateAdapter())
            .addLast(ZonedDateAdapter())
            .addLast(InstantWithMicroAdapter())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Setting the cache to null turns off OkHttp's HTTP response cache, so every call goes to the
     * network. The interceptor sends each call to the stand-in server when one is set (util.StandIn).
     */
    private val okHttpClient: OkHttpClient by lazy {
        // A single client is shared by every service built here, so they have common timeouts and
        // a common connection pool: 50 seconds to connect and 30 to read.
        OkHttpClient.Builder().connectTimeout(
            DEFAULT_CONNECT_TIMEOUT,
            TimeUnit.SECONDS
        ).readTimeout(
            DEFAULT_READ_TIMEOUT,
            TimeUnit.SECONDS
        ).cache(
            null
        ).addInterceptor(com.vallenor.library.util.StandIn.Interceptor()).build()
    }

    /**
     * Reads the raw error body, which OkHttp lets a caller consume only once, and decodes it as T
     * with the shared moshi. The result is null when there is no error body or when the JSON does
     * not fit T (JsonDataException). Malformed JSON surfaces to the caller as an IOException.
     * Because the function is reified, a call reads
     * response.parseErrJsonResponse<RepositoryErrorDTO>().
     */
    inline fun <reified T : Any> Response<*>.parseErrJsonResponse(): T? {
        val adapter: JsonAdapter<T> =
            moshi.adapter(T::class.java)
        return errorBody()?.string()?.let {
            try {
                adapter.fromJson(it)
            } catch (e: JsonDataException) {
                e.printStackTrace()
                null
            }
        }
    }
}
