/*
 * Stand-in for the gallery's server, which can't be had here: a small working replacement of the
 * admin endpoints that the panel calls, on the JDK's HTTP server and org.json. Its data lives in
 * memory, loaded at start from a JSON file (data.json beside this file is a sample).
 * On its own: GalleryStub <port> <data file>; tests start it in-process on port 0.
 */
package org.pelnomex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class GalleryStub(data: JSONObject) {
    val posts = data.items("posts")
    val reports = data.items("reports")
    val users = data.items("users")
    val verifications = data.items("verifications")
    val settings: JSONObject = data.getJSONObject("settings")
    private lateinit var server: HttpServer

    /** Starts serving on 127.0.0.1 and answers the base address. */
    fun start(port: Int = 0): String {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> answer(ex) }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    fun stop() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().decodeToString().ifBlank { "{}" }
        val q = ex.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2) }
            .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
        val (code, out) = synchronized(this) {
            runCatching { 200 to route(ex.requestMethod, ex.requestURI.path.trim('/').split('/'), q, JSONObject(body)) }
                .getOrElse { e -> 404 to JSONObject().put("error", e.message) }
        }
        val bytes = out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, q: Map<String, String>, b: JSONObject): JSONObject {
        // the id is the third segment under /admin, the second elsewhere
        val at = if (p[0] == "admin") 2 else 1
        val id = p.getOrElse(at) { "" }
        val done = JSONObject().put("ok", true)
        return when (method + " " + p.mapIndexed { i, s -> if (i == at) "*" else s }.joinToString("/")) {
            "GET admin/posts" -> list(posts.map { withUser(it, "author") })
            "POST admin/posts/*/delete" -> done.also { posts.remove(find(posts, id)) }
            "POST admin/posts/*/hide" -> find(posts, id).put("status", "hidden")
            "GET admin/reports" -> list(reports.filter { it.optString("status") == "open" })
            "POST admin/reports/*" -> find(reports, id).let { r ->
                if (b.optString("action") == "delete") r.optString("targetId").let { t ->
                    if (r.optString("targetType") == "user") users.remove(find(users, t)) else posts.remove(find(posts, t))
                }
                r.put("status", "closed")
            }
            "GET admin/users" -> q["q"].orEmpty().let { s -> list(users.filter { s in it.optString("name") || s in it.optString("uid") }) }
            "POST admin/users/*/delete" -> done.also { users.remove(find(users, id)) }
            "POST admin/users/*/role" -> find(users, id).put("role", b.getString("role"))
            "POST admin/users/*/ban" -> find(users, id).put("banned", b.getBoolean("banned")).put("banReason", b.optString("reason"))
            "GET verifications" -> list(verifications.filter { it.optString("status") == "pending" }.map { withUser(it, "user") })
            "POST verifications/*/review" -> find(verifications, id).let { v ->
                val approve = b.getBoolean("approve")
                if (approve) users.firstOrNull { it.optString("id") == v.optString("user") }?.put("verified", true)
                v.put("status", if (approve) "approved" else "rejected")
            }
            "GET settings" -> settings
            "PATCH settings" -> settings.also { s -> b.keys().forEach { s.put(it, b.get(it)) } }
            else -> throw NoSuchElementException("没有这个接口:${p.joinToString("/")}")
        }
    }

    private fun find(items: List<JSONObject>, id: String) =
        items.firstOrNull { it.optString("id") == id } ?: throw NoSuchElementException("$id 不存在")

    /** A copy of o whose key k holds the user object that its id names. */
    private fun withUser(o: JSONObject, k: String) =
        JSONObject(o.toString()).put(k, users.firstOrNull { it.optString("id") == o.optString(k) })

    private fun list(items: List<JSONObject>) = JSONObject().put("list", JSONArray(items))
}

private fun JSONObject.items(k: String): MutableList<JSONObject> =
    getJSONArray(k).let { a -> (0 until a.length()).mapTo(mutableListOf()) { a.getJSONObject(it) } }

fun main(args: Array<String>) {
    val url = GalleryStub(JSONObject(File(args[1]).readText())).start(args[0].toInt())
    println("gallery stub at $url")
}
