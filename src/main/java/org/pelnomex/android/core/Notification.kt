/*
 * Holds one notification, with an optional linked work and acting user.
 */
package org.pelnomex.android.core

data class Notification(
    val id: String,
    val type: String,
    val body: String,
    val workId: String?,
    val read: Boolean,
    val createdAt: Long,
    val actor: User?,
)
