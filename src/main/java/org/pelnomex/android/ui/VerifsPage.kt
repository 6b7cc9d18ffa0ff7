/*
 * Reviews verification requests. loadVerifs flattens each request and its nested user into a
 * PVerif. Each row offers approve, through VerifApproveAction, and reject, whose request runs
 * inline on the IO dispatcher and is followed by a reload whether or not it failed. err uses ""
 * for no error, and there is no loading note, so the list stays blank until the first load ends.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.Api
import org.pelnomex.android.core.a
import org.pelnomex.android.core.o
import org.pelnomex.android.core.s

/** Loads the pending verification requests; a failure sets err and leaves the list as it was. */
internal suspend fun loadVerifs(list: MutableState<List<PVerif>>, err: MutableState<String>) {
    runCatching { withContext(Dispatchers.IO) { Api.get("/verifications").objects("list") } }
        .onSuccess { a ->
            list.value = a.map { v ->
                val u = v.o("user")
                // A missing user gives "" for uid and name. Every images entry becomes a string
                // through optString, so unlike objects nothing is skipped.
                PVerif(v.s("id"), u?.s("uid") ?: "", u?.s("name") ?: "", v.s("statement"),
                    v.a("images").let { i -> (0 until i.length()).map { i.optString(it) } })
            }
        }
        .onFailure { e -> err.value = e.message ?: "加载失败" }
}

@Composable
internal fun VerifsPage() {
    val list = remember { mutableStateOf<List<PVerif>>(emptyList()) }
    val err = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { loadVerifs(list, err) }
    LazyColumn {
        item { Note(err.value) }
        items(list.value, key = { it.id }) { v ->
            Item(v.id, v.name, listOf("@${v.uid}", v.note) + v.images) {
                Button(onClick = { err.value = ""; scope.launch { VerifApproveAction(v, err, list)() } }) { Text("通过") }
                OutlinedButton(onClick = {
                    err.value = ""
                    scope.launch {
                        // VerifRejectRequest(v) is built and then invoked inside withContext, so
                        // the call it makes runs on IO.
                        runCatching { withContext(Dispatchers.IO) { VerifRejectRequest(v)() } }.onFailure { e -> err.value = e.message ?: "操作失败" }
                        loadVerifs(list, err)
                    }
                }) { Text("驳回") }
            }
        }
    }
}
