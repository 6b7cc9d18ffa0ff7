/*
 * Plain data value for one relay entry, with text fields and an integer idx.
 */
package org.pelnomex.android.core

data class RelayEntry(val id: String, val name: String, val uid: String, val note: String, val idx: Int)
