package app.effect

import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * What the buddy card hands to ActionDispatcher kind 5: the launcher that asks for the notification
 * permission when the guardian is switched on.
 */
typealias EffectScope = ManagedActivityResultLauncher<String, Boolean>
