/*
 * An immutable event carrying one visibility flag; two events with equal flags compare equal.
 */
package com.elvitor.module.radio.bean.event

data class CollectionFragmentShowEvent(val isShow: Boolean)
