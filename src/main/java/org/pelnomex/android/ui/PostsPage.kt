/*
 * Lists posts for moderation, with delete and hide buttons on each row. list and err are states
 * owned by PostsPage. postsPageLoad fills list on first composition, the actions launched from the
 * buttons write err, and the delete action reloads through the same loader. A null list means
 * loading is still under way.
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
import org.pelnomex.android.core.parseWorkList

/** Loads the posts; a failure sets err and leaves the list as it was. */
internal suspend fun postsPageLoad(list: MutableState<List<PPost>?>, err: MutableState<String?>) {
    // Both the request and the parsing run on IO, and the state writes run back on the caller's
    // context. A success does not clear err; the buttons do that before each action.
    runCatching { withContext(Dispatchers.IO) { parseWorkList(Api.get("/admin/posts")) } }
        .onSuccess { w -> list.value = w.map { PPost(it.id, it.title, it.author?.name ?: "", it.status, it.isWarning, it.comments, it.createdAt) } }
        .onFailure { e -> err.value = e.message ?: "加载失败" }
}

internal fun postsPageDeleteRequest(post: PPost) = Api.post("/admin/posts/${post.id}/delete")

internal suspend fun hidePost(id: String) = withContext(Dispatchers.IO) { Api.post("/admin/posts/$id/hide") }

@Composable
internal fun PostsPage() {
    // null shows the loading note and no rows, while an empty list shows neither.
    val list = remember { mutableStateOf<List<PPost>?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { postsPageLoad(list, err) }
    LazyColumn {
        item { Note(err.value); if (list.value == null) Note("加载中…", Color.Unspecified) }
        // Keys must be unique in a LazyColumn, so two posts with the same id would throw.
        items(list.value.orEmpty(), key = { it.id }) { p ->
            val warn = if (p.warning) listOf("⚠ 警告内容") else emptyList()
            Item(p.id, p.title, listOf("${p.author} · ${p.status}") + warn + "评论 ${p.comments} · ${time(p.createdAt)}") {
                Button(onClick = { err.value = null; scope.launch { postsPageDeleteAction(p, err, list) } }) { Text("删除") }
                // The hide path catches failures around postsPageHide here, so an exception from
                // it ends up in err instead of leaving the launched coroutine.
                OutlinedButton(onClick = {
                    err.value = null
                    scope.launch { runCatching { postsPageHide(p, list, err) }.onFailure { e -> err.value = e.message ?: "操作失败" } }
                }) { Text("隐藏") }
            }
        }
    }
}
