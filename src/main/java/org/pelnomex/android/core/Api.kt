/*
 * Sends JSON requests to the panel's server and returns the parsed reply. get, post and patch all
 * go through call, which adds a bearer header only when a token is stored and blocks on execute
 * until the reply is in; the pages make these calls inside withContext(Dispatchers.IO).
 */
package org.pelnomex.android.core

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** 面板的 HTTP 客户端:基址取设置 "api",未设时用 API_BASE;非 2xx 的回答以服务端的 error 文本抛出。 */
object Api {
    private val http = OkHttpClient()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    fun get(path: String): JSONObject = call(path, "GET", null)
    fun post(path: String, body: JSONObject = JSONObject()): JSONObject = call(path, "POST", body)
    fun patch(path: String, body: JSONObject): JSONObject = call(path, "PATCH", body)

    private fun call(path: String, method: String, body: JSONObject?): JSONObject {
        val base = Prefs.str("api").ifBlank { API_BASE }
        val req = Request.Builder().url(base.trimEnd('/') + path).method(method, body?.toString()?.toRequestBody(JSON))
        Prefs.token().let { if (it.isNotBlank()) req.header("Authorization", "Bearer $it") }
        http.newCall(req.build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            // A body that is empty or not a JSON object becomes {}, so a failed reply then falls
            // back to "HTTP <code>".
            val j = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            if (!r.isSuccessful) throw IllegalStateException(j.s("error").ifBlank { "HTTP ${r.code}" })
            return j
        }
    }
}
