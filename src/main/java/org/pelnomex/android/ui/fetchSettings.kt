/*
 * Reads the site settings with a GET request to the settings endpoint.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

internal suspend fun fetchSettings(): JSONObject = Api.get("/settings")
