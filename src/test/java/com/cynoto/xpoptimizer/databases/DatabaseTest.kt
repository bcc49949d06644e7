/*
 * Checks the Room DAOs for per-app flags and anti-theft reports against a newly built database on
 * a Robolectric device. Each test instance clears the cached database before asking for one, so no
 * rows carry over between tests. Every DAO call runs inside io, on a worker thread.
 */
package com.cynoto.xpoptimizer.databases

import com.cynoto.xpoptimizer.TestDevice
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * forgetDatabase must run before getInstance. Otherwise getInstance hands back the database an
     * earlier test opened, rows and all.
     */
    private val database = TestDevice.forgetDatabase().let { Database.getInstance(RuntimeEnvironment.getApplication()) }

    /** Room refuses the main thread, as the app's own callers know. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun appFlagsAreSavedChangedAndFoundAgain() = io {
        val dao = database.daoApps()
        // Null at first, which shows the table starts without this package.
        assertNull(dao.findByPackageName("org.example.mail"))
        dao.insert(EntityApps("org.example.mail").apply { isAppLocked = true; isAppVPNEnabled = false })
        dao.insert(EntityApps("org.example.maps"))

        val mail = dao.findByPackageName("org.example.mail")!!
        assertTrue(mail.isAppLocked)
        assertFalse(mail.isAppVPNEnabled)
        // These two flags were never set. The test expects notifications on and whitelist off as
        // the defaults.
        assertTrue(mail.isAppNotificationsEnabled)
        assertFalse(mail.isAppInWhiteList)

        // The row is read back after the update rather than trusting the object in hand, so the
        // stored values are what is checked.
        dao.update(mail.apply { isAppInWhiteList = true; isAppNotificationsEnabled = false; isAppLocked = false })
        val changed = dao.findByPackageName("org.example.mail")!!
        assertTrue(changed.isAppInWhiteList)
        assertFalse(changed.isAppNotificationsEnabled)
        assertFalse(changed.isAppLocked)
        // Two inserts and one update leave exactly two rows: the update added none.
        assertEquals(setOf("org.example.mail", "org.example.maps"), dao.getAll().map { it.packageName }.toSet())
    }

    @Test
    fun aLookupFindsOnlyThePackageOfThatExactName() = io {
        val dao = database.daoApps()
        dao.insert(EntityApps("org.example.myXapp").apply { isAppLocked = true })
        // An underscore and a change of case would both match under a LIKE-style lookup. Null here
        // shows the match is exact.
        assertNull(dao.findByPackageName("org.example.my_app"))
        assertNull(dao.findByPackageName("ORG.EXAMPLE.MYXAPP"))
    }

    @Test
    fun antiTheftReportsComeBackNewestFirst() = io {
        val dao = database.daoAntiTheftReports()
        dao.insert(EntityAntiTheftReports(1_000L, true))
        dao.insert(EntityAntiTheftReports(3_000L, false))
        // Inserted out of time order, so the newest-first order can only come from getAll's query.
        dao.insert(EntityAntiTheftReports(2_000L, true).apply { launchedApps = "org.example.mail|2500" })

        val reports = dao.getAll()
        assertEquals(listOf(3_000L, 2_000L, 1_000L), reports.map { it.timeEventInMillis })
        // reports[1] is the 2000 ms report, so launchedApps stays with its own row.
        assertEquals("org.example.mail|2500", reports[1].launchedApps)

        // Deleting the newest report leaves the other two, still newest first.
        dao.delete(reports[0])
        assertEquals(listOf(2_000L, 1_000L), dao.getAll().map { it.timeEventInMillis })
    }
}
