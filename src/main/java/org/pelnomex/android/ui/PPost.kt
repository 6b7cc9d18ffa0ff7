/*
 * Groups seven read-only values into one object; equals, hashCode and copy are generated over all
 * seven constructor fields.
 */
package org.pelnomex.android.ui

data class PPost(val id: String, val title: String, val author: String, val status: String, val warning: Boolean, val comments: Int, val createdAt: Long)
