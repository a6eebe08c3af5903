/*
 * Stand-in for the app's REST backend (https://backend.example/events/public/api/), which can't be
 * had here. It serves every endpoint of network/ApiInterface from in-memory state: accounts and
 * bearer tokens, the clubs, events, ticket types and tables of seed.json (event dates count from
 * today), likes, carts and orders. Payment is a billing stand-in: it answers unpaid unless a
 * test's own call sets acceptPayments. start() runs it on 127.0.0.1 and points the app's
 * "sevent.api.url" setting at it.
 */
package backend

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.UUID
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object BackendServer {

    const val URL_PROPERTY = "sevent.api.url"
    private const val PATH = "/events/public/api/"
    private const val PER_PAGE = 4
    private val gson = Gson()
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    /** Billing stand-in: payments are answered unpaid unless a test's own call sets this. */
    @Volatile
    var acceptPayments = false

    /** The server's today. Event dates are fixed from it at start; a test may move it later. */
    @Volatile
    var today: LocalDate = LocalDate.now()

    private class Club(
        val id: Int, val name: String, val address: String, val canton: String,
        val latitude: Double, val longitude: Double, val openingtime: String?, val closingtime: String?,
        val openingdays: String, val email: String, val mainimage: String, val logoimage: String
    )

    private class Event(
        val id: Int, val clubId: Int, val eventname: String, val description: String,
        val inDays: Long, val starttime: String, val endtime: String, val image: String
    )

    private class Ticket(val id: Int, val eventId: Int, val type: String, val price: Double, val notickets: Int)
    private class Table(val id: Int, val clubId: Int, val type: String, val seating: Int, val price: Double, val image: String)
    private class Seed(val clubs: List<Club>, val events: List<Event>, val tickets: List<Ticket>, val tables: List<Table>)

    private class User(val id: Int, var name: String, var email: String, var password: String) {
        var phoneno = ""
        var dob = ""
        var photo = ""
        val createdAt = LocalDateTime.now().toString()
    }

    // A cart item or, once paid, an order: tickets of one type, or one table for a time on a day.
    private class Booking(
        val id: Int, val userId: Int, val date: LocalDate, val ticket: Ticket?, val quantity: Int,
        val table: Table?, val start: String, val end: String
    ) {
        var paid = false
        val price get() = if (ticket != null) ticket.price * quantity else table!!.price
    }

    private val seed: Seed = BackendServer::class.java.getResourceAsStream("/backend/seed.json")!!.reader().use {
        GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
            .fromJson(it, Seed::class.java)
    }
    private var server: HttpServer? = null
    private val eventDates = HashMap<Int, LocalDate>()
    private val users = ArrayList<User>()
    private val tokens = HashMap<String, User>()
    private val likes = HashSet<Pair<Int, Int>>()
    private val bookings = ArrayList<Booking>()
    private var nextId = 1

    /** Starts a fresh server (no users, no bookings) and returns its base URL. */
    @Synchronized
    fun start(): String {
        stop()
        today = LocalDate.now()
        acceptPayments = false
        users.clear(); tokens.clear(); likes.clear(); bookings.clear()
        eventDates.clear()
        seed.events.forEach { eventDates[it.id] = today.plusDays(it.inDays) }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext(PATH) { handle(it) }
        http.start()
        server = http
        val url = "http://127.0.0.1:${http.address.port}$PATH"
        System.setProperty(URL_PROPERTY, url)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private class Request(exchange: HttpExchange) {
        val endpoint: String = exchange.requestURI.path.removePrefix(PATH)
        val query = parseForm(exchange.requestURI.rawQuery ?: "")
        val token = (exchange.requestHeaders.getFirst("Authorization") ?: "").removePrefix("Bearer ").trim()
        val body = exchange.requestBody.readBytes()
        val fields = HashMap<String, String>()
        val files = HashMap<String, String>()

        init {
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(parseForm(String(body, Charsets.UTF_8)))
            } else if (contentType.startsWith("multipart/form-data")) {
                readMultipart("--" + contentType.substringAfter("boundary=").trim('"'))
            }
        }

        fun field(name: String) = fields[name]?.trim() ?: ""

        fun json(): JsonObject = gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java) ?: JsonObject()

        // Text parts become fields; a file part keeps its file name when it has content.
        private fun readMultipart(boundary: String) {
            for (part in String(body, Charsets.ISO_8859_1).split(boundary)) {
                val headerEnd = part.indexOf("\r\n\r\n")
                if (headerEnd < 0) continue
                val headers = part.substring(0, headerEnd)
                val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                if (fileName == null) fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                else if (fileName.isNotEmpty() && content.isNotEmpty()) files[name] = fileName
            }
        }

        private fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            synchronized(this) { route(Request(exchange)) }
        } catch (e: Exception) {
            500 to mapOf("message" to "Server error: $e")
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(r: Request): Pair<Int, Any> {
        when (r.endpoint) {
            "login" -> return login(r)
            "user-signup" -> return signUp(r)
            "forgot_password" -> return forgotPassword(r)
        }
        val user = tokens[r.token] ?: return 401 to mapOf("message" to "Unauthenticated.")
        return when (r.endpoint) {
            "userclub-listing" -> clubs(r)
            "view-clubandeventdetails" -> clubDetails(r, user)
            "club-like" -> like(r, user)
            "filterevents" -> events(r)
            "get-eventdetails" -> eventDetails(r)
            "view-clubtable" -> tables(r)
            "check-userclubtable" -> {
                val problem = tableProblem(r.field("tableid"), r.field("startdate"), r.field("starttime"), r.field("endtime"))
                if (problem == null) ok("Table is available") else fail(problem)
            }
            "tickets-checkquantity" -> {
                val problem = ticketProblem(r.field("ticketid"), r.field("quantity").toIntOrNull() ?: 0, null)
                if (problem == null) ok("Tickets are available") else fail(problem)
            }
            "table-addtocart" -> addTables(r, user)
            "tickets-addtocart" -> addTickets(r, user)
            "showcart" -> 200 to cartJson(cart(user), emptyList())
            "refreshcart" -> refreshCart(user)
            "deletecartitem" -> removeCartItem(r, user)
            "paycart" -> pay(r, user)
            "activeorders" -> 200 to cartJson(orders(user).filter { !it.date.isBefore(today) }, emptyList())
            "pastorders" -> 200 to cartJson(orders(user).filter { it.date.isBefore(today) }, emptyList())
            "getuserinfo" ->
                if (r.field("user_id") == user.id.toString()) 200 to mapOf("success" to 1, "userdetails" to userJson(user))
                else 404 to mapOf("message" to "User not found")
            "userchange-password" -> changePassword(r, user)
            "useredit-profile" -> editProfile(r, user)
            else -> 404 to mapOf("message" to "Not found")
        }
    }

    private fun ok(message: String) = 200 to mapOf("success" to 1, "message" to message)
    private fun fail(message: String) = 200 to mapOf("success" to 0, "message" to message)
    private fun invalid(errors: Map<String, List<String>>) =
        422 to mapOf("message" to "The given data was invalid.", "errors" to errors)

    private fun signedIn(user: User, message: String): Pair<Int, Any> {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return 200 to mapOf("success" to 1, "message" to message, "access_token" to token, "role" to 1, "user" to userJson(user))
    }

    private fun userJson(u: User) = mapOf(
        "id" to u.id, "name" to u.name, "email" to u.email, "phoneno" to u.phoneno, "dob" to u.dob,
        "photo" to u.photo, "role" to "1", "address" to "", "canton" to "", "latitude" to "", "longitude" to "",
        "created_at" to u.createdAt, "updated_at" to u.createdAt
    )

    private fun findUser(email: String) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }

    // Laravel-style field errors: each field keeps its list of messages.
    private class Errors : LinkedHashMap<String, MutableList<String>>() {
        fun add(field: String, message: String) = getOrPut(field) { ArrayList() }.add(message)
    }

    private fun checkEmail(errors: Errors, email: String, owner: User?) {
        if (email.isEmpty()) errors.add("email", "The email field is required.")
        else if (!EMAIL.matches(email)) errors.add("email", "The email must be a valid email address.")
        else if (findUser(email).let { it != null && it !== owner }) errors.add("email", "The email has already been taken.")
    }

    private fun signUp(r: Request): Pair<Int, Any> {
        val errors = Errors()
        if (r.field("name").isEmpty()) errors.add("name", "The name field is required.")
        checkEmail(errors, r.field("email"), null)
        val password = r.fields["password"] ?: ""
        if (password.isEmpty()) errors.add("password", "The password field is required.")
        else if (password.length < 6) errors.add("password", "The password must be at least 6 characters.")
        else if (password != r.fields["password_confirmation"]) errors.add("password", "The password confirmation does not match.")
        if (errors.isNotEmpty()) return invalid(errors)
        val user = User(nextId++, r.field("name"), r.field("email"), password)
        users.add(user)
        return signedIn(user, "Registered successfully")
    }

    private fun login(r: Request): Pair<Int, Any> {
        val errors = Errors()
        if (r.field("email").isEmpty()) errors.add("email", "The email field is required.")
        if ((r.fields["password"] ?: "").isEmpty()) errors.add("password", "The password field is required.")
        if (errors.isNotEmpty()) return invalid(errors)
        val user = findUser(r.field("email"))
        if (user == null || user.password != r.fields["password"]) return fail("Invalid email or password")
        return signedIn(user, "Logged in successfully")
    }

    private fun forgotPassword(r: Request): Pair<Int, Any> =
        if (findUser(r.field("email")) != null) ok("We have emailed your password reset link!")
        else 422 to mapOf("success" to 0, "errors" to "We can't find a user with that email address.")

    private fun changePassword(r: Request, user: User): Pair<Int, Any> {
        val errors = Errors()
        val newPassword = r.fields["new_password"] ?: ""
        if ((r.fields["password"] ?: "").isEmpty()) errors.add("password", "The password field is required.")
        else if (r.fields["password"] != user.password) errors.add("password", "The old password is incorrect.")
        if (newPassword.isEmpty()) errors.add("new_password", "The new password field is required.")
        else if (newPassword.length < 6) errors.add("new_password", "The new password must be at least 6 characters.")
        if (newPassword != r.fields["password_confirmation"]) {
            errors.add("password_confirmation", "The password confirmation does not match.")
        }
        if (errors.isNotEmpty()) return invalid(errors)
        user.password = newPassword
        return ok("Password changed successfully")
    }

    private fun editProfile(r: Request, user: User): Pair<Int, Any> {
        val errors = Errors()
        if (r.field("name").isEmpty()) errors.add("name", "The name field is required.")
        checkEmail(errors, r.field("email"), user)
        if (errors.isNotEmpty()) return invalid(errors)
        user.name = r.field("name")
        user.email = r.field("email")
        user.phoneno = r.field("phoneno")
        user.dob = r.field("dob")
        r.files["photo"]?.let { user.photo = "users/${user.id}/$it" }
        return 200 to mapOf("success" to 1, "message" to "Profile updated successfully", "data" to userJson(user))
    }

    private fun upcomingEvents(clubId: Int) = seed.events
        .filter { it.clubId == clubId && !eventDates[it.id]!!.isBefore(today) }
        .sortedWith(compareBy({ eventDates[it.id] }, { it.starttime }))

    // Great-circle distance in km.
    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371 * asin(sqrt(a))
    }

    private fun clubJson(c: Club) = mapOf(
        "id" to c.id, "club_id" to c.id, "name" to c.name, "address" to c.address, "canton" to c.canton,
        "latitude" to c.latitude, "longitude" to c.longitude, "openingtime" to c.openingtime,
        "closingtime" to c.closingtime, "openingdays" to c.openingdays, "email" to c.email,
        "mainimage" to c.mainimage, "logoimage" to c.logoimage,
        "club_likes" to likes.count { it.second == c.id }, "upcoming_events" to upcomingEvents(c.id).size
    )

    private fun eventJson(e: Event): Map<String, Any?> {
        val club = seed.clubs.first { it.id == e.clubId }
        return clubJson(club) + mapOf(
            "id" to e.id, "club_id" to club.id, "eventname" to e.eventname, "description" to e.description,
            "eventdate" to eventDates[e.id].toString(), "starttime" to e.starttime, "endtime" to e.endtime,
            "image" to e.image, "clubaddress" to club.address, "club_name" to club.name
        )
    }

    private fun paged(items: List<Any>, page: Int, perPage: Int = PER_PAGE): Map<String, Any> {
        val from = (page - 1) * perPage
        val data = items.drop(from).take(perPage)
        return mapOf(
            "current_page" to page, "data" to data, "from" to from + 1, "to" to from + data.size,
            "last_page" to maxOf(1, (items.size + perPage - 1) / perPage), "per_page" to perPage, "total" to items.size
        )
    }

    private fun page(r: Request) = maxOf(1, r.query["page"]?.toIntOrNull() ?: 1)

    private fun clubs(r: Request): Pair<Int, Any> {
        val lat = r.field("latitude").toDoubleOrNull() ?: 0.0
        val lon = r.field("longitude").toDoubleOrNull() ?: 0.0
        val found = seed.clubs
            .filter { r.field("canton").isEmpty() || it.canton.equals(r.field("canton"), ignoreCase = true) }
            .filter { it.name.contains(r.field("clubname"), ignoreCase = true) }
            .map { clubJson(it) + ("distance" to distance(lat, lon, it.latitude, it.longitude)) }
            .sortedBy { it["distance"] as Double }
        if (found.isEmpty()) return fail("No clubs found")
        return 200 to mapOf("success" to 1, "data" to paged(found, page(r)))
    }

    private fun clubDetails(r: Request, user: User): Pair<Int, Any> {
        val club = seed.clubs.firstOrNull { it.id.toString() == r.field("clubid") } ?: return fail("Club not found")
        val details = clubJson(club) + ("upcoming_event_details" to upcomingEvents(club.id).map { eventJson(it) })
        val liked = if (Pair(user.id, club.id) in likes) 1 else 0
        return 200 to mapOf("success" to 1, "cluballdata" to details, "user_likes" to liked)
    }

    private fun like(r: Request, user: User): Pair<Int, Any> {
        val club = seed.clubs.firstOrNull { it.id.toString() == r.field("clubid") }
            ?: return 404 to mapOf("message" to "Club not found")
        val status = if (r.field("likeunlike") == "1") 1 else 0
        if (status == 1) likes.add(Pair(user.id, club.id)) else likes.remove(Pair(user.id, club.id))
        return 200 to mapOf("message" to if (status == 1) "You liked ${club.name}" else "You unliked ${club.name}", "likeunlike" to status)
    }

    private fun events(r: Request): Pair<Int, Any> {
        val found = seed.events.filter { e ->
            val club = seed.clubs.first { it.id == e.clubId }
            val date = eventDates[e.id]!!
            (r.field("canton").isEmpty() || club.canton.equals(r.field("canton"), ignoreCase = true)) &&
                    (if (r.field("eventdate").isEmpty()) !date.isBefore(today) else date.toString() == r.field("eventdate")) &&
                    e.eventname.contains(r.field("eventname"), ignoreCase = true)
        }.sortedWith(compareBy({ eventDates[it.id] }, { it.starttime })).map { eventJson(it) }
        if (found.isEmpty()) return fail("No events found")
        return 200 to mapOf("success" to 1, "club_events" to paged(found, page(r)))
    }

    private fun ticketJson(t: Ticket) =
        mapOf("id" to t.id, "event_id" to t.eventId, "type" to t.type, "price" to t.price, "notickets" to t.notickets)

    private fun eventDetails(r: Request): Pair<Int, Any> {
        val event = seed.events.firstOrNull { it.id.toString() == r.field("event_id") && it.clubId.toString() == r.field("club_id") }
            ?: return 404 to mapOf("message" to "Event not found")
        val club = seed.clubs.first { it.id == event.clubId }
        val date = eventDates[event.id]!!
        val endDate = if (event.endtime <= event.starttime) date.plusDays(1) else date
        return 200 to mapOf(
            "success" to 1, "eventdata" to mapOf(
                "id" to event.id, "club_id" to club.id, "eventname" to event.eventname, "description" to event.description,
                "eventdate" to date.toString(), "enddate" to endDate.toString(), "starttime" to event.starttime,
                "endtime" to event.endtime, "image" to event.image, "canton" to club.canton, "clubaddress" to club.address,
                "geteventtickets" to seed.tickets.filter { it.eventId == event.id }.map { ticketJson(it) }
            )
        )
    }

    private fun tables(r: Request): Pair<Int, Any> {
        val found = seed.tables.filter { it.clubId.toString() == r.field("clubid") }
            .map { mapOf("id" to it.id, "type" to it.type, "seating" to it.seating, "price" to it.price, "image" to it.image) }
        if (found.isEmpty()) return fail("No tables found")
        return 200 to mapOf("success" to 1, "tabledetails" to paged(found, 1, found.size))
    }

    // Minutes from midnight of the booked day; an end at or before the start is on the next day.
    private fun span(start: LocalTime, end: LocalTime): IntRange {
        val from = start.hour * 60 + start.minute
        var to = end.hour * 60 + end.minute
        if (to <= from) to += 24 * 60
        return from until to
    }

    private fun tableProblem(tableId: String, date: String, start: String, end: String): String? {
        val table = seed.tables.firstOrNull { it.id.toString() == tableId } ?: return "Table not found"
        val day = runCatching { LocalDate.parse(date) }.getOrNull() ?: return "Please choose a valid date"
        val from = runCatching { LocalTime.parse(start) }.getOrNull()
        val to = runCatching { LocalTime.parse(end) }.getOrNull()
        if (from == null || to == null) return "Please choose valid times"
        if (day.isBefore(today)) return "Please choose a date from today on"
        val wanted = span(from, to)
        val taken = bookings.any {
            it.table === table && it.date == day &&
                    span(LocalTime.parse(it.start), LocalTime.parse(it.end)).let { b -> b.first <= wanted.last && wanted.first <= b.last }
        }
        return if (taken) "${table.type} is already booked for that time" else null
    }

    private fun ticketsLeft(ticket: Ticket) = ticket.notickets - bookings.filter { it.ticket === ticket }.sumOf { it.quantity }

    private fun ticketProblem(ticketId: String, quantity: Int, eventId: String?): String? {
        val ticket = seed.tickets.firstOrNull { it.id.toString() == ticketId && (eventId == null || it.eventId.toString() == eventId) }
            ?: return "Ticket not found"
        if (quantity < 1) return "Please choose at least one ticket"
        val left = ticketsLeft(ticket)
        return if (quantity > left) "Only $left ${ticket.type} tickets left" else null
    }

    // Every item is checked before any is added, so a refused request adds nothing.
    private fun addTables(r: Request, user: User): Pair<Int, Any> {
        val body = r.json()
        val clubId = body.get("clubid")?.asString ?: ""
        val items = body.getAsJsonArray("tabledata")?.map { it.asJsonObject } ?: emptyList()
        if (items.isEmpty()) return fail("Please select tables")
        for (item in items) {
            val id = item.get("id")?.asString ?: ""
            if (seed.tables.none { it.id.toString() == id && it.clubId.toString() == clubId }) return fail("Table not found")
            tableProblem(id, item.get("startdate")?.asString ?: "", item.get("starttime")?.asString ?: "", item.get("endtime")?.asString ?: "")
                ?.let { return fail(it) }
        }
        for (item in items) {
            bookings.add(
                Booking(
                    nextId++, user.id, LocalDate.parse(item.get("startdate").asString), null, 1,
                    seed.tables.first { it.id.toString() == item.get("id").asString },
                    item.get("starttime").asString, item.get("endtime").asString
                )
            )
        }
        return ok("Tables added to cart")
    }

    private fun addTickets(r: Request, user: User): Pair<Int, Any> {
        val body = r.json()
        val eventId = body.get("eventid")?.asString ?: ""
        val items = body.getAsJsonArray("ticketdata")?.map { it.asJsonObject } ?: emptyList()
        if (items.isEmpty()) return fail("Please select tickets")
        for (item in items) {
            ticketProblem(item.get("id")?.asString ?: "", item.get("quantity")?.asInt ?: 0, eventId)?.let { return fail(it) }
        }
        for (item in items) {
            val ticket = seed.tickets.first { it.id.toString() == item.get("id").asString }
            bookings.add(Booking(nextId++, user.id, eventDates[ticket.eventId]!!, ticket, item.get("quantity").asInt, null, "", ""))
        }
        return ok("Tickets added to cart")
    }

    private fun cart(user: User) = bookings.filter { it.userId == user.id && !it.paid }
    private fun orders(user: User) = bookings.filter { it.userId == user.id && it.paid }

    private fun cartJson(items: List<Booking>, failed: List<Booking>): Map<String, Any> {
        fun tableJson(b: Booking) = mapOf(
            "id" to b.id, "tableid" to b.table!!.id, "clubid" to b.table.clubId, "club_id" to b.table.clubId,
            "bookdate" to b.date.toString(), "starttime" to b.start, "endtime" to b.end, "price" to b.price.toString(),
            "seating" to b.table.seating, "tabletype" to b.table.type, "type" to "table", "image" to b.table.image,
            "userid" to b.userId, "status" to 1, "bookingstatus" to if (b.paid) 1 else 0, "bookingdata" to emptyList<Any>()
        )
        fun ticketJson(b: Booking): Map<String, Any> {
            val event = seed.events.first { it.id == b.ticket!!.eventId }
            return mapOf(
                "id" to b.id, "ticketid" to b.ticket!!.id, "eventid" to event.id, "clubid" to event.clubId,
                "quantity" to b.quantity.toString(), "tickettype" to b.ticket.type, "paid_status" to if (b.paid) "1" else "0",
                "userid" to b.userId, "getticket" to ticketJson(b.ticket) + ("club_id" to event.clubId)
            )
        }
        return mapOf(
            "tablecart" to items.filter { it.table != null }.map { tableJson(it) },
            "failedtables" to failed.filter { it.table != null }.map { tableJson(it) },
            "ticketcart" to items.filter { it.ticket != null }.map { ticketJson(it) },
            "failedtickets" to failed.filter { it.ticket != null }.map { ticketJson(it) }
        )
    }

    // Items whose day has passed can no longer be had: they leave the cart as failed.
    private fun refreshCart(user: User): Pair<Int, Any> {
        val failed = cart(user).filter { it.date.isBefore(today) }
        bookings.removeAll(failed)
        return 200 to cartJson(cart(user), failed)
    }

    private fun removeCartItem(r: Request, user: User): Pair<Int, Any> {
        val item = cart(user).firstOrNull {
            it.id.toString() == r.field("id") && r.field("type") == (if (it.table != null) "table" else "ticket")
        } ?: return fail("Item not found in cart")
        bookings.remove(item)
        return ok("Item removed from cart")
    }

    private fun pay(r: Request, user: User): Pair<Int, Any> {
        val items = cart(user)
        if (items.isEmpty()) return fail("Your cart is empty")
        val total = items.sumOf { it.price }
        val amount = r.field("amount").toDoubleOrNull()
        if (amount == null || abs(amount - total) > 0.005) return fail("The amount does not match the cart total of $total")
        if (!acceptPayments) return fail("Payment was not accepted")
        items.forEach { it.paid = true }
        return ok("Payment successful")
    }
}
