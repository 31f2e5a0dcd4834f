package app.ui

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.sollelia.breadcrumbs.core.Phase
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The app's content: onboarding on first launch (in the light theme), then the tabs. */
@Composable
fun OnboardingView(prefs: SharedPreferences) {
    // Runs the lambda's body in place with the current composer and changed flags 0.
    OnboardingLambda(prefs, 0).invoke(currentComposer, 0)
}

/** The bottom bar: one item per tab. */
@Composable
fun BottomTabs(selectedTab: MutableIntState) {
    NavigationBar { NavigationTabs(selectedTab) }
}

@Composable
fun TabIcon(index: Int, title: String) {
    // index must be inside tabIcons, or this throws.
    Icon(painterResource(tabIcons[index]), contentDescription = title, modifier = Modifier.size(24.dp))
}

/** Navigate: home, the walk and the way back. */
@Composable
fun FirstTab() {
    val state = TrailStore.state.collectAsState().value
    // Starts false, the street map; the button toggles it.
    val satellite = remember { mutableStateOf(false) }
    // The last fix wins over home; with neither, no map is drawn.
    val center = state.lastFix ?: state.home
    Column(Modifier.fillMaxSize()) {
        TabTitle(0)
        // During a walk the map shows the trail and home; the home card has its own preview.
        if (state.phase != Phase.HOME && center != null) Box(Modifier.weight(1f)) {
            TrailMap(center, state.crumbs.map { it.point }, state.home, Modifier.fillMaxSize(), satellite.value, uiEnabled = true)
            TextButton({ satellite.value = !satellite.value }, Modifier.align(Alignment.TopEnd)) { Text(if (satellite.value) "Map" else "Satellite") }
        }
        WalkPanel()
    }
}

/** Circle: the trusted people and what they see. */
@Composable
fun SecondTab() {
    TabTitle(1)
    CircleHome()
}

/** Discover: people nearby. */
@Composable
fun ThirdTab() {
    CircleScreens.DiscoverTab()
}

/** Safety: SOS, the safety timer, safe zones. */
@Composable
fun FourthTab() {
    TabTitle(3)
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        EmergencyCard(AppColorsLocal.current)
        // The number the SOS screen's call button dials, kept in the "bc" preferences.
        val number = EmergencyManager.state.collectAsState().value.emergencyNumber
        // Each edit goes straight to EmergencyManager, and the field shows the state's number, so
        // typed text appears only once that state changes.
        OutlinedTextField(number, { EmergencyManager.setEmergencyNumber(it) }, Modifier.fillMaxWidth(), label = { Text("Emergency number to call") }, singleLine = true)
        CircleScreens.TimerDisplay()
        SafeZonesPanel()
    }
}

/** Activity: lifetime totals and recent walks. */
@Composable
fun FifthTab() {
    TabTitle(4)
    ActivityContent()
}

@Composable
private fun TabTitle(index: Int) {
    // index must be inside tabTitles; the tabs here use 0, 1, 3 and 4.
    Text(tabTitles[index], fontSize = 28.sp, modifier = Modifier.padding(16.dp))
}
