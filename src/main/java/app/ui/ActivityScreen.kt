/*
 * Builds the Activity tab from the trail store's observed state. Walk statistics are computed once
 * and then recomputed only when the lifetime adventure count changes. They feed the stats cards
 * and the recent-walks list, while the distance badge reads the state directly. Saved walks and
 * the closing note appear whatever the adventure count is. Daypart strings from WalkRhythms are
 * turned into emoji by daypartEmoji, used for both the recent-walk tiles and the favourite-daypart
 * card.
 */
package app.ui

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.WalkRhythms
import com.sollelia.breadcrumbs.core.WalkStat

@Composable
fun ActivityContent() {
    val state by TrailStore.state.collectAsState()
    // Keyed on lifetimeAdventures, so walkStats() is not called again on other state changes such
    // as saved-walk edits; a walk that does not change that count leaves the cached list as it is.
    val walks = remember(state.lifetimeAdventures) { TrailStore.walkStats() }
    val palette = AppColorsLocal.current

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TitleWithSubtitle(
            title = "Activity",
            subtitle = "Your personal breadcrumb story."
        )

        // With zero adventures, the badge, stats and recent list are all replaced by a single
        // empty-state card.
        if (state.lifetimeAdventures > 0) {
            DistanceBadge(state)
            StatsCards(walks)
            RecentWalks(walks)
        } else {
            SurfaceBox { NoAdventuresCard(palette) }
        }

        // This section does not depend on lifetimeAdventures, so saved walks can show even above
        // the empty-state card.
        if (state.savedWalks.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "Saved walks",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                state.savedWalks.forEach { s ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(Dimens.cardRadius),
                            )
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ColorDot(palette.lime)
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(
                                text = s.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // For example, a walk saved as walked 3 times shows the formatted
                            // distance followed by " · walked 3×".
                            Text(
                                text = Geo.formatDistance(s.distanceM) +
                                        " · walked " + s.timesWalked + "×",
                                fontSize = 12.5.sp,
                                color = palette.muted,
                            )
                        }
                    }
                }
            }
        }

        Text(
            text = "The transparency log in your Circle tab shows exactly what " +
                    "was shared with whom, and nothing else.",
            fontSize = 12.sp,
            color = palette.muted,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
    }
}

@Composable
fun RecentWalks(walks: List<WalkStat>) {
    val palette = AppColorsLocal.current
    // Only finished walks (endedAt set) of at least 100 m qualify; the first five in the list's
    // order are kept and then reversed, so the display order is the opposite of the incoming list.
    val recent = walks
        .filter { it.endedAt != null && it.distanceM >= 100 }
        .take(5)
        .reversed()
    // The whole section, heading included, is skipped when no walk qualifies.
    if (recent.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = "Recent walks",
            fontSize = 16.sp,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp),
        )
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            recent.forEach { w ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.surface,
                            RoundedCornerShape(Dimens.cardRadius),
                        )
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(12.dp),
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The emoji comes from the hour the walk ended, mapped to a daypart name
                        // and then through daypartEmoji.
                        Text(
                            daypartEmoji(WalkRhythms.daypart(w.endedAtHour)),
                            fontSize = 17.sp,
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                    ) {
                        // Minutes are truncated, not rounded: 1799 s shows as 29 min.
                        Text(
                            text = Geo.formatDistance(w.distanceM) +
                                    " · " + (w.durationS / 60).toInt() +
                                    " min",
                            fontSize = 14.5.sp,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                        )
                        val ago = w.endedAt?.let {
                            // endedAt is in seconds, so it is multiplied by 1000 for the
                            // epoch-millisecond API; the result is abbreviated and resolved to
                            // whole minutes, then the daypart name is appended.
                            DateUtils.getRelativeTimeSpanString(
                                (it * 1000).toLong(),
                                System.currentTimeMillis(),
                                DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE,
                            ).toString() + " · ${WalkRhythms.daypart(w.endedAtHour)}"
                        } ?: "A while back"
                        Text(ago, color = palette.muted, fontSize = 12.sp)
                    }
                    // The step count appears only when steps is non-null and uses the default
                    // locale's grouping, e.g. 12345 becomes "12,345" in an English locale.
                    w.steps?.let { s ->
                        Text(
                            text = "%,d 👟".format(s),
                            fontSize = 12.sp,
                            color = palette.muted,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun StatsCards(walks: List<WalkStat>) {
    val typical = WalkRhythms.typicalDurationS(walks)
    val fav = WalkRhythms.favoriteDaypart(walks)
    val longest = WalkRhythms.longestWalkM(walks)
    val timeOn = WalkRhythms.totalTimeS(walks)
    // If neither a typical duration nor a favourite daypart exists, no cards are drawn at all,
    // even when longest or timeOn would qualify.
    if (typical == null && fav == null) return
    val cards = buildList {
        if (typical != null) {
            add(Triple("⏱️", "${(typical / 60).toInt()} min", "Typical walk"))
        }
        if (fav != null) {
            val emoji = daypartEmoji(fav)
            // Capitalises and pluralises the daypart, e.g. "evening" becomes "Evenings".
            val label = fav.replaceFirstChar { it.uppercase() } + "s"
            add(Triple(emoji, label, "Your walking hour"))
        }
        if (longest != null) {
            add(Triple("🏆", Geo.formatDistance(longest), "Longest walk"))
        }
        // Time under 600 s gets no card; below an hour it shows whole minutes (1500 s becomes "25
        // min"), and from 3600 s it shows hours to one decimal.
        if (timeOn >= 600) {
            val onTrails = if (timeOn >= 3600) {
                "%.1f h".format(timeOn / 3600)
            } else {
                "${(timeOn / 60).toInt()} min"
            }
            add(Triple("🥾", onTrails, "Time on trails"))
        }
    }
    // Pairs the up to four cards into rows of two; with three cards the last row holds one.
    val rows = cards.chunked(2)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { (emoji, value, label) ->
                    StatCard(emoji, value, label, Modifier.weight(1f))
                }
                // A lone card in the last row gets a weighted spacer beside it, so it keeps half
                // the width instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun DistanceBadge(state: TrailUi) {
    val palette = AppColorsLocal.current
    SurfaceBox { StatsCardContent(state, palette) }
}

/**
 * Any string other than the three listed dayparts, including unexpected values, falls through to
 * the moon emoji.
 */
fun daypartEmoji(daypart: String): String = when (daypart) {
    "morning" -> "🌅"
    "afternoon" -> "☀️"
    "evening" -> "🌆"
    else -> "🌙"
}
