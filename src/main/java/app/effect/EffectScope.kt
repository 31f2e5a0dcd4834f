package app.effect

import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * What the buddy card hands to onBuddyToggled: the launcher that asks for the notification
 * permission when the guardian is switched on (ActionDispatcher kind 5 launches it).
 */
typealias EffectScope = ManagedActivityResultLauncher<String, Boolean>
