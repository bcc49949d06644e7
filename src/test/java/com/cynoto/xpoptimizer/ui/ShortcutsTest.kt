/*
 * Reads the launcher shortcuts the way a launcher does: by parsing the XML named in
 * ActivitySplash's meta-data, then driving each shortcut's intent through the main screen. The
 * test first requires the set of actions to equal the four expected ones. It then shows that
 * without premium the VPN shortcut ends at the error action of the request-or-confirm screen.
 * Finally, with premium, it checks that each shortcut starts its mapped activity.
 */
package com.cynoto.xpoptimizer.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.xmlpull.v1.XmlPullParser
import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.TestDevice.app
import com.cynoto.xpoptimizer.TestDevice.mainScreenFor
import com.cynoto.xpoptimizer.TestDevice.nextStarted
import com.cynoto.xpoptimizer.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher's shortcuts, read as the launcher reads them: from the launcher activity's meta-data. */
@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {
    @Before
    fun device() = TestDevice.setUpReturningUser()

    /**
     * Builds one Intent for each intent tag, from its android-namespaced action, targetPackage and
     * targetClass attributes. Other tags are skipped, and the loop ends at END_DOCUMENT.
     */
    private fun shortcuts(): List<Intent> {
        val launcher = app.packageManager.getActivityInfo(ComponentName(app, ActivitySplash::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        val intents = ArrayList<Intent>()
        val android = "http://schemas.android.com/apk/res/android"
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType == XmlPullParser.START_TAG && xml.name == "intent")
                intents += Intent(xml.getAttributeValue(android, "action")).setClassName(
                    xml.getAttributeValue(android, "targetPackage"), xml.getAttributeValue(android, "targetClass"))
        }
        return intents
    }

    @Test
    fun eachShortcutOpensItsScreenThroughTheSplashAndTheMainScreenAndThePaidOnesNeedPremium() {
        val screens = mapOf(
            "com.cynoto.xpoptimizer.ACTION_START_CLEAN" to ActivityOptimizationClean::class.java,
            "com.cynoto.xpoptimizer.ACTION_START_COOL" to ActivityOptimizationCool::class.java,
            "com.cynoto.xpoptimizer.ACTION_START_ANTI_THEFT" to ActivityAntiTheft::class.java,
            "com.cynoto.xpoptimizer.ACTION_START_VPN" to ActivityVPN::class.java,
        )
        val shortcuts = shortcuts()
        // Compared as sets, so the order in the XML does not matter, but any missing or extra
        // action fails the test.
        assertEquals(screens.keys, shortcuts.map { it.action }.toSet())

        // Unpaid, the VPN shortcut meets the premium gate (no product loads here: its error screen).
        val vpn = shortcuts.first { it.action == "com.cynoto.xpoptimizer.ACTION_START_VPN" }
        val gate = nextStarted(mainScreenFor(vpn))
        assertEquals(ActivityRequestOrConfirm::class.java.name, gate.component!!.className)
        assertEquals(Actions.ACTION_ERROR, gate.getSerializableExtra("action"))

        Prefs.isPremium(app, true)
        for (shortcut in shortcuts) {
            val main = mainScreenFor(shortcut)
            // The action is the failure message and names the shortcut that broke. Each main
            // screen is finished before the next shortcut opens another.
            assertEquals(shortcut.action, screens[shortcut.action]!!.name, nextStarted(main).component!!.className)
            main.finish()
        }
    }
}
