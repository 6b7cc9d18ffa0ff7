/*
 * Plain data value for a tag name and its integer count.
 */
package org.pelnomex.android.core

data class Tag(val id: String, val name: String, val count: Int)
