/*
 * Downloads an image over HTTP, decodes it into a Bitmap and passes it to a callback on the main
 * thread, or passes null if an I/O error occurs.
 */
package com.cynoto.xpoptimizer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.WebSettings
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadBitmapImageTask(
    urlBitmap: String,
    context: Context,
    callback: (Bitmap?) -> Unit
) {
    var bitmap: Bitmap? = null
    try {
        val url = URL(urlBitmap)
        val httpURLConnection: HttpURLConnection = url.openConnection() as HttpURLConnection
        httpURLConnection.doInput = true
        // Sends the device's default WebView User-Agent string with the request.
        httpURLConnection.setRequestProperty(
            "User-Agent",
            WebSettings.getDefaultUserAgent(context)
        )
        // Connect and read time out after 30 seconds each; a timeout is an IOException, so it also
        // ends in a null callback.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = 30000
        try {
            httpURLConnection.connect()
            val inputStream: InputStream = httpURLConnection.inputStream
            // decodeStream returns null for data it cannot decode, so the callback can get null
            // without any exception.
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            httpURLConnection.disconnect()
        }
    } catch (e: IOException) {
        // On failure the callback receives null
    }
    withContext(Dispatchers.Main) {
        callback(bitmap)
    }
}
