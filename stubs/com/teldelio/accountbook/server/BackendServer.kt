// Stand-in for the app's backend server (not to be had): a small HTTP server on this machine doing the
// real work over its own in-memory data: users known by the token that sign-in hands out, each with a current
// account book whose bills carry amounts in cents and dates, and its categories. VIP is off unless a test's own call sets it.
package com.teldelio.accountbook.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

class BackendServer {
    class Bill(
        val amountCents: Long,
        val isExpenditure: Boolean,
        val categoryName: String,
        val typeDesc: String,
        val comment: String,
        val time: LocalDateTime,
        val id: String = UUID.randomUUID().toString(),
        val categoryId: String? = null,
        val creatorId: String? = null,
    )

    class Category(val id: String, val billType: Int, val name: String, val iconId: Int = 0)

    /** A change to a book: who made it, what it was, when. */
    class Record(val operator: User?, val description: String, val time: LocalDateTime = LocalDateTime.now()) {
        val id: String = UUID.randomUUID().toString()
    }

    /** A book: its creator (its first member) may change and delete it and remove its other members. */
    class Book(@Volatile var name: String, @Volatile var description: String = "") {
        val id: String = UUID.randomUUID().toString()
        val bills = CopyOnWriteArrayList<Bill>()
        val categories = CopyOnWriteArrayList<Category>()
        val members = CopyOnWriteArrayList<User>()
        val records = CopyOnWriteArrayList<Record>()

        @Volatile
        var creator: User? = null

        fun record(operator: User?, description: String) {
            records.add(Record(operator, description))
        }

        /** billType: 1 expenditure, 2 income. */
        fun addCategory(billType: Int, name: String, iconId: Int = 0): Category =
            Category(UUID.randomUUID().toString(), billType, name, iconId).also { categories.add(it) }

        fun join(user: User) {
            if (creator == null) creator = user
            if (user !in members) members.add(user)
            if (this !in user.books) user.books.add(this)
        }

        /** The user leaves the book; a user whose current book it was goes on with another of theirs. */
        fun leave(user: User) {
            members.remove(user)
            user.books.remove(this)
            if (user.book == this) user.book = user.books.firstOrNull()
        }

        fun addBill(amountCents: Long, isExpenditure: Boolean, categoryName: String, typeDesc: String,
                    comment: String = "", time: LocalDateTime = LocalDateTime.now(), creator: User? = null): Bill =
            Bill(amountCents, isExpenditure, categoryName, typeDesc, comment, time,
                categoryId = categories.firstOrNull { it.name == categoryName }?.id, creatorId = creator?.id).also {
                bills.add(it)
                record(creator, "记了一笔$typeDesc：$categoryName")
            }
    }

    /** A user, known by the token that its app sends in the "token" request header; sign-in hands out a new one. */
    class User(token: String? = null) {
        val id: String = UUID.randomUUID().toString()
        val tokens: MutableSet<String> = CopyOnWriteArraySet(listOfNotNull(token))

        /** Signing in with an account and password, or with WeChat (the user of a WeChat code). */
        @Volatile
        var account: String? = null

        @Volatile
        var password: String? = null

        @Volatile
        var weChatCode: String? = null

        @Volatile
        var nick = "user"

        @Volatile
        var vip = false

        /** The books the user is a member of. */
        val books = CopyOnWriteArrayList<Book>()

        /** The user's current book; setting one makes the user its member. */
        @Volatile
        var book: Book? = null
            set(book) {
                book?.join(this)
                field = book
            }
    }

    private val users = CopyOnWriteArrayList<User>()

    /** How many requests it has answered. */
    val requestCount = AtomicInteger()
    private var port = 0
    private var server: HttpServer? = null

