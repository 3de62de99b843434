/*
 * End-to-end checks of the recovery screens under Robolectric. Files are written under the shadow
 * external storage, and all-files access is granted or refused through AppOpsManager. Each test
 * walks from the home screen to a scan screen, a copy screen and the viewers by clicking views,
 * then opens whichever intent the previous screen started. The helpers share one rhythm: act, idle
 * the main looper, then read started intents, toasts, scanner broadcasts or RecyclerView rows.
 * Download-list tests also log in on the BackendServer and add entries to its single user's
 * downloads before the fragment fetches them.
 */
package com.quarorix.recovery

import android.app.Activity
import android.app.AppOpsManager
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.google.gson.Gson
import com.quarorix.recovery.backend.BackendServer
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.activity.PlayVideoActivity
import com.quarorix.recovery.ui.activity.VipActivity
import com.quarorix.recovery.ui.activity.file.*
import com.quarorix.recovery.ui.activity.home.Home2Fragment
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.ui.adapter.ImgAdapter
import com.quarorix.recovery.ui.view.WaterMarkUtil
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.SaveUtil
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

class RecoveryTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * Creates parent folders and writes the text, by default the path itself, so every file is
     * non-empty and distinct. It returns the File for setLastModified or path calls.
     */
    private fun file(path: String, text: String = path) = File(root, path).apply { parentFile!!.mkdirs(); writeText(text) }

    /**
     * Advances the looper clock by one second, so delayed work posted within that second runs too,
     * not only what is due now.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** All-files access as the settings page would grant it (or refuse it). */
    private fun storage(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, mode)

    @Before
    fun storageVolume() {
        // Adds a shadow external volume for each test.
        ShadowEnvironment.addExternalDir("sdcard") // the volume all-files access is checked on
        // FileProvider caches the storage root of the first test; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** The screens started since last asked. */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * Builds the class named in the intent's component and drives it through create, start and
     * resume. It then idles one second so the screen's own posted work settles before the test
     * reads it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }

    /**
     * Shorthand for a screen that takes one string extra, such as "file", "path" or "url".
     */
    private fun open(type: Class<*>, key: String, value: String) = open(Intent(app, type).putExtra(key, value))

    /** Opens the started screen of that type, as the system would. */
    private fun <T : Activity> follow(type: Class<T>, intents: List<Intent> = started()): T =
        type.cast(open(intents.single { it.component?.className == type.name }))!!

    /**
     * Idling first lets the adapter's data reach the layout. findViewHolderForAdapterPosition
     * gives null for positions that are not laid out, so the !! fails for any row that does not
     * fit the configured 640dp screen.
     */
    private fun rows(a: Activity, id: Int = R.id.imgList): List<View> {
        idle()
        val list = a.findViewById<RecyclerView>(id)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * first throws when no row has that title, which fails the test.
     */
    private fun row(a: Activity, name: String, id: Int = R.id.imgList) =
        rows(a, id).first { it.findViewById<TextView>(R.id.tvTitle).text == name }

    /**
     * Titles in adapter order, for screens whose order is asserted.
     */
    private fun titles(a: Activity, id: Int) = rows(a, id).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    /**
     * performClick runs the listener at once; the idle afterwards lets anything it posted, such as
     * a toast or a started screen, happen before the checks.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    /** The files the media scanner was asked to add to the gallery. */
    private fun scanned() = shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data!!.path }

    /**
     * Only the latest toast is returned, so loops that check several reset ShadowToast first.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Reads the top-most child of the content frame, which must carry a WaterMarkDrawable or the
     * cast fails.
     */
    private fun watermark(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content).let {
        (it.getChildAt(it.childCount - 1).background as WaterMarkUtil.WaterMarkDrawable).text
    }

    @Test
    fun j4_documentRecovery() {
        // Access is granted before the home screen opens, so the scan can list the files.
        storage(AppOpsManager.MODE_ALLOWED)
        file("Download/a.pdf", "A")
        file("x/b.pdf")
        file("x/c.doc")
        // Modification times of 0 and 1_000_000_000_000 ms give the two existing copies a fixed
        // order, both older than a.pdf, which is copied now.
        file("BaiSai/File/old1.doc").setLastModified(0)
        file("BaiSai/File/old2.doc").setLastModified(1_000_000_000_000)
        val home = launch(HomeActivity::class.java)
        click(home, R.id.home2_pdf)
        val scan = follow(DocumentActivity::class.java)
        // Only pdf files are listed after the pdf button, from Download and from another folder
        // alike; c.doc and the .doc files already in BaiSai/File are not.
        assertEquals(setOf("a.pdf", "b.pdf"), titles(scan, R.id.imgList).toSet())
        row(scan, "a.pdf").performClick()
        click(scan, R.id.downloadBt)
        val copy = follow(DocumentCopyActivity::class.java)
        // Only the clicked row is copied: a.pdf keeps its content "A", and b.pdf is not copied.
        assertEquals("A", File(root, "BaiSai/File/a.pdf").readText())
        assertFalse(File(root, "BaiSai/File/b.pdf").exists())
        // The copy screen lists all of BaiSai/File, newest first: a.pdf was just written, then
        // old2 at 1e12 ms, then old1 at 0.
        assertEquals(listOf("a.pdf", "old2.doc", "old1.doc"), titles(copy, R.id.recycler))
        row(copy, "a.pdf", R.id.recycler).performClick()
        val view = started().single()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Files are opened through the app's FileProvider authority, not as file Uris.
        assertEquals("com.quarorix.recovery.fileprovider", view.data!!.authority)
        assertTrue(view.data!!.path!!.endsWith("/BaiSai/File/a.pdf"))
        row(copy, "a.pdf", R.id.recycler).performLongClick()
        // A long press starts a chooser; its EXTRA_INTENT holds the ACTION_SEND with the copied
        // file as EXTRA_STREAM.
        val send = started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("/BaiSai/File/a.pdf"))
    }

    @Test
    fun j5_photoRecovery() {
        storage(AppOpsManager.MODE_ALLOWED)
        val photo = File(root, "DCIM/Camera/p.png").apply { parentFile!!.mkdirs() }
        // A real 2×2 PNG, so the copy's bytes can be compared with the source.
        ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", photo)
        file("DCIM/r.jpg")
        file("Pictures/q.jpg")
        val home = launch(HomeActivity::class.java)
        (home.findViewById<ViewGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).isChecked = true
        // Tab index 1 holds the photo and video scan buttons, so it is checked first.
        click(home, R.id.home_bt3)
        val scan = follow(PhotoActivity::class.java)
        val found = (scan.findViewById<RecyclerView>(R.id.imgList).adapter as ImgAdapter).data.map { it.fileName }
        // p.png under DCIM/Camera and r.jpg under DCIM are found; q.jpg under Pictures is not.
        assertEquals(setOf("p.png", "r.jpg"), found.toSet())
        // The order of the adapter's data is not asserted, so the row is picked by the index of
        // p.png in that data.
        val cell = rows(scan)[found.indexOf("p.png")]
        cell.performClick()
        assertTrue(cell.findViewById<View>(R.id.ivSelect).isSelected)
        click(scan, R.id.downloadBt)
        val copy = follow(PhotoCopyActivity::class.java)
        // The copy goes to DaHui/Photo under the same name, with identical bytes and nothing else
        // there.
        assertEquals(listOf("p.png"), File(root, "DaHui/Photo").list()!!.toList())
        assertArrayEquals(photo.readBytes(), File(root, "DaHui/Photo/p.png").readBytes())
        rows(copy).single().performClick()
        click(copy, R.id.downloadBt)
        // Exporting the selected copy toasts and asks the media scanner for exactly that one file.
        assertEquals("已导出到相册", toast())
        assertEquals(listOf(File(root, "DaHui/Photo/p.png").path), scanned())
        rows(copy).single().performLongClick()
        val show = follow(PhotoShowActivity::class.java)
        // The viewer receives the FileInfo as Gson JSON in the "file" extra.
        assertEquals("p.png", Gson().fromJson(show.intent.getStringExtra("file"), FileInfo::class.java).fileName)
        assertEquals(app.getString(R.string.app_name), watermark(show))
    }

    @Test
    fun j6_videoRecovery() {
        storage(AppOpsManager.MODE_ALLOWED)
        file("Tencent/MicroMsg/video/v.mp4", "V")
        file("DCIM/w.mp4")
        val home = launch(HomeActivity::class.java)
        (home.findViewById<ViewGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).isChecked = true
        click(home, R.id.home_bt5)
        val scan = follow(VideoActivity::class.java)
        // single() requires that only the file under Tencent/MicroMsg/video is listed; w.mp4 in
        // DCIM is not.
        rows(scan).single().performClick()
        click(scan, R.id.downloadBt)
        val copy = follow(VideoCopyActivity::class.java)
        val target = File(root, "DaHui/Video/v.mp4")
        assertEquals("V", target.readText())
        rows(copy).single().performClick()
        val gallery = ByteArrayOutputStream()
        // The first insert into the shadow resolver returns an id-1 Uri in that collection;
        // registering a stream for it captures the bytes the export writes.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        click(copy, R.id.downloadBt)
        assertEquals("已导出到相册", toast())
        assertEquals(listOf(target.path), scanned())
        // The export both broadcasts a scan of the copy and inserts exactly one row into the video
        // collection, then writes the file's content "V" into that row.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(app.contentResolver).insertStatements.single().uri)
        assertEquals("V", gallery.toString())
        rows(copy).single().performLongClick()
        // A long press plays the copy in the app, passing its path as "url".
        assertEquals(target.path, follow(PlayVideoActivity::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun j7_videoPlayback() {
        // Playback needs neither storage access nor the server; the path is handed over directly.
        val url = file("v.mp4").path
        val play = open(PlayVideoActivity::class.java, "url", url)
        val video = play.findViewById<JzvdStd>(R.id.jz_video)
        assertEquals(url, video.jzDataSource.currentUrl)
        // Not a member: the player starts preparing and lin stays hidden at first.
        assertEquals(Jzvd.STATE_PREPARING, video.state)
        assertEquals(app.getString(R.string.app_name), watermark(play))
        assertEquals(View.GONE, play.findViewById<View>(R.id.lin).visibility)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)) // 3 s since playback started
        assertEquals(Jzvd.STATE_NORMAL, video.state)
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.lin).visibility)
        // Once the trial limit is reached, the player is back in its normal state, lin is shown,
        // and a dialog's positive button leads to VipActivity.
        val trial = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您暂时只能查看3秒视频\n是否前往充值会员", shadowOf(trial).message)
        trial.getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
        follow(VipActivity::class.java)
        play.onBackPressed()
        assertTrue(play.isFinishing)

        // Second half: a paid order on the server makes the same device a member.
        val token = login()
        val plan = JSONObject().put("membershipType", JSONObject().put("id", 1).put("money", "30.00"))
        // markPaid settles the order by the outTradeNo from the pay reply, with no payment screen
        // involved.
        server.markPaid(post("api/pay/alipay", plan, token).getJSONObject("data").getString("outTradeNo"))
        launch(HomeActivity::class.java)
        // The home screen fetches the membership from the server; waitFor lets that reply arrive
        // and set SaveUtil.member.
        waitFor { SaveUtil.member }
        // Remembered so the last check shows that the member's playback opened no new dialog.
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        val member = open(PlayVideoActivity::class.java, "url", url)
        // Five seconds is well past the three-second trial, yet the member's player is still
        // preparing and lin stays hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(Jzvd.STATE_PREPARING, member.findViewById<JzvdStd>(R.id.jz_video).state)
        assertEquals(View.GONE, member.findViewById<View>(R.id.lin).visibility)
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog())
    }

    private fun downloads(vararg extra: String): Pair<HomeActivity, RecyclerView> {
        storage(AppOpsManager.MODE_ALLOWED)
        // Logging in first gives the server exactly one user, whose downloads list is then
        // extended.
        login()
        // Each extra title gets id 99 and a link built from that title.
        extra.forEach { server.users.single().downloads += BackendServer.Download(99, it, "https://example.com/$it") }
        val home = launch(HomeActivity::class.java)
        // Adds the fragment straight over the content view instead of switching tabs; commitNow
        // makes its views findable at once.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, Home2Fragment.newInstance()).commitNow()
        val list = home.findViewById<RecyclerView>(R.id.recyList)!!
        // The list comes from the server over HTTP, so the test waits until the adapter has rows.
        waitFor { list.adapter!!.itemCount > 0 }
        return home to list
    }

    @Test
    fun j17_downloads() {
        val (home, list) = downloads()
        // With no extras, the list holds exactly the three entries the server has for a new user,
        // in this order.
        assertEquals(listOf("案例资料.zip", "恢复教程.mp4", "说明文档.pdf"), titles(home, R.id.recyList))
        val user = server.users.single()
        user.downloads += BackendServer.Download(99, "新.pdf", "u")
        // autoRefresh reloads from the server, which now has a fourth entry.
        home.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor { list.adapter!!.itemCount == 4 }

        row(home, "案例资料.zip", R.id.recyList).findViewById<View>(R.id.share).performClick()
        val share = ShadowDialog.getLatestDialog()
        share.findViewById<View>(R.id.copy).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        // Copy in the share dialog puts the entry's link on the clipboard.
        assertEquals("https://example.com/files/cases.zip", clip.getItemAt(0).text)
        share.findViewById<View>(R.id.file).performClick()
        val send = started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Sharing the file sends the local copy, named after the title, under baihui/down.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("/baihui/down/案例资料.zip"))

        val gone = user.downloads.first { it.title == "恢复教程.mp4" }.id
        row(home, "恢复教程.mp4", R.id.recyList).findViewById<View>(R.id.delete).performClick()
        // Delete must remove the entry on the server by id and drop the row; both must hold before
        // going on.
        waitFor { user.downloads.none { it.id == gone } && list.adapter!!.itemCount == 3 }
        assertFalse("恢复教程.mp4" in titles(home, R.id.recyList))

        // A zip with one entry, so opening it has something to unpack.
        ZipOutputStream(file("baihui/down/案例资料.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("a.txt")); it.write("T".toByteArray())
        }
        row(home, "案例资料.zip", R.id.recyList).findViewById<View>(R.id.layoutView).performClick()
        idle()
        // Opening a zip extracts it into a folder named after it without .zip, then opens
        // ZipShowActivity on that folder with a trailing slash.
        assertEquals("T", File(root, "baihui/down/案例资料/a.txt").readText())
        assertEquals(File(root, "baihui/down/案例资料").path + "/", follow(ZipShowActivity::class.java).intent.getStringExtra("path"))
        file("baihui/down/说明文档.pdf")
        row(home, "说明文档.pdf", R.id.recyList).findViewById<View>(R.id.layoutView).performClick()
        idle()
        // A non-zip entry opens as an ACTION_VIEW of the local file.
        val view = started().single()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.data!!.path!!.endsWith("/baihui/down/说明文档.pdf"))
    }

    @Test
    fun j18_folderContents() {
        file("box/a.txt")
        val video = file("box/v.mp4").path
        // The folder path carries a trailing slash, as the zip open in j17 passes it.
        val show = open(ZipShowActivity::class.java, "path", File(root, "box").path + "/")
        assertEquals(setOf("a.txt", "v.mp4"), titles(show, R.id.recyList).toSet())
        row(show, "a.txt", R.id.recyList).performClick()
        // A text file opens with its MIME type taken from the extension.
        assertEquals("text/plain", started().single().type)
        // The size check below also covers this long press: only the player's intent may be
        // queued, so the long press must start no screen.
        row(show, "a.txt", R.id.recyList).performLongClick()
        row(show, "v.mp4", R.id.recyList).performClick()
        assertEquals(video, follow(PlayVideoActivity::class.java, started().also { assertEquals(1, it.size) }).intent.getStringExtra("url"))
    }

    @Test
    fun downloads_videoPlaysInAppOnly_nameWithoutDotOpens() {
        // Adds a video and a name without any dot to the server list.
        val (home) = downloads("clip.mp4", "readme")
        val clip = file("baihui/down/clip.mp4").path
        file("baihui/down/readme")
        row(home, "clip.mp4", R.id.recyList).findViewById<View>(R.id.layoutView).performClick()
        idle()
        // The video opens only in PlayVideoActivity; no second viewer intent is started.
        assertEquals(clip, follow(PlayVideoActivity::class.java, started().also { assertEquals(1, it.size) }).intent.getStringExtra("url"))
        row(home, "readme", R.id.recyList).findViewById<View>(R.id.layoutView).performClick()
        idle()
        // A name without an extension still opens an ACTION_VIEW of its local file.
        assertTrue(started().single().data!!.path!!.endsWith("/baihui/down/readme"))
    }

    @Test
    fun downloadOutsideFolderOrMissing_reportsMissingAndOpensNothing() {
        // x.zip exists one level above baihui/down, so the missing toast for ../x.zip shows that a
        // title reaching outside the folder is not opened.
        file("baihui/x.zip")
        // The folder exists, but the pdf from the server list was never written into it.
        File(root, "baihui/down").mkdirs()
        val (home) = downloads("../x.zip")
        for (name in listOf("../x.zip", "说明文档.pdf")) {
            ShadowToast.reset()
            row(home, name, R.id.recyList).findViewById<View>(R.id.layoutView).performClick()
            idle()
            // The name serves as the assertion message, so a failure shows which entry broke.
            assertEquals(name, "本地文件不存在", toast())
            assertEquals(name, listOf<Intent>(), started())
        }
    }

    @Test
    fun copyScreens_keepAnExistingCopy() {
        // One FileInfo for src/k.mp4 with content "new", in the same JSON form the scan screens
        // pass in the "file" extra.
        val source = Gson().toJson(listOf(FileUtil.getFileInfoFromFile(file("src/k.mp4", "new"))))
        for ((type, dir) in listOf(DocumentCopyActivity::class.java to "BaiSai/File",
                PhotoCopyActivity::class.java to "DaHui/Photo", VideoCopyActivity::class.java to "DaHui/Video")) {
            // A same-named file with other content already sits in each copy folder; opening the
            // copy screen must leave it unchanged.
            val kept = file("$dir/k.mp4", "old")
            open(type, "file", source)
            assertEquals(type.simpleName, "old", kept.readText())
        }
    }

    @Test
    fun exportWithNothingSelected_prompts() {
        storage(AppOpsManager.MODE_ALLOWED)
        // One file per screen: a pdf for the document scan, a DCIM photo, and one existing copy
        // each in the photo and video copy folders.
        listOf("a.pdf", "DCIM/p.jpg", "DaHui/Photo/p.jpg", "DaHui/Video/v.mp4").forEach { file(it) }
        for ((intent, prompt) in listOf(Intent(app, DocumentActivity::class.java).putExtra("file", "pdf") to "请选择文件",
                Intent(app, PhotoActivity::class.java).putExtra("file", "img") to "请选择文件",
                Intent(app, PhotoCopyActivity::class.java) to "请选择图片", Intent(app, VideoCopyActivity::class.java) to "请选择视频")) {
            ShadowToast.reset()
            val screen = open(intent)
            // Each screen shows exactly one row, left unselected, so pressing export reaches the
            // empty-selection prompt.
            assertEquals(1, rows(screen).size)
            click(screen, R.id.downloadBt)
            assertEquals(prompt, toast())
            // The prompt replaces any navigation, so nothing may start.
            assertEquals(listOf<Intent>(), started())
        }
    }

    @Test
    fun storageRefused_toastsAndListsNothing() {
        // MODE_ERRORED leaves all-files access refused, so the scan screen starts a request for it
        // first.
        storage(AppOpsManager.MODE_ERRORED)
        file("a.pdf")
        val scan = open(DocumentActivity::class.java, "file", "pdf")
        val ask = started().single()
        // Returning cancelled from that request leads to the toast and an empty list, even though
        // a.pdf exists.
        shadowOf(scan).receiveResult(ask, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("请打开存储权限", toast())
        assertEquals(0, scan.findViewById<RecyclerView>(R.id.imgList).adapter!!.itemCount)
    }
}
