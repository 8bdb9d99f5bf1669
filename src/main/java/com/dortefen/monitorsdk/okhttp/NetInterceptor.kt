/*
 * Records each HTTP call that passes through this OkHttp interceptor. It lets the request proceed
 * first, then fills a NetData with request fields, the current app task and page, and a text
 * description of the response, and stores it through the NetDao fetched from NetDatabase when the
 * interceptor is built. The response body is read only from a peeked or buffered copy, so the same
 * response goes back to the caller with its body unread. Gzip bodies are decompressed from a
 * peeked copy when they fit under the size cap. Recorded bodies are cut at 250000 bytes, and JSON
 * or XML text is pretty-printed.
 */
package com.dortefen.monitorsdk.okhttp

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.dortefen.monitorsdk.R
import com.dortefen.monitorsdk.data.NetDao
import com.dortefen.monitorsdk.data.NetData
import com.dortefen.monitorsdk.data.NetDatabase
import com.dortefen.monitorsdk.utils.FormatUtils
import com.dortefen.monitorsdk.utils.LifecycleActivity
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource
import okio.Okio
import okio.Source

class NetInterceptor(private val context: Context) : Interceptor {
    /**
     * Returns an empty string below API M or when there is no app task; otherwise it describes the
     * first task's top, base and original activities, and a missing component prints as "null".
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getTaskInfo(): String {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ""
        } else {
            val builder = StringBuilder()
            val mActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasklist = mActivityManager.appTasks
            var localAppTask: ActivityManager.AppTask? = null
            if (tasklist != null) {
                localAppTask = if (tasklist.size > 0) tasklist[0] else null
            }
            if (localAppTask != null) {
                val localTaskInfo = localAppTask.taskInfo
                builder.append("topActivity=").append((localTaskInfo.topActivity?.toString() ?: null))
                    .append("\n\n")
                builder.append("baseActivity=").append((localTaskInfo.baseActivity?.toString() ?: null))
                    .append("\n\n")
                builder.append("origActivity=").append((localTaskInfo.origActivity?.toString() ?: null))
                    .append("\n")
            }
            builder.toString()
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        // The request goes down the chain before anything is recorded, so an exception from
        // proceed propagates and no record is stored.
        val srcResponse = chain.proceed(request)
        val netData = NetData(url)
        netData.code = srcResponse.code()
        netData.isHttps = request.isHttps
        netData.method = request.method()
        netData.headers = request.headers().toString()
        netData.taskInfo = getTaskInfo()
        netData.pageName = LifecycleActivity.getInstance().activityName
        netData.pageInfo = LifecycleActivity.getInstance().activityInfo
        getResponseInfo(netData, srcResponse)
        // The record is inserted synchronously inside intercept, before the response is returned.
        netDao!!.insert(netData)
        return srcResponse
    }

    @Throws(IOException::class)
    private fun getResponseInfo(netData: NetData, srcResponse: Response) {
        val builder = StringBuilder()
        builder.append("protocol=")
        builder.append(srcResponse.protocol().toString())
        builder.append("\n\n")
        builder.append("code=")
        builder.append(srcResponse.code())
        builder.append("\n\n")
        builder.append("message=")
        builder.append(srcResponse.message())
        builder.append("\n\n")
        builder.append("headers=\n")
        builder.append(srcResponse.headers().toString())
        builder.append("\n")
        // With no body or no content type, the nullable toString stores the text "null".
        netData.contentType = srcResponse.body()?.contentType().toString()
        builder.append("contentType=")
        builder.append(netData.contentType)
        builder.append("\n\n")
        // Responses that OkHttp says carry no body, such as HEAD, 204 or 304, get no contentLength
        // or body lines.
        if (HttpHeaders.hasBody(srcResponse)) {
            // Any Content-Encoding other than identity or gzip skips body inspection entirely.
            if (!bodyHasUnsupportedEncoding(srcResponse.headers())) {
                val source = getNativeSource(srcResponse)
                // This buffers at most maxContentLength + 1 bytes inside the source without
                // consuming them, so buffer.size() is capped there and the caller can still read
                // every byte.
                source.request(maxContentLength + 1)
                val buffer = source.buffer()
                builder.append("contentLength=")
                // This is the number of buffered bytes, capped at maxContentLength + 1, not the
                // Content-Length header; on the gzip path it counts decompressed bytes.
                builder.append(buffer.size())
                builder.append("\n\n")
                var contentType = srcResponse.body()?.contentType()
                // The charset defaults to UTF-8, and an unsupported declared charset is logged
                // while UTF-8 is kept.
                var charset: Charset? = UTF8
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8)
                    } catch (e: UnsupportedCharsetException) {
                        Log.e("ywg", "charset", e)
                    }
                }
                if (!isPlaintext(buffer)) {
                    builder.append("body=")
                    builder.append("(encoded or binary body omitted)")
                    builder.append("\n")
                } else {
                    // Reading consumes a Buffer, so the clone keeps the source's own buffered
                    // bytes intact for the caller.
                    val clone = buffer.clone()
                    netData.body = formatBody(readFromBuffer(clone, charset), contentType.toString(), builder)
                }
            }
        }
        netData.response = builder.toString()
    }

    /**
     * JSON is checked first, so a type naming both json and xml is formatted as JSON; any other
     * type returns the body unchanged and appends no body line to the builder.
     */
    private fun formatBody(body: String, contentType: String?, builder: StringBuilder): String {
        var bodyStr = body
        if (contentType != null && contentType.lowercase().contains("json")) {
            builder.append("body=")
            builder.append(FormatUtils.formatJson(body))
            builder.append("\n")
            bodyStr = FormatUtils.formatJson(body)
            return bodyStr
        }
        if (contentType != null && contentType.lowercase().contains("xml")) {
            builder.append("body=")
            builder.append(FormatUtils.formatXml(body))
            builder.append("\n")
            bodyStr = FormatUtils.formatXml(body)
        }
        return bodyStr
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points; any ISO control
     * character that is not whitespace, such as a zero byte, marks the body as binary, while a tab
     * or newline passes. A prefix that ends mid code point throws EOFException, which counts as
     * not plain text.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64.toLong()
            buffer.copyTo(prefix, 0, byteCount)
            var i = 0
            while (i < 16 && !prefix.exhausted()) {
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            true
        } catch (e: EOFException) {
            false
        }
    }

