/*
 * Holds a playing flag and an image URL, both fixed at construction.
 */
package com.elmemex.base.bean

class PlayEvent(val isPlaying: Boolean, val imageUrl: String)
