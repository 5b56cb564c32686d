/*
 * Hosts HongBaoGroupFragment, built from baseRoute. The companion start method launches the
 * activity and can pass a route as serialized bytes.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated from saved state, no new fragment is added.
        if (savedInstanceState == null){
            addFragment(HongBaoGroupFragment.newInstance(baseRoute))
        }
    }

    companion object {
        fun start(context: Context, route: RouteProto.Route?){
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            route?.let {
                // A null route adds no extra at all.
                intent.putExtra("arg_base_route", it.toByteArray())
            }
            context.startActivity(intent)
        }
    }
}
