// Stand-in for the app's backend server (not available here): a LoopBack-style REST API that serves
// every route of src/main/java/it/b810group/safetyseat/network/WebApi.kt from memory, on 127.0.0.1,
// so that the app's own Retrofit code runs against it in the tests. Replies are computed from the
// stored state; mails and SMS the real server would send are kept (and printed) for the tests.
// It uses no class of the app, so it can be loaded outside Robolectric's sandbox (see AppTestRunner).
package it.b810group.safetyseat.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiServer {

    // region Stored records (read-only snapshots for the tests; field names are the JSON names)

    data class Preferences(val noNetwork: Boolean, val useCellBatteryLevel: Boolean, val useMotion: Boolean)
    data class Privacy(val policy: String?, val marketing: String?, val profiling: String?)
    data class User(
        val id: String, val username: String?, val email: String, val password: String,
        val name: String?, val surname: String?, val country: String?, val language: String?,
        val telephone: String?, val privacy: Privacy?, val emailVerified: Boolean,
        val verificationToken: String?, val preferences: Preferences?, val smsQuantity: Int,
        val created: String, val updated: String,
    )
    data class Token(val id: String, val userId: String, val ttl: Int, val created: String, val createdAt: Long)
    data class CarSeat(
        val id: String, val serialNumberB810: String?, val serialNumberArtsana: String?, val macAddress: String,
        val babyName: String?, val babyDateOfBirth: String?, val model: String, val image: String?,
        val productionDate: String?, val productionSite: String?, val factoryProductId: String,
        val appUsersId: String, val manufacturerID: String?, val createdBE: String, val updatedBE: String,
    )
    data class Contact(
        val id: String, val name: String, val prefix: String, val phone: String, val country: String?,
        val appUsersId: String, val createdBE: String, val updatedBE: String,
    )
    data class Smartphone(
        val id: String, val imei: String?, val appName: String, val appVersion: String, val osType: String,
        val model: String?, val manufacturer: String?, val appUsersId: String, val createdBE: String, val updatedBE: String,
    )
    data class ProductInfo(val productId: String?, val description: String?)
    data class Event(
        val id: String, val eventCode: Int, val created: String?, val createdBE: String, val updatedBE: String,
        val appUsersId: String, val carseatId: String?, val smartphoneId: String, val productInfo: ProductInfo?,
    )
    data class Alarm(
        val id: String, val carseatId: String, val alarmLevel: String, val alarmType: String,
        val startReason: String?, val stopReason: String?, val timestamp: String, val smartphoneId: String,
        val createdBE: String,
    )
    data class GpsPosition(val latitude: String?, val longitude: String?, val accuracy: String?, val lastUpdate: String?)
    data class StatusUpdate(
        val id: String, val carseatId: String, val smartphoneId: String, val carseatBleStatus: Int?,
        val carseatBabyOnBoard: Int?, val motionStatus: Int?, val batteryLevel: Int?, val cellBatteryLevel: Int?,
        val timestamp: String, val gpsPosition: GpsPosition?, val createdBE: String,
    )
    data class Purchase(val purchaseToken: String, val skuId: String, val appUsersId: String, val smsAdded: Int, val createdBE: String)
    data class Sms(val to: String, val text: String, val appUsersId: String, val carseatId: String)
    data class Mail(val to: String, val subject: String, val text: String)

    // Catalogue entries
    data class FactoryProduct(
        val id: String, val model: String, val serialNumberArtsana: String, val productionDate: String,
        val productionSite: String, val qrCode: String, val createdBE: String, val updatedBE: String,
    )
    data class ModelInfo(
        val id: String, val name: String, val description: String, val imageName: String?, val imageUrl: String?,
        val createdBE: String, val updatedBE: String,
    )
    data class StoreProductItem(val name: String, val quantity: Int)
    data class StoreProduct(
        val id: String, val app: String, val name: String, val description: String, val provider: String,
        val skuId: String, val type: String, val items: List<StoreProductItem>,
    )

    // endregion

    companion object {
        const val NEW_USER_SMS = 5
        const val MAX_CARSEATS = 4
        const val TOKEN_TTL = 1209600 // seconds (two weeks, LoopBack's default)
        private const val CATALOGUE_DATE = "2023-01-01T00:00:00.000Z"

        /** The factory products a QR code can name: QR text -> product (seats and the two devices). */
        val FACTORY_PRODUCTS: List<FactoryProduct> = listOf(
            "00079183000000" to "SEAT-UP-012", "00079189000000" to "AROUNDU", "00079133000000" to "OASYS-ISIZE",
            "00079132000000" to "OASYS-UP", "00079463100000" to "EASYTECH-BEBECARE", "00089230900070" to "EASYTECH-RECARO",
        ).mapIndexed { i, (model, name) ->
            FactoryProduct("fp%04d".format(i + 1), model, "ART-$name-%04d".format(i + 1), "2023-0${i + 1}-15",
                "IT", "QR-$name-%04d".format(i + 1), CATALOGUE_DATE, CATALOGUE_DATE)
        }

        /** What modelCarseats lists: name is the model code, description the model's name. */
        val MODEL_INFOS: List<ModelInfo> = listOf(
            "00079183000000" to "Bebecare Seat Up 012", "00079189000000" to "Bebecare AroundU",
            "00079133000000" to "Bebecare Oasys i-Size", "00079132000000" to "Bebecare Oasys Up",
            "00079463100000" to "Bebecare Easy Tech", "00089230900070" to "Recaro Easy Tech",
            "06079488950000" to "Bebecare Seat 0607",
        ).mapIndexed { i, (code, description) ->
            ModelInfo("mc%04d".format(i + 1), code, description, null, null, CATALOGUE_DATE, CATALOGUE_DATE)
        }

        val STORE_PRODUCTS: List<StoreProduct> = listOf(10, 25, 50).mapIndexed { i, n ->
            StoreProduct("sp%04d".format(i + 1), "safetyseat", "$n SMS", "A pack of $n alarm SMS", "google",
                "sms_pack_$n", "consumable", listOf(StoreProductItem("sms", n)))
        }

        private val TIME: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    }

    private class ApiError(
        val status: Int, val code: String?, message: String, val name: String = "Error",
        val details: Map<String, Any?>? = null,
    ) : Exception(message)

    private class Reply(val status: Int, val body: String?, val contentType: String = "application/json; charset=utf-8")

    private class Call(
        val method: String, val segments: List<String>, val query: Map<String, String>,
        val rawBody: String, val token: Token?,
    ) {
        val body: JsonObject by lazy {
            if (rawBody.isBlank()) JsonObject() else try {
                JsonParser.parseString(rawBody).asJsonObject
            } catch (e: Exception) {
                throw ApiError(400, "INVALID_JSON", "Unexpected body: not a JSON object")
            }
        }
    }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val lock = Any()
    private var seq = 0L
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private val usersById = LinkedHashMap<String, User>()
    private val tokensById = LinkedHashMap<String, Token>()
    private val seatsById = LinkedHashMap<String, CarSeat>()
    private val contactList = ArrayList<Contact>()
    private val smartphoneList = ArrayList<Smartphone>()
    private val eventList = ArrayList<Event>()
    private val alarmList = ArrayList<Alarm>()
    private val updateList = ArrayList<StatusUpdate>()
    private val purchaseList = ArrayList<Purchase>()
    private val paidTokens = HashSet<String>()
    private val smsOutbox = ArrayList<Sms>()
    private val mailList = ArrayList<Mail>()

    // region Public API

    /** The base URL the app's Retrofit takes, e.g. "http://127.0.0.1:PORT/api/". */
    val url: String get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/api/"

    /** Binds 127.0.0.1 on a free port and starts serving. */
    fun start(): ApiServer {
        check(server == null) { "already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "ApiServer").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            this.executor = pool
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Forgets every user and everything stored for them (the catalogues stay). */
    fun reset() = synchronized(lock) {
        listOf(usersById, tokensById, seatsById).forEach { it.clear() }
        listOf(contactList, smartphoneList, eventList, alarmList, updateList, purchaseList, smsOutbox, mailList)
            .forEach { it.clear() }
        paidTokens.clear()
        lastVerificationLink = null
    }

    /** Stores a user as sign-up would (verified unless told otherwise) and returns its id. */
    fun addUser(email: String, password: String, verified: Boolean = true, smsQuantity: Int = NEW_USER_SMS): String =
        synchronized(lock) {
            if (userByEmail(email) != null) throw IllegalArgumentException("email $email already exists")
            val now = now()
            val user = User(newId(), email, email, password, "Test", "User", "IT", "it", null, null,
                verified, if (verified) null else newToken(), null, smsQuantity, now, now)
            usersById[user.id] = user
            user.id
        }

    /** The payment of a store purchase went through: purchases/verify accepts this token (once). */
    fun markPurchasePaid(purchaseToken: String) = synchronized(lock) { paidTokens += purchaseToken; Unit }

    /** The link of the last verification mail (GET on it verifies the address). */
    @Volatile var lastVerificationLink: String? = null
        private set

    val users: List<User> get() = synchronized(lock) { usersById.values.toList() }
    val carseats: List<CarSeat> get() = synchronized(lock) { seatsById.values.toList() }
    val contacts: List<Contact> get() = synchronized(lock) { contactList.toList() }
    val events: List<Event> get() = synchronized(lock) { eventList.toList() }
    val alarms: List<Alarm> get() = synchronized(lock) { alarmList.toList() }
    val statusUpdates: List<StatusUpdate> get() = synchronized(lock) { updateList.toList() }
    val purchases: List<Purchase> get() = synchronized(lock) { purchaseList.toList() }
    /** SMS texted to the contacts by level TWO alarms, oldest first. */
    val outbox: List<Sms> get() = synchronized(lock) { smsOutbox.toList() }
    /** Verification and reset mails, oldest first. */
    val mails: List<Mail> get() = synchronized(lock) { mailList.toList() }

    fun user(email: String): User? = synchronized(lock) { userByEmail(email) }

    // endregion

    // region HTTP

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath
            if (!path.startsWith("/api/")) throw notFound(exchange.requestMethod, path)
            val segments = path.removePrefix("/api/").split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it, Charsets.UTF_8) }
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "")
                URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
            }
            val rawBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(lock) {
                val tokenId = query["access_token"] ?: exchange.requestHeaders.getFirst("Authorization")
                route(Call(exchange.requestMethod, segments, query, rawBody, validToken(tokenId)))
            }
        } catch (e: ApiError) {
            json(e.status, mapOf("error" to listOfNotNull(
                "statusCode" to e.status, "name" to e.name, "message" to e.message,
                e.code?.let { "code" to it }, e.details?.let { "details" to it },
            ).toMap()))
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, mapOf("error" to mapOf("statusCode" to 500, "name" to "Error", "message" to "Internal Server Error")))
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            val bytes = reply.body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    private fun route(c: Call): Reply {
        val s = c.segments
        val m = c.method
        fun at(method: String, vararg pattern: String) =
            m == method && s.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == s[it] }

        return when {
            at("POST", "appUsers") -> signUp(c)
            at("POST", "appUsers", "login") -> login(c)
            at("POST", "appUsers", "reset") -> resetRequest(c)
            at("GET", "appUsers", "confirm") -> confirm(c)
            at("POST", "appUsers", "reset-password") -> resetPassword(c)
            at("POST", "appUsers", "change-password") -> changePassword(c)
            at("GET", "appUsers", "me") -> json(200, userData(me(c), c.token!!))
            at("PATCH", "appUsers", "me") -> storePreferences(c)
            at("DELETE", "appUsers", "me") -> deleteUser(c)
            at("POST", "appUsers", "*", "smartphones") -> addSmartphone(c, owner(c, s[1]))
            at("GET", "appUsers", "*", "eventsCarseats") -> {
                val user = owner(c, s[1])
                json(200, eventList.filter { it.appUsersId == user.id }.asReversed())
            }
            at("POST", "appUsers", "*", "eventsCarseats") -> addEvent(c, owner(c, s[1]))
            at("GET", "appUsers", "*", "carseats") -> {
                val user = owner(c, s[1])
                json(200, seatsById.values.filter { it.appUsersId == user.id })
            }
            at("POST", "appUsers", "*", "carseats") -> registerSeat(c, owner(c, s[1]))
            at("PUT", "appUsers", "*", "carseats", "*") -> updateSeat(c, owner(c, s[1]), s[3])
            at("GET", "appUsers", "*", "contacts") -> {
                val user = owner(c, s[1])
                json(200, contactList.filter { it.appUsersId == user.id })
            }
            at("POST", "appUsers", "*", "contacts") -> addContact(c, owner(c, s[1]))
            at("DELETE", "appUsers", "*", "contacts") -> {
                val user = owner(c, s[1])
                contactList.removeAll { it.appUsersId == user.id }
                Reply(204, null)
            }
            at("GET", "appUsers", "*", "extras") -> json(200, mapOf("smsQuantity" to owner(c, s[1]).smsQuantity))
            at("GET", "factoryProducts", "find-by-qr") -> findByQr(c)
            at("GET", "modelCarseats") -> modelCarseats(c)
            at("POST", "carseats", "*", "carseatAlarms") -> addAlarm(c, s[1])
            at("POST", "carseats", "*", "carseatParameters") -> addStatusUpdate(c, s[1])
            at("GET", "products", "storeProducts") -> {
                me(c)
                val provider = c.query["provider"]
                json(200, mapOf("products" to STORE_PRODUCTS.filter { provider == null || it.provider == provider }))
            }
            at("POST", "purchases", "verify") -> verifyPurchase(c)
            else -> throw notFound(m, "/api/" + s.joinToString("/"))
        }
    }

    private fun json(status: Int, body: Any?) = Reply(status, gson.toJson(body))

    // endregion

    // region Auth and users

    private fun signUp(c: Call): Reply {
        val b = c.body
        required(b, "appUser", "email", "password")
        val email = b.str("email")!!.trim()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email))
            throw invalid("appUser", "email", "custom.email", "Email is invalid")
        if (userByEmail(email) != null) throw invalid("appUser", "email", "uniqueness", "Email already exists")
        val privacy = b.obj("privacy")?.let { p ->
            Privacy(p.str("policy"), p.obj("consent")?.str("marketing"), p.obj("consent")?.str("profiling"))
        }
        val now = now()
        val user = User(newId(), b.str("username"), email, b.str("password")!!, b.str("name"), b.str("surname"),
            b.str("country"), b.str("language"), b.str("telephone") ?: b.str("telehone"), privacy,
            emailVerified = false, verificationToken = newToken(), preferences = null, smsQuantity = NEW_USER_SMS,
            created = now, updated = now)
        usersById[user.id] = user
        val link = "${url}appUsers/confirm?uid=${user.id}&token=${user.verificationToken}"
        lastVerificationLink = link
        mail(email, "Thanks for registering", "Verification link: $link")
        return json(200, userJson(user))
    }

    private fun login(c: Call): Reply {
        val email = c.body.str("email")
        if (email.isNullOrBlank()) throw ApiError(400, "USERNAME_EMAIL_REQUIRED", "username or email is required")
        val user = userByEmail(email)
        if (user == null || user.password != c.body.str("password"))
            throw ApiError(401, "LOGIN_FAILED", "login failed")
        if (!user.emailVerified)
            throw ApiError(401, "LOGIN_FAILED_EMAIL_NOT_VERIFIED", "login failed as the email has not been verified")
        val token = issueToken(user)
        return json(200, mapOf("id" to token.id, "ttl" to token.ttl, "created" to token.created, "userId" to user.id))
    }

    private fun confirm(c: Call): Reply {
        val user = usersById[c.query["uid"]] ?: throw ApiError(404, "USER_NOT_FOUND", "User not found: ${c.query["uid"]}")
        if (user.verificationToken == null || user.verificationToken != c.query["token"])
            throw ApiError(400, "INVALID_TOKEN", "Invalid token: ${c.query["token"]}")
        usersById[user.id] = user.copy(emailVerified = true, verificationToken = null, updated = now())
        return Reply(200, "Email verified: ${user.email}", "text/plain; charset=utf-8")
    }

    private fun resetRequest(c: Call): Reply {
        val email = c.body.str("email")
        if (email.isNullOrBlank()) throw ApiError(400, "EMAIL_REQUIRED", "Email is required")
        val user = userByEmail(email) ?: throw ApiError(404, "EMAIL_NOT_FOUND", "Email not found")
        if (!user.emailVerified)
            throw ApiError(401, "RESET_FAILED_EMAIL_NOT_VERIFIED", "Email has not been verified")
        val token = issueToken(user, ttl = 900)
        mail(user.email, "Password reset", "Reset link (POST {\"newPassword\": ...}): ${url}appUsers/reset-password?access_token=${token.id}")
        return Reply(204, null)
    }

    private fun resetPassword(c: Call): Reply {
        val user = me(c)
        required(c.body, "appUser", "newPassword")
        usersById[user.id] = user.copy(password = c.body.str("newPassword")!!, updated = now())
        tokensById.values.removeAll { it.userId == user.id }
        return Reply(204, null)
    }

    private fun changePassword(c: Call): Reply {
        val user = me(c)
        required(c.body, "appUser", "oldPassword", "newPassword")
        if (c.body.str("oldPassword") != user.password)
            throw ApiError(400, "INVALID_PASSWORD", "Invalid current password")
        usersById[user.id] = user.copy(password = c.body.str("newPassword")!!, updated = now())
        // like LoopBack: the other sessions of the user end, the one that asked stays
        tokensById.values.removeAll { it.userId == user.id && it.id != c.token!!.id }
        return Reply(204, null)
    }

    private fun storePreferences(c: Call): Reply {
        val user = me(c)
        val p = c.body.obj("preferences")
        val updated = user.copy(
            preferences = if (p == null) user.preferences else Preferences(
                p.bool("noNetwork") ?: user.preferences?.noNetwork ?: false,
                p.bool("useCellBatteryLevel") ?: user.preferences?.useCellBatteryLevel ?: false,
                p.bool("useMotion") ?: user.preferences?.useMotion ?: false,
            ),
            telephone = c.body.str("telephone") ?: user.telephone,
            updated = now(),
        )
        usersById[user.id] = updated
        return json(200, userData(updated, c.token!!))
    }

    private fun deleteUser(c: Call): Reply {
        val user = me(c)
        val seatIds = seatsById.values.filter { it.appUsersId == user.id }.map { it.id }.toSet()
        usersById.remove(user.id)
        tokensById.values.removeAll { it.userId == user.id }
        seatsById.keys.removeAll(seatIds)
        contactList.removeAll { it.appUsersId == user.id }
        smartphoneList.removeAll { it.appUsersId == user.id }
        eventList.removeAll { it.appUsersId == user.id }
        alarmList.removeAll { it.carseatId in seatIds }
        updateList.removeAll { it.carseatId in seatIds }
        return Reply(204, null)
    }

    private fun userJson(u: User) = linkedMapOf<String, Any?>(
        "username" to u.username, "email" to u.email, "name" to u.name, "surname" to u.surname,
        "country" to u.country, "language" to u.language, "telephone" to u.telephone,
        "unitMeasuresTemperature" to "C", "status" to if (u.emailVerified) "active" else "pending",
        "createdBE" to u.created, "updatedBE" to u.updated, "created" to u.created, "lastUpdated" to u.updated,
        "realm" to null, "emailVerified" to u.emailVerified, "id" to u.id,
    )

    /** GET appUsers/me: the user, plus the userId and ttl of the session asking (models/UserData.kt). */
    private fun userData(u: User, token: Token) =
        userJson(u).apply { put("userId", u.id); put("ttl", token.ttl); put("preferences", u.preferences) }

    private fun issueToken(user: User, ttl: Int = TOKEN_TTL): Token {
        val token = Token(newToken(), user.id, ttl, now(), System.currentTimeMillis())
        tokensById[token.id] = token
        return token
    }

    private fun validToken(id: String?): Token? {
        val token = tokensById[id ?: return null] ?: return null
        if (System.currentTimeMillis() > token.createdAt + token.ttl * 1000L || token.userId !in usersById) {
            tokensById.remove(token.id)
            return null
        }
        return token
    }

    private fun me(c: Call): User = c.token?.let { usersById[it.userId] }
        ?: throw ApiError(401, "AUTHORIZATION_REQUIRED", "Authorization Required")

    /** The {userId} of appUsers/{userId}/...: "me" or the caller's own id; anyone else's is refused. */
    private fun owner(c: Call, ref: String): User {
        val user = me(c)
        if (ref != "me" && ref != user.id) throw ApiError(401, "AUTHORIZATION_REQUIRED", "Authorization Required")
        return user
    }

    private fun userByEmail(email: String) = usersById.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    private fun mail(to: String, subject: String, text: String) {
        mailList += Mail(to, subject, text)
        println("[ApiServer] mail to $to ($subject): $text")
    }

    // endregion

    // region Seats, products and models

    private fun registerSeat(c: Call, user: User): Reply {
        val b = c.body
        required(b, "carseat", "macAddress", "model", "factoryProductId")
        val productId = b.str("factoryProductId")!!
        val product = FACTORY_PRODUCTS.firstOrNull { it.id == productId }
            ?: throw ApiError(404, "FACTORY_PRODUCT_NOT_FOUND", "Unknown factory product id $productId")
        if (seatsById.values.any { it.factoryProductId == product.id })
            throw invalid("carseat", "factoryProductId", "uniqueness", "The product is already registered")
        if (seatsById.values.count { it.appUsersId == user.id } >= MAX_CARSEATS)
            throw ApiError(403, "MAX_SEAT_REACHED", "At most $MAX_CARSEATS car seats per user")
        val now = now()
        val seat = CarSeat(newId(), b.str("serialNumberB810"), b.str("serialNumberArtsana"), b.str("macAddress")!!,
            b.str("babyName"), b.str("babyDateOfBirth"), b.str("model")!!, b.str("image"), b.str("productionDate"),
            b.str("productionSite"), product.id, user.id, b.str("manufacturerID"), now, now)
        seatsById[seat.id] = seat
        return json(200, seat)
    }

    private fun updateSeat(c: Call, user: User, seatId: String): Reply {
        val seat = seatsById[seatId]?.takeIf { it.appUsersId == user.id }
            ?: throw ApiError(404, "MODEL_NOT_FOUND", "Unknown \"carseat\" id \"$seatId\".")
        val b = c.body
        val updated = seat.copy(
            babyName = b.str("babyName") ?: seat.babyName,
            babyDateOfBirth = b.str("babyDateOfBirth") ?: seat.babyDateOfBirth,
            image = b.str("image") ?: seat.image,
            manufacturerID = b.str("manufacturerID") ?: seat.manufacturerID,
            updatedBE = now(),
        )
        seatsById[seat.id] = updated
        return json(200, updated)
    }

    private fun findByQr(c: Call): Reply {
        me(c)
        val qr = c.query["qr"] ?: throw ApiError(400, "QR_REQUIRED", "qr is a required argument")
        val product = FACTORY_PRODUCTS.firstOrNull { it.qrCode == qr }
            ?: throw ApiError(404, "MODEL_NOT_FOUND", "No factory product with this QR code")
        if (seatsById.values.any { it.factoryProductId == product.id })
            throw ApiError(400, "QR_ALREADY_REGISTERED", "The product of this QR code is already registered")
        return json(200, product)
    }

    private fun modelCarseats(c: Call): Reply {
        me(c)
        val where = c.query["filter"]?.let {
            try {
                JsonParser.parseString(it).asJsonObject.get("where")?.takeIf { w -> w.isJsonObject }?.asJsonObject
            } catch (e: Exception) {
                throw ApiError(400, "INVALID_FILTER", "The filter is not valid JSON")
            }
        }
        val matches = MODEL_INFOS.filter { info ->
            val fields = gson.toJsonTree(info).asJsonObject
            where?.entrySet()?.all { (k, v) -> fields.get(k) == v } ?: true
        }
        return json(200, matches)
    }

    // endregion

    // region Phones, events, contacts, alarms, updates, purchases

    private fun addSmartphone(c: Call, user: User): Reply {
        val b = c.body
        required(b, "smartphone", "appName", "appVersion")
        val now = now()
        val phone = Smartphone(newId(), b.str("imei"), b.str("appName")!!, b.str("appVersion")!!,
            b.str("osType") ?: "android", b.str("model"), b.str("manufacturer"), user.id, now, now)
        smartphoneList += phone
        return json(200, phone)
    }

    private fun addEvent(c: Call, user: User): Reply {
        val b = c.body
        required(b, "eventsCarseat", "eventCode", "smartphoneId")
        val code = b.get("eventCode").let { if (it.isJsonPrimitive && it.asJsonPrimitive.isNumber) it.asInt else null }
            ?: throw invalid("eventsCarseat", "eventCode", "number", "is not a number")
        val now = now()
        val event = Event(newId(), code, b.str("created") ?: now, now, now, user.id, b.str("carseatId"),
            b.str("smartphoneId")!!, b.obj("productInfo")?.let { ProductInfo(it.str("productId"), it.str("description")) })
        eventList += event
        return json(200, event)
    }

    private fun addContact(c: Call, user: User): Reply {
        val b = c.body
        required(b, "contact", "name", "prefix", "phone")
        val now = now()
        val contact = Contact(newId(), b.str("name")!!, b.str("prefix")!!, b.str("phone")!!, b.str("country"), user.id, now, now)
        contactList += contact
        return json(200, contact)
    }

    private fun ownSeat(c: Call, seatId: String): Pair<User, CarSeat> {
        val user = me(c)
        val seat = seatsById[seatId]?.takeIf { it.appUsersId == user.id }
            ?: throw ApiError(404, "MODEL_NOT_FOUND", "Unknown \"carseat\" id \"$seatId\".")
        return user to seat
    }

    private fun addAlarm(c: Call, seatId: String): Reply {
        val (user, seat) = ownSeat(c, seatId)
        val b = c.body
        required(b, "carseatAlarm", "alarmLevel", "alarmType", "timestamp", "smartphoneId")
        val alarm = Alarm(newId(), seat.id, b.str("alarmLevel")!!, b.str("alarmType")!!, b.str("startReason"),
            b.str("stopReason"), b.str("timestamp")!!, b.str("smartphoneId")!!, now())
        alarmList += alarm
        if (alarm.alarmLevel == "TWO" && alarm.alarmType == "START") textContacts(user, seat)
        return json(200, alarm)
    }

    /** Texts each contact of the seat's owner while the owner's SMS last, one SMS each. */
    private fun textContacts(user: User, seat: CarSeat) {
        val gps = updateList.lastOrNull { it.carseatId == seat.id && it.gpsPosition != null }?.gpsPosition
        val position = gps?.let { "${it.latitude},${it.longitude} (accuracy ${it.accuracy} m, at ${it.lastUpdate})" } ?: "unknown"
        val who = listOfNotNull(user.name, user.surname).joinToString(" ").ifBlank { user.email }
        val child = seat.babyName?.takeIf { it.isNotBlank() } ?: "a child"
        var left = user.smsQuantity
        for (contact in contactList.filter { it.appUsersId == user.id }) {
            if (left <= 0) break
            val sms = Sms(contact.prefix + contact.phone,
                "Safety Seat alarm from $who: $child may have been left in the car, position $position",
                user.id, seat.id)
            smsOutbox += sms
            left--
            println("[ApiServer] SMS to ${sms.to}: ${sms.text}")
        }
        usersById[user.id] = user.copy(smsQuantity = left)
    }

    private fun addStatusUpdate(c: Call, seatId: String): Reply {
        val (_, seat) = ownSeat(c, seatId)
        val b = c.body
        required(b, "carseatParameter", "smartphoneId", "timestamp")
        val gps = b.obj("gpsPosition")?.let { GpsPosition(it.str("latitude"), it.str("longitude"), it.str("accuracy"), it.str("lastUpdate")) }
        val update = StatusUpdate(newId(), seat.id, b.str("smartphoneId")!!, b.int("carseatBleStatus"),
            b.int("carseatBabyOnBoard"), b.int("motionStatus"), b.int("batteryLevel"), b.int("cellBatteryLevel"),
            b.str("timestamp")!!, gps, now())
        updateList += update
        return json(200, update)
    }

    private fun verifyPurchase(c: Call): Reply {
        val user = me(c)
        val b = c.body
        required(b, "purchase", "skuId", "storeReceipt")
        val skuId = b.str("skuId")!!
        val provider = b.str("provider") ?: "google"
        val product = STORE_PRODUCTS.firstOrNull { it.skuId == skuId && it.provider == provider }
            ?: throw ApiError(404, "PRODUCT_NOT_FOUND", "No store product $skuId for $provider")
        val receipt = b.obj("storeReceipt") ?: throw invalid("purchase", "storeReceipt", "type", "is not an object")
        val token = receipt.str("purchaseToken") ?: throw ApiError(400, "PURCHASE_NOT_VALID", "The receipt has no purchase token")
        if (receipt.str("productId").let { it != null && it != skuId })
            throw ApiError(400, "PURCHASE_NOT_VALID", "The receipt is for another product")
        if (purchaseList.any { it.purchaseToken == token })
            throw ApiError(400, "PURCHASE_ALREADY_VERIFIED", "This purchase was already verified")
        if (token !in paidTokens) throw ApiError(400, "PURCHASE_NOT_VALID", "The store reports this purchase as not paid")
        val quantity = product.items.sumOf { it.quantity }
        val purchase = Purchase(token, skuId, user.id, quantity, now())
        purchaseList += purchase
        usersById[user.id] = user.copy(smsQuantity = user.smsQuantity + quantity)
        return json(200, purchase)
    }

    // endregion

    // region Helpers

    private fun now(): String = TIME.format(Instant.now())

    /** A 24-hex id, like a MongoDB ObjectId: seconds, then a counter. */
    private fun newId(): String = "%08x%016x".format(System.currentTimeMillis() / 1000, ++seq)

    private fun newToken(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..64).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun notFound(method: String, path: String) =
        ApiError(404, "NOT_FOUND", "There is no method to handle $method $path")

    /** LoopBack's 422 ValidationError for one property. */
    private fun invalid(context: String, field: String, code: String, message: String) = ApiError(
        422, "VALIDATION_ERROR",
        "The `$context` instance is not valid. Details: `$field` $message.", "ValidationError",
        mapOf("context" to context, "codes" to mapOf(field to listOf(code)), "messages" to mapOf(field to listOf(message))),
    )

    private fun required(b: JsonObject, context: String, vararg fields: String) {
        val missing = fields.filter { b.get(it).let { v -> v == null || v.isJsonNull || (v.isJsonPrimitive && v.asString.isBlank()) } }
        if (missing.isEmpty()) return
        throw ApiError(422, "VALIDATION_ERROR",
            "The `$context` instance is not valid. Details: ${missing.joinToString { "`$it` can't be blank" }}.",
            "ValidationError", mapOf("context" to context,
                "codes" to missing.associateWith { listOf("presence") },
                "messages" to missing.associateWith { listOf("can't be blank") }))
    }

    private fun JsonObject.prim(name: String): JsonElement? = get(name)?.takeIf { it.isJsonPrimitive }
    private fun JsonObject.str(name: String): String? = prim(name)?.asString
    private fun JsonObject.int(name: String): Int? = prim(name)?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.bool(name: String): Boolean? = prim(name)?.takeIf { it.asJsonPrimitive.isBoolean }?.asBoolean
    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    // endregion
}
