/*
 * Runs one sleep timer at a time and reports the remaining time through CountDownEvent. At the end
 * it posts a pause request and clears the text.
 */
package com.elvitor.module.radio.service

import android.os.CountDownTimer
import com.elmemex.base.bean.StopRadioEvent
import com.elvitor.module.radio.bean.event.CountDownEvent
import org.greenrobot.eventbus.EventBus

/** Sleep timer: counts down each second, pauses playback at zero. Call on the main thread. */
object QuitTimer {
    private var timer: CountDownTimer? = null

    /** Starts a countdown of [ms], replacing any running one; 0 cancels. */
    fun start(ms: Long) {
        timer?.cancel()
        timer = null
        if (ms <= 0) {
            EventBus.getDefault().post(CountDownEvent(""))
            return
        }
        timer = object : CountDownTimer(ms, 1000) {
            override fun onTick(left: Long) {
                // Rounds up, so 59,400 ms left gives 60 s, shown as 01:00. Minutes are not capped,
                // so 6,000 s shows as 100:00.
                val s = (left + 999) / 1000
                EventBus.getDefault().post(CountDownEvent(String.format("%02d:%02d", s / 60, s % 60)))
            }

            override fun onFinish() {
                timer = null
                EventBus.getDefault().post(StopRadioEvent(2))
                EventBus.getDefault().post(CountDownEvent(""))
            }
        }.start()
    }
}
