package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState

internal suspend fun reloadUsers(
    q: MutableState<String>,
    list: MutableState<List<PUser>>,
    err: MutableState<String>,
) {
    // Forwards the same three states to loadUsers unchanged.
    loadUsers(q, list, err)
}
