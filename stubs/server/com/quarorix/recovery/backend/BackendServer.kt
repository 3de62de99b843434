// The stand-in for the app's backend, which can't be had: a plain HTTP server on loopback (JDK HttpServer + Gson)
// answering the app's API. State (users, tokens, SMS codes, orders, downloads, help requests, feedback) lives in
// memory; settings and data come from one JSON file (stubs/server/backend.json), the placeholder avatar picture
// (its defaultAvatar) from beside it. For the tests and the start.
package com.quarorix.recovery.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

class BackendServer(private val port: Int = 8866, dataFile: String = "stubs/server/backend.json") {
    // data file
    class Plan(val id: Int = 0, val money: String = "", val originalMoney: String = "", val dayTime: Int = 0)
    data class Engineer(val name: String = "", val position: String = "", val major: String = "", val score: Int = 0,
                        val serviceDescription: String = "", val mobile: String = "", val avatar: String = "", val num: Int = 0)
    class Item(val title: String = "", val url: String = "")
    class Switch(val isPay: String = "0", val status: String = "0")
    class Page(val title: String = "", val html: String = "")
    class Data(val plans: List<Plan> = listOf(), val engineers: List<Engineer> = listOf(), val downloads: List<Item> = listOf(),
               val switches: Map<String, Switch> = mapOf(), val pages: Map<String, Page> = mapOf(),
               val freeUses: Int = 0, val defaultAvatar: String = "")

    // state
    data class Membership(val planId: Int, val start: Long, val end: Long)
    data class Download(val id: Int, val title: String, val url: String)
    class User(val id: Int, var nickname: String, val avatar: String, var mobile: String?, val deviceId: String?) {
        var membership: Membership? = null
        val downloads = mutableListOf<Download>()
    }
    class Order(val outTradeNo: String, val userId: Int, val planId: Int, val money: String, val type: String) { var paid = false }
    data class Feedback(val userId: Int, val content: String, val contact: String?)
    data class HelpRequest(val userId: Int, val mobile: String?, val qq: String?, val content: String?)
    private class Sms(val code: String, val at: Long) { var used = false }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    val data: Data = gson.fromJson(File(dataFile).readText(), Data::class.java)
    private val dir = File(dataFile).parentFile
    private val lock = Any()
    private val rnd = SecureRandom()
    private val userMap = LinkedHashMap<Int, User>()
    private val tokens = HashMap<String, Int>()
    private val sms = HashMap<String, Sms>()
    private val orderMap = LinkedHashMap<String, Order>()
    private val feedbackList = mutableListOf<Feedback>()
    private val helpList = mutableListOf<HelpRequest>()
    private var nextUser = 0
    private var nextDownload = 0
    private var nextOrder = 0
    private var server: HttpServer? = null

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"
    val users: List<User> get() = synchronized(lock) { userMap.values.toList() }
    val orders: List<Order> get() = synchronized(lock) { orderMap.values.toList() }
    val feedback: List<Feedback> get() = synchronized(lock) { feedbackList.toList() }

    fun start(): BackendServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() { server?.stop(0); server = null }

    /** The SMS gateway can't be had: the last code sent to [mobile], unless used up. */
    fun codeFor(mobile: String): String? = synchronized(lock) { sms[mobile]?.takeIf { !it.used }?.code }

    /** The payment provider's notice can't be had: marks the order paid and starts or extends the membership. */
    fun markPaid(outTradeNo: String) {
        synchronized(lock) {
            val o = requireNotNull(orderMap[outTradeNo]) { "unknown order $outTradeNo" }
            if (o.paid) return
            o.paid = true
            val u = userMap[o.userId] ?: return
            val days = data.plans.first { it.id == o.planId }.dayTime * 86_400_000L
            val now = System.currentTimeMillis()
            val m = u.membership?.takeIf { it.end > now }
            u.membership = m?.copy(planId = o.planId, end = m.end + days) ?: Membership(o.planId, now, now + days)
        }
    }

