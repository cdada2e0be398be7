// Stand-in for the app's member server (/recorder/member/...), for WeChat's sign-in service
// (/sns/...) and for the licence check (/recorder/device/checkCustomer, which always refuses):
// a small HTTP server on 127.0.0.1 that keeps accounts, sessions, verify codes and portraits in
// memory. A verify code is "sent" by printing it to the server's log (its SMS).
// It also holds firmware images by pen model and serves them (getUpdateInfo, /recorder/firmware/...).
// Start: `MemberServer.start(port).pointApp()` in the app's JVM (0 = any free port), or main(["8008"])
// and run the app with -Drecordpen.server=<url> -Drecordpen.wechat=<url> -Drecordpen.customer=<url>.
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.PrintStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID

class MemberServer private constructor(private val server: HttpServer, private val log: PrintStream) {
    private class Account(var phone: String, var password: String, var name: String) {
        val openid = UUID.randomUUID().toString().replace("-", "")
        var portraitUrl = ""
        var wxOpenId: String? = null
        val recorders = LinkedHashSet<String>()   // bound pens' serials
        val mayBind = LinkedHashSet<String>()     // serials the account may bind (its pens)
    }

    private class Code(val code: String, val sentAt: Long)

    private val accounts = HashMap<String, Account>()   // by phone
    private val sessions = HashMap<String, Account>()   // by token
    private val codes = HashMap<String, Code>()         // by phone
    private val pictures = HashMap<String, ByteArray>()
    private val wxTokens = HashMap<String, String>()    // access_token -> WeChat openid
    private val gson = Gson()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    /** Points the app in this JVM at this server: the settings the app reads. */
    fun pointApp() = apply {
        System.setProperty("recordpen.server", url)
        System.setProperty("recordpen.wechat", url)
        System.setProperty("recordpen.customer", url)
    }

    /** The pens (serials) the account of phone may bind, as the maker's records would list them. */
    @Synchronized
    fun allowPens(phone: String, vararg serials: String) = accounts[phone]!!.mayBind.addAll(serials)

    private fun reply(errcode: Int, errmsg: String = "", data: Any? = null) =
        mapOf("errcode" to errcode, "errmsg" to errmsg, "data" to data)

    /** The account checks (exist, hasBind) answer in camelCase, as their bean reads. */
    private fun status(status: Int) = mapOf("errCode" to 0, "errMsg" to "", "data" to mapOf("status" to status))

    /** 1105 unless the code last sent to phone matches; a matching code is used up. */
    private fun codeFails(phone: String, code: String?): Boolean {
        val sent = codes[phone]
        if (sent == null || sent.code != code || System.currentTimeMillis() - sent.sentAt > 5 * 60_000) return true
        codes.remove(phone)
        return false
    }

    private fun login(account: Account): Map<String, Any?> {
        sessions.values.removeIf { it === account }
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = account
        return mapOf("token" to token, "openid" to account.openid)
    }

