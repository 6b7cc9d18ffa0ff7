package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun postsPageDeleteAction(
    post: PPost,
    err: MutableState<String?>,
    list: MutableState<List<PPost>?>,
) {
    // The request runs on the IO dispatcher; a failure only sets err, with a fallback text when
    // the exception has no message.
    runCatching { withContext(Dispatchers.IO) { postsPageDeleteRequest(post) } }
        .onFailure { e -> err.value = e.message ?: "操作失败" }
    // The list is reloaded whether or not the request succeeded.
    postsPageLoad(list, err)
}
