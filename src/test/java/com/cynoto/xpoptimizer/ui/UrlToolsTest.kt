/*
 * Drives three URL screens against local stub hosts: the safe-URL checker, the shortener and the
 * internet-connection detector. Before each test, the stub host's unsafe-URL list is written with
 * one malware entry, so that URL is reported unsafe and any other URL safe; deleting the list
 * makes the check fail. The helpers open a screen and wait for its loading screen to finish, type
 * into the URL field, and press check, which waits for a loading screen again. The detector test
 * runs a real HTTP server on loopback whose status it switches from 503 to 200.
 */
package com.cynoto.xpoptimizer.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.StubHosts
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.launch
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.TestDevice.text
import com.cynoto.xpoptimizer.TestDevice.until
import com.cynoto.xpoptimizer.services.ServiceForeground
import com.cynoto.xpoptimizer.ui.TestApps.finishLoading
import com.cynoto.xpoptimizer.utils.Prefs
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The safe-URL checker, the URL shortener and the connection detector, each with its URL typed or handed in. */
@RunWith(RobolectricTestRunner::class)
class UrlToolsTest {
    @Before
    fun device() {
        TestDevice.setUp()
        // Each line holds a threat type and then a URL; the checker's unsafe result names the
        // MALWARE category in its description.
        StubHosts.unsafeUrls.writeText("MALWARE http://malware.example/setup.exe\n")
    }

    /**
     * Launches the screen and waits until the loading screen it starts has closed. It returns the
     * launched screen, not the loading one.
     */
    private fun open(intent: Intent): Activity = launch(intent).also { finishLoading(it) }

    private fun Activity.type(url: String) = findViewById<EditText>(R.id.et_enter_url).setText(url)

    /**
     * Pressing check starts a loading screen. Waiting for it to close means that, on return,
     * either the result is shown or the error screen is the next started activity.
     */
    private fun Activity.check() {
        findViewById<View>(R.id.b_check).performClick()
        finishLoading(this)
    }

    /**
     * Built when the test class is constructed. The test copies it with Intent(checker) before
     * changing the action, so this intent stays plain.
     */
    private val checker = Intent(app, ActivitySafeUrlChecker::class.java)

