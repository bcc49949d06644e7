/*
 * Reads the active network's type as an integer code and probes a URL for its HTTP status.
 * getInternetConnectionType uses the capabilities API from Android 6 (M) and NetworkInfo before
 * it, and maps both to the same codes. getResponseCodeOfUrl opens one connection per call and
 * disconnects it whatever happens. No state is kept between calls.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object UtilsNetwork {

    /**
     * 1 - no connection, 2 - Wi-Fi, 3 - mobile data, 4 - Ethernet. The same codes are stored in
     * Prefs.internetConnectionTypeAutoBackup, where 0 means any connection.
     */
    @Suppress("DEPRECATION")
    fun getInternetConnectionType(context: Context): Int {
        // A missing connectivity service counts as no connection (1).
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 1
        // The when checks transports in order. A network that reports both Wi-Fi and cellular
        // gives 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return 1
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 4
                else -> 1
            }
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            // A network that is present but not yet connected also gives 1.
            if (networkInfo == null || !networkInfo.isConnected) return 1
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_MOBILE -> 3
                ConnectivityManager.TYPE_ETHERNET -> 4
                else -> 1
            }
        }
    }

    /**
     * Returns 0 when the request throws or the address is neither https nor http. This is a
     * blocking call and must run off the main thread.
     */
    fun getResponseCodeOfUrl(urlAddress: String): Int {

        var responseCode = 0

        try {
            // An unknown scheme makes URL throw, which the catch turns into 0. A scheme URL
            // accepts, such as ftp, matches neither branch and also leaves 0.
            val urlObject = URL(urlAddress)
            when {
                urlAddress.startsWith("https://", ignoreCase = true) -> {
                    val connection = urlObject.openConnection() as HttpsURLConnection
                    try {
                        connection.requestMethod = "GET"
                        connection.connect()
                        // An error status such as 404 is returned as it is, not thrown.
                        responseCode = connection.responseCode
                    } finally {
                        // The finally block disconnects even when connect() or responseCode
                        // throws.
                        connection.disconnect()
                    }
                }
                // Same steps as the https branch, over a plain HttpURLConnection.
                urlAddress.startsWith("http://", ignoreCase = true) -> {
                    val connection = urlObject.openConnection() as HttpURLConnection
                    try {
                        connection.requestMethod = "GET"
                        connection.connect()
                        responseCode = connection.responseCode
                    } finally {
                        connection.disconnect()
                    }
                }
            }
        } catch (e: Exception) { }

        return responseCode
    }
}
