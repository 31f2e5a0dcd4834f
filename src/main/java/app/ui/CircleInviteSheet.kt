/*
 * Builds the body of a sheet where the user can scan a code, show an invite to their Circle, join
 * another Circle or open a business panel, chosen from a row of four tabs. The class keeps its
 * callbacks, palette, context and the shared invite state as fields, and its invoke composable
 * reads them on every recomposition. The selected tab lives in remembered local state. The invite
 * tab waits on the caller-owned invite MutableState: while that is null a spinner shows, and once
 * it is set, its claim code drives the QR image, the link row, a countdown to expiry and two share
 * actions. Closing the sheet is left to onDismiss, which is handed to the scanner's dispatcher and
 * to the join screen.
 */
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.CircleInvite

/**
 * Bottom-sheet body run as a ColumnScope lambda; shows the QR scanner, the invite QR and claim code,
 * the join-circle screen or the business panel, switched by four tabs (Scan, Invite, Join, Business).
 */
class CircleInviteSheet(
    val onDismiss: () -> Unit,
    val theme: AppPalette,
    val context: Context,
    val joinMode: Boolean,
    val invite: MutableState<CircleInvite?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
                // Tab indices are 0 Scan, 1 Invite, 2 Join and 3 Business. The tab starts on Join
                // when joinMode is set and on Invite otherwise. remember keeps the choice across
                // recompositions, so joinMode is read only when the state is first created.
                var tab by remember { mutableStateOf(value = if (this.joinMode) 2 else 1) }
                // joining feeds both the Join tab highlight and the branch below, so the two
                // always agree.
                val joining = tab == 2
                Column(
                    modifier = Modifier.fillMaxWidth().padding(all = 20.dp).padding(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The title follows the tab; index 1 and any other value fall to the invite
                    // heading.
                    Text(
                        text = when (tab) { 0 -> "Scan a code"; 2 -> "Join a Circle"; 3 -> "Business"; else -> "Invite to your Circle" },
                        modifier = Modifier.padding(top = 20.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The oversized 999.dp corner radius rounds the track into a full pill.
                    Row(
                        modifier = Modifier.fillMaxWidth().background(color = MaterialTheme.colorScheme.surfaceVariant, shape = RoundedCornerShape(999.dp)).padding(all = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each tab takes weight 1f, so the four tabs share the row width evenly.
                        CircleScreens.ModeTab(label = "Scan", selected = tab == 0, modifier = Modifier.weight(1f), onClick = { tab = 0 })
                        CircleScreens.ModeTab(
                            label = "Invite",
                            selected = tab == 1,
                            modifier = Modifier.weight(1f),
                            onClick = { tab = 1 },
                        )
                        CircleScreens.ModeTab(
                            label = "Join",
                            selected = joining,
                            modifier = Modifier.weight(1f),
                            onClick = { tab = 2 },
                        )
                        CircleScreens.ModeTab(label = "Business", selected = tab == 3, modifier = Modifier.weight(1f), onClick = { tab = 3 })
                    }
                    // Joining closes the sheet through onDismiss; the invite branch below only
                    // needs the invite state.
                    // Scan: a scanned breadcrumbs:// link opens in this app, then the sheet closes (ActionDispatcher kind 2).
                    if (tab == 0) {
                        Text("An invite, a place, or a guide \u2014 point and it opens.", color = theme.muted, fontSize = 13.sp, textAlign = TextAlign.Center)
                        Box(Modifier.fillMaxWidth().height(320.dp).clip(RoundedCornerShape(22.dp))) {
                            // The callback is remembered on context and onDismiss, so the scanner
                            // keeps one dispatcher instance until either of them changes.
                            CircleScreens.QrScanner(Modifier.fillMaxSize(), remember(context, onDismiss) { ActionDispatcher(2, context, onDismiss) as (String) -> Unit })
                        }
                    } else if (tab == 3) {
                        CircleScreens.BusinessPanel()
                    } else if (joining) {
                        CircleScreens.showJoinCircleScreen(
                            onJoined = onDismiss,
                        )
                    } else {
                        // Reading invite.value here subscribes this composable to the state, so
                        // when the caller fills it, the spinner below gives way to the invite.
                        val current = invite.value
                        if (current != null) {
                            // The QR bitmap is rebuilt only when the claim code changes. If
                            // createQrBitmap yields null, the image box is skipped and the text
                            // code still shows.
                            val qrBitmap = remember(current.claimCode) { CircleScreens.createQrBitmap(CircleSync.buildInviteLink(current)) }
                            qrBitmap?.let { bitmap ->
                                Box(
                                    modifier = Modifier.background(color = MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(14.dp)).padding(all = 14.dp),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "Invite QR code",
                                        modifier = Modifier.size(190.dp),
                                        contentScale = ContentScale.Fit,
                                    )
                                }
                            }
                            CircleScreens.ClaimCodeText(
                                code = current.claimCode,
                                size = 30.sp,
                                tracking = 2.sp,
                            )
                            // The copy row gets the same invite link that the QR encodes.
                            CircleScreens.ShareCodeCopyRow(CircleSync.buildInviteLink(current), MaterialTheme.colorScheme.surface, theme.accent)
                            // now starts at the current epoch time in seconds, and the countdown
                            // treats expiresAt in the same unit.
                            val now = remember { mutableStateOf(value = (System.currentTimeMillis() / 1000.0)) }
                            // Keyed on the invite id, the effect restarts for a new invite. Its
                            // block is a TickerCoroutine built once around the now state.
                            LaunchedEffect(
                                current.id,
                                remember { TickerCoroutine(now, 0) },
                            )
                            // whole seconds until the code expires, never below zero
                            val secondsLeft = ((current.expiresAt - now.value).takeIf { it >= 0.0 } ?: 0.0).toInt()
                            // Example: with 5430 seconds left, 5430 / 3600 = 1 h and (5430 % 3600)
                            // / 60 = 30 min, so the text reads "New code in 1 h 30 min · works
                            // once". Under a minute it shows "0 h 0 min". A remainder below one
                            // second truncates to 0 and shows the expired text.
                            Text(
                                text = if (secondsLeft > 0) ("New code in " + ((secondsLeft / 3600).toString() + " h " + ((secondsLeft % 3600) / 60).toString() + " min") + " · works once") else "Expired — reopen to get a fresh code",
                                color = theme.muted,
                                fontSize = 12.5.sp,
                                fontWeight = null,
                            )
                            // Both share actions use ShareInviteAction on the same invite, kind 0
                            // for sharing and kind 1 for the print-ready save. Each is remembered
                            // on the invite and the context.
                            CircleScreens.PillButton(
                                "Share invite",
                                onClick = remember(current, context) { ShareInviteAction(context, current, 0) },
                            )
                            PrimaryButton("Save print-ready code", remember(current, context) { ShareInviteAction(context, current, 1) })
                            Text(
                                text = "They'll need Breadcrumbs installed. Share the code or QR — it works once and expires in 24 hours.",
                                color = theme.muted,
                                fontSize = 12.sp,
                                fontWeight = null,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            CircularProgressIndicator(modifier = Modifier.padding(all = 40.dp), color = theme.muted)
                        }
                    }
                }
    }
}
