/*
 * Wraps the account book server's HTTP API in suspend calls. AccountBookNativeApi declares each
 * endpoint for Retrofit, and the request classes go out as Gson JSON bodies. nativeApi builds one
 * Retrofit client lazily from RetrofitHolder's. AccountRepository turns each endpoint into a
 * method that fills in the current book from CurrentBook and runs through call, which turns an
 * IOException into a failed response instead of throwing. The typealiases at the end all name that
 * one class, so every repository name shares the same client and rules, and callers must check
 * success before using data.
 */
package unnamed

import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.Bill
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.data.repository.remote.response.BookBalance
import com.teldelio.accountbook.data.repository.remote.response.Category
import com.teldelio.accountbook.data.repository.remote.response.Config
import com.teldelio.accountbook.data.repository.remote.response.LoginData
import com.teldelio.accountbook.data.repository.remote.response.OperationRecord
import com.teldelio.accountbook.data.repository.remote.response.PageResult
import com.teldelio.accountbook.data.repository.remote.response.QueryStatDetailsResult
import com.teldelio.accountbook.data.repository.remote.response.QueryStatResult
import com.teldelio.accountbook.data.repository.remote.response.UserInfo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.IOException

/** The native version's server calls, on the server that RetrofitHolder names, with its models in JSON. */
interface AccountBookNativeApi {
    @GET("schedule/webapi/account/category/list")
    suspend fun getCategories(@Query("bookId") bookId: String?): AccountBookResponse<List<Category>?>

    @GET("schedule/webapi/account/bill/get")
    suspend fun getBill(@Query("billId") billId: String): AccountBookResponse<Bill?>

