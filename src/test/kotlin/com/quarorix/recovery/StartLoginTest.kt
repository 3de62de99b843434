/*
 * Tests for first start, the splash ad, home tabs, the mine page and phone login, each against the
 * per-test BackendServer from AppTest. Screens are launched through Robolectric and driven by
 * clicks. Replies come over real HTTP on other threads, so every check that depends on one waits
 * with waitFor, while idle only advances the looper clock for timers and posted work. Outcomes are
 * read from the started-intent queue, the toast count, the latest dialog and the mine list's
 * adapter. Several tests also check the server side through users, codeFor and post.
 */
package com.quarorix.recovery

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quarorix.recovery.cjs.MediationSplashActivity
import com.quarorix.recovery.ui.activity.CustomerServiceActivity
import com.quarorix.recovery.ui.activity.FeedbackActivity
import com.quarorix.recovery.ui.activity.agreement.ClauseActivity
import com.quarorix.recovery.ui.activity.agreement.PrivateActivity
import com.quarorix.recovery.ui.activity.agreement.WebActivity
import com.quarorix.recovery.ui.activity.guide.SplashActivity
import com.quarorix.recovery.ui.activity.home.EditNameActivity
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.ui.activity.login.LoginActivity
import com.quarorix.recovery.ui.adapter.RightsAdapter
import com.quarorix.recovery.utils.SaveUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CountDownLatch

class StartLoginTest : AppTest() {
    /**
     * The 100 ms default lets posted work run; longer values drive timers such as the splash ad's
     * delay.
     */
    private fun idle(ms: Long = 100) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** The class name of the screen [a] opens next. */
    private fun opened(a: Activity): String {
        // Peeks so the wait does not consume the intent; the next line then pops it.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component!!.className
    }