    /**
     * Built during construction, so a null from NetDatabase.getInstance makes the constructor
     * throw.
     */
    private val netDao: NetDao? = NetDatabase.getInstance(context)!!.netDataDao

    /**
     * Returns true if the response declares a Content-Encoding other than identity or gzip.
     */
    private fun bodyHasUnsupportedEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null &&
                !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * Only a Content-Encoding equal to gzip, ignoring case, counts; a list such as "gzip, br" does
     * not.
     */
    private fun bodyGzipped(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return "gzip".equals(contentEncoding, ignoreCase = true)
    }

    /**
     * Reads min(size, maxContentLength) bytes; for example, a 300000-byte buffer yields 250000
     * decoded bytes plus the truncation note. A decode that hits EOF is replaced by the
     * unexpected-EOF string.
     */
    private fun readFromBuffer(buffer: Buffer, charset: Charset?): String {
        val bufferSize = buffer.size()
        val maxBytes = Math.min(bufferSize, maxContentLength)
        var body: String
        body = try {
            buffer.readString(maxBytes, charset!!)
        } catch (e: EOFException) {
            context.getString(R.string.body_unexpected_eof)
        }
        if (bufferSize > maxContentLength) {
            body += context.getString(R.string.body_content_truncated)
        }
        return body
    }

    /**
     * Returns `input` wrapped in a GzipSource when `isGzipped` is set, otherwise `input` itself.
     */
    private fun getNativeSource(input: BufferedSource, isGzipped: Boolean): BufferedSource {
        return if (isGzipped) {
            val source: Source = GzipSource(input)
            Okio.buffer(source)
        } else {
            input
        }
    }

    /**
     * For gzip, up to maxContentLength compressed bytes are peeked; fewer than that means the
     * whole body fits, so the peek is decompressed. Otherwise the raw compressed source is
     * returned and treated as unencoded.
     */
    @Throws(IOException::class)
    private fun getNativeSource(response: Response): BufferedSource {
        val headers = response.headers()
        if (bodyGzipped(headers)) {
            val peekSource = response.peekBody(maxContentLength).source()
            return if (peekSource.buffer().size() < maxContentLength) {
                getNativeSource(peekSource, true)
            } else {
                Log.w("ywg", "gzip encoded response was too long")
                getNativeSource(response.body()!!.source(), false)
            }
        }
        return getNativeSource(response.body()!!.source(), false)
    }

    companion object {
        private val UTF8 = Charset.forName("UTF-8")
        /**
         * Caps peeking, buffering and the recorded body length, in bytes.
         */
        private const val maxContentLength = 250000L
    }
}
