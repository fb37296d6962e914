// Replacement for the app's server (Constant.baseUrl, which can't be had): every endpoint of Api.kt,
// in memory, on the JDK's HttpsServer with the key that the build makes (the setting `server.keystore`).
// POST JSON in, BaseBean JSON out: code 0 on success, else a message. Visitors get the free allowance
// of the setting `server.freeUses` (3 unless set).
package com.synenex.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class VerificationServer(port: Int = 10011) {
    /** A visitor (by device) or a WeChat member; answered as UserBean or WXLoginBean */
    data class Account(
        val id: String, val deviceId: String = "", val openId: String = "", val token: String = "",
        val nickName: String = "", val photo: String = "", var total: Int,
        val status: String = "0", val appId: String = "verification", val busiId: String = "",
        val createDate: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    )

    private class Refused(message: String) : Exception(message)

    private val gson = Gson()
    private val freeUses = System.getProperty("server.freeUses", "3").toInt()
    private val prices = setOf("2", "15", "50", "200", "0.01")
    val accounts = mutableMapOf<String, Account>()
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        val password = "verification".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("server.keystore", "app/target/server.p12")).inputStream().use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
    }

    init {
        server.createContext("/comparison-server/api/rest/verification/") { exchange ->
            val answer = try {
                val request = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
                val time = request.get("time")?.asString
                if (request.get("md")?.asString != md5("verification$time")) throw Refused("签名错误")
                val result = synchronized(accounts) { answer(exchange.requestURI.path.substringAfter("/verification/"), request) }
                mapOf("code" to 0, "msg" to "成功", "resultObj" to result, "success" to "true", "resultList" to "")
            } catch (e: Refused) {
                mapOf("code" to 1, "msg" to e.message, "success" to "false", "resultList" to "")
            }
            val body = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start(): VerificationServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(endpoint: String, request: JsonObject): Any = when (endpoint) {
        "tourist/getDeviceUseCount" -> {
            val deviceId = request.string("deviceId")
            accounts.values.firstOrNull { it.deviceId == deviceId && it.token.isEmpty() }
                ?: newAccount(Account(id = UUID.randomUUID().toString(), deviceId = deviceId, total = freeUses))
        }
        "tourist/addDeviceUseCount" -> count(visitor(request), 1)
        "tourist/deleteDeviceUseCount" -> count(visitor(request), -1)
        "login" -> {
            request.string("code")
            newAccount(Account(id = UUID.randomUUID().toString(), openId = UUID.randomUUID().toString(),
                token = UUID.randomUUID().toString(), nickName = "微信用户", total = freeUses))
        }
        "getMemberUseCount" -> member(request)
        "addMemberUseCount" -> count(member(request), 1)
        "deleteMemberUseCount" -> count(member(request), -1)
        "weixinPay" -> {
            member(request)
            if (request.string("price") !in prices) throw Refused("没有这个价格")
            val order = mapOf("appid" to "verification", "partnerid" to "verification", "prepayid" to "wx" + UUID.randomUUID(),
                "noncestr" to UUID.randomUUID().toString(), "timestamp" to (System.currentTimeMillis() / 1000).toString(), "extdata" to "")
            order + ("sign" to md5(order.toSortedMap().entries.joinToString("&")))
        }
        else -> throw Refused("没有这个接口")
    }

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun JsonObject.string(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() } ?: throw Refused("缺少 $name")

    private fun newAccount(account: Account): Account {
        accounts[account.id] = account
        return account
    }

    private fun visitor(request: JsonObject): Account =
        accounts[request.string("id")]?.takeIf { it.token.isEmpty() } ?: throw Refused("没有这个游客")

    private fun member(request: JsonObject): Account {
        val account = accounts[request.string("id")]?.takeIf { it.token.isNotEmpty() } ?: throw Refused("没有这个用户")
        if (account.token != request.string("token")) throw Refused("请重新登录")
        return account
    }

    private fun count(account: Account, change: Int): Account {
        if (account.total + change < 0) throw Refused("使用次数不足")
        account.total += change
        return account
    }

    companion object {
        /** Starts the server alone, until the process is stopped */
        @JvmStatic
        fun main(args: Array<String>) {
            VerificationServer().start()
            println("Server on https://127.0.0.1:10011/comparison-server/api/rest/verification/")
        }
    }
}
