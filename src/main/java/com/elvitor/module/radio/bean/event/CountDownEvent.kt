/*
 * Carries the sleep timer text that QuitTimer posts: "mm:ss", or empty when stopped.
 */
package com.elvitor.module.radio.bean.event

class CountDownEvent(val timeStr: String)
