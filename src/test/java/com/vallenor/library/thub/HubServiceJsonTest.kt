/*
 * Runs the HubService Retrofit interface against a MockWebServer to check request paths and the
 * exact JSON bodies it sends and parses. Each test queues one canned reply, makes the suspending
 * call inside runBlocking, then takes the recorded request.
 */
package com.vallenor.library.thub

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The JSON that the account service calls send and read, through the checked-in Moshi adapters. */
class HubServiceJsonTest {
    /**
     * Started as the test instance is built; JUnit makes a new instance per test, so each test
     * gets its own server, shut down in stop.
     */
    private val server = MockWebServer().apply { start() }
    private val service = Retrofit.Builder()
        .baseUrl(server.url("/api/"))
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(HubService::class.java)

    @After
    fun stop() = server.shutdown()

    @Test
    fun passwordLoginSendsCredentialsAndReadsToken() = runBlocking {
        // The unknown extra key is ignored, and the absent message reads as null.
        server.enqueue(MockResponse().setBody("""{"token":"t-1","extra":1}"""))
        val reply = service.loginWithPassword(HubUserPasswordBodyDTO("a@b.org", "pw"))
        assertEquals("t-1", reply.token)
        assertNull(reply.message)
        val request = server.takeRequest()
        assertEquals("/api/auth/token/giving-password", request.path)
        assertEquals("""{"email":"a@b.org","password":"pw"}""", request.body.readUtf8())
    }

    @Test
    fun accessTokenBodyUsesWireNamesAndDefaults() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"access_token":"x"}"""))
        service.getAccessToken(HubAccessTokenBodyDTO(sessionToken = "s-9"))
        val request = server.takeRequest()
        // This call leaves the /api/ base path, unlike the password login.
        assertEquals("/auth/access_token", request.path)
        // Only the session token is passed; the grant type, client id and scope come from the
        // body's defaults.
        assertEquals("""{"grant_type":"session_token","client_id":"app","session_token":"s-9","scope":"all"}""",
            request.body.readUtf8())
    }
}
