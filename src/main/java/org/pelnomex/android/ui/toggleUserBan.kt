/*
 * Runs the ban toggle on the IO dispatcher and records any failure in err; it then clears busy and
 * reloads the list whether or not the call succeeded.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun toggleUserBan(
    u: PUser,
    err: MutableState<String>,
    busy: MutableState<String>,
    q: MutableState<String>,
    list: MutableState<List<PUser>>,
) {
    runCatching { withContext(Dispatchers.IO) { banUser(u) } }.onFailure { e ->
        err.value = e.message ?: "\u64cd\u4f5c\u5931\u8d25"
    }
    busy.value = ""
    reloadUsers(q, list, err)
}
