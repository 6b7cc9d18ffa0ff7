/*
 * Plain data value for one poll option and its vote count.
 */
package org.pelnomex.android.core

data class PollOption(val id: String, val label: String, val votes: Int)
