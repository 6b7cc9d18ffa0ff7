package org.pelnomex.android

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start, outside the default test run (`mvn -q test -Dtest=PanelLaunch`): starts the
 * stub from stubs/data.json, or uses the address given as -Dapi=…, launches the panel from its
 * launcher intent, opens each tab in turn and prints what the page shows.
 */
@RunWith(RobolectricTestRunner::class)
class PanelLaunch {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun run() {
        launchPanel(System.getProperty("api")?.ifBlank { null } ?: sampleStub().start())
        for (tab in listOf("作品", "举报", "用户", "认证", "设置")) {
            compose.onNodeWithText(tab).performClick()
            Thread.sleep(1000) // the page's request runs off the main thread
            compose.waitForIdle()
            println("== $tab\n" + compose.onRoot().printToString(Int.MAX_VALUE))
        }
    }
}
