/*
 * Posts the given role string for a user to that user's role endpoint and returns the response.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

internal suspend fun setUserRole(u: PUser, next: String): JSONObject {
    return Api.post(
        "/admin/users/${u.uuid}/role",
        JSONObject().put("role", next),
    )
}
