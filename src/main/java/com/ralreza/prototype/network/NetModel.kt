/*
 * Runs each request on a new thread. That thread POSTs the bytes to the base address plus path and
 * parses the reply envelope. It then hands the reply or any exception to the callback on that same
 * thread, unless the returned Cancelable was canceled first.
 */
package com.ralreza.prototype.network

import android.content.Context
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.data.proto.RouteProto
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * POSTs protobuf requests to the app's server and reads its reply envelope (code, msg, data).
 */
class NetModel(context: Context) {

    private val baseUrl = context.getString(R.string.base_url)

    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        val call = Call()
        thread {
            val reply = try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                // An HTTP error status makes inputStream throw, so it reaches onFailure; envelope
                // codes pass unchecked to onSuccess.
                connection.inputStream.use { RouteProto.Response.parseFrom(it) }
            } catch (e: Exception) {
                e
            }
            // Under the call's lock, so that no callback comes once cancel() has returned.
            synchronized(call) {
                // Same monitor as Call.cancel(), whose @Synchronized locks this object; the
                // callback runs inside it, so cancel() during a callback blocks until it returns.
                if (call.canceled) return@thread
                when (reply) {
                    is RouteProto.Response -> callback.onSuccess(reply.code, reply.msg, reply.data.toByteArray(), path)
                    is Exception -> callback.onFailure(reply)
                }
            }
        }
        return call
    }

    private class Call : Cancelable {
        var canceled = false

        @Synchronized
        override fun cancel() {
            canceled = true
        }
    }
}
