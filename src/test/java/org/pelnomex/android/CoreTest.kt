/*
 * Pins the JSON parsers and the user and Prefs helpers to fixed inputs. Each parser gets a full
 * object and a sparse or malformed one, and the test checks what each missing or wrong-typed field
 * falls back to. The user test covers badge and isVerified for an owner, a verified artist and an
 * empty user. The Prefs test checks the device id, the token and the scale. Robolectric supplies
 * the application context that Prefs.init needs.
 */
package org.pelnomex.android

import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelnomex.android.core.Poll
import org.pelnomex.android.core.PollOption
import org.pelnomex.android.core.Prefs
import org.pelnomex.android.core.Relay
import org.pelnomex.android.core.RelayEntry
import org.pelnomex.android.core.User
import org.pelnomex.android.core.parseUser
import org.pelnomex.android.core.parseWork
import org.pelnomex.android.core.parseWorkDetail
import org.pelnomex.android.core.parseWorkList
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * userJson and user hold the same values field for field, with banner null in both.
     */
    private val userJson = """{"id":"u1","uid":"lin","name":"林","avatar":"a.png","banner":null,"gender":"f","bio":"b",
        "commission":"open","role":"artist","verified":true,"banned":false,"followers":3,"following":4,"works":5,"createdAt":6}"""
    private val user = User("u1", "lin", "林", "a.png", null, "f", "b", "open", "artist", true, false, 3, 4, 5, 6L)
    /**
     * empty is what a user object with no usable fields parses to: "" strings, false flags, zero
     * counts, and null avatar and banner.
     */
    private val empty = User("", "", "", null, null, "", "", "", "", false, false, 0, 0, 0, 0L)

    @Test fun parseUserReadsEveryFieldAndFallsBackOnSparseJson() {
        assertEquals(user, parseUser(JSONObject(userJson)))
        // A blank avatar reads as null, the same as a missing one.
        assertEquals(empty, parseUser(JSONObject("""{"avatar":"  "}""")))
        // A null object gives null, which lets callers filter users with mapNotNull.
        assertNull(parseUser(null))
    }

    @Test fun parseWorkAndWorkListReadFullAndSparseJson() {
        val w = parseWork(JSONObject("""{"id":"w1","kind":"image","title":"t","body":"b","author":$userJson,"cover":"c.png",
            "tags":["a","b"],"affiliation":"club","isPrivate":true,"isWarning":true,"warningTags":["x"],"status":"public",
            "likes":1,"favs":2,"comments":3,"views":4,"reposts":5,"createdAt":6,"liked":true,"faved":true}"""))
        assertEquals(listOf("w1", "image", "t", "b", "c.png", "club", "public"), listOf(w.id, w.kind, w.title, w.body, w.cover, w.affiliation, w.status))
        assertEquals(user, w.author)
        assertEquals(listOf("a", "b") to listOf("x"), w.tags to w.warningTags)
        assertEquals(listOf(1, 2, 3, 4, 5), listOf(w.likes, w.favs, w.comments, w.views, w.reposts))
        assertEquals(listOf(true, true, true, true), listOf(w.isPrivate, w.isWarning, w.liked, w.faved))
        assertEquals(6L, w.createdAt)

        // An empty cover and an author that is not an object both read as null.
        val s = parseWork(JSONObject("""{"cover":"","author":"not an object"}"""))
        assertNull(s.author); assertNull(s.cover); assertNull(s.affiliation)
        assertTrue(s.tags.isEmpty() && s.warningTags.isEmpty())
        assertEquals(0 to false, s.likes to s.isWarning)

        // Only the two objects of the list survive, in order, and a reply without list gives an
        // empty list.
        val list = parseWorkList(JSONObject("""{"list":[{"id":"a"},3,"x",{"id":"b"}]}"""))
        assertEquals(listOf("a", "b"), list.map { it.id })
        assertTrue(parseWorkList(JSONObject("{}")).isEmpty())
    }

    @Test fun parseWorkDetailReadsPollRelayAndTagsSkippingNonObjects() {
        // In detail form, tags and affiliation are id and name pairs. The non-object tag, option
        // and entry are skipped, an option without votes gets 0, and a blank myVote reads as null.
        val d = parseWorkDetail(JSONObject("""{"id":"w1","images":["1.png","2.png"],"tags":[{"id":"t1","name":"猫"},"bad"],
            "affiliation":{"id":"c1","name":"社团"},"reposted":true,"canEdit":true,"likes":7,
            "poll":{"id":"p","question":"q","status":"open","result":"","options":[{"id":"o1","label":"A","votes":2},{"id":"o2","label":"B"},1],"myVote":" "},
            "relay":{"id":"r","title":"接力","status":"open","entries":[{"id":"e","name":"n","uid":"u","note":"x","idx":1},"bad"]}}"""))
        assertEquals(listOf("1.png", "2.png"), d.images)
        assertEquals(listOf("t1" to "猫"), d.tags)
        assertEquals("c1" to "社团", d.affiliation)
        assertEquals(Poll("p", "q", "open", "", listOf(PollOption("o1", "A", 2), PollOption("o2", "B", 0)), null), d.poll)
        assertEquals(Relay("r", "接力", "open", listOf(RelayEntry("e", "n", "u", "x", 1))), d.relay)
        assertEquals(listOf(true, true, 7), listOf(d.reposted, d.canEdit, d.likes))

        val s = parseWorkDetail(JSONObject("{}"))
        assertNull(s.poll); assertNull(s.relay); assertNull(s.affiliation); assertNull(s.author)
        assertTrue(s.images.isEmpty() && s.tags.isEmpty())
    }

    /**
     * Role "owner" wins over verified in badge, and it makes isVerified true even while verified
     * is false.
     */
    @Test fun ownerOutranksVerifiedInBadgeAndIsVerified() {
        val owner = empty.copy(role = "owner")
        assertEquals("画廊主", owner.copy(verified = true).badge)
        assertTrue(owner.isVerified)
        assertEquals("认证画师", user.badge)
        assertTrue(user.isVerified)
        assertEquals("", empty.badge)
        assertFalse(empty.isVerified)
    }

    @Test fun prefsKeepTheDeviceIdAndTokenAndReadAStrangeScaleAsOne() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        Prefs.init(ctx)
        val id = Prefs.deviceId()
        assertNotEquals("", id)
        // A second init must find the stored id and not create a new one.
        Prefs.init(ctx)
        assertEquals(id, Prefs.deviceId())
        Prefs.setToken("t")
        assertEquals("t", Prefs.token())
        Prefs.clearToken()
        assertEquals("", Prefs.token())
        Prefs.setScale(1.2f)
        assertEquals(1.2f, Prefs.scale())
        Prefs.setScale(1.5f)
        // 1.2 is kept, but 1.5 and 0.5 both read back as 1.0.
        assertEquals(1.0f, Prefs.scale())
        Prefs.setScale(0.5f)
        assertEquals(1.0f, Prefs.scale())
    }
}
