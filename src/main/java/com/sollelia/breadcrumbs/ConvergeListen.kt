package com.sollelia.breadcrumbs

import android.content.Context
import app.ui.BreadcrumbsBackend
import app.ui.MeetManager

/**
 * The `converge=listen` extra: signs in to the backend, publishing this phone's key, and starts
 * listening for incoming meet requests (the body of CircleCoroutine kind 3).
 */
suspend fun listenForConverge(context: Context) {
    // Sign-in completes before listening starts, since register suspends until done.
    BreadcrumbsBackend.register(context.applicationContext, "Android tester")
    MeetManager.init(context.applicationContext)
}
