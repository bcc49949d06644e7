/*
 * Streams a file as an OkHttp request body in 8192-byte chunks, checking the caller's isActive
 * callback before each chunk and pushing the running fraction to progressSubject after it is
 * written. The subject completes only once the whole file is sent.
 */
package com.cynoto.xpoptimizer.retrofit.yandex_disk

import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Request body over a file that reports the sent part of it (0..1) through progressSubject.
 * Writing stops with an IOException as soon as isActive() returns false.
 */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String?,
    private val isActive: () -> Boolean
) : RequestBody() {

    val progressSubject: PublishSubject<Float> = PublishSubject.create()

    override fun contentType(): MediaType? = contentType?.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        var uploaded = 0L
        val buffer = ByteArray(BUFFER_SIZE)
        file.inputStream().use { input ->
            var read = input.read(buffer)
            while (read != -1) {
                // Throwing here aborts the call, and progressSubject then neither completes nor
                // errors.
                if (!isActive()) throw IOException("Uploading is canceled")
                sink.write(buffer, 0, read)
                uploaded += read
                // A zero-length file reports 1 instead of dividing by zero; for example 16384 of
                // 20000 bytes gives 0.8192.
                progressSubject.onNext(if (total > 0) uploaded.toFloat() / total else 1f)
                read = input.read(buffer)
            }
        }
        progressSubject.onComplete()
    }

    companion object {
        private const val BUFFER_SIZE = 8192
    }
}
