package app.ui

import android.content.Context

/** Starts WalkService (the callers' two forms of CircleScreens.startWalkService). */
fun Context.startWalkService() = CircleScreens.startWalkService(this)

@JvmName("startWalkServiceFor")
fun startWalkService(context: Context) = CircleScreens.startWalkService(context)
