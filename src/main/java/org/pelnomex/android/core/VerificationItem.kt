/*
 * Holds a verification request: a statement, image list, optional user, status and reason.
 */
package org.pelnomex.android.core

data class VerificationItem(
    val id: String,
    val statement: String,
    val images: List<String>,
    val user: User?,
    val status: String,
    val reason: String,
)
