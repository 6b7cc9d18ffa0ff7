/*
 * Sends action reject to the same report endpoint that delete uses.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

internal suspend fun reportsPageRejectRequest(r: PReport) =
    Api.post("/admin/reports/${r.id}", JSONObject().put("action", "reject"))
