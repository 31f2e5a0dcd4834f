/*
 * Implements a one-argument callback whose behaviour is chosen by kind. Kinds 0 and 1 edit a
 * circle member's phone number or a saved walk's name in the shared stores and then save them.
 * Kind 2 opens an app-scheme link, kind 3 handles a permission result, kind 5 toggles guardian
 * mode and kind 6 filters a numeric text field. Kind 4 builds a DisposeCallbacks, and any other
 * kind cancels a pending Handler callback. Each branch casts target, extra and obj to the types it
 * expects, so kind must be paired with matching values or a ClassCastException follows.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.SavedWalk
import effects.DisposeCallbacks
import java.util.concurrent.ExecutorService

/** Runs one of several UI callbacks, selected by [kind], on its captured values. */
class ActionDispatcher(val kind: Int, val target: Any?, val extra: Any?) : (Any?) -> Any? {

    /**
     * Reorders the arguments so the state becomes extra and kind comes last:
     * ActionDispatcher(state, t, 4) equals ActionDispatcher(4, t, state).
     */
    constructor(state: MutableState<*>, target: Any?, kind: Int) : this(kind, target, state)

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val member = target as CircleMember
                val phoneEdit = extra as MutableState<String>
                val input = obj as String
                // The edit field keeps the raw, untrimmed input, while the stored phone number is
                // trimmed.
                phoneEdit.value = input
                val memberId = member.id
                val trimmed = input.trim()
                // A blank or all-space entry is stored as null, which removes the phone number: "
                // " becomes null.
                val phone = if (trimmed.isEmpty()) null else trimmed
                val me = CircleStore.state
                val cur = me.value
                me.value = cur.copy(members = me.value.members.map { m ->
                    if (m.id == memberId) m.copy(phone = phone) else m
                })
                // The name is read after the update, and if no member has this id the entry is
                // logged under "Member".
                val confirmed = me.value.members.firstOrNull { it.id == memberId }
                CircleStore.addTransparencyEntry(
                    confirmed?.name ?: "Member",
                    "Contact updated",
                    if (phone != null) "Phone number saved for emergency calls" else "Phone number removed"
                )
                CircleStore.saveCircleState()
                Unit
            }
            1 -> {
                val walk = target as SavedWalk
                val nameEdit = extra as MutableState<String>
                val trailId = walk.id
                // The new name comes from the edit state rather than from obj, and a blank name
                // leaves every walk unchanged and skips saving.
                val name = nameEdit.value.trim()
                if (name.isNotEmpty()) {
                    val m = TrailStore.state
                    val old = m.value
                    m.value = old.copy(savedWalks = m.value.savedWalks.map { w ->
                        if (w.id == trailId) w.copy(name = name) else w
                    })
                    TrailStore.saveSavedWalks()
                }
                Unit
            }
            2 -> {
                val cxt = target as Context
                val onDone = extra as () -> Unit
                val raw = obj as String
                val uri = runCatching { Uri.parse(raw.trim()) }.getOrNull()
                // Only links with the app's own scheme are opened, and only inside this app
                if (uri != null && uri.scheme == "breadcrumbs") {
                    runCatching {
                        cxt.startActivity(
                            Intent(Intent.ACTION_VIEW, uri)
                                .setPackage(cxt.packageName)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        )
                    }
                }
                // onDone runs whether or not the link was parsed, matched or launched.
                onDone()
                Unit
            }
            3 -> {
                val context = target as Context
                val pulseActive = extra as MutableState<Boolean>
                if (obj as Boolean) {
                    onPermissionGranted(context)
                }
                // The pulse flag is set whether or not the permission was granted.
                pulseActive.value = true
                Unit
            }
            4 -> {
                val state = extra as MutableState<*>
                val service = target as ExecutorService
                // Unlike the other branches, this one returns the new DisposeCallbacks object
                // rather than Unit.
                DisposeCallbacks(5, state, service)
            }
            5 -> {
                val context = target as Context
                val launcher = extra as ManagedActivityResultLauncher<String, Boolean>
                val enabled = obj as Boolean
                val pref = SafeZoneStore.state
                pref.value = pref.value.copy(guardianEnabled = enabled)
                SafeZoneStore.prefs.edit().putBoolean("guardianEnabled", enabled).apply()
                // Toggling either way also clears recentSamples and lastNudge, besides storing the
                // flag in memory and in prefs.
                SafeZoneStore.recentSamples = emptyList()
                SafeZoneStore.lastNudge = null
                // The notification permission is requested only on API 33 (TIRAMISU) and above,
                // only when enabling, and only if notifications are currently off.
                if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !NotificationManagerCompat.from(context).areNotificationsEnabled()
                ) {
                    launcher.launch("android.permission.POST_NOTIFICATIONS")
                }
                Unit
            }
            6 -> {
                val inputText = extra as MutableState<String>
                val amount = target as MutableIntState
                val local = obj as String
                // Non-digits are dropped, so "a1b2" becomes "12".
                val filtered = buildString { for (ch in local) if (ch.isDigit()) append(ch) }
                inputText.value = filtered
                // toIntOrNull gives null for empty text or for digits too large for Int, and then
                // amount is left unchanged.
                val q = filtered.toIntOrNull()
                if (q != null) {
                    val amt = q
                    if (amt >= 1) {
                        // Values below 1 are ignored and larger ones are capped at 720: "0" leaves
                        // amount alone, "45" sets 45, "999" sets 720.
                        amount.intValue = minOf(amt, 720)
                    }
                }
                Unit
            }
            else -> {
                // Every kind other than 0 to 6 lands here, treating target as a Handler and extra
                // as the Runnable to remove.
                val handlerContext = target as android.os.Handler
                handlerContext.removeCallbacks(extra as Runnable)
                Unit
            }
        }
    }
}
