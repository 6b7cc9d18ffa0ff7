/*
 * Sends action delete to the report's admin endpoint through Api.post.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

internal suspend fun reportsPageDeleteRequest(r: PReport) =
    Api.post("/admin/reports/${r.id}", JSONObject().put("action", "delete"))
