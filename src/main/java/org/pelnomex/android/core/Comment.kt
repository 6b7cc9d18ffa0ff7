/*
 * Holds one comment, optionally replying to a parent comment by id.
 */
package org.pelnomex.android.core

data class Comment(
    val id: String,
    val body: String,
    val parentId: String?,
    val author: User?,
    val createdAt: Long,
    val mine: Boolean,
)