    private fun member(path: String, p: Map<String, String>, file: ByteArray?, host: String): Any {
        val phone = p["phone"] ?: ""
        when (path) {
            "exist" -> return status(if (accounts.containsKey(phone)) 1 else 0)
            "hasBind" -> return status(if (accounts[phone]?.wxOpenId != null) 1 else 0)
            "sendVerifyCode" -> {
                if (!phone.matches(Regex("\\d{11}"))) return reply(1110, "invalid phone number")
                val last = codes[phone]
                if (last != null && System.currentTimeMillis() - last.sentAt < 60_000) return reply(1104, "too frequent")
                val code = (1000..9999).random().toString()
                codes[phone] = Code(code, System.currentTimeMillis())
                log.println("SMS to $phone: verify code $code")
                return reply(0)
            }
            "register" -> {
                if (accounts.containsKey(phone)) return reply(1100, "account already exists")
                if (codeFails(phone, p["verifyCode"])) return reply(1105, "wrong verify code")
                accounts[phone] = Account(phone, p["password"] ?: "", p["name"] ?: phone)
                return reply(0)
            }
            "register/third" -> {
                val openId = p["openId"] ?: ""
                if (accounts.values.any { it.wxOpenId == openId }) return reply(1103, "WeChat account already bound")
                var account = accounts[phone]
                if (account?.wxOpenId != null) return reply(1112, "phone already bound to WeChat")
                if (account != null && account.password != p["password"]) return reply(1102, "wrong password")
                if (codeFails(phone, p["verifyCode"])) return reply(1105, "wrong verify code")
                if (account == null) {
                    account = Account(phone, p["password"] ?: "", p["name"] ?: phone)
                    account.portraitUrl = p["portraitUrl"] ?: ""
                    accounts[phone] = account
                }
                account.wxOpenId = openId
                return reply(0)
            }
            "login" -> {
                val account = accounts[phone] ?: return reply(1101, "not registered")
                if (account.password != p["password"]) return reply(1102, "wrong password")
                return reply(0, data = login(account))
            }
            "login/third" -> {
                val account = accounts.values.firstOrNull { it.wxOpenId != null && it.wxOpenId == p["openId"] }
                    ?: return reply(0, data = mapOf("status" to 0))
                return reply(0, data = mapOf("status" to 1, "info" to login(account)))
            }
            "findPassword" -> {
                val account = accounts[phone] ?: return reply(1101, "not registered")
                if (codeFails(phone, p["verifyCode"])) return reply(1105, "wrong verify code")
                account.password = p["password"] ?: ""
                return reply(0)
            }
        }
        // Everything else acts for the session the token names.
        val token = p["token"] ?: ""
        val account = sessions[token] ?: return reply(1004, "token expired")
        when (path) {
            "info" -> return reply(0, data = mapOf("name" to account.name, "phone" to account.phone, "portraitUrl" to account.portraitUrl))
            "update" -> {
                p["name"]?.let { account.name = it }
                p["portraitUrl"]?.let { account.portraitUrl = it }
                return reply(0)
            }
            "updatePassword" -> {
                if (account.password != p["oldPassword"]) return reply(1102, "wrong password")
                account.password = p["newPassword"] ?: ""
                return reply(0)
            }
            "updatePhone" -> {
                if (accounts.containsKey(phone)) return reply(1100, "phone already registered")
                if (codeFails(phone, p["verifyCode"])) return reply(1105, "wrong verify code")
                accounts.remove(account.phone)
                account.phone = phone
                accounts[phone] = account
                return reply(0)
            }
            "uploadPic" -> {
                file ?: return reply(1100, "no file")
                val id = UUID.randomUUID().toString().replace("-", "")
                pictures[id] = file
                return reply(0, data = mapOf("portraitUrl" to "http://$host/recorder/member/pic/$id.jpg"))
            }
            "exit" -> {
                sessions.remove(token)
                return reply(0)
            }
            "delete" -> {
                accounts.remove(account.phone)
                sessions.values.removeIf { it === account }
                return reply(0)
            }
            "transform", "updateTransformDuration" -> return transform(path, p)
            "getBinding" -> return reply(0, data = account.recorders.toList())
            "getRecoders" -> return reply(0, data = account.mayBind.toList())
            "saveBinding" -> {
                val sn = p["sn"] ?: ""
                if (sn !in account.mayBind) return reply(1100, "not this account's pen")
                if (accounts.values.any { it !== account && sn in it.recorders }) return reply(1111, "pen bound to another account")
                account.recorders.add(sn)
                return reply(0)
            }
            "removeBinding" -> {
                account.recorders.remove(p["sn"])
                return reply(0)
            }
            "getUpdateInfo" -> return updateInfo(p["sn"] ?: "", host)
            // No map data here: the address names the point itself, as degrees north/south and east/west.
            "getAddress" -> {
                val lat = p["lat"]?.toDoubleOrNull() ?: return reply(1100, "no lat")
                val lon = p["lon"]?.toDoubleOrNull() ?: return reply(1100, "no lon")
                return reply(0, data = mapOf("address" to "%.4f°%s, %.4f°%s".format(Math.abs(lat), if (lat < 0) "S" else "N", Math.abs(lon), if (lon < 0) "W" else "E")))
            }
        }
        help(path, p, account, host)?.let { return it }
        return reply(404, "unknown path $path")
    }

    // --- Settings, help and statistics: feedback, the help page, places near a point, the pen's statistics.
    class Feedback(val phone: String, val type: String, val content: String, val contact: String)
    class Place(val name: String, val address: String, val lon: Double, val lat: Double)

    val feedbacks = ArrayList<Feedback>()
    /** The places getAddressList searches (add some for a run); each answers as "name|address". */
    val places = ArrayList<Place>()
    /** The pens' statistics as uploaded (the "operation" JSON), in order. */
    val operations = ArrayList<String>()

