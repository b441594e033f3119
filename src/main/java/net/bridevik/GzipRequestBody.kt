/*
 * Wraps an OkHttp request body so its bytes are gzip-compressed as they are written, keeping the
 * delegate's content type and one-shot flag.
 */
package net.bridevik

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestBody(private val delegate: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = delegate.contentType()

    /**
     * -1 marks the length as unknown, because the compressed size is not known in advance.
     */
    override fun contentLength(): Long = -1

    override fun isOneShot(): Boolean = delegate.isOneShot()

    override fun writeTo(sink: BufferedSink) {
        GzipSink(sink).buffer().use { gzipSink ->
            delegate.writeTo(gzipSink)
        }
    }
}
