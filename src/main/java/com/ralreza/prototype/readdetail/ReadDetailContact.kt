/*
 * Defines the view–presenter contract for reading detail. The view requests a task or a submit by
 * id and gets back each result or an exception.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact{
    interface Presenter:BasePresenter<View>{
        fun getTask(id:Int)
        fun submit(id:Int)
    }

    interface View:BaseView<Presenter>{
        fun onItem(item: ReadTaskProto.ReadingTask?, e:Exception?)
        fun onTaskResponse(task:ReadTaskProto.SubmitTaskResponse?, e:Exception?)
    }
}
