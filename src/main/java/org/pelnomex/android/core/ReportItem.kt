/*
 * Plain data value for one report; workId and reporter may be null.
 */
package org.pelnomex.android.core

data class ReportItem(val id: String, val workId: String?, val workTitle: String, val reason: String, val reporter: User?)
