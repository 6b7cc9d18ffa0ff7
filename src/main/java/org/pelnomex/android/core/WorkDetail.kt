/*
 * Holds one work's detail as an immutable value, including content, counters, the viewer's liked,
 * faved and reposted flags, and an optional poll and relay.
 */
package org.pelnomex.android.core

/**
 * Equality and copy cover all 24 fields, and author, affiliation, poll and relay may be null.
 */
data class WorkDetail(val id: String, val kind: String, val title: String, val body: String, val author: User?, val images: List<String>, val tags: List<Pair<String, String>>, val affiliation: Pair<String, String>?, val isPrivate: Boolean, val isWarning: Boolean, val warningTags: List<String>, val status: String, val likes: Int, val favs: Int, val comments: Int, val views: Int, val reposts: Int, val createdAt: Long, val liked: Boolean, val faved: Boolean, val reposted: Boolean, val poll: Poll?, val relay: Relay?, val canEdit: Boolean)
