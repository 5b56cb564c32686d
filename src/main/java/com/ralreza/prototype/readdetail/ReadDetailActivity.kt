/*
 * Opens the reading-detail screen from a route. start decodes the route payload as a ReadingItem2
 * and packs its URL, id and title, plus the serialized route, into intent extras. onCreate passes
 * these to a new ReadDetailFragment, and back presses go to that fragment first.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // A null route starts nothing. If parsing the payload throws, the exception is
            // swallowed and no activity is launched.
            route?.let {
                try {
                    val readingItem = ReadTaskProto.ReadingItem2.parseFrom(route.payload)
                    val intent = Intent(context, ReadDetailActivity::class.java)
                    intent.putExtra("arg_base_route", it.toByteArray())
                    intent.putExtra("arg_basic_url", readingItem.basicUrl)
                    intent.putExtra("arg_reading_item_id", readingItem.id)
                    intent.putExtra("arg_reading_title", readingItem.title)
                    context?.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState==null) {
            // If the id extra is absent, it defaults to 0.
            addFragment(ReadDetailFragment.newInstance(baseRoute,intent.getStringExtra("arg_basic_url"),
                    intent.getIntExtra("arg_reading_item_id",0), intent.getStringExtra("arg_reading_title")))
        }
    }

    override fun onBackPressed() {
        var handled = false
        // If the fragment in android.R.id.content is a BaseFragment and returns true, default back
        // handling is skipped. In every other case handled stays false.
        supportFragmentManager?.let {
            (it.findFragmentById(android.R.id.content) as? BaseFragment)?.let {
                handled = it.onBackPressed()
            }
        }
        if (!handled){
            super.onBackPressed()
        }
    }
}
