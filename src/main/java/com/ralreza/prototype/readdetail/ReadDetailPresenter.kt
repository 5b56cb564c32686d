/*
 * Loads and submits reading tasks through NetModel, then posts each outcome to YHandler. The view
 * is called only from handleMessage. attach stores the view and registers the presenter with the
 * handler, and detach releases the handler. Both callbacks parse a proto when the code is 1 and
 * wrap any other code in a ResponseException. Results are tagged GetItem or SubmitItem so
 * handleMessage can route them.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto

class ReadDetailPresenter(val netModel: NetModel, val handler: YHandler)
    : ReadDetailContact.Presenter {

    companion object {
        /**
         * These are the msg.what codes that handleMessage uses to tell the two request kinds
         * apart.
         */
        private const val GetItem = 1
        private const val SubmitItem = 2
        private const val TAG = "ReadDetailPresenter"
    }

    var view: ReadDetailContact.View? = null

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        handler.register(this)
    }

    inner class GetItemCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. For any other code, the server code and msg go
            // through onFailure, so the view sees a single error path.
            if (code == 1) {
                val item = ReadTaskProto.ReadingTask.parseFrom(data)
                handler.sendMessage(GetItem, item)
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(GetItem, e)
        }
    }

    inner class SubmitItemCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            if (code == 1) {
                val item = ReadTaskProto.SubmitTaskResponse.parseFrom(data)
                handler.sendMessage(SubmitItem, item)
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(SubmitItem, e)
        }
    }

    override fun detach() {
        handler.release()
    }

    override fun getTask(id: Int) {
        val request = ReadTaskProto.GetTaskRequest.newBuilder().setId(id).build()
        // The request is serialized to bytes, and each call gets a fresh callback instance.
        netModel.request("reading/getTask", request.toByteArray(), GetItemCallback())
    }

    override fun submit(id: Int) {
        val request = ReadTaskProto.SubmitTaskRequest.newBuilder().setId(id).build()
        netModel.request("reading/submit", request.toByteArray(), SubmitItemCallback())
    }

    override fun handleMessage(msg: Message) {
        // With no view attached, the message is dropped.
        val v = view ?: return
        when (msg.what) {
            GetItem -> {
                (msg.obj as? Exception)?.let {
                    v.onItem(null, it)
                }?:(msg.obj as? ReadTaskProto.ReadingTask)?.let {
                    v.onItem(it, null)
                }
            }
            SubmitItem->{
                (msg.obj as? Exception)?.let {
                    v.onTaskResponse(null, it)
                }?:(msg.obj as? ReadTaskProto.SubmitTaskResponse)?.let {
                    v.onTaskResponse(it, null)
                }
            }
            else -> {}
        }
    }
}
