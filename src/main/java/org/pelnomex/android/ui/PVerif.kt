/*
 * Groups five read-only values; equality also compares the images list element by element, in
 * order.
 */
package org.pelnomex.android.ui

data class PVerif(val id: String, val uid: String, val name: String, val note: String, val images: List<String>)
