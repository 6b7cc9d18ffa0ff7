/*
 * Holds one work as immutable data, where author, cover and affiliation may be null, alongside
 * tags, warning flags, counters and liked and faved flags.
 */
package org.pelnomex.android.core

data class Work(
    val id: String,
    val kind: String,
    val title: String,
    val body: String,
    val author: User?,
    val cover: String?,
    val tags: List<String>,
    val affiliation: String?,
    val isPrivate: Boolean,
    val isWarning: Boolean,
    val warningTags: List<String>,
    val status: String,
    val likes: Int,
    val favs: Int,
    val comments: Int,
    val views: Int,
    val reposts: Int,
    val createdAt: Long,
    val liked: Boolean,
    val faved: Boolean,
)
