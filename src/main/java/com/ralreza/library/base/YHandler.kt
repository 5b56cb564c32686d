/*
 * Carries messages from any thread to one callback on the main thread: the owner calls register,
 * sends with sendMessage, and calls release when done.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A main-looper Handler that hands its messages to one registered callback.
 */
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun register(callback: Callback) {
        this.callback = callback
    }

    /**
     * Drops the callback and every pending message.
     */
    fun release() {
        callback = null
        removeCallbacksAndMessages(null)
    }

    /**
     * Safe from any thread; the callback gets the message on the main thread.
     */
    fun sendMessage(what: Int, obj: Any?) {
        sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        // With no callback set, before register or after release, the message is simply dropped.
        callback?.handleMessage(msg)
    }
}
