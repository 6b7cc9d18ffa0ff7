/*
 * Lists reports, each with a delete and a reject button. Page state works as on the posts page: a
 * null list means still loading, and err is cleared before each action. reportsPageLoad maps each
 * object of the reply's list into a PReport, and both actions get the report, err and list.
 * PanelTest expects delete to remove the reported post and both actions to close the report.
 */
package org.pelnomex.android.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.Api
import org.pelnomex.android.core.l
import org.pelnomex.android.core.s

/** Loads the open reports; a failure sets err and leaves the list as it was. */
internal suspend fun reportsPageLoad(list: MutableState<List<PReport>?>, err: MutableState<String?>) {
    // Entries of list that are not objects are dropped by objects before mapping, and the server's
    // order is kept.
    runCatching { withContext(Dispatchers.IO) { Api.get("/admin/reports").objects("list") } }
        .onSuccess { a -> list.value = a.map { PReport(it.s("id"), it.s("targetType"), it.s("targetId"), it.s("reason"), it.s("reporter"), it.l("at")) } }
        .onFailure { e -> err.value = e.message ?: "加载失败" }
}

@Composable
internal fun ReportsPage() {
    val list = remember { mutableStateOf<List<PReport>?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { reportsPageLoad(list, err) }
    LazyColumn {
        item { Note(err.value); if (list.value == null) Note("加载中…", Color.Unspecified) }
        items(list.value.orEmpty(), key = { it.id }) { r ->
            Item(r.id, r.reason, listOf("${r.targetType} ${r.targetId}", "举报人 ${r.reporter} · ${time(r.at)}")) {
                Button(onClick = { err.value = null; scope.launch { reportsPageDeleteAction(r, err, list) } }) { Text("删除") }
                OutlinedButton(onClick = { err.value = null; scope.launch { reportsPageRejectAction(r, err, list) } }) { Text("驳回") }
            }
        }
    }
}
