/*
 * Bundles several small callbacks behind one index. As a three-argument function, index 0 handles
 * an opened envelope: it logs the envelope kind and adds a transparency entry named after the
 * sending circle member. Content renders a button label for indices 1 to 8. Any other index,
 * including 0, gets an onboarding header: a row of fading bread emojis, the owl mascot, a title
 * and body text.
 */
package app.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.EnvelopeKind

class MailboxLambda(private val caseIndex: Int) : Function3<Any?, Any?, Any?, Unit> {
    // Envelope callback: logs the envelope and records which circle member sent it
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        if (caseIndex == 0) {
            // The arguments must arrive as sender uid, EnvelopeKind and ByteArray, in that order,
            // or the casts throw. The payload is type-checked but never read.
            val sender = p1 as String
            val kind = p2 as EnvelopeKind
            p3 as ByteArray
            Log.d("BC-Circle", "mailbox: opened a ${kind.wire} envelope")
            // The sender is matched against each member's remoteUid. With no match, the entry is
            // labelled "Your circle".
            val name = CircleSync.circleState.value.members
                .firstOrNull { it.remoteUid == sender }?.name ?: "Your circle"
            CircleSync.addTransparencyEntry(name, kind.wire, "Sent you an update")
        }
    }

    @Composable
    fun Content() {
        // invoke does nothing for indices other than 0.
        when (caseIndex) {
            1 -> Text(
                "Let them in",
                fontWeight = FontWeight.SemiBold,
            )

            2 -> Text("Not now")
            3 -> Text(
                "Find each other",
                fontWeight = FontWeight.SemiBold,
            )

            4 -> Text("Not now")
            5 -> Text("Discard walk", color = AppColorsLocal.current.danger)
            6 -> Text("Keep it")
            7 -> Text("Keep recording")
            8 -> Text("Keep editing")
            else -> {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
                    // Alpha and size grow with i. For example, i = 0 gives alpha 0.35 at 16 sp and
                    // i = 5 gives alpha 1.0 at 26 sp, so the trail brightens toward the owl.
                    repeat(6) { i ->
                        Text(
                            "🍞",
                            modifier = Modifier.padding(bottom = 2.dp),
                            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.35f + i * 0.13f),
                            fontSize = (16 + i * 2).sp,
                        )
                    }
                    OwlMascot(size = 44)
                }
                Spacer(Modifier.height(20.dp))
                TitleText("Drop crumbs, wander free")
                Spacer(Modifier.height(12.dp))
                BodyText(
                    "Start a trail when you head out. When you're ready, the buddy walks you back the exact way you came, turn by turn, out loud.",
                )
            }
        }
    }
}