    private fun help(path: String, p: Map<String, String>, account: Account, host: String): Any? = when (path) {
        "saveFeedback" -> {
            feedbacks.add(Feedback(account.phone, p["type"] ?: "", p["content"] ?: "", p["contact"] ?: ""))
            reply(0)
        }
        "getHelp" -> reply(0, data = mapOf("helpUrl" to "http://$host/recorder/help/${p["sn"] ?: ""}.htm"))
        "getAddressList" -> {
            val lon = p["lon"]?.toDoubleOrNull() ?: 0.0
            val lat = p["lat"]?.toDoubleOrNull() ?: 0.0
            val radius = p["radius"]?.toDoubleOrNull() ?: 0.0
            reply(0, data = places.map { it to metres(lon, lat, it.lon, it.lat) }.filter { it.second <= radius }
                .sortedBy { it.second }.map { it.first.name + "|" + it.first.address })
        }
        else -> null
    }

    /** Great-circle distance in metres. */
    private fun metres(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6371000 * Math.asin(Math.sqrt(a))
    }

    private fun saveOperation(p: Map<String, String>): Any {
        val operation = p["operation"] ?: return reply(1, "no operation")
        if (runCatching { gson.fromJson(operation, Map::class.java) }.getOrNull()?.get("sn") == null) return reply(1, "bad operation")
        operations.add(operation)
        return reply(0, "success")
    }
    // --- end of settings, help and statistics

    // Speech-to-text: /transform answers the engines' config, naming the speech stand-ins on this
    // machine, encrypted as the app's CipherUtils reads it (AES/CBC, key from md5(sn + salt));
    // updateTransformDuration is recorded in transformDurations (transformId -> seconds used).
    private var transformIds = 0L
    val transformDurations = LinkedHashMap<Long, Int>()

