/*
 * Saves the settings form by running the PATCH on the IO dispatcher and writing the outcome into
 * msg for the UI to show.
 */
package org.pelnomex.android.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveSettings(
    siteName: MutableState<String>,
    notice: MutableState<String>,
    version: MutableState<String>,
    downloadUrl: MutableState<String>,
    shutdown: MutableState<Boolean>,
    msg: MutableState<String>,
) {
    // runCatching keeps a failed request from propagating; its message, or a fallback text, goes
    // into msg instead.
    runCatching {
        withContext(Dispatchers.IO) { patchSettings(siteName, notice, version, downloadUrl, shutdown) }
    }.onSuccess {
        msg.value = "\u5df2\u4fdd\u5b58"
    }.onFailure { e ->
        msg.value = e.message ?: "\u4fdd\u5b58\u5931\u8d25"
    }
}
