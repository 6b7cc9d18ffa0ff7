/*
 * Checks Api end to end against a local HttpServer on a free port. It covers the "api" setting
 * with a path prefix, the bearer header, the echoed JSON body of a PATCH, and the server's error
 * text becoming the exception message once the token is cleared.
 */
package org.pelnomex.android

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.pelnomex.android.core.Api
import org.pelnomex.android.core.Prefs
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    @Test fun sendsToTheApiSettingWithTheTokenAndThrowsTheServersError() {
        val auth = mutableListOf<String?>()
        // answers a PATCH with the body it was sent, anything else with 403 and an error text
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The context is "/base/x", so a request reaches it only if Api keeps the path of the
            // base URL.
            createContext("/base/x") { ex ->
                auth += ex.requestHeaders.getFirst("Authorization")
                val ok = ex.requestMethod == "PATCH"
                val out = if (ok) ex.requestBody.readBytes() else """{"error":"无权操作"}""".toByteArray()
                ex.sendResponseHeaders(if (ok) 200 else 403, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
            start()
        }
        try {
            Prefs.init(ApplicationProvider.getApplicationContext())
            Prefs.setStr("api", "http://127.0.0.1:${server.address.port}/base")
            Prefs.setToken("t0k")
            assertEquals("v", Api.patch("/x", JSONObject().put("k", "v")).getString("k"))
            assertEquals("Bearer t0k", auth.last())
            Prefs.clearToken()
            assertEquals("无权操作", assertThrows(Exception::class.java) { Api.get("/x") }.message)
            // getFirst returns null for an absent header, so this shows that no Authorization
            // header was sent once the token was cleared.
            assertNull(auth.last())
        } finally {
            server.stop(0)
        }
    }
}
