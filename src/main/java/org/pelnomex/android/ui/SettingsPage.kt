/*
 * Edits the site settings in one form. A launched effect fetches them on the IO dispatcher through
 * fetchSettings and copies five fields into local states. The text fields and the switch write
 * those states directly, and the save button hands the same states to saveSettings together with
 * msg. msg serves as both the error line and the status line; it is shown in the primary colour
 * and blanked before each save.
 */
package org.pelnomex.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.b
import org.pelnomex.android.core.s

@Composable
internal fun SettingsPage() {
    val siteName = remember { mutableStateOf("") }
    val notice = remember { mutableStateOf("") }
    val version = remember { mutableStateOf("") }
    val downloadUrl = remember { mutableStateOf("") }
    val shutdown = remember { mutableStateOf(false) }
    val msg = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // A failed fetch leaves the fields at "" and false and only sets msg.
    LaunchedEffect(Unit) {
        runCatching { withContext(Dispatchers.IO) { fetchSettings() } }
            .onSuccess { j ->
                siteName.value = j.s("siteName"); notice.value = j.s("notice"); version.value = j.s("version")
                downloadUrl.value = j.s("downloadUrl"); shutdown.value = j.b("shutdown")
            }
            .onFailure { e -> msg.value = e.message ?: "加载失败" }
    }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each text field edits its state in place, so saveSettings reads the latest text without
        // any copy step.
        listOf("站点名称" to siteName, "公告" to notice, "版本" to version, "下载地址" to downloadUrl).forEach { (label, v) ->
            OutlinedTextField(v.value, { v.value = it }, Modifier.fillMaxWidth(), label = { Text(label) })
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("关闭站点", Modifier.weight(1f))
            Switch(shutdown.value, { shutdown.value = it })
        }
        // Blanking msg first hides the previous result until this save reports.
        Button(onClick = { msg.value = ""; scope.launch { saveSettings(siteName, notice, version, downloadUrl, shutdown, msg) } }) { Text("保存") }
        Note(msg.value, MaterialTheme.colorScheme.primary)
    }
}
