/*
 * Handles safety-timer broadcasts. It reloads the stored SafetyTimer state first, then either
 * shows the notification for the given stage or resets the timer on check-in.
 */
package com.sollelia.breadcrumbs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.SafetyTimer

class TimerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Load the stored timer state
        SafetyTimer.loadState(context.applicationContext)

        when (intent.action) {
            "com.example.breadcrumbs.TIMER_FIRED" -> {
                // A missing stage extra falls back to "due".
                val stage = intent.getStringExtra("stage") ?: "due"
                SafetyTimer.showNotification(context, stage)
            }
            "com.example.breadcrumbs.CHECK_IN" -> {
                // The user checked in
                SafetyTimer.reset(context)
            }
        }
    }
}
