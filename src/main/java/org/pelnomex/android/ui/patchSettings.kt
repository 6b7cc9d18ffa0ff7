/*
 * Sends all five settings fields in one PATCH, reading each Compose state's value at call time, so
 * the request carries whatever the form holds at that moment.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import org.pelnomex.android.core.Api
import org.json.JSONObject

/**
 * Every field is sent, not only the changed ones.
 */
internal suspend fun patchSettings(
    siteName: MutableState<String>,
    notice: MutableState<String>,
    version: MutableState<String>,
    downloadUrl: MutableState<String>,
    shutdown: MutableState<Boolean>,
): JSONObject =
    Api.patch(
        "/settings",
        JSONObject()
            .put("siteName", siteName.value)
            .put("notice", notice.value)
            .put("version", version.value)
            .put("downloadUrl", downloadUrl.value)
            .put("shutdown", shutdown.value),
    )
