/*
 * An event wrapping a City; city is a var, so receivers can replace it.
 */
package com.elvitor.module.radio.bean.event

import com.elmemex.base.bean.City

data class LocateEvent(var city: City)
