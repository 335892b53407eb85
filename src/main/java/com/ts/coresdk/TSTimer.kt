/*
 * Runs a callback repeatedly on a java.util.Timer background thread, and each scheduleTask call
 * replaces any earlier schedule.
 */
package com.ts.coresdk

import java.util.Timer
import java.util.TimerTask

class TSTimer {
    private var timer: Timer? = null

    interface ITSTimerTask {
        fun doTask();
    }

    fun scheduleTask(interval: Long, itsTimerTask: ITSTimerTask) {
        timer?.cancel()
        timer = null

        val timerEvent = Timer()
        // With interval 1000, doTask first runs after 1000 ms and then every 1000 ms. An interval
        // of zero or less schedules nothing but still sets timer, so isInitialized returns true.
        if (interval > 0)
            timerEvent.schedule(object : TimerTask() {
                override fun run() {
                    itsTimerTask.doTask()
                }
            }, interval, interval)
        timer = timerEvent
    }

    fun isInitialized(): Boolean {
        return timer != null
    }

    fun cancel() {
        try {
            timer?.cancel()
            timer = null
        } catch (e: Throwable) {
            // do nothing
        }
    }
}
