/*
 * Opens HongBaoGroupActivity against a local server with two groups and checks its rows, the texts
 * after taps, and an error toast.
 */
package com.ralreza.prototype.hongbaogroups

import android.widget.ListView
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.startServer
import com.ralreza.prototype.waitUntil
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupActivityTest {
    /**
     * Morning ends 3600 s after load with one right worth 88; Yesterday ended 60 s before load.
     */
    private var server = startServer("group 1 3600 1 88 Morning\ngroup 2 -60 5 10 Yesterday")

    @After
    fun stop() = server.close()

    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }

    private fun openList(): ListView {
        val list = Robolectric.buildActivity(HongBaoGroupActivity::class.java).setup().get().findViewById<ListView>(R.id.list)
        waitUntil { list.adapter.count == 2 }
        return list
    }

    @Test
    fun listsGroupsWithSecondsLeftOrEnded() {
        val rows = rows(openList())
        // Seconds pass between load and display, so any count from 3500 to 3699 is accepted.
        assertTrue(rows[0], rows[0].matches(Regex("Morning: 3[56]\\d\\d s left")))
        assertEquals("Yesterday: ended", rows[1])
    }

    @Test
    fun tappingAGroupShowsTheAmountThenNoneOnceItsRightsAreGone() {
        val list = openList()
        list.performItemClick(null, 0, 0)
        waitUntil { rows(list)[0] == "Morning: won 88" }
        // Morning's only right is already used, so the second tap gets nothing.
        list.performItemClick(null, 0, 0)
        waitUntil { rows(list)[0] == "Morning: nothing won" }
    }

    @Test
    fun anErrorCodeIsShown() {
        val list = openList()
        // An empty server on the same address knows no group 1, so its 404 reply shows as the
        // toast.
        server.close()
        server = startServer("")
        list.performItemClick(null, 0, 0)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error 404: no such group" }
    }
}
