/*
 * Chooses the app's root screen from several manager state flows: an active emergency replaces
 * everything, then an active meet session, and otherwise the tabbed Scaffold with request dialogs
 * drawn above it. tabTitles and tabIcons are parallel lists indexed by the same tab position.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.sollelia.breadcrumbs.R
import app.ui.CircleScreens.JoinRequestDialog
import app.ui.CircleScreens.MeetScreen
import app.ui.CircleScreens.MeetRequestDialog
import com.sollelia.breadcrumbs.core.ConvergeStatus

/**
 * Must keep the same length and order as tabIcons, since both lists are indexed by the selected
 * tab.
 */
val tabTitles = listOf("Navigate", "Circle", "Discover", "Safety", "Activity")
val tabIcons = listOf(
    R.drawable.tab_navigate,
    R.drawable.tab_circle,
    R.drawable.tab_discover,
    R.drawable.tab_safety,
    R.drawable.tab_activity
)

@Composable
fun MainScreen() {
    // Shared by BottomTabs and NavigationContent; it starts at 0, which is Navigate.
    val selectedTab = remember { mutableIntStateOf(0) }
    // Every flow is collected before the early returns, so the same collectors stay in the
    // composition whichever screen shows.
    val emergency by EmergencyManager.state.collectAsState()
    val meetState by MeetManager.sessionState.collectAsState()
    val incoming  by MeetManager.pendingRequest.collectAsState()
    val requests by CircleSync.joinRequests.collectAsState()
    // Only the first join request gets a dialog; the next one shows once the first leaves the
    // list.
    val request = requests.firstOrNull()

    // An active emergency or walk session replaces the whole screen
    if (emergency.phase != EmergencyPhase.IDLE) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { EmergencyContent() }
        return
    }
    if (meetState.state != ConvergeStatus.IDLE) {
        MeetScreen()
        return
    }
    // These are composed before the Scaffold, and each one shows only while its request or sheet
    // is active.
    incoming?.let { MeetRequestDialog(it) }
    CircleScreens.PlaceLinkSheet()
    if (request != null) JoinRequestDialog(request)
    Scaffold(
        bottomBar = { BottomTabs(selectedTab) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        NavigationContent(padding, selectedTab)
    }
}
