/*
 * Shows the body for the tab index held in a shared MutableIntState and builds the bar items that
 * change it. NavigationTabs writes the tapped index into that state, and because NavigationContent
 * reads intValue, that write recomposes it with the new tab. Tab 0 gets the whole padded area; any
 * other index is placed in a scrolling column capped at 640 dp and centered at the top.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Content of the selected tab; tab 0 fills the screen, the others scroll in a centered column. */
@Composable
fun NavigationContent(pad: PaddingValues, selectedTab: MutableIntState) {
    if (selectedTab.intValue == 0) {
        Box(modifier = Modifier.fillMaxSize().padding(pad)) {
            FirstTab()
        }
    } else {
        Box(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Padding comes after verticalScroll, so the 20 dp sides and the top and bottom gaps
            // scroll with the content instead of framing it.
            Column(
                modifier = Modifier
                    .widthIn(max = 640.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(top = 16.dp, bottom = 24.dp),
            ) {
                // Indices 1, 3 and 4 are matched directly; 2 and any other value fall to ThirdTab,
                // so an index of 7, for example, shows ThirdTab.
                when (selectedTab.intValue) {
                    1 -> SecondTab()
                    3 -> FourthTab()
                    4 -> FifthTab()
                    else -> ThirdTab()
                }
            }
        }
    }
}

/** One navigation bar item per tab title. */
@Composable
fun RowScope.NavigationTabs(selectedTab: MutableIntState) {
    // Tab indices follow the order of tabTitles, and remember(index) keeps one click lambda per
    // index across recompositions.
    tabTitles.forEachIndexed { index, title ->
        NavigationBarItem(
            selected = selectedTab.intValue == index,
            onClick = remember(index) { { selectedTab.intValue = index } },
            icon = { TabIcon(index, title) },
            label = { Text(title) },
        )
    }
}