    private fun handle(ex: HttpExchange) {
        val res: Any? = try {
            val p = JsonObject()
            ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val kv = it.split('=', limit = 2)
                p.addProperty(dec(kv[0]), dec(kv.getOrElse(1) { "" }))
            }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (body.isNotBlank()) JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject
                ?.entrySet()?.forEach { (k, v) -> p.add(k, v) }
            val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
            synchronized(lock) { route(ex.requestURI.path.trim('/'), p, bearer) }
        } catch (e: Exception) {
            r(500, e.toString())
        }
        val (status, type, text) = when (res) {
            null -> Triple<Int, String, Any>(404, "text/plain; charset=utf-8", "not found")
            is ByteArray -> Triple(200, "image/png", res)
            is String -> Triple(200, "text/html; charset=utf-8", res)
            else -> Triple(200, "application/json; charset=utf-8", gson.toJson(res))
        }
        val bytes = text as? ByteArray ?: text.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, p: JsonObject, bearer: String?): Any? {
        val now = System.currentTimeMillis()
        when (path) {
            "api/protocol" -> return r(200, "ok", mapOf("userProUrl" to url + "page/user", "privacyProUrl" to url + "page/privacy"))
            "api/login" -> {
                val mobile = p.s("mobile")
                val dev = p.s("deviceId")
                val user = when {
                    !mobile.isNullOrBlank() -> when (checkCode(mobile, p.s("code"))) {
                        -1 -> return r(200, "验证码已失效，请重新获取", mapOf("status" to -1))
                        -2 -> return r(200, "验证码错误", mapOf("status" to -2))
                        else -> userMap.values.find { it.mobile == mobile } ?: newUser(mobile, null)
                    }
                    !dev.isNullOrBlank() -> userMap.values.find { it.deviceId == dev } ?: newUser(null, dev)
                    else -> return r(500, "缺少设备号或手机号")
                }
                val token = ByteArray(16).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
                tokens[token] = user.id
                return r(200, "登录成功", mapOf("status" to 1, "accessToken" to token, "appUserInfo" to mapOf<String, Any>()))
            }
            "api/sms/code" -> {
                val m = p.s("mobile") ?: ""
                if (!m.matches(Regex("\\d{11}"))) return r(202, "手机号格式不正确")
                sms[m]?.let { if (now - it.at < 60_000) return r(202, "验证码发送过于频繁，请60秒后再试") }
                val code = "%06d".format(rnd.nextInt(1_000_000))
                sms[m] = Sms(code, now)
                // The code is only printed to the console, and no SMS is ever sent.
                println("SMS code for $m: $code")
                return r(200, "验证码已发送")
            }
            "api/user/open" -> return r(200, "ok", data.switches[p.s("channelName") ?: ""] ?: data.switches["default"] ?: Switch())
            "pay/wx" -> return orderMap[p.s("outTradeNo") ?: ""]?.let {
                // The page only shows the order and takes no payment, unlike a WeChat Pay page;
                // the order turns paid only through markPaid.
                html("微信支付", "<p>订单号：${it.outTradeNo}</p><p>金额：¥${it.money}</p><p>${if (it.paid) "已支付" else "待支付"}</p>")
            }
        }
        if (path.isNotEmpty() && path == data.defaultAvatar) return File(dir, path).readBytes()
        if (path.startsWith("page/")) return data.pages[path.removePrefix("page/")]?.let { html(it.title, it.html) }
        if (!path.startsWith("api/")) return null
        val u = listOf(bearer, p.s("token")).firstNotNullOfOrNull { t -> t?.let { tokens[it] }?.let { userMap[it] } }
            ?: return r(401, "登录已失效，请重新登录")
        return when (path) {
            "api/user/detail", "api/user/info" -> {
                val m = u.membership?.takeIf { it.end > now }
                val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                r(200, "ok", mapOf("user" to userJson(u), "mbs" to mapOf("mbsId" to (m?.planId ?: 0), "remainNum" to data.freeUses,
                    "mbsStartTime" to m?.let { f.format(Date(it.start)) }, "msbEndTime" to (m?.let { f.format(Date(it.end)) } ?: ""))))
            }
            "api/user/edit" -> p.s("name").let { n ->
                if (n.isNullOrBlank()) r(500, "昵称不能为空") else { u.nickname = n; r(200, "修改成功") }
            }
            "api/user/bindPhone" -> p.s("mobile").let { m ->
                if (m.isNullOrBlank() || checkCode(m, p.s("code")) != 1) r(500, "验证码错误或已失效")
                else { u.mobile = m; r(200, "绑定成功", userJson(u)) }
            }
            "api/user/logout" -> {
                userMap.remove(u.id)
                tokens.values.removeAll { it == u.id }
                orderMap.values.removeAll { it.userId == u.id }
                r(200, "账号已注销")
            }
            "api/vip/list" -> r(200, "ok", data.plans)
            "api/pay/alipay", "api/pay/wxpay" -> {
                val mt = p.get("membershipType")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                val plan = data.plans.find { it.id.toDouble() == mt.s("id")?.toDoubleOrNull() }
                val money = mt.s("money")?.toBigDecimalOrNull()
                if (plan == null || money == null || money.compareTo(BigDecimal(plan.money)) != 0) return r(500, "套餐或金额不正确")
                val no = "QR%d%04d".format(now, ++nextOrder)
                // The Alipay SDK expects a signed order string; this one carries only the trade
                // number, amount and subject.
                val ali = path == "api/pay/alipay"
                orderMap[no] = Order(no, u.id, plan.id, plan.money, if (ali) "alipay" else "wxpay")
                r(200, "ok", mapOf("outTradeNo" to no, "url" to
                    if (ali) "out_trade_no=$no&total_amount=${plan.money}&subject=" + URLEncoder.encode("会员${plan.dayTime}天", "UTF-8")
                    else "${url}pay/wx?outTradeNo=$no"))
            }
            "api/pay/query" -> orderMap[p.s("outTradeNo") ?: ""]?.takeIf { it.userId == u.id && it.paid }
                ?.let { r(200, "支付成功", mapOf("outTradeNo" to it.outTradeNo)) } ?: r(500, "订单未支付")
            "api/engineer/list" -> r(200, "ok", data.engineers.map { if (it.avatar.isEmpty()) it.copy(avatar = url + data.defaultAvatar) else it })
            "api/engineer/help" -> {
                helpList += HelpRequest(u.id, p.s("mobile"), p.s("qq"), p.s("content"))
                r(200, "提交成功，工程师会尽快联系您")
            }
            "api/download/list" -> r(200, "ok", u.downloads.toList()).apply { put("status", 1) }
            "api/download/del" -> p.s("id")?.toDoubleOrNull().let { id ->
                if (u.downloads.removeAll { it.id.toDouble() == id }) r(200, "删除成功") else r(500, "文件不存在")
            }
            "api/feedback" -> p.s("content").let { c ->
                if (c.isNullOrBlank()) r(500, "反馈内容不能为空")
                else { feedbackList += Feedback(u.id, c, p.s("contact")); r(200, "感谢您的反馈") }
            }
            else -> null
        }
    }

    /** 1: right (used up now), -1: none sent to [mobile] or expired (5 min), -2: wrong. */
    private fun checkCode(mobile: String, code: String?): Int {
        val c = sms[mobile]?.takeIf { !it.used && System.currentTimeMillis() - it.at <= 300_000 } ?: return -1
        if (c.code != code) return -2
        c.used = true
        return 1
    }

    private fun newUser(mobile: String?, deviceId: String?): User {
        val id = ++nextUser
        val u = User(id, "用户$id", url + data.defaultAvatar, mobile, deviceId)
        data.downloads.forEach { u.downloads += Download(++nextDownload, it.title, it.url) }
        userMap[id] = u
        return u
    }

    private fun userJson(u: User) =
        mapOf("id" to u.id, "nickname" to u.nickname, "avatar" to u.avatar, "mobile" to u.mobile, "deviceId" to u.deviceId)

    private fun r(code: Int, msg: String, data: Any? = null) = linkedMapOf<String, Any?>("code" to code, "msg" to msg, "data" to data)

    private fun html(title: String, body: String) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>$title</title></head>" +
        "<body><h2>$title</h2>$body</body></html>"

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun JsonObject.s(k: String): String? =
        get(k)?.let { if (it.isJsonNull) null else if (it.isJsonPrimitive) it.asString else it.toString() }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println(BackendServer(args.getOrNull(0)?.toInt() ?: 8866).start().url)
        }
    }
}
