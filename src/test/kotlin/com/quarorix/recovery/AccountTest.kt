/*
 * Drives the app's account, membership, agreement and dialog screens under Robolectric against a
 * test server reached through server. Each test launches real activities and taps views. It then
 * checks screen text, toasts, the clipboard, started intents and the server's recorded state. The
 * private helpers wrap the shared steps: launching activities and following started intents,
 * reading text from view trees, laying out list rows, and the login, phone-binding and payment
 * flows that several tests repeat.
 */
package com.quarorix.recovery

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarorix.recovery.ui.activity.CustomerServiceActivity
import com.quarorix.recovery.ui.activity.FeedbackActivity
import com.quarorix.recovery.ui.activity.HelpShowActivity
import com.quarorix.recovery.ui.activity.VipActivity
import com.quarorix.recovery.ui.activity.agreement.ClauseActivity
import com.quarorix.recovery.ui.activity.agreement.PrivateActivity
import com.quarorix.recovery.ui.activity.agreement.VipAgreementActivity
import com.quarorix.recovery.ui.activity.agreement.VipExchangeCodeActivity
import com.quarorix.recovery.ui.activity.banner.GuidanceActivity
import com.quarorix.recovery.ui.activity.banner.InvitationActivity
import com.quarorix.recovery.ui.activity.engineer.EngineerInfoActivity
import com.quarorix.recovery.ui.activity.engineer.EngineerListActivity
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.ui.activity.home.InformationActivity
import com.quarorix.recovery.ui.activity.strategy.StrategyActivity
import com.quarorix.recovery.ui.adapter.ActionBottomDialogListAdapter
import com.quarorix.recovery.ui.view.NoticeDialog
import com.quarorix.recovery.ui.view.ShareDialog
import com.quarorix.recovery.ui.view.window.TipWindow3
import com.quarorix.recovery.utils.SaveUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    /**
     * The Robolectric application against which started activities and toasts are recorded.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs tasks posted to the main looper, so work that a click schedules finishes before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Throws if nothing has been copied yet; otherwise returns the first item's text.
     */
    private fun clip() = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()
    /**
     * setup() takes the activity through create, start and resume; each extra is a string.
     */
    private fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** The next activity the app starts, once it has started one. */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call moves on to the next
        // start.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Builds whichever activity the intent names, so a test can follow a started intent into the
     * real screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Joins the text of every TextView, EditText included, depth first and one per line; other
     * views add empty lines.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString("\n") { texts(v.getChildAt(it)) }
        else -> ""
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun loadedUrl(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    /** Rows of a RecyclerView, laid out once its adapter has [n] items. */
    private fun rows(rv: RecyclerView, n: Int): List<View> {
        waitFor { rv.adapter?.itemCount == n }
        // An exact 720 by 1280 pass makes RecyclerView bind rows. Only rows that fit become
        // children, so a long list returns fewer than n.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 1280)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Taps [id] on [a] and returns the login prompt it shows. */
    private fun loginPrompt(a: Activity, id: Int): AlertDialog {
        // Taken before the click so that assertNotSame proves the click opened a new dialog.
        val before = ShadowDialog.getLatestDialog()
        a.findViewById<View>(id).performClick()
        idle()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(before, d)
        assertEquals("没有登录，是否登录？", shadowOf(d).message)
        return d
    }

    @Test
    fun j8_engineers() {
        val home = launch(HomeActivity::class.java)
        // Accepting the prompt leads to the engineer list, with a token now stored.
        loginPrompt(home, R.id.engineer).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val list = open<EngineerListActivity>(started())
        assertNotNull(SaveUtil.token)
        val e = server.data.engineers[1]
        // Checking row 1 rather than row 0 shows that row order follows the server's list.
        val row = rows(list.findViewById<RecyclerView>(R.id.recycler), server.data.engineers.size)[1]
        assertEquals(e.name, row.findViewById<TextView>(R.id.engineers_name).text.toString())
        row.findViewById<View>(R.id.engineers_btn).performClick()
        val info = open<EngineerInfoActivity>(started())
        assertEquals(e.name, text(info, R.id.engineers_info_name))
        assertEquals(e.position, text(info, R.id.engineers_info_level))
        assertEquals("擅长：${e.major}", text(info, R.id.engineers_info_content))
        assertEquals("满意度：${e.score}", text(info, R.id.engineers_info_satisfaction))
        assertEquals(e.serviceDescription, text(info, R.id.engineers_info_content2))
        info.findViewById<View>(R.id.engineers_info_btn).performClick()
        // The info screen's button copies the engineer's mobile to the clipboard.
        assertEquals(e.mobile, clip())
        // With a token the server does not recognise, the list shows nothing once its loading
        // dialog closes.
        SaveUtil.token = "expired"
        val refused = launch(EngineerListActivity::class.java)
        // The latest dialog right after launch is taken to be the list's loading dialog.
        val loading = ShadowDialog.getLatestDialog()
        waitFor { !loading.isShowing }
        assertEquals(0, refused.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun noToken_loginPromptInsteadOfScreen() {
        val home = launch(HomeActivity::class.java)
        // Each of the three entries shows the prompt; declining starts nothing and leaves the
        // token unset.
        for (id in listOf(R.id.home1_phone, R.id.go_vip, R.id.lvInformation)) {
            loginPrompt(home, id).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            assertNull(shadowOf(app).nextStartedActivity)
        }
        assertNull(SaveUtil.token)
        // After login, the same entry opens VipActivity directly, with no prompt.
        login()
        home.findViewById<View>(R.id.go_vip).performClick()
        assertEquals(VipActivity::class.java.name, started().component!!.className)
    }

    /**
     * The profile has loaded once the name matches the server's first user.
     */
    private fun userLoaded(a: Activity) = waitFor { text(a, R.id.user_name) == server.users[0].nickname }

    private fun bindDialog(a: Activity): Dialog {
        a.findViewById<View>(R.id.layoutUserMobile).performClick()
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun requestCode(d: Dialog, mobile: String): String {
        d.findViewById<EditText>(R.id.etMobile).setText(mobile)
        d.findViewById<View>(R.id.tvCodeBtn).performClick()
        // Returns the code the server recorded for that mobile once the request reaches it.
        waitFor { server.codeFor(mobile) != null }
        return server.codeFor(mobile)!!
    }

    private fun save(d: Dialog, code: String) {
        d.findViewById<EditText>(R.id.etCode).setText(code)
        d.findViewById<View>(R.id.btSave).performClick()
    }

    @Test
    fun j10_profileAndPhoneBinding() {
        login("dev-10")
        val a = launch(InformationActivity::class.java)
        userLoaded(a)
        // The id shown on the profile is the one used to log in.
        assertEquals("dev-10", text(a, R.id.user_id))
        // Before binding, the mobile field shows the unbound message.
        assertEquals("没有绑定手机号码", text(a, R.id.user_mobile))
        val d = bindDialog(a)
        save(d, requestCode(d, "13900000010"))
        // Once the server accepts the code, the screen shows the new number and closes the dialog.
        waitFor { text(a, R.id.user_mobile) == "13900000010" }
        assertFalse(d.isShowing)
        assertEquals("13900000010", server.users[0].mobile)
    }

    @Test
    fun bindPhone_emptyFieldsAndWrongCodeRefused() {
        login()
        val a = launch(InformationActivity::class.java)
        userLoaded(a)
        val d = bindDialog(a)
        // Save is checked field by field: an empty mobile is refused first, then an empty code.
        d.findViewById<View>(R.id.btSave).performClick()
        assertEquals("手机号不能为空", toast())
        d.findViewById<EditText>(R.id.etMobile).setText("13900000011")
        d.findViewById<View>(R.id.btSave).performClick()
        assertEquals("验证码不能为空", toast())
        val code = requestCode(d, "13900000011")
        // Picks a code that is sure to differ from the real one.
        save(d, if (code == "000000") "111111" else "000000")
        waitFor { toast() == "验证码错误或已失效" }
        // A wrong code keeps the dialog open and stores no mobile; the real code still works
        // afterwards.
        assertTrue(d.isShowing)
        assertNull(server.users[0].mobile)
        save(d, code)
        waitFor { !d.isShowing }
        assertEquals("13900000011", server.users[0].mobile)
    }

    /** Buys on [vip] as a user without a mobile: TipWindow3's cancel goes on to the payment sheet. */
    private fun paymentSheet(vip: VipActivity): View {
        vip.findViewById<View>(R.id.btnNewPurchase).performClick()
        var tip: TipWindow3? = null
        // The tip dialog is a fragment, so it is looked up in the fragment manager once it has
        // been added.
        waitFor { vip.supportFragmentManager.fragments.filterIsInstance<TipWindow3>().firstOrNull().also { tip = it } != null }
        tip!!.requireView().findViewById<View>(R.id.tvCancel).performClick()
        idle()
        // The payment sheet is a PopupWindow, so it is read from the application shadow rather
        // than as a dialog.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        return popup.contentView
    }

    /**
     * The plans have loaded once the third price shows the server's third plan.
     */
    private fun plansLoaded(vip: VipActivity) = waitFor { text(vip, R.id.tvPrice3) == "￥" + server.data.plans[2].money }

    @Test
    fun j11_vipPurchase() {
        login()
        val vip = launch(VipActivity::class.java)
        plansLoaded(vip)
        val ids = listOf(listOf(R.id.tvPrice1, R.id.tvRemark1, R.id.oneTv), listOf(R.id.tvPrice2, R.id.tvRemark2, R.id.oneTv1),
            listOf(R.id.tvPrice3, R.id.tvRemark3, R.id.oneTv2))
        // Each plan fills in its price, its day count and a combined summary.
        server.data.plans.forEachIndexed { i, p ->
            assertEquals(listOf("￥${p.money}", "${p.dayTime}天", "￥${p.money} | ${p.dayTime}天会员"), ids[i].map { text(vip, it) })
        }
        // Tapping a plan selects it and clears the others' selection.
        vip.findViewById<View>(R.id.newLinPrice2).performClick()
        assertTrue(vip.findViewById<View>(R.id.newLinPrice2).isSelected)
        assertFalse(vip.findViewById<View>(R.id.newLinPrice1).isSelected)
        val sheet = paymentSheet(vip)
        assertEquals("90天会员", sheet.findViewById<TextView>(R.id.op_time).text.toString())
        // The default payment choice places an alipay order for plan 2, which the server leaves
        // unpaid, so the screen reports failure.
        sheet.findViewById<View>(R.id.op_button).performClick()
        waitFor { toast() == "支付失败" }
        val order = server.orders.single()
        assertEquals(listOf(2, "alipay", false), listOf(order.planId, order.type, order.paid))
        assertNull(server.users[0].membership)
        vip.findViewById<View>(R.id.vip_agreement).performClick()
        assertEquals(VipAgreementActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun wechatPayment_unpaidFailsPaidGivesMembership() {
        login()
        // The controller is kept so the test can pause and resume the same activity.
        val c: ActivityController<VipActivity> = Robolectric.buildActivity(VipActivity::class.java).setup()
        val vip = c.get()
        plansLoaded(vip)
        val sheet = paymentSheet(vip)
        // Picking WeChat makes the pay button send an ACTION_VIEW intent for the server's pay page
        // for the new order.
        sheet.findViewById<View>(R.id.op_weChat_payment_item).performClick()
        sheet.findViewById<View>(R.id.op_button).performClick()
        val pay = started()
        val order = server.orders.single()
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertEquals(Uri.parse(server.url + "pay/wx?outTradeNo=" + order.outTradeNo), pay.data)
        // The pause and resume stand for returning from the payment page; while the order is
        // unpaid, this gives the failure toast and no membership.
        c.pause().resume()
        waitFor { toast() == "支付失败" }
        assertNull(server.users[0].membership)
        server.markPaid(order.outTradeNo)
        // Once the server marks the order paid, the next resume goes home, shows the success toast
        // and finishes the VIP screen.
        c.pause().resume()
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        assertEquals("支付成功", toast())
        assertTrue(vip.isFinishing)
        // No plan was tapped in this test, so the order was for plan 1.
        assertEquals(1, server.users[0].membership!!.planId)
    }

    @Test
    fun j12_agreements() {
        // The two web pages read their addresses from SaveUtil, so the test sets them before
        // launching.
        SaveUtil.userProUrl = server.url + "page/user"
        SaveUtil.privateUrl = server.url + "page/privacy"
        assertEquals(SaveUtil.userProUrl, loadedUrl(launch(ClauseActivity::class.java)))
        assertEquals(SaveUtil.privateUrl, loadedUrl(launch(PrivateActivity::class.java)))
        // The two asset pages load the fixed asset URLs, the same strings that AgreementUtil
        // returns.
        for ((type, page) in listOf(VipAgreementActivity::class.java to "vip_agreement.html", VipExchangeCodeActivity::class.java to "exchange_code.html")) {
            assertEquals("file:///android_asset/$page", loadedUrl(launch(type)))
        }
    }

    @Test
    fun j15_staticScreens() {
        // Each entry pairs an activity with its toolbar title, then with a text its body must
        // contain.
        val screens = listOf(HelpShowActivity::class.java to "使用帮助" to "在首页选择要找回的内容",
            GuidanceActivity::class.java to "新手指引" to "首页选择文档恢复", InvitationActivity::class.java to "邀请码引导" to "首页选择文档恢复",
            CustomerServiceActivity::class.java to "联系客服" to "客服工作时间")
        // Destructuring gives screen as the activity-title pair and body as the expected text.
        for ((screen, body) in screens) {
            val a = launch(screen.first)
            assertEquals(screen.second, text(a, R.id.toolbar_title))
            assertTrue(texts(a.window.decorView).contains(body))
        }
    }

    @Test
    fun j16_strategyPage() {
        val url = server.url + "page/user"
        // Both values arrive as string extras, and the toolbar appends a fixed suffix to the
        // title.
        val a = launch(StrategyActivity::class.java, "url" to url, "title" to "照片恢复")
        assertEquals("照片恢复攻略详情", text(a, R.id.toolbar_title))
        assertEquals(url, loadedUrl(a))
    }

    @Test
    fun j19_feedback() {
        login()
        val a = launch(FeedbackActivity::class.java)
        // An empty submit only shows a toast: after idling, nothing reaches the server and the
        // screen stays open.
        a.findViewById<View>(R.id.btSubmit).performClick()
        assertEquals("请输入反馈内容", toast())
        idle()
        assertTrue(server.feedback.isEmpty())
        assertFalse(a.isFinishing)
        a.findViewById<EditText>(R.id.etContent).setText("找不到照片")
        a.findViewById<EditText>(R.id.etContact).setText("qq 12345")
        a.findViewById<View>(R.id.btSubmit).performClick()
        // A filled form is sent once with both fields, and then the screen finishes.
        waitFor { a.isFinishing }
        assertEquals(listOf("找不到照片" to "qq 12345"), server.feedback.map { it.content to it.contact })
    }

    @Test
    fun j20_listDialogs() {
        val a = launch(HelpShowActivity::class.java)
        // Collects taps; removeLast checks the newest tap and empties the list for the next pass.
        val taps = mutableListOf<Pair<Int, String>>()
        val listener = object : NoticeDialog.OnClickItemListener {
            override fun onItemClick(pos: Int, string: String) { taps += pos to string }
        }
        val items = listOf("删除", "分享")
        // The same dialog is checked with its own adapter and with one set by the test.
        for (adapterOwn in listOf(true, false)) {
            val notice = NoticeDialog(a).builder(items).setOnClickItemListener(listener)
            notice.show()
            val d = ShadowDialog.getLatestDialog()
            val rv: RecyclerView = d.findViewById(R.id.rvList)
            // The replacement adapter gets the notice and the dialog, so a tap can report and
            // dismiss.
            if (!adapterOwn) rv.adapter = ActionBottomDialogListAdapter(a, items, notice, d)
            val rows = rows(rv, 2)
            assertEquals(items, rows.map { texts(it) })
            // Tapping the second row reports position 1 with its text and closes the dialog.
            rows[1].findViewById<View>(R.id.btDialog).performClick()
            assertEquals(1 to "分享", taps.removeLast())
            assertFalse(d.isShowing)
        }
        // The share dialog's copy button puts the link on the clipboard, and cancel closes the
        // dialog.
        ShareDialog(a).builder("https://example.com/a.zip", "a.zip", "", true).show()
        val share = ShadowDialog.getLatestDialog()
        share.findViewById<View>(R.id.copy).performClick()
        assertEquals("https://example.com/a.zip", clip())
        share.findViewById<View>(R.id.btDialogCancel).performClick()
        assertFalse(share.isShowing)
    }
}
