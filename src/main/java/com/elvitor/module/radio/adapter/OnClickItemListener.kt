/*
 * Declares a click callback that receives the clicked item as Any.
 */
package com.elvitor.module.radio.adapter

interface OnClickItemListener {
    fun onClick(any: Any)
}
