package com.cynoto.xpoptimizer

/**
 * The small servers of stubs/server, started on this machine once per test JVM (the start command is a test too).
 * Each sets the JVM system property that points the app's URL at it; the property being set means it runs.
 */
object StubHosts {
    @Synchronized
    fun start() {
        if (System.getProperty("xpoptimizer.firebasestorage.url") == null) System.setProperty("xpoptimizer.firebasestorage.url", server.StorageServer.start())
    }
}
