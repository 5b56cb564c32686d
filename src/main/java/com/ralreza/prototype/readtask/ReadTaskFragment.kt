/*
 * Lists reading items by title and opens ReadDetailActivity with an item's route, either on a tap
 * or from the tips dialog's btn1. The presenter, attached in onCreateView and detached in
 * onDestroyView, fills the list through onItems.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().apply {
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }

    private lateinit var presenter: ReadTaskContact.Presenter
    /**
     * Parallel to titles, so a list position indexes the matching item.
     */
    private val items = mutableListOf<ReadTaskProto.ReadingItem>()
    private val titles = mutableListOf<String>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_read_task, container, false)
        val list = view.findViewById<ListView>(R.id.list)
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, titles)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> open(items[position]) }
        view.findViewById<View>(R.id.tips).setOnClickListener {
            ReadTaskTipsDialog.show(fragmentManager) {
                // Only btn1 opens anything, and only the first item once a list has loaded; before
                // that, or for any other button, nothing opens.
                if (it.id == R.id.btn1 && items.isNotEmpty()) open(items[0])
            }
        }
        presenter = ReadTaskPresenter(NetModel(activity), YHandler())
        presenter.attach(this)
        presenter.getItems()
        return view
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    private fun open(item: ReadTaskProto.ReadingItem) {
        // The route is passed on as is; the tests expect nothing to open for a null route or one
        // whose payload does not parse.
        ReadDetailActivity.start(activity, item.route)
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        exception?.let { showError(it) }
        // A failure without items keeps the list shown.
        items ?: return
        this.items.clear()
        this.items.addAll(items)
        titles.clear()
        items.mapTo(titles) { it.title }
        adapter.notifyDataSetChanged()
    }
}
