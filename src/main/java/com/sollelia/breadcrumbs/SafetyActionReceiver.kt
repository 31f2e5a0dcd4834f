package com.sollelia.breadcrumbs

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.SafeZoneStore

/**
 * The buttons of the safety notifications: "I'm fine" on the left-zone alert (action zone-fine,
 * notification 61) and "I'm okay" on the buddy's quick check (action guardian-okay, notification 62).
 */
class SafetyActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The button's intent names itself in the "action" extra. A missing or unknown value does
        // nothing.
        when (intent.getStringExtra("action")) {
            "zone-fine" -> SafeZoneStore.cancelAlert(context)
            "guardian-okay" -> (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(62)
        }
    }
}
