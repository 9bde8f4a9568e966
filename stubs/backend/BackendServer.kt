/*
 * Stand-in for the app's own backend (see README): a small HTTPS server on this machine that
 * answers the calls of NetworkRepository and FallbackRepository under the app's host names
 * (web.vpnapp.example, web.client.example, api.service.example, pay.service.example), which the
 * JVM maps to a loopback address with -Djdk.net.hosts.file. Its data (servers, plans, settings, remote
 * config) is backend-data.json beside this file. Payment is a billing service and is not
 * rebuilt: an invoice stays unpaid and no customer has an entitlement. Firebase ID, App Check and
 * Play Integrity tokens are checked by the rule of standin.StandInJwt.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.KeyStore
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import standin.StandInJwt

class BackendServer(dataFile: File) {

    class User(val id: String, val firebaseUid: String, var email: String)

    class Invoice(val id: String, val userId: String, val price: String, var paid: Boolean = false)

    private class Reply(val status: Int, val body: String, val contentType: String = "application/json")

    private val data: JsonObject = Json.parseToJsonElement(dataFile.readText()).jsonObject

    /** Server list by key id, as in the data file (with each server's Shadowsocks port, method, password). */
    val servers: MutableMap<String, JsonObject> =
        data.getValue("servers").jsonObject.mapValuesTo(ConcurrentHashMap()) { it.value.jsonObject }
    val plans: MutableList<JsonObject> = data.getValue("plans").jsonArray.mapTo(mutableListOf()) { it.jsonObject }
    val settings: MutableMap<String, String> =
        data.getValue("settings").jsonObject.mapValuesTo(ConcurrentHashMap()) { it.value.jsonPrimitive.content }
    val remoteConfig: MutableMap<String, JsonElement> = ConcurrentHashMap(data.getValue("remoteConfig").jsonObject)

    /** Timer records by timer id, stored as sent. */
    val timers: MutableMap<String, String> = ConcurrentHashMap()
    /** Users by backend id. */
    val users: MutableMap<String, User> = ConcurrentHashMap()
    val invoices: MutableMap<String, Invoice> = ConcurrentHashMap()
    /** Bearer tokens issued by attest. */
    val attestTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Active entitlements by customer id: none, as billing answers unpaid. */
    val entitlements: MutableMap<String, List<JsonObject>> = ConcurrentHashMap()

    private var server: HttpsServer? = null

    fun start(port: Int, keyStore: File, password: CharArray): BackendServer {
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, password) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password) }.keyManagers
        val context = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        // listens where the hosts file of tools/backend-files.sh points the app's hosts (a loopback address)
        server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("web.vpnapp.example"), port), 0).apply {
            httpsConfigurator = HttpsConfigurator(context)
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                try {
                    respond(exchange, handle(exchange))
                } finally {
                    exchange.close()
                }
            }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun respond(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.body.toByteArray()
        if (reply.status == 204) {
            exchange.sendResponseHeaders(204, -1)
            return
        }
        exchange.responseHeaders.add("Content-Type", "${reply.contentType}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun handle(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        val body = exchange.requestBody.readBytes().decodeToString()
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        // Firebase ID and App Check tokens as the Firebase stand-ins sign them.
        val signedIn = StandInJwt.verify(bearer, "firebase-id") != null
        val appCheck = StandInJwt.verify(exchange.requestHeaders.getFirst("X-Firebase-AppCheck"), "app-check") != null
        return try {
            when {
                path == listOf("api", "timers", "server-time") && method == "GET" ->
                    Reply(200, System.currentTimeMillis().toString(), "text/plain")

                path.size == 4 && path.take(3) == listOf("api", "timers", "v2") -> when {
                    !appCheck -> unauthorized()
                    method == "POST" -> {
                        Json.parseToJsonElement(body)
                        timers[path[3]] = body
                        Reply(204, "")
                    }
                    method == "GET" -> timers[path[3]]?.let { Reply(200, it) } ?: notFound()
                    else -> noRoute(method, path)
                }

                path == listOf("api", "users", "get-or-create") && method == "POST" -> {
                    if (!signedIn) return unauthorized()
                    val request = Json.parseToJsonElement(body).jsonObject
                    val uid = request.getValue("firebaseUID").jsonPrimitive.content
                    val email = request.getValue("email").jsonPrimitive.content
                    val user = users.values.firstOrNull { it.firebaseUid == uid }
                        ?: User(UUID.randomUUID().toString(), uid, email).also { users[it.id] = it }
                    user.email = email
                    Reply(200, userJson(user).toString())
                }

                path.size == 3 && path.take(2) == listOf("api", "users") && method == "GET" -> {
                    if (!signedIn) return unauthorized()
                    users[path[2]]?.let { Reply(200, userJson(it).toString()) } ?: notFound()
                }

                path == listOf("api", "plans") && method == "GET" ->
                    if (!signedIn) unauthorized() else Reply(200, JsonArray(plans).toString())

                path.size == 3 && path.take(2) == listOf("api", "settings") && method == "GET" ->
                    settings[path[2]]?.let {
                        Reply(200, buildJsonObject { put("key", path[2]); put("value", it) }.toString())
                    } ?: notFound()

                path.size == 3 && path.take(2) == listOf("api", "subscription") && method == "POST" -> {
                    if (!signedIn) return unauthorized()
                    if (path[2] != "yookassa" && path[2] != "lava") return notFound()
                    createInvoice(Json.parseToJsonElement(body).jsonObject)
                }

                path.size == 2 && path[0] == "pay" && method == "GET" -> {
                    val invoice = invoices[path[1]] ?: return notFound()
                    val state = if (invoice.paid) "paid" else "open: card payment is not available on this machine"
                    Reply(200, "<html><body><h1>Invoice ${invoice.id}</h1><p>${invoice.price}</p><p>$state</p></body></html>", "text/html")
                }

                path == listOf("get-config") && method == "POST" -> {
                    if (!signedIn) return unauthorized()
                    val hostname = Json.parseToJsonElement(body).jsonObject.getValue("hostname").jsonPrimitive.content
                    val server = servers.values.firstOrNull { it.string("Address") == hostname } ?: return notFound()
                    val userInfo = Base64.getUrlEncoder().withoutPadding()
                        .encodeToString("${server.string("Method")}:${server.string("Password")}".toByteArray())
                    val config = "ss://$userInfo@$hostname:${server.string("Port")}#${URLEncoder.encode(server.string("Name_En"), "UTF-8").replace("+", "%20")}"
                    Reply(200, buildJsonObject { put("config", config) }.toString())
                }

                path == listOf("api", "attest", "android") && method == "POST" -> {
                    val request = Json.parseToJsonElement(body).jsonObject
                    val (integrityToken, deviceId, packageName) =
                        listOf("integrityToken", "deviceId", "packageName").map { request[it]?.jsonPrimitive?.content }
                    // The integrity verdict as the Play Integrity stand-in signs it.
                    if (StandInJwt.verify(integrityToken, "play-integrity") == null || deviceId == null || packageName == null) {
                        return error(400, "Attestation failed")
                    }
                    val token = UUID.randomUUID().toString()
                    attestTokens += token
                    Reply(200, buildJsonObject { put("token", token) }.toString())
                }

                path.size == 3 && path.take(2) == listOf("api", "vpn-list") && method == "GET" -> {
                    if (bearer !in attestTokens) return unauthorized()
                    val shown = listOf("ID", "Address", "Name_Ru", "Name_En", "Premium", "Location_Ru", "Location_En")
                    Reply(200, JsonObject(servers.mapValues { (_, s) -> JsonObject(s.filterKeys { it in shown }) }).toString())
                }

                path.size == 4 && path.take(3) == listOf("api", "rc", "customers") && method == "GET" -> {
                    if (bearer !in attestTokens) return unauthorized()
                    val items = JsonArray(entitlements[path[3]].orEmpty())
                    Reply(200, buildJsonObject {
                        put("active_entitlements", buildJsonObject { put("items", items) })
                    }.toString())
                }

                path == listOf("api", "remote-config") && method == "POST" -> {
                    if (bearer !in attestTokens) return unauthorized()
                    val keys = Json.parseToJsonElement(body).jsonObject.getValue("keys").jsonArray.map { it.jsonPrimitive.content }
                    Reply(200, JsonObject(keys.mapNotNull { key -> remoteConfig[key]?.let { key to it } }.toMap()).toString())
                }

                else -> noRoute(method, path)
            }
        } catch (e: Exception) {
            // A body that is not the JSON a call takes.
            error(400, "Bad request: ${e.message}")
        }
    }

    private fun createInvoice(request: JsonObject): Reply {
        val email = request.getValue("email").jsonPrimitive.content
        val planId = request.getValue("planId").jsonPrimitive.content
        val currency = request.getValue("currency").jsonPrimitive.content
        val user = users.values.firstOrNull { it.email == email } ?: return notFound()
        val plan = plans.firstOrNull { it.string("id") == planId } ?: return notFound()
        val price = plan.getValue("prices").jsonArray.map { it.jsonObject }
            .firstOrNull { it.string("currency") == currency } ?: return error(400, "No price in $currency")
        val invoice = Invoice(UUID.randomUUID().toString(), user.id, "${price.string("price")} $currency")
        invoices[invoice.id] = invoice
        return Reply(201, buildJsonObject {
            put("status", "pending")
            put("paymentId", invoice.id)
            put("invoiceId", invoice.id)
            // on the app's own host, which the web screen loads (Constants.SAFE_DOMAINS)
            put("paymentUrl", "https://web.vpnapp.example/pay/${invoice.id}")
        }.toString())
    }

    /** The user with one subscription per invoice, active once it is paid. */
    private fun userJson(user: User): JsonObject = buildJsonObject {
        put("id", user.id)
        put("roles", JsonArray(listOf(JsonPrimitive("user"))))
        put("subscriptions", JsonArray(invoices.values.filter { it.userId == user.id }.map { invoice ->
            buildJsonObject {
                put("isInternal", false)
                put("status", buildJsonObject {
                    put("code", if (invoice.paid) "active" else "inactive")
                    put("text", if (invoice.paid) "Active" else "Not paid")
                })
                put("priceText", invoice.price)
            }
        }))
    }

    private fun JsonObject.string(key: String): String = getValue(key).jsonPrimitive.content

    private fun error(status: Int, message: String, detail: String = message) = Reply(status, buildJsonObject {
        put("message", message)
        put("detail", detail)
        put("statusCode", status)
    }.toString())

    private fun unauthorized() = error(401, "Invalid or expired token", "Invalid token")

    private fun notFound() = error(404, "Record does not exist")

    private fun noRoute(method: String, path: List<String>) = error(404, "Cannot $method /${path.joinToString("/")}")

    companion object {
        /** Started as the build made it: port 443 and the key store of tools/backend-files.sh. */
        fun startDefault(baseDir: File = File(".")): BackendServer =
            BackendServer(File(baseDir, "stubs/backend/backend-data.json"))
                .start(443, File(baseDir, "target/backend/backend.p12"), "changeit".toCharArray())

        @JvmStatic
        fun main(args: Array<String>) {
            startDefault(File(args.firstOrNull() ?: "."))
            println("Backend stand-in listening on https://web.vpnapp.example:443")
        }
    }
}
