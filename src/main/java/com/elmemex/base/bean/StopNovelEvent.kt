/*
 * Holds a single stop flag fixed at construction.
 */
package com.elmemex.base.bean

class StopNovelEvent(val stop: Boolean)
