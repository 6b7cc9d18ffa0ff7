/*
 * Groups six read-only values; two instances are equal only when every one of the six fields
 * matches.
 */
package org.pelnomex.android.ui

data class PReport(val id: String, val targetType: String, val targetId: String, val reason: String, val reporter: String, val at: Long)