    init {
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts serving, on the port of the first start when started again. */
    fun start() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/schedule/webapi/account/book/getAccountBookWidgetData") { exchange ->
            exchange.reply(accountBookWidgetData(userOf(exchange)))
        }
        server.createContext("/schedule/webapi/account/category/list") { exchange ->
            val book = bookOf(exchange, exchange.query()["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else success(buildJsonArray {
                book.categories.forEachIndexed { order, category ->
                    add(buildJsonObject {
                        put("categoryId", category.id)
                        put("bookId", book.id)
                        put("billType", category.billType)
                        put("name", category.name)
                        put("iconId", category.iconId)
                        put("order", order)
                    })
                }
            }))
        }
        server.createContext("/schedule/webapi/account/bill/get") { exchange ->
            val (book, bill) = billOf(exchange, exchange.query()["billId"])
            exchange.reply(if (bill == null) failure("ERR_NO_BILL", "no such bill") else success(billJson(book!!, bill)))
        }
        server.createContext("/schedule/webapi/account/config") { exchange ->
            exchange.reply(success(Json.parseToJsonElement(CONFIG)))
        }
        server.createContext("/schedule/webapi/account/user") { exchange ->
            val user = userOf(exchange)
            exchange.reply(if (user == null) failure("ERR_NOT_LOGIN", "not logged in") else success(userJson(user)))
        }
        server.createContext("/schedule/webapi/account/book") { exchange ->
            val book = userOf(exchange)?.book
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no book") else success(bookJson(book)))
        }
        server.createContext("/schedule/webapi/account/book/list") { exchange ->
            val books = userOf(exchange)?.books.orEmpty()
            exchange.reply(success(page(books, 1, books.size.coerceAtLeast(1)) { bookJson(it) }))
        }
        server.createContext("/schedule/webapi/account/book/detail") { exchange ->
            val book = bookOf(exchange, exchange.query()["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else success(bookJson(book)))
        }
        server.createContext("/schedule/webapi/account/book/balance") { exchange ->
            val book = bookOf(exchange, exchange.query()["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else success(buildJsonObject {
                put("balance", (book.bills.sum(false) - book.bills.sum(true)).toString())
            }))
        }
        server.createContext("/schedule/webapi/account/book/choose") { exchange ->
            val user = userOf(exchange)
            val book = bookOf(exchange, exchange.query()["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else success(JsonPrimitive(book.id.also { user!!.book = book })))
        }
        server.createContext("/schedule/webapi/account/book/create") { exchange -> exchange.reply(saveBook(exchange, false)) }
        server.createContext("/schedule/webapi/account/book/modify") { exchange -> exchange.reply(saveBook(exchange, true)) }
        server.createContext("/schedule/webapi/account/book/delete") { exchange ->
            exchange.reply(asCreator(exchange, exchange.query()["bookId"]) { _, book ->
                book.members.forEach { book.leave(it) }
                success(JsonPrimitive(book.id))
            })
        }
        server.createContext("/schedule/webapi/account/book/quit") { exchange ->
            val user = userOf(exchange)
            val book = bookOf(exchange, exchange.query()["bookId"])
            exchange.reply(when {
                book == null -> failure("ERR_NO_BOOK", "no such book")
                book.creator == user -> failure("ERR_CREATOR", "the creator can't quit the book")
                else -> success(JsonPrimitive(book.id.also {
                    book.leave(user!!)
                    book.record(user, "退出了账本")
                }))
            })
        }
        server.createContext("/schedule/webapi/account/book/removeUser") { exchange ->
            val query = exchange.query()
            exchange.reply(asCreator(exchange, query["bookId"]) { creator, book ->
                val member = book.members.firstOrNull { it.id == query["userId"] && it != creator }
                if (member == null) failure("ERR_NO_MEMBER", "no such member") else success(JsonPrimitive(member.id.also {
                    book.leave(member)
                    book.record(creator, "移除了成员${member.nick}")
                }))
            })
        }
        server.createContext("/schedule/webapi/account/book/records") { exchange ->
            val query = exchange.query()
            val book = bookOf(exchange, query["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else {
                success(page(book.records.sortedByDescending { it.time }, query) { record ->
                    buildJsonObject {
                        put("operationRecordId", record.id)
                        put("bookId", book.id)
                        put("operatorId", record.operator?.id)
                        put("operatorNick", record.operator?.nick)
                        put("description", record.description)
                        put("gmtCreate", millis(record.time))
                    }
                })
            })
        }
        server.createContext("/schedule/webapi/account/bill/page") { exchange ->
            val query = exchange.query()
            val book = bookOf(exchange, query["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else {
                val keyword = query["keyword"].orEmpty()
                val bills = book.bills.between(query["startTime"]?.toLong(), query["endTime"]?.toLong())
                    .filter { keyword in it.categoryName || keyword in it.comment }.sortedByDescending { it.time }
                success(page(bills, query) { billJson(book, it) })
            })
        }
        server.createContext("/schedule/webapi/account/stat") { exchange ->
            val query = exchange.query()
            val book = bookOf(exchange, query["bookId"])
            exchange.reply(if (book == null) failure("ERR_NO_BOOK", "no such book") else {
                val bills = book.bills.between(query["startTime"]?.toLong(), query["endTime"]?.toLong())
                success(buildJsonObject {
                    put("amountGroup", buildJsonObject {
                        put("1", bills.sum(true))
                        put("2", bills.sum(false))
                    })
                })
            })
        }
        server.createContext("/schedule/webapi/account/stat/details") { exchange -> exchange.reply(statDetails(exchange)) }
        server.createContext("/schedule/webapi/account/stat/table") { exchange -> exchange.reply(statTable(exchange)) }
        server.createContext("/schedule/webapi/account/logout") { exchange -> exchange.reply(logout(exchange)) }
        server.createContext("/schedule/webapi/account/login/wechat") { exchange -> exchange.reply(loginByWeChat(exchange.query()["code"])) }
        server.createContext("/schedule/webapi/account/login/account") { exchange -> exchange.reply(loginByAccount(exchange.body())) }
        server.createContext("/schedule/webapi/account/register") { exchange -> exchange.reply(register(exchange.body())) }
        server.createContext("/schedule/webapi/account/password/modify") { exchange -> exchange.reply(modifyPwd(exchange)) }
        server.createContext("/schedule/webapi/account/bill/create") { exchange -> exchange.reply(saveBill(exchange, false)) }
        server.createContext("/schedule/webapi/account/bill/modify") { exchange -> exchange.reply(saveBill(exchange, true)) }
        server.createContext("/schedule/webapi/account/bill/delete") { exchange ->
            val (book, bill) = billOf(exchange, exchange.query()["billId"])
            exchange.reply(if (bill == null) failure("ERR_NO_BILL", "no such bill") else success(JsonPrimitive(book!!.bills.remove(bill).also {
                book.record(userOf(exchange), "删除了一笔${bill.typeDesc}：${bill.categoryName}")
            })))
        }
        server.createContext("/schedule/webapi/account/category/add") { exchange -> exchange.reply(addCategory(exchange)) }
        server.createContext("/schedule/webapi/account/category/delete") { exchange ->
            val user = userOf(exchange)
            val category = user?.books?.firstNotNullOfOrNull { book ->
                book.categories.firstOrNull { it.id == exchange.query()["categoryId"] }?.also {
                    book.categories.remove(it)
                    book.record(user, "删除了分类：${it.name}")
                }
            }
            exchange.reply(if (category == null) failure("ERR_NO_CATEGORY", "no such category") else success(JsonPrimitive(category.id)))
        }
        server.createContext("/schedule/webapi/account/category/reorder") { exchange -> exchange.reply(reorderCategories(exchange)) }
        server.start()
        port = server.address.port
        this.server = server
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun addUser(token: String? = null): User = User(token).also { users.add(it) }

    /** A user that signs up gets a book of its own to start with. */
    private fun newUser() = addUser().also {
        it.book = Book("默认账本").apply {
            addCategory(1, "餐饮")
            addCategory(2, "工资")
        }
    }

    private fun userOf(exchange: HttpExchange): User? = exchange.requestHeaders.getFirst("token")?.let { token -> users.firstOrNull { token in it.tokens } }

    private fun HttpExchange.body() = Json.parseToJsonElement(requestBody.readBytes().decodeToString()).jsonObject

    private fun JsonObject.field(name: String) = get(name)?.jsonPrimitive?.contentOrNull

    private fun signIn(user: User) = success(buildJsonObject { put("token", UUID.randomUUID().toString().also { user.tokens.add(it) }) })

    /** Signs in the user of a WeChat code, a new user for a new code. */
    private fun loginByWeChat(code: String?): JsonObject {
        if (code.isNullOrEmpty()) return failure("ERR_CODE", "no WeChat code")
        return signIn(users.firstOrNull { it.weChatCode == code } ?: newUser().also { it.weChatCode = code })
    }

    private fun loginByAccount(body: JsonObject): JsonObject {
        val user = users.firstOrNull { it.account != null && it.account == body.field("account") }
            ?: return failure("ERR_NO_ACCOUNT", "no such account")
        return if (user.password == body.field("password")) signIn(user) else failure("ERR_PASSWORD", "wrong password")
    }

    private fun register(body: JsonObject): JsonObject {
        val account = body.field("account")
        val password = body.field("password")
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) return failure("ERR_EMPTY", "the account and password must not be empty")
        if (users.any { it.account == account }) return failure("ERR_ACCOUNT_TAKEN", "the account is taken")
        newUser().also {
            it.account = account
            it.password = password
        }
        return success(JsonPrimitive(""))
    }

    private fun modifyPwd(exchange: HttpExchange): JsonObject {
        val user = userOf(exchange) ?: return failure("ERR_NOT_LOGIN", "not logged in")
        val body = exchange.body()
        val newPassword = body.field("newPassword")
        if (user.password != body.field("oldPassword")) return failure("ERR_PASSWORD", "wrong old password")
        if (newPassword.isNullOrEmpty()) return failure("ERR_EMPTY", "the new password must not be empty")
        user.password = newPassword
        return success(JsonPrimitive(""))
    }

    private fun logout(exchange: HttpExchange): JsonObject {
        val user = userOf(exchange) ?: return failure("ERR_NOT_LOGIN", "not logged in")
        user.tokens.remove(exchange.requestHeaders.getFirst("token"))
        return success(JsonPrimitive(""))
    }

    private fun millis(time: LocalDateTime) = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun List<Bill>.between(start: Long?, end: Long?) =
        filter { (start == null || millis(it.time) >= start) && (end == null || millis(it.time) < end) }

    private fun userJson(user: User) = buildJsonObject {
        put("userId", user.id)
        put("nick", user.nick)
        put("avatarUrl", "")
    }

    private fun bookJson(book: Book) = buildJsonObject {
        put("bookId", book.id)
        put("name", book.name)
        put("description", book.description)
        put("creatorId", book.creator?.id)
        put("creatorNick", book.creator?.nick)
        put("members", buildJsonArray { book.members.forEach { add(userJson(it)) } })
    }

    /** Answers what the book's creator may do; anyone else is refused. */
    private fun asCreator(exchange: HttpExchange, bookId: String?, action: (User, Book) -> JsonObject): JsonObject {
        val user = userOf(exchange)
        val book = bookOf(exchange, bookId) ?: return failure("ERR_NO_BOOK", "no such book")
        return if (book.creator != user) failure("ERR_NOT_CREATOR", "only the book's creator may do that") else action(user!!, book)
    }

    /** Creates a book (its creator's current one) or modifies one; a book needs a name. */
    private fun saveBook(exchange: HttpExchange, modify: Boolean): JsonObject {
        val body = exchange.body()
        val name = body.field("name")?.trim()
        val description = body.field("description").orEmpty()
        if (name.isNullOrEmpty()) return failure("ERR_EMPTY", "the book needs a name")
        if (modify) return asCreator(exchange, body.field("bookId")) { user, book ->
            book.name = name
            book.description = description
            book.record(user, "修改了账本：$name")
            success(JsonPrimitive(book.id))
        }
        val user = userOf(exchange) ?: return failure("ERR_NOT_LOGIN", "not logged in")
        val book = Book(name, description)
        user.book = book
        book.record(user, "创建了账本：$name")
        return success(JsonPrimitive(book.id))
    }

    private fun billJson(book: Book, bill: Bill) = buildJsonObject {
        val creator = users.firstOrNull { it.id == bill.creatorId }
        put("billId", bill.id)
        put("bookId", book.id)
        put("categoryId", bill.categoryId)
        put("categoryName", bill.categoryName)
        put("categoryIconId", book.categories.firstOrNull { it.id == bill.categoryId }?.iconId ?: 0)
        put("creatorNick", creator?.nick)
        put("creatorAvatarUrl", "")
        put("billType", if (bill.isExpenditure) 1 else 2)
        put("billTypeDesc", bill.typeDesc)
        put("amount", bill.amountCents)
        put("comment", bill.comment)
        put("creatorId", bill.creatorId)
        put("billDate", millis(bill.time))
    }

    /** The sums and the expenditure by category over this month (MONTH), this year (YEAR) or CUSTOM dates, of one member or all. */
    private fun statDetails(exchange: HttpExchange): JsonObject {
        val query = exchange.query()
        val book = bookOf(exchange, query["bookId"]) ?: return failure("ERR_NO_BOOK", "no such book")
        val now = LocalDateTime.now()
        val month = now.toLocalDate().withDayOfMonth(1).atStartOfDay()
        val (start, end) = when (query["timeType"]) {
            "MONTH" -> millis(month) to millis(month.plusMonths(1))
            "YEAR" -> millis(month.withMonth(1)) to millis(month.withMonth(1).plusYears(1))
            "CUSTOM" -> query["customDateStart"]?.toLong() to query["customDateEnd"]?.toLong()
            else -> return failure("ERR_TIME_TYPE", "no such time type")
        }
        val bills = book.bills.between(start, end).filter { bill -> query["accountBookUserId"].let { it == null || it == bill.creatorId } }
        val income = bills.sum(false)
        val expenditure = bills.sum(true)
        return success(buildJsonObject {
            put("summary", buildJsonObject {
                put("income", income)
                put("expenditure", expenditure)
                put("left", income - expenditure)
            })
            put("charts", buildJsonObject {
                put("expenditureByCategory", buildJsonObject {
                    put("title", buildJsonObject { put("text", "支出分类") })
                    put("series", buildJsonArray {
                        add(buildJsonObject {
                            put("type", "pie")
                            put("data", buildJsonArray {
                                bills.filter { it.isExpenditure }.groupBy { it.categoryName }.forEach { (name, group) ->
                                    add(buildJsonObject {
                                        put("name", name)
                                        put("value", group.sumOf { it.amountCents })
                                    })
                                }
                            })
                        })
                    })
                })
            })
        })
    }

    /**
     * The current book's bills in a period (startTime to endTime, else the days startDate to endDate) that have the
     * keyword: the column titles and the rows, each when asked, a row a category (name, type, count, sum), with each
     * type's subtotal after its rows when asked.
     */
    private fun statTable(exchange: HttpExchange): JsonObject {
        val query = exchange.query()
        val book = bookOf(exchange, query["bookId"]) ?: return failure("ERR_NO_BOOK", "no such book")
        fun day(date: String?) = date?.let { millis(java.time.LocalDate.parse(it).atStartOfDay()) }
        val start = query["startTime"]?.toLong() ?: day(query["startDate"])
        val end = query["endTime"]?.toLong() ?: day(query["endDate"])?.let { it + 86_400_000 }
        val keyword = query["keyword"].orEmpty()
        val bills = book.bills.between(start, end).filter { keyword in it.categoryName || keyword in it.comment }
        return success(buildJsonObject {
            put("detail", buildJsonObject {
                if (query["needTitle"] == "true") put("title", buildJsonArray { listOf("分类", "收支", "笔数", "金额").forEach { add(it) } })
                if (query["needList"] == "true") put("list", buildJsonArray {
                    fun row(name: String, group: List<Bill>) = add(buildJsonArray {
                        add(name)
                        add(group.first().typeDesc)
                        add(group.size.toString())
                        add(money(group.sumOf { it.amountCents }))
                    })
                    bills.groupBy { it.isExpenditure }.toSortedMap(compareByDescending { it }).forEach { (_, ofType) ->
                        ofType.groupBy { it.categoryName }.forEach { (name, group) -> row(name, group) }
                        if (query["needSubtotal"] == "true") row("小计", ofType)
                    }
                })
            })
        })
    }

    /** The book of this id if the user asking is its member; without an id, the user's current book. */
    private fun bookOf(exchange: HttpExchange, bookId: String?): Book? =
        userOf(exchange)?.let { user -> if (bookId == null) user.book else user.books.firstOrNull { it.id == bookId } }

    /** The bill of this id in a book of the user asking, with its book. */
    private fun billOf(exchange: HttpExchange, billId: String?): Pair<Book?, Bill?> = userOf(exchange)?.books.orEmpty()
        .firstNotNullOfOrNull { book -> book.bills.firstOrNull { it.id == billId }?.let { book to it } } ?: (null to null)

    /** A category of a book: a name that its type has not yet. */
    private fun addCategory(exchange: HttpExchange): JsonObject {
        val body = exchange.body()
        val book = bookOf(exchange, body.field("bookId")) ?: return failure("ERR_NO_BOOK", "no such book")
        val name = body.field("name")?.trim()
        val billType = body.field("billType")?.toIntOrNull() ?: 1
        if (name.isNullOrEmpty()) return failure("ERR_EMPTY", "the name must not be empty")
        if (book.categories.any { it.billType == billType && it.name == name }) return failure("ERR_CATEGORY_TAKEN", "the category already exists")
        book.record(userOf(exchange), "添加了分类：$name")
        return success(JsonPrimitive(book.addCategory(billType, name, body.field("iconId")?.toIntOrNull() ?: 0).id))
    }

    /** Puts the categories named in the new order (category id to position) in that order, in the places they held. */
    private fun reorderCategories(exchange: HttpExchange): JsonObject {
        val body = exchange.body()
        val book = bookOf(exchange, body.field("bookId")) ?: return failure("ERR_NO_BOOK", "no such book")
        val orders = body["orders"]?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.content.toInt() }
        val places = book.categories.withIndex().filter { it.value.id in orders }.map { it.index }
        val moved = book.categories.filter { it.id in orders }.sortedBy { orders.getValue(it.id) }
        places.zip(moved).forEach { (place, category) -> book.categories[place] = category }
        book.record(userOf(exchange), "调整了分类顺序")
        return success(JsonPrimitive(""))
    }

    /** Adds the posted bill to its book, or with modify replaces the bill of the same id. */
    private fun saveBill(exchange: HttpExchange, modify: Boolean): JsonObject {
        val body = exchange.body()
        fun field(name: String) = body.field(name)
        val book = bookOf(exchange, field("bookId")) ?: return failure("ERR_NO_BOOK", "no such book")
        val old = book.bills.firstOrNull { it.id == field("billId") }
        if (modify && old == null) return failure("ERR_NO_BILL", "no such bill")
        val category = book.categories.firstOrNull { it.id == field("categoryId") } ?: return failure("ERR_NO_CATEGORY", "no such category")
        val amount = field("amount")?.toLongOrNull() ?: 0
        if (amount <= 0) return failure("ERR_AMOUNT", "the amount must be above zero")
        val isExpenditure = field("billType") == "1"
        val bill = Bill(
            amount, isExpenditure, category.name, if (isExpenditure) "支出" else "收入", field("comment") ?: "",
            LocalDateTime.ofInstant(Instant.ofEpochMilli(field("billDate")!!.toLong()), ZoneId.systemDefault()),
            old?.id ?: UUID.randomUUID().toString(), category.id, userOf(exchange)?.id,
        )
        if (old != null) book.bills[book.bills.indexOf(old)] = bill else book.bills.add(bill)
        book.record(userOf(exchange), (if (old != null) "修改了一笔" else "记了一笔") + "${bill.typeDesc}：${category.name}")
        return success(JsonPrimitive(bill.id))
    }

    /** The page that the query asks for (pageIndex from 1, pageSize), with the counts of all the items. */
    private fun <T> page(items: List<T>, query: Map<String, String>, json: (T) -> JsonElement) =
        page(items, query["pageIndex"]?.toInt() ?: 1, query["pageSize"]?.toInt() ?: 20, json)

    private fun <T> page(items: List<T>, pageIndex: Int, pageSize: Int, json: (T) -> JsonElement) = buildJsonObject {
        put("data", buildJsonArray { items.drop((pageIndex - 1) * pageSize).take(pageSize).forEach { add(json(it)) } })
        put("pageIndex", pageIndex)
        put("pageSize", pageSize)
        put("total", items.size)
        put("totalPageCount", (items.size + pageSize - 1) / pageSize)
    }

    private fun HttpExchange.query(): Map<String, String> = requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun accountBookWidgetData(user: User?): JsonObject {
        if (user == null) return failure("ERR_NOT_LOGIN", "not logged in")
        if (!user.vip) return failure("ERR_NONE_VIP_LIMIT", "VIP only")
        val book = user.book ?: return success(buildJsonObject { put("code", 3) })
        val now = LocalDateTime.now()
        val month = book.bills.filter { it.time.year == now.year && it.time.month == now.month }
        val today = month.filter { it.time.toLocalDate() == now.toLocalDate() }
        val latest = month.maxByOrNull { it.time }
        return success(buildJsonObject {
            put("code", 0)
            put("bookName", book.name)
            put("monthStatExpenditureDesc", money(month.sum(true)))
            put("monthStatIncomeDesc", money(month.sum(false)))
            put("monthStatLeftDesc", money(month.sum(false) - month.sum(true)))
            put("dayStatExpenditureDesc", money(today.sum(true)))
            put("dayStatIncomeDesc", money(today.sum(false)))
            put("dayStatLeftDesc", money(today.sum(false) - today.sum(true)))
            if (latest != null) {
                put("latestBillCategoryName", latest.categoryName)
                put("latestBillTypeDesc", latest.typeDesc)
                put("latestBillAmountDesc", money(latest.amountCents))
                put("latestBillIsExpenditure", latest.isExpenditure)
                put("latestBillComment", latest.comment)
            }
        })
    }

    private fun List<Bill>.sum(expenditure: Boolean): Long = filter { it.isExpenditure == expenditure }.sumOf { it.amountCents }

    private fun money(cents: Long): String = "%s%d.%02d".format(if (cents < 0) "-" else "", Math.abs(cents) / 100, Math.abs(cents) % 100)

    private fun success(data: JsonElement) = buildJsonObject {
        put("success", true)
        put("msg", "")
        put("errorCode", "")
        put("data", data)
    }

    private fun failure(errorCode: String, msg: String) = buildJsonObject {
        put("success", false)
        put("errorCode", errorCode)
        put("msg", msg)
    }

    private fun HttpExchange.reply(body: JsonObject) {
        requestCount.incrementAndGet()
        val bytes = body.toString().toByteArray()
        responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    private companion object {
        const val CONFIG = """{"accountConfig":{"billTypeOptions":[{"label":"支出","value":1},{"label":"收入","value":2}],
            "statChartTimeTypeOptions":[{"label":"本月","value":"MONTH"},{"label":"本年","value":"YEAR"},{"label":"自定义","value":"CUSTOM"}]}}"""
    }
}
