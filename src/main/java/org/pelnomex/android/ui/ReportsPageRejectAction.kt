package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportsPageRejectAction(
    r: PReport,
    err: MutableState<String?>,
    list: MutableState<List<PReport>?>,
) {
    // A failure is caught here and written to err, with fallback text for a null message.
    runCatching { withContext(Dispatchers.IO) { reportsPageRejectRequest(r) } }
        .onFailure { e -> err.value = e.message ?: "操作失败" }
    // The list is reloaded whether or not the request succeeded.
    reportsPageLoad(list, err)
}
