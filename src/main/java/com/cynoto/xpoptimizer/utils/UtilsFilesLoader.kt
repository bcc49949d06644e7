package com.cynoto.xpoptimizer.utils

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the lists that ship with the app in src/main/assets: one package name or host per line.
 * The file is read on the IO dispatcher and the callback runs on the main thread, so callers may
 * touch views in it.
 */
class UtilsFilesLoader {

    companion object {
        private const val FILE_THREATS_PACKAGE_NAMES = "threats_package_names.txt"
        private const val FILE_AD_HOSTS = "ad_hosts.txt"
    }

    /**
     * Package names of widely reported malware apps.
     */
    fun loadThreatsPackageNames(context: Context, callback: (List<String>) -> Unit) =
        loadLines(context, FILE_THREATS_PACKAGE_NAMES, callback)

    /**
     * Hosts that serve ads, for the VPN's DNS blocking rule.
     */
    fun loadAdHosts(context: Context, callback: (List<String>) -> Unit) =
        loadLines(context, FILE_AD_HOSTS, callback)

    private fun loadLines(context: Context, fileName: String, callback: (List<String>) -> Unit) {
        val applicationContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            // Blank lines are skipped. A file that cannot be read gives an empty list, so the
            // callback is always called.
            val lines = try {
                applicationContext.assets.open(fileName).bufferedReader().useLines { sequence ->
                    sequence.map { it.trim() }.filter { it.isNotEmpty() }.toList()
                }
            } catch (e: IOException) {
                emptyList()
            }
            withContext(Dispatchers.Main) { callback(lines) }
        }
    }
}
