/*
 * Starts ReadDetailActivity the way the app does, through start() with a route, against a local
 * server holding task 7. It checks the title, page and reward, two submits, back handling and the
 * routes start() refuses.
 */
package com.ralreza.prototype.readdetail

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.protobuf.ByteString
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem2
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.startServer
import com.ralreza.prototype.waitUntil
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReadDetailActivityTest {
    private val server = startServer("task 7 5 https://example.com/7 Seventh article")
    private val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The values the server holds, built here as the route payload.
     */
    private val item = ReadingItem2.newBuilder().setId(7).setTitle("Seventh article").setBasicUrl("https://example.com/7").build()

    @After
    fun stop() = server.close()

    private fun open(payload: ByteString): ReadDetailActivity {
        // start() only records the intent on from; the test takes it back and builds the activity
        // from it.
        ReadDetailActivity.start(from, Route.newBuilder().setPayload(payload).build())
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(ReadDetailActivity::class.java, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTitlePageAndReward() {
        val activity = open(item.toByteString())
        assertEquals("Seventh article", text(activity, R.id.title))
        assertEquals("https://example.com/7", shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        // The reward comes from the server, so the test waits for it.
        waitUntil { text(activity, R.id.reward) == "Reward: 5" }
    }

    @Test
    fun submitShowsTheRewardAndASecondSubmitTheRefusal() {
        val activity = open(item.toByteString())
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil { text(activity, R.id.reward) == "Earned: 5" }
        activity.findViewById<View>(R.id.submit).performClick()
        // The server accepts each task once, so the second submit gets code 409 and its message
        // shows as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error 409: task already submitted" }
    }

    @Test
    fun backGoesBackInThePageFirstThenCloses() {
        val activity = open(item.toByteString())
        val web = shadowOf(activity.findViewById<WebView>(R.id.web))
        // canGoBack is set on the shadow, since no real navigation happens in the test.
        web.setCanGoBack(true)
        activity.onBackPressed()
        // One goBack and the activity stays, because the fragment took the press.
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        web.setCanGoBack(false)
        activity.onBackPressed()
        // With no history the fragment declines and the activity finishes.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startOpensNothingForANullRouteOrABadPayload() {
        ReadDetailActivity.start(from, null)
        // The first three bytes of a valid payload do not parse, so like a null route this starts
        // nothing.
        ReadDetailActivity.start(from, Route.newBuilder().setPayload(item.toByteString().substring(0, 3)).build())
        assertNull(shadowOf(from).nextStartedActivity)
    }
}
