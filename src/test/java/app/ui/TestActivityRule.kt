package app.ui

import android.content.ComponentName
import androidx.activity.ComponentActivity
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The compose rule starts a bare ComponentActivity, which the app's manifest does not list: list it first. */
fun withTestActivity(compose: TestRule): RuleChain = RuleChain.outerRule { base, _ ->
    shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .addActivityIfNotPresent(ComponentName(RuntimeEnvironment.getApplication(), ComponentActivity::class.java))
    // The registration runs when the chain is applied, before any statement is evaluated, so it
    // comes before the compose rule launches its activity.
    base
}.around(compose)
