/*
 * Holds one chat message; imageId is set only for image messages.
 */
package org.pelnomex.android.core

data class Message(
    val id: String,
    val kind: String,
    val body: String,
    val imageId: String?,
    val mine: Boolean,
    val createdAt: Long,
)
