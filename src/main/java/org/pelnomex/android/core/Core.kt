/*
 * Turns server JSON into the app's model objects. Short extension helpers read a key and fall back
 * to a default instead of failing when it is missing. parseWorkList walks a "list" array and hands
 * each element to parseWork. parseWork and parseWorkDetail both call parseUser for the nested
 * author, so a missing author becomes null.
 */
package org.pelnomex.android.core

import org.json.JSONArray
import org.json.JSONObject

// ── JSONObject extension helpers ──────────────────────────

const val VERSION_CODE = 4
const val VERSION_NAME = "alpha-4"
const val API_BASE = "https://service.example/api"

/**
 * A missing key yields an empty string, so ids and names are never null here.
 */
fun JSONObject.s(k: String): String = optString(k, "")
fun JSONObject.i(k: String) = optInt(k, 0)
fun JSONObject.l(k: String) = optLong(k, 0L)
fun JSONObject.b(k: String) = optBoolean(k, false)
/**
 * Returns null when the key is missing, which lets parseUser and the poll, relay and affiliation
 * blocks yield null.
 */
fun JSONObject.o(k: String): JSONObject? = optJSONObject(k)
/**
 * A missing array becomes a new empty JSONArray, so callers can loop over it without null checks.
 */
fun JSONObject.a(k: String): JSONArray = optJSONArray(k) ?: JSONArray()
/**
 * Returns null for a missing key, an explicit JSON null, or a blank value such as "" or "  ".
 */
fun JSONObject.nullableStr(k: String): String? = if (isNull(k)) null else optString(k, "").ifBlank { null }

// ── Parsers ──────────────────────────────────────

fun parseUser(j: JSONObject?): User? = j?.let {
    // Arguments are positional, so their order must match User's constructor parameters.
    User(it.s("id"), it.s("uid"), it.s("name"),
        it.nullableStr("avatar"), it.nullableStr("banner"),
        it.s("gender"), it.s("bio"), it.s("commission"),
        it.s("role"), it.b("verified"), it.b("banned"),
        it.i("followers"), it.i("following"), it.i("works"),
        it.l("createdAt"))
}

/**
 * This lighter form reads tags as plain strings and affiliation as a nullable string. The detail
 * parser reads both as objects.
 */
fun parseWork(j: JSONObject): Work = Work(
    id = j.s("id"), kind = j.s("kind"),
    title = j.s("title"), body = j.s("body"),
    author = parseUser(j.o("author")), cover = j.nullableStr("cover"),
    tags = j.a("tags").let { (0 until it.length()).map { i -> it.optString(i) } },
    affiliation = j.nullableStr("affiliation"),
    isPrivate = j.b("isPrivate"), isWarning = j.b("isWarning"),
    warningTags = j.a("warningTags").let { (0 until it.length()).map { i -> it.optString(i) } },
    status = j.s("status"),
    likes = j.i("likes"), favs = j.i("favs"),
    comments = j.i("comments"), views = j.i("views"),
    reposts = j.i("reposts"), createdAt = j.l("createdAt"),
    liked = j.b("liked"), faved = j.b("faved"))

fun parseWorkDetail(j: JSONObject): WorkDetail {
    val imgs = j.a("images").let { (0 until it.length()).map { i -> it.optString(i) } }
    val tags = mutableListOf<Pair<String,String>>()
    // Tags here are objects reduced to (id, name) pairs. Elements that are not objects are
    // skipped, because optJSONObject returns null for them.
    val ta = j.a("tags"); for (i in 0 until ta.length()) ta.optJSONObject(i)?.let { tags.add(it.s("id") to it.s("name")) }
    // poll stays null when the key is absent. myVote is null until the user has voted or when the
    // value is blank.
    val poll = j.o("poll")?.let { p ->
        val opts = mutableListOf<PollOption>()
        val oa = p.a("options"); for (i in 0 until oa.length()) oa.optJSONObject(i)?.let { o -> opts.add(PollOption(o.s("id"), o.s("label"), o.i("votes"))) }
        Poll(p.s("id"), p.s("question"), p.s("status"), p.s("result"), opts, p.nullableStr("myVote"))
    }
    val relay = j.o("relay")?.let { r ->
        val entries = mutableListOf<RelayEntry>()
        // Entries keep the server's order. idx is copied as given and never used to sort.
        val ea = r.a("entries"); for (i in 0 until ea.length()) ea.optJSONObject(i)?.let { e -> entries.add(RelayEntry(e.s("id"), e.s("name"), e.s("uid"), e.s("note"), e.i("idx"))) }
        Relay(r.s("id"), r.s("title"), r.s("status"), entries)
    }
    return WorkDetail(
        id = j.s("id"), kind = j.s("kind"),
        title = j.s("title"), body = j.s("body"),
        author = parseUser(j.o("author")), images = imgs, tags = tags,
        affiliation = j.o("affiliation")?.let { Pair(it.s("id"), it.s("name")) },
        isPrivate = j.b("isPrivate"), isWarning = j.b("isWarning"),
        warningTags = j.a("warningTags").let { (0 until it.length()).map { i -> it.optString(i) } },
        status = j.s("status"),
        likes = j.i("likes"), favs = j.i("favs"),
        comments = j.i("comments"), views = j.i("views"),
        reposts = j.i("reposts"), createdAt = j.l("createdAt"),
        liked = j.b("liked"), faved = j.b("faved"),
        reposted = j.b("reposted"), poll = poll, relay = relay,
        canEdit = j.b("canEdit"))
}

/**
 * A missing "list" gives an empty result. Elements that are not objects are dropped silently.
 */
fun parseWorkList(j: JSONObject): List<Work> {
    val arr = j.a("list"); val out = mutableListOf<Work>()
    for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(parseWork(it)) }
    return out
}
