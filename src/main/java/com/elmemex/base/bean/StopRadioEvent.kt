package com.elmemex.base.bean

/** 2 pause, 1 start, 0 stop/close, 100 next, -100 previous. */
data class StopRadioEvent(val status: Int)
