/*
 * Base class for the app's Robolectric tests. Before each test it starts a BackendServer and
 * points ApiConfig.BASE_URL at it. After each test it stops that server and any HttpServer that
 * replyAlways made. Subclasses drive screens through launch and waitFor, and reach the server
 * directly through login and post, which build their URLs from server.url. replyAlways overwrites
 * BASE_URL, so call it after startServer has run; the later value wins.
 */
package com.quarorix.recovery

import android.app.Activity
import android.os.Looper
import com.quarorix.recovery.backend.BackendServer
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.SaveUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch

/** Runs each test against its own backend stand-in on loopback, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var server: BackendServer
    private var failing: HttpServer? = null

    @Before
    fun startServer() {
        server = BackendServer(0).start()
        // BASE_URL is shared global state, so it is set again for every test; screens opened later
        // in the test read this server's url unless replyAlways replaces it.
        ApiConfig.BASE_URL = server.url
    }

    @After
    fun stopServer() {
        server.stop()
        failing?.stop(0)
    }

    /** Points the app at a backend that answers every request with [reply], once [hold] is open. */
    fun replyAlways(reply: String, hold: CountDownLatch = CountDownLatch(0)) {
        // Binds to port 0 on loopback, so the OS picks a free port; the port actually bound is
        // read back below to build BASE_URL.
        failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets the same 200 reply. await blocks the server's handler thread, not
            // the test thread, so a test can hold a reply back while the screen that asked goes
            // away. The default latch of count zero never blocks.
            createContext("/") { ex -> hold.await(); reply.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
            start()
        }
        ApiConfig.BASE_URL = "http://127.0.0.1:${failing!!.address.port}/"
    }

    /** Runs the main looper until [done] holds, while the app's requests come back. */
    fun waitFor(done: () -> Boolean) {
        // Ten-second limit. Replies arrive on other threads over real HTTP, so the loop alternates
        // draining the main looper with short real sleeps until done() holds.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** Logs a device in on the server, as the splash screen does, and stores its token. */
    fun login(deviceId: String = "test-device"): String {
        // Logs in without the splash UI. The accessToken from the reply's data is stored in
        // SaveUtil, so screens launched afterwards act as that device.
        val connection = URL(server.url + "api/login").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(JSONObject().put("deviceId", deviceId).toString().toByteArray()) }
        val token = JSONObject(connection.inputStream.reader().readText()).getJSONObject("data").getString("accessToken")
        SaveUtil.token = token
        return token
    }

    fun post(path: String, body: JSONObject, token: String?): JSONObject {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.doOutput = true
        // A null token is interpolated as is, so the header then reads "Bearer null".
        c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.reader().readText())
    }

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()
}