    /** The toast that [act] leads to. */
    private fun toast(act: () -> Unit): String {
        // Counting toasts instead of comparing text still detects a message shown twice in a row.
        val n = ShadowToast.shownToastCount()
        act()
        waitFor { ShadowToast.shownToastCount() > n }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun agreement(): android.app.Dialog {
        // Waits for a dialog that is showing, not merely one created earlier.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun confirm(message: String) {
        // Lets the dialog appear first; the message must match exactly before the positive button
        // is pressed.
        idle()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(message, shadowOf(d).message)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Reads the adapter's data, so rows that are not laid out count too.
     */
    private fun rows(home: Activity) =
        (home.findViewById<RecyclerView>(R.id.rvMine).adapter as RightsAdapter).data.map { it.content }

    private fun row(home: Activity, name: String): View {
        idle()
        val rv = home.findViewById<RecyclerView>(R.id.rvMine)
        // Only attached child views are searched, so the wanted row must be on screen.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvContent).text == name }
    }

    @Test
    fun j1_firstStart() {
        val splash = launch(SplashActivity::class.java)
        val dialog = agreement()
        // The agreement links are built from the server url before the dialog shows.
        assertEquals(server.url + "page/user", SaveUtil.userProUrl)
        assertEquals(server.url + "page/privacy", SaveUtil.privateUrl)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming opens MediationSplashActivity and closes the splash.
        assertEquals(MediationSplashActivity::class.java.name, opened(splash))
        assertTrue(splash.isFinishing)
        // Accepting clears the private flag, which lets later starts skip the dialog.
        assertFalse(SaveUtil.`private`)
        assertEquals("1" to "1", SaveUtil.ad to SaveUtil.pay)
        // A device-only user without a mobile number was created with id 1, and its stored token
        // works for user/detail.
        assertEquals(1, server.users.single { it.mobile == null }.id)
        assertEquals(200, post("api/user/detail", JSONObject(), SaveUtil.token).getInt("code"))
        // accepted for good: the next start goes on without asking
        assertEquals(MediationSplashActivity::class.java.name, opened(launch(SplashActivity::class.java)))
        // Still one dialog shown in total, so the second start asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun agreementDialog_onlyWhilePrivateSet_declineClosesSplash() {
        val splash = launch(SplashActivity::class.java)
        agreement().findViewById<View>(R.id.tvCancel).performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // Declining leaves private set, stores no token and creates no server user.
        assertTrue(SaveUtil.`private` && SaveUtil.token == null && server.users.isEmpty())
        launch(SplashActivity::class.java)
        // With private still set, the next start shows the dialog again, the second one shown.
        waitFor { ShadowDialog.getShownDialogs().size == 2 }
        // Clearing the flag by hand makes the third start go straight on, with no third dialog and
        // one user logged in.
        SaveUtil.`private` = false
        val next = launch(SplashActivity::class.java)
        assertEquals(MediationSplashActivity::class.java.name, opened(next))
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        assertEquals(1, server.users.size)
    }

    @Test
    fun firstStart_protocolUnreachable_toastsAndCloses() {
        // With the server stopped before launch, the first request fails; the splash shows one
        // toast and closes without starting a screen.
        server.stop()
        val splash = launch(SplashActivity::class.java)
        waitFor { splash.isFinishing }
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun j2_splashAd() {
        val ad = launch(MediationSplashActivity::class.java)
        // At 2.9 s nothing has started; the next 100 ms reaches 3 s, and HomeActivity opens as the
        // ad screen closes.
        idle(2900)
        assertNull(shadowOf(ad).peekNextStartedActivity())
        idle(100)
        assertEquals(HomeActivity::class.java.name, opened(ad))
        assertTrue(ad.isFinishing)
    }

    @Test
    fun j3_homeTabs() {
        val token = login()
        // member is set to true locally; the home screen's fetch must reset it from the server,
        // where this user has not paid.
        SaveUtil.member = true
        val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = c.get()
        waitFor { !SaveUtil.member }
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        // Tabs are clicked out of order, 1, 2, 0, so each click is shown to select its own pager
        // index rather than just the next one.
        for (i in listOf(1, 2, 0)) {
            home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
        }
        click(home, R.id.home_more)
        assertEquals(WebActivity::class.java.name, opened(home))
        val plan = JSONObject().put("membershipType", JSONObject().put("id", 1).put("money", "30.00"))
        server.markPaid(post("api/pay/alipay", plan, token).getJSONObject("data").getString("outTradeNo"))
        // Pausing and resuming makes the home screen fetch again, and this time it sees the paid
        // order.
        c.pause().resume()
        waitFor { SaveUtil.member }
    }

    @Test
    fun j9_minePage() {
        val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = c.get()
        click(home, R.id.tab_mine)
        // Without a token the mine tab offers login; confirming logs in, and the wait covers that
        // reply and the detail fetch after it.
        confirm("没有登录，是否登录？")
        waitFor { text(home, R.id.tvTime) == "还剩3次使用次数" }
        assertEquals("昵称：用户1", text(home, R.id.tvName))
        // Logged in, the list has six rows.
        assertEquals(listOf("申诉退款", "联系客服", "隐私协议", "用户协议", "注销账户", "退出账户"), rows(home))
        // Each of these four rows opens its own screen, checked by class name.
        for ((name, screen) in listOf("申诉退款" to FeedbackActivity::class.java, "联系客服" to CustomerServiceActivity::class.java,
                "隐私协议" to PrivateActivity::class.java, "用户协议" to ClauseActivity::class.java)) {
            row(home, name).performClick()
            assertEquals(screen.name, opened(home))
        }
        row(home, "退出账户").performClick()
        confirm("是否要退出当前账号？")
        idle()
        assertNull(SaveUtil.token)
        assertEquals("请先登录", text(home, R.id.tvName))
        // Logging out drops the local token and two rows, but the server user stays.
        assertEquals(4, rows(home).size)
        assertEquals(1, server.users.size)
        c.pause().resume()
        // Resuming while logged out asks again, and the new login restores the six rows.
        confirm("没有登录，是否登录？")
        waitFor { rows(home).size == 6 }
        row(home, "注销账户").performClick()
        confirm("是否要注销当前账号？")
        waitFor { SaveUtil.token == null }
        // The account row confirmed here removes the user on the server and clears the token.
        assertTrue(server.users.isEmpty())
        assertEquals(4, rows(home).size)
    }

    @Test
    fun loginErrorWithoutData_homeMineAndPhoneLoginStayUp() {
        // Every request gets code 401 with null data, so each screen must handle a failing reply
        // that has no data.
        replyAlways("""{"code":401,"msg":"登录已失效","data":null}""")
        val home = launch(HomeActivity::class.java)
        click(home, R.id.engineer)
        confirm("没有登录，是否登录？")
        // The engineer click's request is only observable through its log line under tag "test".
        waitFor { ShadowLog.getLogsForTag("test").any { it.msg.startsWith("请求验证码登录++") } }
        click(home, R.id.tab_mine)
        confirm("没有登录，是否登录？")
        val loading = ShadowDialog.getLatestDialog()
        // The mine tab's loading dialog must close once the failed reply arrives.
        waitFor { !loading.isShowing }
        val phone = launch(LoginActivity::class.java)
        click(phone, R.id.selectLayout)
        click(phone, R.id.tvValidationLogin)
        val signing = ShadowDialog.getLatestDialog()
        waitFor { !signing.isShowing }
        // No token is stored, and neither screen started anything.
        assertNull(SaveUtil.token)
        assertNull(shadowOf(home).peekNextStartedActivity())
        assertNull(shadowOf(phone).peekNextStartedActivity())
    }

    @Test
    fun minePage_detailAfterLeaving_ignored() {
        val leave = CountDownLatch(1)
        // The detail reply is held back by the latch until the activity has been destroyed.
        replyAlways("""{"code":200,"msg":"ok","data":{"user":{"id":1,"nickname":"n","avatar":""},"mbs":{"mbsId":0}}}""", leave)
        SaveUtil.token = "t"
        Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy()
        leave.countDown()
        // Waits until two user-detail log lines appear, meaning the held replies were handled
        // after destroy without anything throwing.
        waitFor { ShadowLog.getLogsForTag("test").count { it.msg.startsWith("用户详情 data:") } == 2 }
    }

    @Test
    fun j13_phoneLogin() {
        val a = launch(LoginActivity::class.java)
        type(a, R.id.etPhone, "13900000001")
        // A valid 11-digit number gets a code sent, and the button switches to a countdown label.
        assertEquals("已发送成功", toast { click(a, R.id.tvValidation) })
        assertTrue(text(a, R.id.tvValidation).startsWith("重发("))
        // codeFor reads the code the server issued for that number, so the login uses the real
        // one.
        type(a, R.id.etValidation, server.codeFor("13900000001")!!)
        // selectLayout toggles the agreement tick, which login requires.
        click(a, R.id.selectLayout)
        click(a, R.id.tvValidationLogin)
        assertEquals(HomeActivity::class.java.name, opened(a))
        // The login created a user with that mobile number, and its token works for user/detail.
        assertEquals("13900000001", server.users.single().mobile)
        assertEquals(200, post("api/user/detail", JSONObject(), SaveUtil.token).getInt("code"))
    }

    @Test
    fun phoneLogin_tickStatusesAndServerMessage() {
        val a = launch(LoginActivity::class.java)
        type(a, R.id.etPhone, "13900000001")
        type(a, R.id.etValidation, "123456")
        // Two clicks tick and then untick, so the next login is refused for the missing tick.
        click(a, R.id.selectLayout)
        click(a, R.id.selectLayout)
        assertEquals("请勾选协议", toast { click(a, R.id.tvValidationLogin) })
        click(a, R.id.selectLayout)
        // Ticked, but no code has been requested yet, so the typed 123456 is refused with a
        // request-again message.
        assertEquals("请重新获取验证码", toast { click(a, R.id.tvValidationLogin) })
        toast { click(a, R.id.tvValidation) }
        // A wrong code that still has six digits: the real code plus one, wrapping 999999 to
        // 000000, e.g. 123456 becomes 123457.
        type(a, R.id.etValidation, "%06d".format((server.codeFor("13900000001")!!.toInt() + 1) % 1_000_000))
        assertEquals("验证码输入错误", toast { click(a, R.id.tvValidationLogin) })
        // With the phone cleared, the login still reaches the server, and the reply's msg is shown
        // as the toast.
        type(a, R.id.etPhone, "")
        assertEquals("缺少设备号或手机号", toast { click(a, R.id.tvValidationLogin) }) // code 500: the server's msg
        assertNull(SaveUtil.token)
        assertNull(shadowOf(a).peekNextStartedActivity())
    }

    @Test
    fun codeRequest_elevenDigitsAndRepeatRefused() {
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val a = c.get()
        // Ten digits are refused locally with a toast.
        type(a, R.id.etPhone, "1390000000")
        assertEquals("请输入正确的手机号", toast { click(a, R.id.tvValidation) })
        type(a, R.id.etPhone, "13900000001")
        assertEquals("已发送成功", toast { click(a, R.id.tvValidation) })
        c.pause().resume() // leaving and coming back frees the button
        // After resume the button shows its idle label again, but the server still refuses a
        // second code for the same number.
        assertEquals("获取验证码", text(a, R.id.tvValidation))
        assertEquals("验证码发送过于频繁，请60秒后再试", toast { click(a, R.id.tvValidation) })
    }

    @Test
    fun j14_nickname() {
        login()
        val a = launch(EditNameActivity::class.java)
        // Waits for the field to be filled with the nickname from the server's user detail.
        waitFor { text(a, R.id.evName) == "用户1" }
        // An empty name sends nothing: the screen stays open, and no edit request body is logged.
        type(a, R.id.evName, "")
        click(a, R.id.tvConfirm)
        idle()
        assertFalse(a.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("test").none { it.msg.startsWith("用户详情 json:{") }) // no edit request built
        type(a, R.id.evName, "小明")
        assertEquals("修改成功", toast { click(a, R.id.tvConfirm) })
        assertTrue(a.isFinishing)
        // A non-empty name is confirmed with a toast, closes the screen and changes the nickname
        // on the server.
        assertEquals("小明", server.users.single().nickname)
    }
}