    private fun transform(path: String, p: Map<String, String>): Any {
        if (path == "updateTransformDuration") {
            transformDurations[p["transformId"]?.toLongOrNull() ?: 0L] = p["actualDuration"]?.toIntOrNull() ?: 0
            return reply(0)
        }
        val speech = stubs.speech.SpeechServers.shared()
        val config = mapOf(
            "online" to mapOf("accessKeyId" to "online-key", "accessKeySecret" to "online-secret", "appId" to "recordpen",
                "url" to speech.wsUrl, "version" to "1.0"),
            "offline" to mapOf("accessKeyId" to "offline-key", "accessKeySecret" to "offline-secret",
                "url_upload" to speech.httpUrl + "/hearing/upload", "url_get_result" to speech.httpUrl + "/hearing/result"))
        val key = md5((p["sn"] ?: "") + "SALT_PLACEHOLDER").let { it.substring(0, 8) + it.substring(it.length - 8) }
        val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(key.toByteArray(), "AES"),
            javax.crypto.spec.IvParameterSpec("0000000000000000".toByteArray()))
        val sealed = java.util.Base64.getEncoder().encodeToString(cipher.doFinal(gson.toJson(config).toByteArray()))
        return reply(0, data = mapOf("transformId" to ++transformIds, "type" to (p["online"] ?: "1"), "config" to sealed))
    }

    private fun weChat(path: String, p: Map<String, String>): Any {
        // Only code is read here; WeChat's access_token call also needs appid, secret and
        // grant_type and refuses a request without a matching pair, while this stub accepts any.
        if (path == "oauth2/access_token") {
            val code = p["code"]
            // WeChat accepts a code just once and only for minutes. Here any non-empty code other
            // than the text "null" is accepted every time, and the same code always maps to the
            // same openid ("o" plus the first 27 hex digits of its MD5), so a repeated sign-in
            // lands on the same account.
            if (code.isNullOrEmpty() || code == "null") return mapOf("errcode" to 40029, "errmsg" to "invalid code")
            val openid = "o" + md5(code).take(27)
            val token = UUID.randomUUID().toString().replace("-", "")
            // Tokens are kept for the server's whole run. The answer says expires_in 7200, but
            // nothing here ever lapses, unlike WeChat's access token, which stops working after
            // that many seconds.
            wxTokens[token] = openid
            // The refresh_token is just the access token reversed, and no refresh call exists. A
            // refresh request falls through to the 40001 answer below, whereas WeChat's service
            // would issue a new access token.
            return mapOf("access_token" to token, "expires_in" to 7200, "refresh_token" to token.reversed(),
                "openid" to openid, "scope" to "snsapi_userinfo", "unionid" to "u$openid")
        }
        val openid = wxTokens[p["access_token"]]
        // Only userinfo is served, and only when the access token is known and the openid sent is
        // the one it was issued for. Every other /sns/ path gets the invalid-token answer.
        if (path != "userinfo" || openid == null || openid != p["openid"]) return mapOf("errcode" to 40001, "errmsg" to "invalid access_token")
        // The profile is made up from the openid: the nickname ends in its last four characters,
        // and sex, region and portrait are fixed blanks rather than the user's own WeChat data.
        return mapOf("openid" to openid, "nickname" to "WeChat ${openid.takeLast(4)}", "sex" to 0, "province" to "",
            "city" to "", "country" to "", "headimgurl" to "", "privilege" to emptyList<String>(), "unionid" to "u$openid")
    }

    // Firmware: the images the server holds for each pen model, the maker's record of its pens
    // (model, version) by SN, getUpdateInfo from them, and the image at the url it names.
    private class Firmware(val version: String, val image: ByteArray, val md5: String, val texts: Map<String, String>)
    private class Pen(val model: String, val version: String)
    private val firmware = HashMap<String, Firmware>()  // by model
    private val pens = HashMap<String, Pen>()           // by SN

    /**
     * Holds [image] as [model]'s firmware [version], released with [md5] (its own by default) and
     * the texts the app shows (updatePreTip, modifyDesc, updateDesc, updatingTip, failureTip).
     */
    @JvmOverloads
    fun holdFirmware(model: String, version: String, image: ByteArray, texts: Map<String, String> = emptyMap(),
                     md5: String = md5(image)) = synchronized(this) { firmware[model] = Firmware(version, image, md5, texts) }

    /** Records the pen [sn] as a [model] running [version] (versions: a letter and four digits). */
    fun knowPen(sn: String, model: String, version: String) = synchronized(this) { pens[sn] = Pen(model, version) }

    /** A blank toVersion when the pen runs the newest firmware held for its model. */
    private fun updateInfo(sn: String, host: String): Any {
        val pen = pens[sn] ?: return reply(1, "unknown device $sn")
        val newer = firmware[pen.model]?.takeIf { it.version > pen.version }
            ?: return reply(0, data = mapOf("currentVersion" to pen.version, "version" to pen.version, "toVersion" to ""))
        return reply(0, data = newer.texts + mapOf("currentVersion" to pen.version, "fromVersion" to pen.version,
            "toVersion" to newer.version, "version" to newer.version, "swVersion" to newer.version, "size" to newer.image.size,
            "md5" to newer.md5, "url" to "http://$host/recorder/firmware/${pen.model}/${newer.version}.bin"))
    }

    private fun image(ex: HttpExchange, path: String) {
        val (model, file) = path.removePrefix("/recorder/firmware/").split('/', limit = 2) + listOf("", "")
        val bytes = synchronized(this) { firmware[model]?.takeIf { "${it.version}.bin" == file }?.image }
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        ex.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path.startsWith("/recorder/firmware/")) return image(ex, path)
        if (path.startsWith("/recorder/member/pic/")) {
            val bytes = pictures[path.substringAfterLast('/').removeSuffix(".jpg")]
            ex.responseHeaders.add("Content-Type", "image/jpeg")
            ex.sendResponseHeaders(if (bytes == null) 404 else 200, if (bytes == null) -1 else bytes.size.toLong())
            bytes?.let { ex.responseBody.write(it) }
            ex.close()
            return
        }
        val params = HashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, params)
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var file: ByteArray? = null
        if (type.startsWith("multipart/form-data")) {
            file = parseMultipart(body, type.substringAfter("boundary="), params)
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(String(body, Charsets.UTF_8), params)
        }
        val answer = synchronized(this) {
            if (path.startsWith("/sns/")) weChat(path.removePrefix("/sns/"), params)
            // The licence check's stand-in: it always refuses.
            else if (path == "/recorder/device/checkCustomer") reply(1, "customer not allowed")
            else if (path == "/recorder/device/saveOperation") saveOperation(params)
            else member(path.removePrefix("/recorder/member/"), params, file, ex.requestHeaders.getFirst("Host") ?: url.removePrefix("http://"))
        }
        val out = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.write(out)
        ex.close()
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        for (pair in text.orEmpty().split('&')) {
            if (pair.isEmpty()) continue
            into[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    /** Text parts go into params; the first file part's bytes are returned. */
    private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>): ByteArray? {
        var file: ByteArray? = null
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            if (head.contains("filename=")) file = file ?: content.toByteArray(Charsets.ISO_8859_1)
            else params[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
        return file
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, log: PrintStream = System.out): MemberServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val server = MemberServer(http, log)
            http.createContext("/") { ex ->
                try {
                    server.handle(ex)
                } catch (e: Exception) {
                    e.printStackTrace(log)
                    ex.close()
                }
            }
            http.start()
            return server
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8008)
            println("member server on ${server.url}: -Drecordpen.server=${server.url} -Drecordpen.wechat=${server.url} -Drecordpen.customer=${server.url}")
        }
    }
}
