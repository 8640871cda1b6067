/*
 * Keeps one process-wide instance that listens to activity lifecycle callbacks, lists the app's
 * live activities and records the task they run in. onActivityCreated appends each new activity
 * and records its task, onActivityResumed refreshes that task id, and onActivityDestroyed removes
 * the activity and resets the id to -1 once the list is empty. getCurrentActivity reads the last
 * entry in the list, and bringToFront moves the recorded task forward. init must run with the
 * Application before get is called.
 */
package com.nortevio.tdapp.support.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

class ActivityTaskManager private constructor(application: Application) : Application.ActivityLifecycleCallbacks {

    private val appContext = application.applicationContext
    private var taskId = -1
    val activities = mutableListOf<Activity>()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    companion object {

        @JvmStatic
        private var manager: ActivityTaskManager? = null

        @JvmStatic
        fun init(application: Application) {
            if (manager == null) {
                manager = ActivityTaskManager(application)
            }
        }

        @JvmStatic
        fun get(): ActivityTaskManager {
            // If init has not run yet, the !! throws a NullPointerException.
            return manager!!
        }
    }

    fun bringToFront() {
        // A value of -1 means no activity has been created yet or every activity has been
        // destroyed, so there is no task to move.
        if (taskId == -1) return

        try {
            val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getCurrentActivity(): Activity? {
        return if (activities.isEmpty()) {
            null
        } else {
            // Creation appends and destruction removes from any position, so the last element is
            // the most recently created activity that is still alive.
            activities[activities.size -1]
        }
    }

    fun clearAll() {
        // finish only asks the activity to close, so each entry stays in the list until its
        // onActivityDestroyed call removes it.
        activities.forEach { it.finish() }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
        this.taskId = activity!!.taskId
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activities.remove(activity)
        // With no activities left, bringToFront has no task to bring forward.
        if (activities.isEmpty()) {
            this.taskId = -1
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        this.taskId = activity!!.taskId
        activities.add(activity)
    }

    override fun onActivityStopped(activity: Activity?) {
    }
}
