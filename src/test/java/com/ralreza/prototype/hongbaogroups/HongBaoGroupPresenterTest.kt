/*
 * Drives HongBaoGroupPresenter with a real NetModel and YHandler. The test records in results
 * whatever non-null list, group or exception the view receives. Where the test supplies the reply
 * itself, it calls GetGroupListCallback directly.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Looper.getMainLooper
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.startServer
import com.ralreza.prototype.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupPresenterTest {
    private val results = mutableListOf<Any?>()
    private val view = object : HongBaoGroupContact.View {
        override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) { results += groups ?: exception }
        override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) { results += group ?: exception }
    }
    private val presenter = HongBaoGroupPresenter(NetModel(RuntimeEnvironment.getApplication()), YHandler()).apply { attach(view) }

    @Test
    fun otherCodesAndBadDataBecomeErrors() {
        // Code 2 is not the accepted code, so the view gets a ResponseException carrying 2.
        presenter.GetGroupListCallback().onSuccess(2, "closed", null, null)
        // Code 1 is accepted, but the bytes do not parse as a group list, so the parse exception
        // itself arrives.
        presenter.GetGroupListCallback().onSuccess(1, "ok", byteArrayOf(10, 5), null)
        // Results reach the view through the main looper, which waitUntil runs.
        waitUntil { results.size == 2 }
        assertEquals(2, (results[0] as ResponseException).code)
        assertTrue(results[1] is InvalidProtocolBufferException)
    }

    @Test
    fun aSecondListRequestBeforeTheFirstResultAndResultsAfterDetachAreDropped() {
        startServer("group 1 60 1 8 Noon").use {
            presenter.getGroupList()
            presenter.getGroupList()
            waitUntil { results.size == 1 }
            // Time and a looper pass give the other reply room to arrive, so a second result would
            // show up here if it were not dropped.
            Thread.sleep(500)
            shadowOf(getMainLooper()).idle()
        }
        presenter.detach()
        presenter.GetGroupListCallback().onSuccess(2, "late", null, null)
        shadowOf(getMainLooper()).idle()
        assertEquals(1, results.size)
    }
}
