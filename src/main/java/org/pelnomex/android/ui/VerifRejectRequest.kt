/*
 * Posts approve=false to the verification's review endpoint and returns the reply, on the caller's
 * dispatcher and without catching errors.
 */
package org.pelnomex.android.ui

import org.pelnomex.android.core.Api
import org.json.JSONObject

/**
 * 拒绝核验:提交 approve=false 并返回服务端响应。
 */
internal class VerifRejectRequest(
    private val v: PVerif,
) {
    suspend operator fun invoke(): JSONObject =
        Api.post("/verifications/${v.id}/review", JSONObject().put("approve", false))
}
