/*
 * Holds one poll with its options; myVote may be null.
 */
package org.pelnomex.android.core

data class Poll(val id: String, val question: String, val status: String, val result: String, val options: List<PollOption>, val myVote: String?)
