package com.cynoto.xpoptimizer

import java.io.File

/**
 * The small servers of stubs/server, started on this machine once per test JVM (the start command is a test too).
 * Each sets the JVM system property that points the app's URL at it; the property being set means it runs.
 */
object StubHosts {
    /** The store's app pages: a package has a page when this folder holds <package>.html. */
    val storePages = File("target/store-pages").apply { deleteRecursively(); mkdirs() }

    @Synchronized
    fun start() {
        if (System.getProperty("xpoptimizer.firebasestorage.url") == null) System.setProperty("xpoptimizer.firebasestorage.url", server.StorageServer.start())
        if (System.getProperty("xpoptimizer.store.url") == null) System.setProperty("xpoptimizer.store.url", server.StoreServer.start(storePages))
    }
}
