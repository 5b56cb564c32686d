/*
 * Base for screen fragments: they may claim the back press, and showError toasts an exception's
 * message briefly.
 */
package com.ralreza.prototype.ui.base

import android.support.v4.app.Fragment
import android.widget.Toast

open class BaseFragment : Fragment() {

    /**
     * Gets the activity's back press first; true when it was handled here.
     */
    open fun onBackPressed() = false

    protected fun showError(e: Exception) {
        Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
    }
}
