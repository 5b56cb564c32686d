/*
 * Pairs the view and presenter interfaces for the group list screen and the group query.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

interface HongBaoGroupContact{
    interface View : BaseView<Presenter> {
        /**
         * In every presenter call, one argument is the result and the other is null.
         */
        fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?)
        fun onQueryRight(group: HongBaoGroup?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View>{
        fun getGroupList()
        fun queryRight(group: HongBaoGroup)
    }
}
