/*
 * Tracks whether any activity is visible by counting onActivityStarted minus onActivityStopped.
 * Observers are told when the count leaves zero (foreground) or returns to it (background).
 * register must run before addObserver, because register clears the list.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ForegroundObserver : Application.ActivityLifecycleCallbacks {
    interface Observer {
        fun onForeground(activity: Activity)
        fun onBackground(activity: Activity)
    }

    private val observers = mutableListOf<Observer>()
    private var started = 0

    fun register(app: Application) {
        observers.clear()
        started = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    override fun onActivityStarted(activity: Activity) {
        // Moving from activity A to B starts B before A stops, so the count goes 1, 2, 1 and no
        // observer is called.
        if (started++ == 0) observers.forEach { it.onForeground(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) observers.forEach { it.onBackground(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
