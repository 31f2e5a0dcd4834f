package com.sollelia.breadcrumbs

import android.Manifest
import app.ui.CircleScreens
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.maplibre.android.maps.MapView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: Robolectric, as the app's host, boots MainActivity the way a phone does and lets a person act
 * on it, then prints the texts on the screen and saves a screenshot. Not part of the test suite; run it as
 *
 *     mvn -q test -Dtest=Start -Ddevice=DIR [-Dbackend=DIR] [-Dintent=URI] [-Dextras=k=v,k=v] [-Dsteps=STEPS] [-Dshot=FILE]
 *
 * DIR keeps the app's files and preferences between runs (a second run continues the first); BACKEND is
 * the stand-in backend's folder that several devices share. STEPS, separated by ';':
 * `tap:TEXT` (the last node showing it), `type:TEXT=INPUT` (INPUT replaces the text of the field showing TEXT), `fix:LAT,LNG[,ACCURACY]` (a GPS fix),
 * `wait:SECONDS` (time passes; alarms whose time has come go off), `hold:TEXT=SECONDS` (press and hold),
 * `ime:TEXT` (the keyboard's action in that field), `boot` (the phone has restarted), `back`,
 * `screen` (print the screen's texts now), `toggle:N` (the N-th switch on the screen, from 0),
 * `drag:FX,FY FX,FY ...` (a finger drawn across the map through those fractions of its size).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    @Test
    fun run() {
        val device = File(System.getProperty("device") ?: "target/device").absoluteFile
        System.getProperty("backend")?.let { System.setProperty("breadcrumbs.backend.dir", File(it).absolutePath) }
        copy(File(device, "data"), app.dataDir)
        // The start runs the app as a debug build, whose developer extras (seed, converge) are taken.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA, Manifest.permission.ACTIVITY_RECOGNITION)
        val intent = System.getProperty("intent")?.takeIf { it.isNotBlank() }
            ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(app, MainActivity::class.java)
        System.getProperty("extras")?.split(',')?.filter { '=' in it }
            ?.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            settle()
            for (step in (System.getProperty("steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                println("> $step")
                val arg = step.substringAfter(':')
                when (step.substringBefore(':')) {
                    "tap" -> compose.onAllNodesWithText(arg).onLast().apply { runCatching { performScrollTo() } }.performClick()
                    "type" -> compose.onAllNodes(field(arg.substringBefore('=')))[0].performTextReplacement(arg.substringAfter('='))
                    "ime" -> compose.onAllNodes(field(arg))[0].performImeAction()
                    "fix" -> fix(arg.split(',').map { it.trim().toDouble() })
                    "wait" -> repeat(arg.toInt()) { Thread.sleep(1000); compose.mainClock.advanceTimeBy(1000); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); settle() }
                    "hold" -> hold(arg.substringBefore('='), arg.substringAfter('=').toInt())
                    "boot" -> app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
                    "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "screen" -> printScreen()
                    "toggle" -> compose.onAllNodes(isToggleable())[arg.toInt()].apply { runCatching { performScrollTo() } }.performClick()
                    "drag" -> drag(arg.trim().split(Regex("\\s+")).map { p -> p.split(',').map { it.toFloat() } })
                    else -> error("unknown step: $step")
                }
                settle()
            }
            println("== Screen")
            printScreen()
            org.robolectric.shadows.ShadowLog.getLogs().filter { it.tag.startsWith("BC-") }.forEach { println("== Log: ${it.tag}: ${it.msg}") }
            val nm = app.getSystemService(NotificationManager::class.java)
            shadowOf(nm).allNotifications.forEach {
                println("== Notification: ${it.extras.getCharSequence("android.title")} · ${it.extras.getCharSequence("android.text")}")
            }
            val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
            alarms.scheduledAlarms.forEach { a ->
                val i = shadowOf(a.operation).savedIntent
                println("== Alarm: ${java.util.Date(a.triggerAtTime)} · ${i.action} ${i.extras?.let { b -> b.keySet().associateWith { b.get(it) } }}")
            }
            val shot = File(System.getProperty("shot") ?: File(device, "screen.png").path)
            shot.parentFile?.mkdirs()
            shot.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: $shot")
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("== Opened: ${it.action} ${it.data ?: it.component?.className}" + (it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { s -> " · ${s.type} ${s.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java) ?: ""}" } ?: "")) }
            CircleScreens.tts?.let { println("== Spoken last: ${shadowOf(it).lastSpokenText}") }
        }
        settle()
        copy(app.dataDir, File(device, "data"))
    }

    /** Presses the node showing [text], lets [seconds] pass with the finger down, then lifts it from that node if it is still there. */
    private fun hold(text: String, seconds: Int) {
        val id = compose.onAllNodesWithText(text)[0].fetchSemanticsNode().id
        val node = compose.onNode(SemanticsMatcher("node $id") { it.id == id })
        node.performTouchInput { down(center) }
        repeat(seconds) { Thread.sleep(1000); compose.mainClock.advanceTimeBy(1000); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        runCatching { node.performTouchInput { up() } }
    }

    private fun lastMap(): MapView {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return roots.flatMap { views(it as View) }.filterIsInstance<MapView>().last()
    }

    /** A finger put down on the last map shown, moved in small steps through [points] (fractions of its size), then lifted. */
    private fun drag(points: List<List<Float>>) {
        val map = lastMap()
        val at = IntArray(2).also { map.getLocationInWindow(it) }
        val xy = points.map { (fx, fy) -> floatArrayOf(at[0] + map.width * fx, at[1] + map.height * fy) }
        val path = listOf(xy[0]) + xy.zipWithNext { a, b -> (1..10).map { i -> floatArrayOf(a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10) } }.flatten()
        val t = android.os.SystemClock.uptimeMillis()
        (path + listOf(path.last())).forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == path.size) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            map.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, x, y, 0))
        }
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    private fun field(text: String) = hasText(text, substring = true) and hasSetTextAction()

    private fun fix(v: List<Double>) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = v[0]; longitude = v[1]; accuracy = (v.getOrNull(2) ?: 5.0).toFloat()
            time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /** The host's part between steps: runs what is due, and starts and stops the services the app asked for. */
    private fun settle() {
        // The phone's speech engine starts.
        CircleScreens.tts?.let { if (!CircleScreens.ttsReady) shadowOf(it).onInitListener?.onInit(android.speech.tts.TextToSpeech.SUCCESS) }
        repeat(3) {
            compose.waitForIdle()
            val shadow = shadowOf(app)
            while (true) {
                val start = shadow.nextStartedService ?: break
                val name = start.component!!.className
                val controller = services.getOrPut(name) {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildService(Class.forName(name) as Class<out Service>, start).create()
                }
                controller.withIntent(start).startCommand(0, 1)
            }
            while (true) {
                val stop = shadow.nextStoppedService ?: break
                services.remove(stop.component!!.className)?.destroy()
            }
            // Alarms whose time has come go off.
            val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
            alarms.scheduledAlarms.filter { it.triggerAtTime <= System.currentTimeMillis() }.forEach { alarms.fireAlarm(it) }
            ShadowLooper.idleMainLooper()
        }
    }

    private fun printScreen() = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        node.children.forEach { printTexts(it) }
    }

    private fun copy(from: File, to: File) {
        if (!from.isDirectory) return
        from.walkTopDown().filter { it.isFile }.forEach { it.copyTo(File(to, it.relativeTo(from).path), overwrite = true) }
    }
}
