/*
 * Loads reading items over the network and hands them to the attached view through the handler.
 * getItems() issues the request. GetItemsCallback either parses the protobuf payload or wraps a
 * failure, then posts a GetItems message whose obj is the item list or an Exception.
 * handleMessage() dispatches on that obj type to view.onItems. Messages arriving while view is
 * null are dropped.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto

/**
 * Presenter层，UI与Presenter之间交互
 */
class ReadTaskPresenter(
        val netModel: NetModel,
        val handler: YHandler
) : ReadTaskContact.Presenter {
    /**
     * 常量
     */
    companion object {
        /**
         * 获取阅读任务列表Message
         */
        private const val GetItems = 1
    }

    /**
     * UI抽象接口
     */
    private var view: ReadTaskContact.View? = null

    // Presenter基类有的方法，绑定UI
    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        handler.register(this)
    }

    // Presenter基类有的方法，释放UI的方法
    override fun detach() {
        handler.release()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    // 处理Handler消息，把结果交给UI
    override fun handleMessage(msg: Message) {
        val v = view ?: return
        when (msg.what) {
            GetItems -> {
                val obj = msg.obj
                // Both outcomes share one message code, so the type of obj is the only way to tell
                // success from failure.
                if (obj is Exception) {
                    v.onItems(null, obj)
                } else if (obj is List<*>) {
                    v.onItems(obj as List<ReadTaskProto.ReadingItem>, null)
                }
            }
        }
    }

    /**
     * 请求Items
     */
    inner class GetItemsCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes a ResponseException carrying
            // code and msg, even when data is present.
            if (code == 1) {
                val readingItemList = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                handler.sendMessage(GetItems, readingItemList.itemsList)
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(GetItems, e)
        }
    }
}
