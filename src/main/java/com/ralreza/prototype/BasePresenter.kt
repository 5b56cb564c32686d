/*
 * Declares the presenter contract of attaching and detaching a view.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback{

    fun attach(view: T)

    fun detach()
}
