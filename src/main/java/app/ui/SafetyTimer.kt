package app.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.TimerReceiver
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * The safety timer: its state (kept in the "bc" preferences so receivers and a reboot find it), one
 * alarm per stage (halfway, five minutes left, due) that [TimerReceiver] turns into a notification,
 * and the check-in that clears it all. Times are seconds since the epoch.
 */
object SafetyTimer {
    const val TIMER_FIRED = "com.example.breadcrumbs.TIMER_FIRED"
    const val CHECK_IN = "com.example.breadcrumbs.CHECK_IN"
    const val NOTIFICATION_ID = 41
    val STAGES = listOf("half", "soon", "due")

    val timerState = MutableStateFlow(TimerUi())
    private var appContext: Context? = null

    fun loadState(context: Context) {
        appContext = context.applicationContext
        val j = prefs(context).getString("timer", null)?.let(::JSONObject)
        // A stored timer without startedAt reads as NaN from optDouble and becomes null; a missing
        // deadline, fired or label throws.
        timerState.value = if (j == null) TimerUi() else TimerUi(j.getDouble("deadline"), j.getBoolean("fired"),
            j.getString("label"), j.optDouble("startedAt").takeUnless { it.isNaN() })
    }

    /** Saves the state after a change to it. */
    fun save() {
        // Does nothing until loadState, scheduleAll or reset has stored a context.
        val ctx = appContext ?: return
        val t = timerState.value
        val edit = prefs(ctx).edit()
        // A null startedAt is left out of the JSON, which loadState reads back as null.
        if (t.deadline == null) edit.remove("timer") else edit.putString("timer", JSONObject().put("deadline", t.deadline)
            .put("fired", t.fired).put("label", t.label).put("startedAt", t.startedAt).toString())
        // apply writes in the background; timerState already holds the new value.
        edit.apply()
    }

    /** Sets one alarm per stage still ahead: halfway, five minutes before [deadline], and at it. */
    fun scheduleAll(context: Context, startedAt: Double, deadline: Double) {
        appContext = context.applicationContext
        val alarms = alarms(context)
        val now = System.currentTimeMillis() / 1000.0
        // Started at 1000 with deadline 4600 gives halfway 2800, soon 4300 and due 4600. Under ten
        // minutes long, the soon alarm comes before halfway.
        val times = listOf(startedAt + (deadline - startedAt) / 2, deadline - 5 * 60, deadline)
        // zip pairs by position, so STAGES and times must stay in the same order.
        for ((stage, at) in STAGES.zip(times)) {
            // Past stages are cancelled rather than set. setAndAllowWhileIdle can fire in Doze but
            // is not exact.
            if (at > now) alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (at * 1000).toLong(), alarmIntent(context, stage))
            else alarms.cancel(alarmIntent(context, stage))
        }
    }

    /** Posts the notification of a [stage]; "due" also marks the timer as fired. */
    fun showNotification(context: Context, stage: String) {
        val t = timerState.value
        if (t.deadline == null) return
        // Saved before posting, so fired is stored even when the notification is then dismissed.
        if (stage == "due") { timerState.value = t.copy(fired = true); save() }
        val (title, text) = when (stage) {
            "half" -> "Halfway: ${t.label}" to "Half your time is gone. Check in when you get there."
            "soon" -> "5 minutes left: ${t.label}" to "Check in soon, or your alarms go off."
            else -> "Time's up. Check in!" to "${t.label}: you haven't checked in yet."
        }
        val manager = notifications(context)
        // Creating an existing channel again changes nothing, so this can run on every post.
        manager.createNotificationChannel(NotificationChannel("timer", "Safety timer", NotificationManager.IMPORTANCE_HIGH))
        // Code 4199 stays apart from the stage alarms' 4100 to 4102.
        val checkIn = PendingIntent.getBroadcast(context, 4199, Intent(CHECK_IN).setClass(context, TimerReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) }
        // Every stage shares NOTIFICATION_ID, so each one replaces the previous notification.
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(context, "timer").setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle(title).setContentText(text).setContentIntent(open).setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH).addAction(0, "I'm safe, check in", checkIn).build())
    }

    /** Checks in: cancels the alarms and the notification and clears the timer. */
    fun reset(context: Context) {
        appContext = context.applicationContext
        val alarms = alarms(context)
        for (stage in STAGES) alarms.cancel(alarmIntent(context, stage))
        notifications(context).cancel(NOTIFICATION_ID)
        timerState.value = TimerUi()
        save()
    }

    /**
     * Request code 4100 plus the stage index gives each stage its own alarm, and the same stage
     * yields a matching PendingIntent, which is how cancel finds it. An unknown stage gets 4099.
     */
    fun alarmIntent(context: Context, stage: String): PendingIntent = PendingIntent.getBroadcast(context, 4100 + STAGES.indexOf(stage),
        Intent(TIMER_FIRED).setClass(context, TimerReceiver::class.java).putExtra("stage", stage),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private fun notifications(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private fun prefs(context: Context) = context.getSharedPreferences("bc", Context.MODE_PRIVATE)
}
