/*
 * Fetches the group list and per-group query results through netModel and passes them to the
 * attached view. Each request method starts one netModel call and keeps its Cancelable. Repeat
 * calls are ignored until that request's message has been handled. The callbacks turn each
 * response into a group object, a list or an exception, then post it through handler under a
 * message code. handleMessage sends that object to the matching view method and clears the
 * cancelable. attach must run first, because it stores the view and registers the presenter with
 * handler. detach releases handler and cancels pending requests.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup.HongBaoGroupList
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightResponse

class HongBaoGroupPresenter(private val netModel: NetModel, private val handler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun getGroupList() {
        // A non-null cancelable means a list request is pending. It is cleared only in
        // handleMessage, so later calls are dropped until then.
        if (getGroupCancelable != null) {
            return
        }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoGroup) {
        if (queryRightCancelable != null){
            return
        }
        // The body carries only the group id. The callback keeps the group so the result can be
        // merged back into it.
        queryRightCancelable = netModel.request("hongBao/qiangWenHao",
                QueryRightRequest.newBuilder().setGroupId(group.id).build().toByteArray(), QueryRightCallback(group))
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        handler.register(this)
    }

    override fun detach() {
        handler.release()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun handleMessage(msg: Message) {
        // With no view attached, the message is dropped and the matching cancelable is not
        // cleared.
        val view = this.view ?: return
        when (msg.what){
            GetGroupList -> {
                // The element type is not checked at runtime. Only GetGroupListCallback sends
                // lists under this code, and it builds them as HongBaoGroup.
                @Suppress("UNCHECKED_CAST")
                msg.obj.let {
                    // A null obj, from onFailure(null), matches neither branch. The view is not
                    // called, but the cancelable is still cleared.
                    when (it) {
                        is Exception -> view.onGroupList(null, it)
                        is List<*> -> view.onGroupList(it as List<HongBaoGroup>, null)
                    }
                }
                getGroupCancelable = null
            }
            QueryRight -> {
                msg.obj.let {
                    when (it){
                        is HongBaoGroup -> view.onQueryRight(it, null)
                        is Exception -> view.onQueryRight(null, it)
                    }
                }
                queryRightCancelable = null
            }
        }
    }

    inner class GetGroupListCallback: NetCallback{
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success for this request. Any other code becomes a
            // ResponseException carrying the code and message.
            if (code == 1){
                try {
                    val list: MutableList<HongBaoGroup> = mutableListOf()
                    val groupList = HongBaoGroupList.parseFrom(data)
                    // Current Unix time in whole seconds. For example, endTime 1000 and
                    // currentTime 940 give remainSeconds 60, and a past endTime gives a negative
                    // value.
                    val currentTime = (System.currentTimeMillis() / 1000L).toInt()
                    for (group in groupList.groupsList){
                        // store the seconds left until the group's end time
                        list.add(group.toBuilder()
                                .setRemainSeconds(group.endTime - currentTime)
                                .build())
                    }
                    handler.sendMessage(GetGroupList, list)
                } catch (e: Exception){
                    // Parse and build errors are reported through the same failure path as bad
                    // response codes.
                    onFailure(e)
                }
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GetGroupList, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoGroup): NetCallback{
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 carries a QueryRightResponse that is attached to the group. Code 1 returns
            // the group unchanged, and any other code is a failure.
            when (code){
                0 -> {
                    val right = QueryRightResponse.parseFrom(data)
                    handler.sendMessage(QueryRight, group.toBuilder().setRight(right).build())
                }
                1 -> {
                    handler.sendMessage(QueryRight, group)
                }
                else -> {
                    onFailure(ResponseException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QueryRight, e)
        }
    }
    companion object {
        /**
         * Message codes shared by the callbacks that post results and handleMessage, which reads
         * them.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }
}
