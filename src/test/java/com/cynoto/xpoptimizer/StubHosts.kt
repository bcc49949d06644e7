package com.cynoto.xpoptimizer

import java.io.File

/**
 * The small servers of stubs/server, started on this machine once per test JVM (the start command is a test too).
 * Each sets the JVM system property that points the app's URL at it; the property being set means it runs.
 */
object StubHosts {
    /** The store's app pages: a package has a page when this folder holds <package>.html. */
    val storePages = File("target/store-pages").apply { deleteRecursively(); mkdirs() }

    /** The safe-browsing host's list of unsafe URLs, one "<THREAT_TYPE> <url>" a line; without it the host is unavailable. */
    val unsafeUrls = File("target/unsafe-urls.txt").apply { writeText("") }

    /** The IP-lookup host's table, one "<address> <country code>" a line; an address not in it is not found. */
    val ipCountries = File("target/ip-countries.txt").apply { writeText("") }

    @Synchronized
    fun start() {
        if (System.getProperty("xpoptimizer.firebasestorage.url") == null) System.setProperty("xpoptimizer.firebasestorage.url", server.StorageServer.start())
        if (System.getProperty("xpoptimizer.store.url") == null) System.setProperty("xpoptimizer.store.url", server.StoreServer.start(storePages))
        if (System.getProperty("xpoptimizer.safebrowsing.url") == null) System.setProperty("xpoptimizer.safebrowsing.url", server.SafeBrowsingServer.start(unsafeUrls))
        if (System.getProperty("xpoptimizer.disk.url") == null) server.DiskServer.start(java.nio.file.Files.createTempDirectory("disk").toFile())
        if (System.getProperty("xpoptimizer.speedtest.url") == null) System.setProperty("xpoptimizer.speedtest.url", server.SpeedTestServer.start())
        if (System.getProperty("xpoptimizer.iplookup.url") == null) System.setProperty("xpoptimizer.iplookup.url", server.IpLookupServer.start(ipCountries))
    }
}
