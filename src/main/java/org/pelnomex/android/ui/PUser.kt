/*
 * Groups seven read-only values; copy() gives a changed instance, such as with banned flipped, and
 * leaves the original unchanged.
 */
package org.pelnomex.android.ui

data class PUser(val uuid: String, val uid: String, val name: String, val avatar: String, val role: String, val verified: Boolean, val banned: Boolean)
