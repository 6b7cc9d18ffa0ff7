/*
 * Posts the inverse of the user's current ban flag, adding a reason text only when banning;
 * unbanning sends an empty reason.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

internal suspend fun banUser(u: PUser): JSONObject {
    return Api.post(
        "/admin/users/${u.uuid}/ban",
        JSONObject()
            .put("banned", !u.banned)
            .put("reason", if (!u.banned) "\u753b\u5eca\u4e3b\u624b\u52a8\u5c01\u7981" else ""),
    )
}
