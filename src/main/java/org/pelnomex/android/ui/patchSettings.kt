package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

/**
 * Sends all five fields every call, read from the states at that moment, so saving overwrites
 * every setting, not only edited ones.
 */
internal suspend fun patchSettings(
    siteName: androidx.compose.runtime.MutableState<String>,
    notice: androidx.compose.runtime.MutableState<String>,
    version: androidx.compose.runtime.MutableState<String>,
    downloadUrl: androidx.compose.runtime.MutableState<String>,
    shutdown: androidx.compose.runtime.MutableState<Boolean>,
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
