package app.ui

import android.content.Context
import app.effect.EffectScope

/** The buddy card's switch: ActionDispatcher kind 5 saves the guardian flag and asks for notifications. */
fun onBuddyToggled(context: Context, effect: EffectScope, enabled: Boolean) {
    //LOCAL ONLY
}
