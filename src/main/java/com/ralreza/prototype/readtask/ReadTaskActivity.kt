/*
 * Hosts the read-task screen. start() builds an intent that carries an optional route as protobuf
 * bytes under "arg_base_route". onCreate then adds a ReadTaskFragment built from baseRoute.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {
    /**
     * 静态方法，用于启动Activity
     */
    companion object {
        /**
         * 启动，route不为空时作为参数传入
         */
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            // A null route leaves the extra out entirely rather than storing an empty array.
            route?.let { intent.putExtra("arg_base_route", it.toByteArray()) }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding it again would duplicate it.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(baseRoute))
        }
    }
}
