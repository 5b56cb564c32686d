/*
 * Pairs the read-task view and presenter: calling getItems() on the presenter starts a load whose
 * outcome comes back through onItems.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    /**
     * UI接口
     */
    interface View : BaseView<Presenter> {
        /**
         * The presenter passes either the item list or the exception, never both, with the other
         * left null.
         */
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }

    /**
     * Presenter接口
     */
    interface Presenter : BasePresenter<View> {
        fun getItems()
    }
}
