package app.ui

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.effect.EffectScope

/**
 * The buddy card's switch: the body of ActionDispatcher kind 5 (that class stays outside the build
 * until its kinds 3, 4 and its last one have their types). Saves the guardian flag, forgets the
 * recent samples and the last nudge, and on API 33+ asks for notifications when switching on.
 */
fun onBuddyToggled(context: Context, effect: EffectScope, enabled: Boolean) {
    SafeZoneStore.state.value = SafeZoneStore.state.value.copy(guardianEnabled = enabled)
    SafeZoneStore.prefs.edit().putBoolean("guardianEnabled", enabled).apply()
    SafeZoneStore.recentEvents = emptyList()
    SafeZoneStore.lastEvent = null
    if (enabled && Build.VERSION.SDK_INT >= 33 && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        effect.launch("android.permission.POST_NOTIFICATIONS")
    }
}
