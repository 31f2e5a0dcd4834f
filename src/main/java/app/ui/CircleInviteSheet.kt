package app.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.CircleInvite

/**
 * Bottom-sheet body run as a ColumnScope lambda; shows either the invite QR and claim code, or the
 * join-circle screen, switched by two tabs.
 */
class CircleInviteSheet(
    val onDismiss: () -> Unit,
    val theme: AppColors,
    val context: Context,
    val joinMode: Boolean,
    val invite: MutableState<CircleInvite?>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override operator fun invoke(scope: ColumnScope) {
                // The tab choice starts from the constructor's joinMode and is then kept locally,
                // so switching tabs never changes the property or the caller's state.
                var joinMode by remember { mutableStateOf(value = this.joinMode) }
                // Snapshot of the tab state read once per recomposition, so the title, tabs and
                // body all agree on the same mode.
                val active = joinMode
                Column(
                    modifier = a1.c_2.e(a1.c_2.g(j6.a_2.Q(androidx.compose.foundation.layout.c_2.d(Modifier, 1f), j6.a_2.L()).padding(all = 20.dp).padding(bottom = 32.dp))),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = c2.c_2.X,
                ) {
                    Text(
                        text = if (active) "Join a Circle" else "Invite to your Circle",
                        modifier = Modifier.padding(top = 20.dp),
                        color = MaterialTheme.colorScheme.o,
                        fontSize = 22.sp,
                        fontWeight = p3.k_2.H,
                    )
                    Row(
                        modifier = androidx.compose.foundation.layout.c_2.d(Modifier, 1f).background(color = MaterialTheme.colorScheme.r, shape = g1.e_2.a(999)).padding(all = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = c2.c_2.Q,
                    ) {
                        CircleScreens.ModeTab(
                            label = "Invite",
                            selected = !active,
                            modifier = a1.z0_2.a(a1.z0_2.a, Modifier),
                            onClick = { joinMode = false },
                        )
                        CircleScreens.ModeTab(
                            label = "Join Circle",
                            selected = active,
                            modifier = a1.z0_2.a(a1.z0_2.a, Modifier),
                            onClick = { joinMode = true },
                        )
                    }
                    // Joining closes the sheet through onDismiss; the invite branch below only
                    // needs the invite state.
                    if (active) {
                        CircleScreens.showJoinCircleScreen(
                            onJoined = onDismiss,
                        )
                    } else {
                        val current = invite.value
                        // A null invite means it is still being fetched, so a spinner is shown
                        // until invite.value is set.
                        if (current != null) {
                            // The QR bitmap is rebuilt only when the claim code changes, not on
                            // every recomposition or clock tick.
                            val qrBitmap = remember(current.claimCode) { CircleScreens.createQrBitmap(InviteCodec.encode(current)) }
                            // If bitmap creation returns null the QR box is skipped and the claim
                            // code text still shows.
                            qrBitmap?.let { bitmap ->
                                Box(
                                    modifier = Modifier.background(color = MaterialTheme.colorScheme.p, shape = g1.e_2.a(Dimens.cornerRadius)).padding(all = 14.dp),
                                    contentAlignment = c2.c_2.a,
                                ) {
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "Invite QR code",
                                        modifier = androidx.compose.foundation.layout.c_2.j(Modifier, 190.dp),
                                        contentScale = y2.i_2.c,
                                    )
                                }
                            }
                            CircleScreens.ClaimCodeText(
                                code = current.claimCode,
                                size = 30.sp,
                                tracking = 2.sp,
                            )
                            // Current time in seconds as a Double, so it can be subtracted
                            // directly from expiresAt.
                            val now = remember { mutableStateOf(value = (System.currentTimeMillis() / 1000.0)) }
                            // Keyed on the invite id, so the ticker restarts for a new invite and
                            // keeps updating now.
                            LaunchedEffect(
                                current.id,
                                remember { TickerCoroutine(now, null, 0) },
                            )
                            // whole seconds until the code expires, never below zero
                            val v = ((current.expiresAt - now.value).takeIf { it >= 0.0 } ?: 0.0).toInt()
                            // Splits the remaining seconds into hours and minutes, e.g. 5400 s
                            // gives "1 h 30 min"; at zero the expired message shows instead.
                            Text(
                                text = if (v > 0) ("New code in " + ((v / 3600).toString() + " h " + ((v % 3600) / 60).toString() + " min") + " · works once") else "Expired — reopen to get a fresh code",
                                color = theme.muted,
                                fontSize = 12.5.sp,
                                fontWeight = null,
                            )
                            // The share action is remembered per invite and context so a new
                            // handler is not built each tick.
                            CircleScreens.PillButton(
                                "Share invite",
                                onClick = remember(current, context) { ShareInviteAction(context, current, 0) },
                            )
                            Text(
                                text = "They'll need Breadcrumbs installed. Share the code or QR — it works once and expires in 24 hours.",
                                color = theme.muted,
                                fontSize = 12.sp,
                                fontWeight = null,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            // Padding keeps the sheet's height close to the loaded layout while
                            // waiting.
                            CircularProgressIndicator(modifier = Modifier.padding(all = 40.dp), color = theme.muted)
                        }
                    }
                }
    }
}
