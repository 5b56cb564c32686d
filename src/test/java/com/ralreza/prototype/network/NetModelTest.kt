/*
 * Checks NetModel's delivery through a queue, since callbacks come on background threads. It
 * covers a failure with no server, the reply with its path as cacheKey, and silence after cancel.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.startServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class NetModelTest {
    private val results = LinkedBlockingQueue<Any>()
    private val callback = object : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) = results.put("$code $cacheKey")
        override fun onFailure(e: Exception) = results.put(e)
    }
    private val model = NetModel(RuntimeEnvironment.getApplication())

    @Test
    fun failsWhenNoServerListens() {
        // Nothing listens on the base address, so the connection fails with an IOException.
        model.request("reading/getItems", null, callback)
        assertTrue(results.poll(10, SECONDS) is IOException)
    }

    @Test
    fun answersWithTheReplyAndNothingOnceCanceled() {
        startServer("").use {
            model.request("reading/getItems", null, callback)
            assertEquals("1 reading/getItems", results.poll(10, SECONDS))
            // Canceled right after starting, so the reply should find the call canceled and a
            // second's wait gets nothing.
            model.request("reading/getItems", null, callback).cancel()
            assertNull(results.poll(1, SECONDS))
        }
    }
}
