/*
 * Hosts the admin panel in one activity and holds the small pieces its pages share. onCreate runs
 * Prefs.init before setContent, ahead of any page's first Api call, which reads the base URL and
 * token from Prefs. Panel keeps the selected tab index and composes only the page for that index.
 * Note, Item, time and objects are the display and JSON helpers the pages use.
 */
package org.pelnomex.android.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import org.pelnomex.android.core.Prefs
import org.pelnomex.android.core.a
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 管理面板的入口:五个页面,各占一个标签。 */
class PanelActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Prefs.init(this)
        setContent { PanelTheme { Panel() } }
    }
}

/**
 * The label order must match the indices in Panel's when; PanelTest and PanelLaunch also find tabs
 * by these labels.
 */
private val TABS = listOf("作品", "举报", "用户", "认证", "设置")

@Composable
private fun Panel() {
    // rememberSaveable keeps the selected tab across activity recreation, and the panel starts on
    // the first page.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Surface(Modifier.fillMaxSize()) {
        Column {
            TabRow(selectedTabIndex = tab) {
                TABS.forEachIndexed { i, t -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(t) }) }
            }
            // Only the selected page is in composition. Leaving a tab drops its remembered state,
            // and coming back runs its LaunchedEffect again, which reloads from the server. Index
            // 4 and any other value show settings.
            when (tab) {
                0 -> PostsPage()
                1 -> ReportsPage()
                2 -> UsersPage()
                3 -> VerifsPage()
                else -> SettingsPage()
            }
        }
    }
}

/** err 或 msg 的文本;为空或 null 时不显示。 */
@Composable
internal fun Note(t: String?, color: Color = MaterialTheme.colorScheme.error) {
    // An empty string counts as no message, which the pages that use "" for no error rely on.
    if (!t.isNullOrEmpty()) Text(t, color = color, modifier = Modifier.padding(12.dp))
}

/** 列表中的一项:标题、几行说明和一排按钮;testTag 为该项的 id。 */
@Composable
internal fun Item(id: String, title: String, lines: List<String>, buttons: @Composable RowScope.() -> Unit) {
    // The testTag is how PanelTest finds a row and the buttons inside it.
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).testTag(id)) {
        Column(Modifier.padding(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            lines.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), content = buttons)
        }
    }
}

/**
 * at is read as epoch milliseconds and shown in the device's default time zone; for example, 0
 * becomes 1970-01-01 08:00 in a UTC+8 zone.
 */
internal fun time(at: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(at))

/** The objects of the array under k; non-object items are skipped. */
internal fun JSONObject.objects(k: String): List<JSONObject> = a(k).let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it) } }
