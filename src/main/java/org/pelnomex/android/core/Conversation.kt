/*
 * Summarises one conversation with a peer: latest message, unread count, timestamp.
 */
package org.pelnomex.android.core

data class Conversation(
    val id: String,
    val peer: User,
    val lastBody: String,
    val unread: Int,
    val lastAt: Long,
)