    /**
     * createBill and modifyBill send the same BillRequest shape as a JSON body; only billId tells
     * them apart.
     */
    @POST("schedule/webapi/account/bill/create")
    suspend fun createBill(@Body bill: BillRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/bill/modify")
    suspend fun modifyBill(@Body bill: BillRequest): AccountBookResponse<String?>

    @GET("schedule/webapi/account/config")
    suspend fun getConfig(): AccountBookResponse<Config?>

    @GET("schedule/webapi/account/user")
    suspend fun getUser(): AccountBookResponse<UserInfo?>

    /**
     * This getBook takes no id and asks account/book; the overload further down adds bookId and
     * asks book/detail.
     */
    @GET("schedule/webapi/account/book")
    suspend fun getBook(): AccountBookResponse<Book>

    /**
     * Each nullable query here, such as the times or keyword, is left out of the URL when null;
     * pageIndex and pageSize always go in.
     */
    @GET("schedule/webapi/account/bill/page")
    suspend fun getBills(
        @Query("bookId") bookId: String?, @Query("startTime") startTime: Long?, @Query("endTime") endTime: Long?,
        @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int, @Query("keyword") keyword: String?,
    ): AccountBookResponse<PageResult<List<Bill>>?>

    /**
     * startTime and endTime are required Longs here, unlike getBills, where either may be left
     * out.
     */
    @GET("schedule/webapi/account/stat")
    suspend fun queryStat(
        @Query("bookId") bookId: String?, @Query("startTime") startTime: Long, @Query("endTime") endTime: Long,
    ): AccountBookResponse<QueryStatResult>

    @GET("schedule/webapi/account/stat/details")
    suspend fun queryStatDetails(
        @Query("bookId") bookId: String?, @Query("accountBookUserId") accountBookUserId: String?,
        @Query("timeType") timeType: String, @Query("customDateStart") customDateStart: Long?,
        @Query("customDateEnd") customDateEnd: Long?, @Query("customDateTimeDim") customDateTimeDim: String?,
    ): AccountBookResponse<QueryStatDetailsResult?>

    /**
     * The three Boolean flags always go in the URL, as "true" or "false".
     */
    @GET("schedule/webapi/account/stat/table")
    suspend fun queryStatTable(
        @Query("bookId") bookId: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?,
        @Query("startTime") startTime: Long?, @Query("endTime") endTime: Long?, @Query("keyword") keyword: String?,
        @Query("needList") needList: Boolean, @Query("needTitle") needTitle: Boolean, @Query("needSubtotal") needSubtotal: Boolean,
    ): AccountBookResponse<QueryStatDetailsResult?>

    @POST("schedule/webapi/account/logout")
    suspend fun logout(): AccountBookResponse<String?>

    /**
     * A POST with no body; its only input is code in the query string.
     */
    @POST("schedule/webapi/account/login/wechat")
    suspend fun loginByWeChat(@Query("code") code: String): AccountBookResponse<LoginData?>

    /**
     * Account and password go as a JSON body, not in the URL, and the data type is non-null
     * LoginData, unlike loginByWeChat.
     */
    @POST("schedule/webapi/account/login/account")
    suspend fun loginByAccount(@Body account: AccountRequest): AccountBookResponse<LoginData>

    /**
     * The data type is Any, so Gson parses whatever data comes back into plain maps, lists,
     * strings, numbers or booleans.
     */
    @POST("schedule/webapi/account/register")
    suspend fun register(@Body account: AccountRequest): AccountBookResponse<Any>

    @POST("schedule/webapi/account/password/modify")
    suspend fun modifyPwd(@Body passwords: ModifyPwdRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/bill/delete")
    suspend fun deleteBill(@Query("billId") billId: String): AccountBookResponse<Boolean?>

    @POST("schedule/webapi/account/category/add")
    suspend fun addCategory(@Body category: CategoryRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/category/delete")
    suspend fun deleteCategory(@Query("categoryId") categoryId: String): AccountBookResponse<String?>

    @POST("schedule/webapi/account/category/reorder")
    suspend fun reorderCategories(@Body orders: CategoryOrderRequest): AccountBookResponse<String?>

    @GET("schedule/webapi/account/book/list")
    suspend fun getBooks(): AccountBookResponse<PageResult<List<Book>>?>

    @GET("schedule/webapi/account/book/detail")
    suspend fun getBook(@Query("bookId") bookId: String): AccountBookResponse<Book?>

    @POST("schedule/webapi/account/book/choose")
    suspend fun chooseBook(@Query("bookId") bookId: String): AccountBookResponse<String?>

    @POST("schedule/webapi/account/book/create")
    suspend fun createBook(@Body book: BookRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/book/modify")
    suspend fun modifyBook(@Body book: BookRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/book/delete")
    suspend fun deleteBook(@Query("bookId") bookId: String): AccountBookResponse<String?>

    @POST("schedule/webapi/account/book/quit")
    suspend fun quitBook(@Query("bookId") bookId: String): AccountBookResponse<String?>

    /**
     * Both ids go in the query string of a POST with no body.
     */
    @POST("schedule/webapi/account/book/removeUser")
    suspend fun removeUser(@Query("bookId") bookId: String, @Query("userId") userId: String): AccountBookResponse<String?>

    @GET("schedule/webapi/account/book/balance")
    suspend fun getBookBalance(@Query("bookId") bookId: String): AccountBookResponse<BookBalance?>

    /**
     * pageIndex and pageSize pass through unchanged from the caller, here a ServerPagingSource.
     */
    @GET("schedule/webapi/account/book/records")
    suspend fun getOperationRecords(
        @Query("bookId") bookId: String, @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int,
    ): AccountBookResponse<PageResult<List<OperationRecord>>?>
}

/**
 * bookId is null for a new book; by default Gson leaves null fields out of the JSON, so the key is
 * then absent.
 */
class BookRequest(val bookId: String?, val name: String, val description: String)

class CategoryRequest(val bookId: String?, val billType: Int, val name: String, val iconId: Int)

/**
 * orders is written as a JSON object from category id to position, for example {"a": 0, "b": 1}.
 */
class CategoryOrderRequest(val bookId: String?, val orders: Map<String, Int>)

/**
 * Sent as the JSON body for both sign-in by account and registration.
 */
class AccountRequest(val account: String, val password: String)

class ModifyPwdRequest(val oldPassword: String, val newPassword: String)

/**
 * One shape serves create and modify: billId is null for a new bill and holds the changed bill's
 * id otherwise, while amount and billDate are Longs passed as given.
 */
class BillRequest(
    val billId: String?,
    val bookId: String?,
    val amount: Long,
    val billDate: Long,
    val billType: Int,
    val categoryId: String?,
    val comment: String?,
    val userId: String?,
)

/** The app's Retrofit with the native models' JSON (Gson), built once for every repository. */
private val nativeApi: AccountBookNativeApi by lazy {
    /**
     * newBuilder copies the shared client's settings. Clearing the copied converter factories
     * matters because Retrofit asks converters in order and the first that can read a type wins,
     * so a copied one would shadow Gson. The lazy delegate builds this once, on first use, behind
     * a lock.
     */
    RetrofitHolder.retrofit.value.newBuilder().apply { converterFactories().clear() }
        .addConverterFactory(GsonConverterFactory.create()).build().create()
}

/** The account book server: sign-in, the user, the current book's categories, bills and statistics; a call that can't reach the server answers ERR_NETWORK. */
class AccountRepository(private val api: AccountBookNativeApi = nativeApi) {
    /**
     * CurrentBook.book.value is read when the call runs, so switching books affects the next
     * request, not one already in flight.
     */
    suspend fun getCategories() = call { api.getCategories(CurrentBook.book.value?.bookId) }

    suspend fun getBill(billId: String) = call { api.getBill(billId) }

    /** The bill with its category's icon and its creator. */
    suspend fun getBillDetail(billId: String) = getBill(billId)

    suspend fun deleteBill(billId: String) = call { api.deleteBill(billId) }

    /**
     * The category goes to the current book; with none, the request's bookId is null and Gson
     * leaves it out.
     */
    suspend fun addCategory(billType: Int, name: String, iconId: Int) =
        call { api.addCategory(CategoryRequest(CurrentBook.book.value?.bookId, billType, name, iconId)) }

    suspend fun deleteCategory(categoryId: String) = call { api.deleteCategory(categoryId) }

    /** Sends the categories' new order: category id to position. */
    suspend fun reorderCategories(orders: Map<String, Int>) = call { api.reorderCategories(CategoryOrderRequest(CurrentBook.book.value?.bookId, orders)) }

    /**
     * Passes null as billId so the server makes a new bill in whichever book is current at call
     * time.
     */
    suspend fun createBill(amount: Long, billDate: Long, billType: Int, categoryId: String?, comment: String?, userId: String?) =
        call { api.createBill(BillRequest(null, CurrentBook.book.value?.bookId, amount, billDate, billType, categoryId, comment, userId)) }

    /**
     * index is sent as the billId of the bill being changed.
     */
    suspend fun modifyBill(index: String, amount: Long, billDate: Long, billType: Int, categoryId: String?, comment: String?, userId: String?) =
        call { api.modifyBill(BillRequest(index, CurrentBook.book.value?.bookId, amount, billDate, billType, categoryId, comment, userId)) }

    suspend fun getConfig() = call { api.getConfig() }

    /** The signed-in user; the server knows it by the request headers, however it signed in. */
    suspend fun getUser() = call { api.getUser() }

    /**
     * Answers exactly what getUser answers; it has no request of its own.
     */
    suspend fun getWechatUser() = getUser()

    /** The user's current book. */
    suspend fun getBook() = call { api.getBook() }

    /**
     * getCurrentBook, fetchBook and saveBook each send the same no-argument request as getBook()
     * and return its response.
     */
    suspend fun getCurrentBook() = getBook()

    suspend fun fetchBook() = getBook()

    suspend fun saveBook() = getBook()

    /** The user's books. */
    suspend fun loadBooksRequest() = call { api.getBooks() }

    /**
     * Chosen by its argument: with a bookId it asks book/detail, and without one it asks
     * account/book.
     */
    suspend fun getBook(bookId: String) = call { api.getBook(bookId) }

    suspend fun loadBookRemote(bookId: String) = getBook(bookId)

    /** Makes the book the user's current one. */
    suspend fun chooseBookRequest(bookId: String) = call { api.chooseBook(bookId) }

    /**
     * A new book gets a null bookId and isn't tied to the current book.
     */
    suspend fun createBookRemote(name: String, description: String) = call { api.createBook(BookRequest(null, name, description)) }

    suspend fun modifyBookRemote(bookId: String, name: String, description: String) =
        call { api.modifyBook(BookRequest(bookId, name, description)) }

    suspend fun deleteBookRequest(bookId: String) = call { api.deleteBook(bookId) }

    suspend fun quitBook(bookId: String) = call { api.quitBook(bookId) }

    /**
     * Removes userId from bookId's members, with both ids in the query.
     */
    suspend fun removeUser(bookId: String, userId: String) = call { api.removeUser(bookId, userId) }

    /** The book's income less its expenditure, in cents. */
    suspend fun getBookBalance(bookId: String) = call { api.getBookBalance(bookId) }

    /** The book's changes, newest first, page by page. */
    suspend fun getOperationRecords(bookId: String, pageIndex: Int, pageSize: Int) = call { api.getOperationRecords(bookId, pageIndex, pageSize) }

    /** The current book's bills from startTime to endTime, page by page; with a keyword, those whose category or remark has it. */
    suspend fun getBills(startTime: Long?, endTime: Long?, pageIndex: Int, pageSize: Int, keyword: String? = null) =
        call { api.getBills(CurrentBook.book.value?.bookId, startTime, endTime, pageIndex, pageSize, keyword) }

    /**
     * Sends the same request as getBills, with keyword taken before the paging arguments.
     */
    suspend fun queryBills(startTime: Long?, endTime: Long?, keyword: String?, pageIndex: Int, pageSize: Int) =
        getBills(startTime, endTime, pageIndex, pageSize, keyword)

    /** The current book's sums from startTime to endTime, by bill type. */
    suspend fun queryStat(startTime: Long, endTime: Long) = call { api.queryStat(CurrentBook.book.value?.bookId, startTime, endTime) }

    /** The current book's statistics over a period (timeType, or CUSTOM with its dates), for one member or all. */
    suspend fun queryStatDetails(
        accountBookUserId: String?, timeType: String, customDateStart: Long?, customDateEnd: Long?, customDateTimeDim: String?,
        queryDifference: Boolean, queryFirstYearData: Boolean, queryHomePageData: Boolean,
    ) = call {
        // bookId comes from the current book at call time; each null argument is left out of the
        // query.
        api.queryStatDetails(CurrentBook.book.value?.bookId, accountBookUserId, timeType, customDateStart, customDateEnd, customDateTimeDim)
    }

    /** The current book's table over a period (times, else dates "yyyy-MM-dd"): a row a category with its sums, and subtotals when asked. */
    @JvmName("queryStatTable")
    suspend fun queryStatDetails(
        startDate: String?, endDate: String?, startTime: Long?, endTime: Long?, keyword: String?,
        needList: Boolean, needTitle: Boolean, needSubtotal: Boolean,
    ) = call {
        // JvmName gives Java callers the name queryStatTable; Kotlin callers reach it through the
        // queryStatDetails overload whose arguments match.
        api.queryStatTable(CurrentBook.book.value?.bookId, startDate, endDate, startTime, endTime, keyword, needList, needTitle, needSubtotal)
    }

    /**
     * Signs out only on the server; AccountManager.logout is what clears the local session.
     */
    suspend fun logout() = call { api.logout() }

    /** Signs in with the code that WeChat gave. */
    suspend fun login(code: String) = call { api.loginByWeChat(code) }

    /**
     * The password travels in the JSON body of a POST, never in the URL.
     */
    suspend fun loginRequest(account: String, password: String) = call { api.loginByAccount(AccountRequest(account, password)) }

    /**
     * Answers AccountBookResponse<Any>, so callers read success and msg but get no typed data.
     */
    suspend fun register(account: String, password: String) = call { api.register(AccountRequest(account, password)) }

    suspend fun modifyPwd(oldPassword: String, newPassword: String) = call { api.modifyPwd(ModifyPwdRequest(oldPassword, newPassword)) }

    /**
     * Casting null to T is unchecked: after a network failure, data is null even where T is
     * non-null, such as Book in getBook() or LoginData in loginRequest.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> call(request: suspend () -> AccountBookResponse<T>): AccountBookResponse<T> = try {
        // A non-2xx status makes a Retrofit suspend call throw HttpException, which is not an
        // IOException, so it passes through call to the caller, and so does cancellation.
        request()
    } catch (e: IOException) {
        // Connection and read failures, which Retrofit reports as IOException, come back as a
        // response built with false, the network_err text, "ERR_NETWORK" and null.
        AccountBookResponse(false, app.getString(R.string.network_err), "ERR_NETWORK", null as T)
    }
}

/**
 * AccountBookRepository, StatRepository, LoginRepository, AccountLoginRepository and
 * BookRepository are all this class, so each gives the same methods and, by default, the same
 * nativeApi.
 */
typealias AccountBookRepository = AccountRepository

typealias StatRepository = AccountRepository

typealias LoginRepository = AccountRepository

typealias AccountLoginRepository = AccountRepository

/**
 * BookOperationRecordViewModel takes this name and calls getOperationRecords through it.
 */
typealias BookRepository = AccountRepository
