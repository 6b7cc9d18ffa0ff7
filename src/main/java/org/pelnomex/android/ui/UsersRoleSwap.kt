/*
 * Toggles a user's role between artist and user on the IO dispatcher and records any failure. It
 * then clears the busy marker and reloads the list.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换用户角色:当前为 artist 则改为 user,否则改为 artist。
 * 无论成功与否,随后清除 busy 状态并重新加载用户列表。
 */
internal class UsersRoleSwap(
    private val u: PUser,
    private val errState: MutableState<String>,
    private val busyState: MutableState<String>,
    private val qState: MutableState<String>,
    private val listState: MutableState<List<PUser>>,
) {
    suspend operator fun invoke() {
        // Only the exact string "artist" maps to "user"; every other value, such as "admin", maps
        // to "artist".
        val next = if (u.role == "artist") "user" else "artist"
        runCatching { withContext(Dispatchers.IO) { setUserRole(u, next) } }
            .onFailure { e -> errState.value = e.message ?: "操作失败" }
        busyState.value = ""
        loadUsers(qState, listState, errState)
    }
}
