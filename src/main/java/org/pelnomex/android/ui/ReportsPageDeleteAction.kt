package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportsPageDeleteAction(
    r: PReport,
    err: MutableState<String?>,
    list: MutableState<List<PReport>?>,
) {
    // Runs on the IO dispatcher; a failure is caught and shown through err, never thrown.
    runCatching { withContext(Dispatchers.IO) { reportsPageDeleteRequest(r) } }
        .onFailure { e -> err.value = e.message ?: "操作失败" }
    // The list is reloaded whether or not the request succeeded.
    reportsPageLoad(list, err)
}
