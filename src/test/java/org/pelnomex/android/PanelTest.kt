/*
 * Drives the whole panel under Robolectric against a GalleryStub seeded from stubs/data.json.
 * Before each test the stub starts and launchPanel opens the app on its address. Each test clicks
 * and types, waits until a text appears in or leaves the UI, then checks the stub's own lists to
 * see what the server side received. Rows are found by the testTag that Item sets to each row's
 * id, and the compose rule runs page coroutines through MainThreadDispatcher.
 */
package org.pelnomex.android

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.pelnomex.android.core.Prefs
import org.pelnomex.android.ui.PanelActivity
import org.pelnomex.stub.GalleryStub
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import kotlin.coroutines.CoroutineContext

/** Points the app at api and starts it from its launcher intent, as the host does. */
internal fun launchPanel(api: String): ActivityScenario<PanelActivity> {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    // Prefs is set up here so that the "api" setting is written before the activity starts and
    // makes its first request.
    Prefs.init(ctx)
    Prefs.setStr("api", api)
    // The !! fails the test at once when the package has no launcher activity.
    return ActivityScenario.launch(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)
}

/**
 * The compose rule's own dispatcher is unconfined, so a page's code after withContext(IO) went on on the IO thread,
 * racing the main thread's layout (now and then a list stayed empty). This one queues it for the main thread, where
 * the rule's clock runs it, as the app's main dispatcher would; what starts on the main thread runs at once.
 */
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class MainThreadDispatcher : TestDispatcher() {
    private val queue = StandardTestDispatcher()
    override val scheduler get() = queue.scheduler
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) = queue.dispatch(context, block)
}

/**
 * The path is read relative to the working directory, so the tests expect to run from the module's
 * root.
 */
internal fun sampleStub() = GalleryStub(JSONObject(File("stubs/data.json").readText()))

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class PanelTest {
    // The rule is empty because the activity is started by ActivityScenario in start, not by the
    // rule.
    @OptIn(ExperimentalTestApi::class) @get:Rule val compose = createEmptyComposeRule(MainThreadDispatcher())
    private val stub = sampleStub()
    private lateinit var scenario: ActivityScenario<PanelActivity>

    // JUnit builds a new PanelTest for each test, so every test gets a fresh stub and app and no
    // change leaks into the next one.
    @Before fun start() { scenario = launchPanel(stub.start()) }
    @After fun stop() { scenario.close(); stub.stop() }

    // Matches by substring over the unmerged tree. With a tag, the text node must carry the tag
    // itself or sit under a node that does.
    private fun shown(text: String, tag: String? = null) = compose.onAllNodes(
        hasText(text, substring = true).let { m -> tag?.let { m and (hasTestTag(it) or hasAnyAncestor(hasTestTag(it))) } ?: m },
        useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    // waitUntil throws once 10 seconds pass without the condition holding, which fails the test.
    private fun see(text: String, tag: String? = null) = compose.waitUntil(10_000) { shown(text, tag) }
    private fun gone(text: String) = compose.waitUntil(10_000) { !shown(text) }
    private fun tab(name: String) = compose.onNodeWithText(name).performClick()
    // A label is clicked only inside the row whose tag matches, since every row has the same
    // button labels.
    private fun click(tag: String, label: String) =
        compose.onNode(hasText(label) and hasAnyAncestor(hasTestTag(tag))).performClick()
    private fun ids(items: List<JSONObject>) = items.map { it.getString("id") }

    @Test fun launcherOpensThePanelWithItsFiveTabs() {
        scenario.onActivity { assertEquals("画廊管理面板", it.getString(R.string.app_name)) }
        listOf("作品", "举报", "用户", "认证", "设置").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test fun postsShowAndDelete() {
        see("雨后的街"); see("夜猫"); see("⚠ 警告内容", "w2"); see("林间 · public", "w1")
        // w1 is not a warning post, so no warning line appears in its card.
        assertFalse(shown("警告", "w1"))
        click("w3", "删除")
        gone("加微信领福利")
        assertEquals(listOf("w1", "w2"), ids(stub.posts))
    }

    @Test fun postsHide() {
        see("雨后的街")
        click("w1", "隐藏")
        see("hidden", "w1")
        assertEquals("hidden", stub.posts.first().getString("status"))
    }

    @Test fun anActionOnAnItemTheServerNoLongerHoldsShowsItsErrorAndReloads() {
        see("雨后的街")
        // Removing w1 from the stub makes the delete fail. The stub's error text reaches err
        // through Api's exception, and the reload that follows drops the row.
        stub.posts.removeAt(0)
        click("w1", "删除")
        see("w1 不存在")
        gone("雨后的街")
    }

    @Test fun reportsDeleteTheTargetOrRejectKeepingIt() {
        tab("举报")
        see("广告"); see("垃圾账号")
        assertFalse(shown("误报"))
        click("r1", "删除")
        gone("广告")
        assertFalse("w3" in ids(stub.posts))
        click("r2", "驳回")
        gone("垃圾账号")
        assertTrue("u3" in ids(stub.users))
        // Both delete and reject close their report on the stub.
        assertTrue(stub.reports.all { it.getString("status") == "closed" })
    }

    @Test fun userSearchNarrowsTheList() {
        tab("用户")
        see("广告号")
        // The users tab has one text field, so hasSetTextAction finds the search box; the IME
        // action runs the same search as the button.
        compose.onNode(hasSetTextAction()).performTextInput("mi")
        compose.onNode(hasSetTextAction()).performImeAction()
        gone("广告号")
        see("米卡")
    }

    @Test fun userRoleSwapsBetweenArtistAndUser() {
        tab("用户")
        see("米卡")
        click("u2", "设为画师")
        // The label flips once the row's role in list has changed.
        see("设为用户", "u2")
        assertEquals("artist", stub.users[1].getString("role"))
    }

    @Test fun userBanToggles() {
        tab("用户")
        see("解封", "u3")
        click("u2", "封禁")
        see("解封", "u2")
        assertTrue(stub.users[1].getBoolean("banned"))
        // A ban must also store a non-empty reason on the stub.
        assertTrue(stub.users[1].getString("banReason").isNotEmpty())
        click("u3", "解封")
        see("封禁", "u3")
        assertFalse(stub.users[2].getBoolean("banned"))
    }

    @Test fun userDelete() {
        tab("用户")
        see("广告号")
        click("u3", "删除")
        gone("广告号")
        assertFalse("u3" in ids(stub.users))
    }

    @Test fun verificationApproveMarksTheUserAndRejectDoesNot() {
        tab("认证")
        see("我是独立插画师米卡"); see("https://img.example/v1-b.png", "v1")
        click("v1", "通过")
        gone("我是独立插画师米卡")
        assertTrue(stub.users[1].getBoolean("verified"))
        click("v2", "驳回")
        gone("请认证")
        assertFalse(stub.users[2].getBoolean("verified"))
    }

    @Test fun settingsLoadAndSave() {
        tab("设置")
        see("欢迎光临")
        compose.onNode(hasSetTextAction() and hasText("欢迎光临")).performTextReplacement("暂停服务")
        // The shutdown switch is the only toggle in the Off state on the page, so this click turns
        // it on.
        compose.onNode(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.ToggleableState,
            androidx.compose.ui.state.ToggleableState.Off)).performClick()
        compose.onNodeWithText("保存").performClick()
        see("已保存")
        assertEquals("暂停服务", stub.settings.getString("notice"))
        assertTrue(stub.settings.getBoolean("shutdown"))
        // siteName was not edited, so saving sends back the loaded value unchanged.
        assertEquals("画廊", stub.settings.getString("siteName"))
    }
}
