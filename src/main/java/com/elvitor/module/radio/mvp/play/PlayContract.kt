/*
 * Declares an empty view interface and a presenter that holds only an activity.
 */
package com.elvitor.module.radio.mvp.play

import android.app.Activity

interface PlayContract {
    interface View
}

class PlayPresenter(val activity: Activity)
