/*
 * Declares an empty view interface and a presenter that keeps only an activity.
 */
package com.elvitor.module.radio.mvp.province

import android.app.Activity

interface ProvinceContract {
    interface View
}

class ProvincePresenter(val activity: Activity)
