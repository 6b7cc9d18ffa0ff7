/*
 * Deletes a user by POST on the IO dispatcher and keeps any failure message in the error state. It
 * then clears the busy marker and reloads the user list.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.Api

/**
 * 删除用户。
 * 无论成功与否,随后清除 busy 状态并重新加载用户列表。
 */
internal class UsersDeleteAction(
    private val u: PUser,
    private val errState: MutableState<String>,
    private val busyState: MutableState<String>,
    private val qState: MutableState<String>,
    private val listState: MutableState<List<PUser>>,
) {
    suspend operator fun invoke() {
        runCatching {
            withContext(Dispatchers.IO) {
                Api.post("/admin/users/${u.uuid}/delete")
            }
        }.onFailure { e -> errState.value = e.message ?: "删除失败" }
        // Runs even when the request failed, because runCatching captures the exception instead of
        // rethrowing it.
        busyState.value = ""
        loadUsers(qState, listState, errState)
    }
}
