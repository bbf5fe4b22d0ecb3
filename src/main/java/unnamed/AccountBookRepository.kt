package unnamed

import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.Bill
import com.teldelio.accountbook.data.repository.remote.response.Category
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

    @POST("schedule/webapi/account/bill/create")
    suspend fun createBill(@Body bill: BillRequest): AccountBookResponse<String?>

    @POST("schedule/webapi/account/bill/modify")
    suspend fun modifyBill(@Body bill: BillRequest): AccountBookResponse<String?>
}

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

/** The current book's categories and bills; a call that can't reach the server answers ERR_NETWORK. */
class AccountBookRepository(
    private val api: AccountBookNativeApi = RetrofitHolder.retrofit.value.newBuilder().apply { converterFactories().clear() }
        .addConverterFactory(GsonConverterFactory.create()).build().create(),
) {
    suspend fun getCategories() = call { api.getCategories(CurrentBook.book.value?.bookId) }

    suspend fun getBill(billId: String) = call { api.getBill(billId) }

    suspend fun createBill(amount: Long, billDate: Long, billType: Int, categoryId: String?, comment: String?, userId: String?) =
        call { api.createBill(BillRequest(null, CurrentBook.book.value?.bookId, amount, billDate, billType, categoryId, comment, userId)) }

    suspend fun modifyBill(index: String, amount: Long, billDate: Long, billType: Int, categoryId: String?, comment: String?, userId: String?) =
        call { api.modifyBill(BillRequest(index, CurrentBook.book.value?.bookId, amount, billDate, billType, categoryId, comment, userId)) }

    private suspend fun <T> call(request: suspend () -> AccountBookResponse<T?>): AccountBookResponse<T?> = try {
        request()
    } catch (e: IOException) {
        AccountBookResponse(false, app.getString(R.string.network_err), "ERR_NETWORK", null)
    }
}
