/*
 * Plain data value for a relay and its list of entries.
 */
package org.pelnomex.android.core

data class Relay(val id: String, val title: String, val status: String, val entries: List<RelayEntry>)
