/*
 * Searches and manages users. loadUsers queries /admin/users with the current search text, and it
 * runs on launch, on the search button and on the keyboard's search action. Every row action goes
 * through act, which clears err and records the row's uuid in busy to disable that row's buttons.
 * It then launches the action, which receives err, busy, q and list.
 */
package org.pelnomex.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.Api
import org.pelnomex.android.core.parseUser
import java.net.URLEncoder

/** Loads the users whose name or uid contains q; a failure sets err and leaves the list as it was. */
internal suspend fun loadUsers(q: MutableState<String>, list: MutableState<List<PUser>>, err: MutableState<String>) {
    // URLEncoder applies form encoding, so "mi ka" becomes "mi+ka" and an "&" cannot start another
    // parameter; an empty box sends q=.
    runCatching { withContext(Dispatchers.IO) { Api.get("/admin/users?q=" + URLEncoder.encode(q.value, "UTF-8")).objects("list") } }
        .onSuccess { a ->
            list.value = a.mapNotNull { parseUser(it) }.map { PUser(it.id, it.uid, it.name, it.avatar ?: "", it.role, it.verified, it.banned) }
        }
        .onFailure { e -> err.value = e.message ?: "加载失败" }
}

@Composable
internal fun UsersPage() {
    val q = remember { mutableStateOf("") }
    val list = remember { mutableStateOf<List<PUser>>(emptyList()) }
    val err = remember { mutableStateOf("") }
    // busy holds at most one uuid, with "" for none. Starting an action on another row moves busy
    // there and enables the first row's buttons again.
    val busy = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The trailing Unit makes the lambda's type () -> Unit instead of () -> Job, so it fits both
    // onClick and onSearch.
    val search = { err.value = ""; scope.launch { loadUsers(q, list, err) }; Unit }
    LaunchedEffect(Unit) { loadUsers(q, list, err) }
    LazyColumn {
        item {
            Row(Modifier.padding(12.dp), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
                OutlinedTextField(q.value, { q.value = it }, Modifier.weight(1f), label = { Text("名称或 UID") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { search() }))
                Button(onClick = search) { Text("搜索") }
            }
            Note(err.value)
        }
        items(list.value, key = { it.uuid }) { u ->
            val marks = listOfNotNull("已认证".takeIf { u.verified }, "已封禁".takeIf { u.banned })
            val act = { a: suspend () -> Unit -> err.value = ""; busy.value = u.uuid; scope.launch { a() }; Unit }
            Item(u.uuid, u.name, listOf("@${u.uid} · ${u.role}") + marks) {
                val free = busy.value != u.uuid
                OutlinedButton(onClick = { act { UsersRoleSwap(u, err, busy, q, list)() } }, enabled = free) {
                    // Any role other than "artist" gets the label that makes the user an artist.
                    Text(if (u.role == "artist") "设为用户" else "设为画师")
                }
                OutlinedButton(onClick = { act { toggleUserBan(u, err, busy, q, list) } }, enabled = free) { Text(if (u.banned) "解封" else "封禁") }
                Button(onClick = { act { UsersDeleteAction(u, err, busy, q, list)() } }, enabled = free) { Text("删除") }
            }
        }
    }
}
