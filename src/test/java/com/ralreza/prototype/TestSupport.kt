package com.ralreza.prototype

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.io.File

/** Starts the server stand-in on the app's base address, loaded from a data file with these lines. */
fun startServer(data: String): StubServer =
        StubServer(File.createTempFile("stub", ".txt").apply { deleteOnExit(); writeText(data) }).start()

/** Runs the main looper until the condition holds, as results come back from background threads. */
fun waitUntil(condition: () -> Boolean) {
    // Up to 200 rounds with 25 ms sleeps, about five seconds, before failing.
    repeat(200) {
        // Runs main-thread messages that background requests posted, so view callbacks happen
        // here.
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after each pass, so the wait ends as soon as the condition holds.
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("condition not met in time")
}
