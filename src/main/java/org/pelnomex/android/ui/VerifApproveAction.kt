/*
 * Approves one verification by posting approve=true to its review endpoint on the IO dispatcher,
 * then reloads the verification list.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.pelnomex.android.core.Api
import org.json.JSONObject

/**
 * 批准核验,随后重新加载核验列表。
 */
internal class VerifApproveAction(
    private val v: PVerif,
    private val errState: MutableState<String>,
    private val listState: MutableState<List<PVerif>>,
) {
    suspend operator fun invoke() {
        runCatching {
            withContext(Dispatchers.IO) {
                Api.post("/verifications/${v.id}/review", JSONObject().put("approve", true))
            }
        }.onFailure { e -> errState.value = e.message ?: "操作失败" }
        // Runs after failures too, since runCatching swallows the exception; no busy state is
        // cleared here.
        loadVerifs(listState, errState)
    }
}
