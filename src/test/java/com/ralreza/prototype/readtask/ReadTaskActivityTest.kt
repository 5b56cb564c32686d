/*
 * Opens ReadTaskActivity against a local server with two tasks. It checks the titles and that a
 * tap opens the tapped item. It also checks that the tips dialog opens the first item only from
 * btn1.
 */
package com.ralreza.prototype.readtask

import android.view.View
import android.widget.ListView
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.startServer
import com.ralreza.prototype.waitUntil
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadTaskActivityTest {
    private val server = startServer("task 1 5 https://example.com/1 First article\ntask 2 8 https://example.com/2 Second article")
    private val activity = Robolectric.buildActivity(ReadTaskActivity::class.java).setup().get()
    private val list = activity.findViewById<ListView>(R.id.list)

    @After
    fun stop() = server.close()

    /**
     * Null when nothing was started; otherwise it checks that the target is ReadDetailActivity and
     * returns the title extra.
     */
    private fun startedTitle() = shadowOf(activity).nextStartedActivity?.let {
        assertEquals(ReadDetailActivity::class.java.name, it.component!!.className)
        it.getStringExtra("arg_reading_title")
    }

    private fun clickTips(button: Int) {
        activity.findViewById<View>(R.id.tips).performClick()
        // The dialog is shown through a fragment transaction, so its tag appears only after the
        // looper runs.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ReadTaskTipsDialog") != null }
        activity.supportFragmentManager.findFragmentByTag("ReadTaskTipsDialog").view.findViewById<View>(button).performClick()
        // Any button press is expected to close the dialog before the next step.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ReadTaskTipsDialog") == null }
    }

    @Test
    fun listsTitlesAndTappingOneOpensItsDetail() {
        waitUntil { list.adapter.count == 2 }
        assertEquals(listOf("First article", "Second article"), (0..1).map { list.adapter.getItem(it) })
        // Position 1 holds the second title, so its detail must open.
        list.performItemClick(null, 1, 1)
        assertEquals("Second article", startedTitle())
    }

    @Test
    fun tipsStartReadingOpensTheFirstItemAndCloseOpensNothing() {
        waitUntil { list.adapter.count == 2 }
        clickTips(R.id.btn2)
        assertNull(startedTitle())
        clickTips(R.id.btn1)
        assertEquals("First article", startedTitle())
    }
}
