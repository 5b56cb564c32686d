/*
 * Shows HongBao groups as text rows and, on a tap, asks for a right in that group. onCreateView
 * builds a presenter on a NetModel and a YHandler, attaches this view and requests the list.
 * Results come back through onGroupList and onQueryRight until detach in onDestroyView.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply {
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }

    private lateinit var presenter: HongBaoGroupContact.Presenter
    /**
     * Parallel to rows: index i in both is one group, so click positions and query results map
     * across.
     */
    private val groups = mutableListOf<HongBaoGroup>()
    private val rows = mutableListOf<String>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.fragment_hong_bao_group, container, false) as ListView
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, rows)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        presenter = HongBaoGroupPresenter(NetModel(activity), YHandler())
        presenter.attach(this)
        presenter.getGroupList()
        return list
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        exception?.let { showError(it) }
        // A failure without a list keeps the rows already shown.
        groups ?: return
        this.groups.clear()
        this.groups.addAll(groups)
        rows.clear()
        groups.mapTo(rows) {
            // With the tests' data, a group ending 3600 s after load reads like "Morning: 3599 s
            // left", and one past its end reads "Yesterday: ended".
            if (it.remainSeconds > 0) getString(R.string.group_remain, it.name, it.remainSeconds)
            else getString(R.string.group_ended, it.name)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        exception?.let { showError(it) }
        group ?: return
        // Matched by id, so a group missing from a newer list is ignored.
        val position = groups.indexOfFirst { it.id == group.id }
        if (position < 0) return
        // Only this row changes: "Morning: won 88" when a right was won, "Morning: nothing won"
        // otherwise.
        rows[position] = if (group.hasRight()) getString(R.string.group_won, group.name, group.right.amount)
        else getString(R.string.group_none, group.name)
        adapter.notifyDataSetChanged()
    }
}