    @Test
    fun aLinkHandedInOrTypedIsCheckedListedOnesAreUnsafeWithTheirThreatTypeOthersSafe() {
        // Confirms that the manifest routes a browser's ACTION_VIEW link to the checker, before
        // the test hands the link in directly.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("http://malware.example/setup.exe"))
        assertTrue("a browser's link reaches the checker", app.packageManager.queryIntentActivities(view, 0)
            .any { it.activityInfo.name == ActivitySafeUrlChecker::class.java.name })
        val handedIn = open(view.setClass(app, ActivitySafeUrlChecker::class.java))
        // Opening the checker also starts the foreground service.
        assertEquals(ServiceForeground::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        handedIn.check()
        assertEquals(View.VISIBLE, handedIn.findViewById<View>(R.id.ll_result).visibility)
        // The unsafe result puts the threat category in brackets on a second line.
        assertEquals(app.getString(R.string.url_not_safe) + "\n(" + app.getString(R.string.threat_url_category_description_malware) + ")",
            handedIn.text(R.id.tv_result))

        val typed = open(checker)
        typed.type("example.org")
        typed.check()
        assertEquals("http://example.org", typed.text(R.id.tv_result_checking_url))
        assertEquals(app.getString(R.string.url_safe), typed.text(R.id.tv_result))
    }

    @Test
    fun anEmptyFieldOrSelectedTextThatIsNoLinkIsRefusedAndAFailedCheckShowsTheErrorScreen() {
        // Selected text that holds no link leaves the field empty and the button disabled. The
        // button then follows the field: enabled for any text, disabled again once the field is
        // emptied.
        val selected = open(Intent(checker).setAction(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "see you at noon"))
        assertEquals("", selected.text(R.id.et_enter_url))
        assertFalse(selected.findViewById<View>(R.id.b_check).isEnabled)
        selected.type("example.org")
        assertTrue(selected.findViewById<View>(R.id.b_check).isEnabled)
        selected.type("")
        assertFalse(selected.findViewById<View>(R.id.b_check).isEnabled)

        // The host is unavailable while it has no list to answer from.
        StubHosts.unsafeUrls.delete()
        // With the list gone, the check ends at an error screen after loading. The checker returns
        // to its input state with the result hidden.
        selected.type("example.org")
        selected.check()
        val error = launch(nextStarted(selected))
        assertEquals(app.getString(R.string.possibly_no_internet_connection), error.text(R.id.tv_description))
        assertEquals("the field comes back to try again", View.VISIBLE, selected.findViewById<View>(R.id.ll_enter_url).visibility)
        assertEquals(View.GONE, selected.findViewById<View>(R.id.ll_result).visibility)
    }

    @Test
    fun aTypedLinkIsShortenedAndTheShortLinkIsCopiedAndShared() {
        // Registers an activity that receives plain-text ACTION_SEND, so the share has a target to
        // offer.
        val messenger = ComponentName("org.example.messenger", "org.example.messenger.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(messenger)
        shadowOf(app.packageManager).addIntentFilterForActivity(messenger, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val screen = open(Intent(app, ActivityUrlShort::class.java))
        assertFalse("an empty field is refused", screen.findViewById<View>(R.id.b_check).isEnabled)
        screen.type("example.org/a/rather/long/path?with=query")
        screen.check()
        assertEquals("http://example.org/a/rather/long/path?with=query", screen.text(R.id.tv_result_url))
        val short = screen.text(R.id.tv_result)
        // The short link must sit on links.example with an alphanumeric path; the link itself is
        // the failure message.
        assertTrue(short, short.matches(Regex("https://links\\.example/[0-9A-Za-z]+")))

        screen.findViewById<View>(R.id.iv_result_copy).performClick()
        assertEquals(short, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        screen.findViewById<View>(R.id.iv_result_share).performClick()
        // Sharing opens a chooser that wraps an ACTION_SEND intent carrying the short link as
        // EXTRA_TEXT.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(short, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theDetectorNotifiesOnceTheUrlAnswers200AndItsNoticeOpensTheScreenWithTheUrlAndTheDetectorOff() {
        // The status is 503 until the test switches it; asked counts every request the detector
        // makes.
        val status = AtomicInteger(503)
        val asked = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back from host.address.
        val host = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> asked.incrementAndGet(); exchange.sendResponseHeaders(status.get(), -1); exchange.close() }
            start()
        }
        val typed = "127.0.0.1:${host.address.port}/"
        val url = "http://$typed"
        // The foreground service is created and started by hand, and it is destroyed in finally
        // together with the server.
        val service = Robolectric.buildService(ServiceForeground::class.java).create().startCommand(0, 1)
        try {
            val screen = open(Intent(app, ActivityDetectorSuccessfulInternetConnection::class.java))
            screen.findViewById<EditText>(R.id.et_url).setText(typed)
            screen.findViewById<View>(R.id.fl_button).performClick()
            assertEquals(url, Prefs.detectUrlSuccessConnection(app))
            assertTrue(screen.findViewById<SwitchCompat>(R.id.sc_switch).isChecked)

            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            // Waiting for two requests shows the detector is polling and has received 503 before
            // the test checks that no notice exists yet.
            until(what = "the URL asked twice") { asked.get() >= 2 }
            assertNull("no notice before the URL answers 200", notifications.getNotification(9))
            status.set(200)
            // Once the status is 200, notification 9 appears, and its channel's sound is the
            // detector's raw resource.
            until(what = "the detector's notice") { notifications.getNotification(9) != null }
            val sound = Uri.parse("android.resource://${app.packageName}/raw/sound_detector_successful_internet_connection")
            val notice = notifications.getNotification(9)
            assertEquals(sound, app.getSystemService(NotificationManager::class.java).getNotificationChannel(notice.channelId).sound)

            // Opening the notice's content intent shows the URL still in the field, the switch off
            // and the saved URL cleared, so a success turns the detector off.
            val reopened = launch(shadowOf(notice.contentIntent).savedIntent)
            assertEquals(url, reopened.text(R.id.et_url))
            assertFalse(reopened.findViewById<SwitchCompat>(R.id.sc_switch).isChecked)
            assertEquals("", Prefs.detectUrlSuccessConnection(app))
        } finally {
            service.destroy()
            host.stop(0)
        }
    }
}
