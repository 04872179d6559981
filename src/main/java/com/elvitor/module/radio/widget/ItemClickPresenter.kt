/*
 * Callback for a list row click, carrying the clicked view (which may be null) and its item.
 */
package com.elvitor.module.radio.widget

import android.view.View

interface ItemClickPresenter<T> {
    fun onItemClick(view: View?, item: T)
}
