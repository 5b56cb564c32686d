/*
 * Shows a tips dialog with two buttons. show() stores the caller's click callback and displays the
 * dialog under a fixed tag. Either button forwards the clicked view to the callback and then
 * dismisses the dialog.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.hongxiaz.R
import com.ralreza.prototype.ui.base.BaseDialog

/**
 * 阅读任务提示对话框
 */
class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {
    companion object {

        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            val dialog = ReadTaskTipsDialog()
            dialog.listener = listener
            dialog.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }

    /**
     * This is set only by show(). A dialog that the system recreates has a null listener, so
     * clicks on it just dismiss.
     */
    private var listener: ((View) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1).setOnClickListener(this)
        view.findViewById<View>(R.id.btn2).setOnClickListener(this)
    }

    /**
     * The callback runs before dismiss and can tell the buttons apart by the view's id.
     */
    override fun onClick(v: View) {
        listener?.invoke(v)
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_read_task_tips
}
