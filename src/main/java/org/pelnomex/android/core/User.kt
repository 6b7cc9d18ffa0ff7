/*
 * Holds a user profile and derives owner status, effective verification and a badge label from
 * role and verified.
 */
package org.pelnomex.android.core

data class User(
    val id: String,
    val uid: String,
    val name: String,
    val avatar: String?,
    val banner: String?,
    val gender: String,
    val bio: String,
    val commission: String,
    val role: String,
    val verified: Boolean,
    val banned: Boolean,
    val followers: Int,
    val following: Int,
    val works: Int,
    val createdAt: Long,
) {
    val isOwner: Boolean get() = role == "owner"
    val isVerified: Boolean get() = verified || role == "owner"
    /**
     * Owner is checked first, so an owner always gets the owner label; everyone else gets empty
     * text unless verified.
     */
    val badge: String get() = when {
        role == "owner" -> "画廊主"
        verified -> "认证画师"
        else -> ""
    }
}
