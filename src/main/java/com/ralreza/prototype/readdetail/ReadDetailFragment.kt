/*
 * Shows one reading task: the title and page come from the fragment's arguments, the reward line
 * from the presenter. onCreateView wires the views, then attaches a new presenter and asks it for
 * the task. onItem fills the reward, the submit button leads to onTaskResponse, and failures show
 * as toasts. Back presses go through the page's history first.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?, basicUrl: String?, id: Int, title: String?) = ReadDetailFragment().apply {
            arguments = Bundle().apply {
                putByteArray("arg_base_route", route?.toByteArray())
                putString("arg_basic_url", basicUrl)
                putInt("arg_reading_item_id", id)
                putString("arg_reading_title", title)
            }
        }
    }

    private lateinit var presenter: ReadDetailContact.Presenter
    private lateinit var web: WebView
    private lateinit var reward: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_read_detail, container, false)
        // Arguments are read without a null check, so the fragment must come from newInstance; a
        // missing id reads as 0.
        val id = arguments.getInt("arg_reading_item_id")
        view.findViewById<TextView>(R.id.title).text = arguments.getString("arg_reading_title")
        reward = view.findViewById(R.id.reward)
        web = view.findViewById(R.id.web)
        // Links open in this WebView, so that back can return through them.
        web.webViewClient = WebViewClient()
        arguments.getString("arg_basic_url")?.let { web.loadUrl(it) }
        // The click reads presenter only when it fires, after it is set below.
        view.findViewById<View>(R.id.submit).setOnClickListener { presenter.submit(id) }
        presenter = ReadDetailPresenter(NetModel(activity), YHandler())
        presenter.attach(this)
        presenter.getTask(id)
        return view
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Returning false hands the press back to the activity, which then closes, as the tests
        // show.
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    override fun onItem(item: ReadTaskProto.ReadingTask?, e: Exception?) {
        e?.let { showError(it) }
        item?.let { reward.text = getString(R.string.task_reward, it.reward) }
    }

    override fun onTaskResponse(task: ReadTaskProto.SubmitTaskResponse?, e: Exception?) {
        e?.let { showError(it) }
        // A repeated submit is refused by code, so it shows as a toast such as "Error 409: task
        // already submitted" and the earned text stays.
        task?.let { reward.text = getString(R.string.task_earned, it.reward) }
    }
}
