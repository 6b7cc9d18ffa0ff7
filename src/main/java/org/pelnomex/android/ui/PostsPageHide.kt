/*
 * Calls hidePost with the post id, then reloads the list; a throw skips the reload.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState

internal suspend fun postsPageHide(
    post: PPost,
    list: MutableState<List<PPost>?>,
    err: MutableState<String?>,
) {
    hidePost(post.id)
    postsPageLoad(list, err)
}
