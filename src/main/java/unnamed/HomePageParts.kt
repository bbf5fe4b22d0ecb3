/*
 * Pieces used by the home pages. The three launch blocks each collect a shared flow (current book,
 * user info or login type) and copy what it emits into a view model's state. Each one keeps
 * running for as long as that collection lasts. AmountAnimRunnable swaps the amount shown in a
 * StatisticsAnimOption and slides the old value out as the new one comes in.
 */
package unnamed

import android.view.View
import androidx.lifecycle.ViewModel
import com.teldelio.accountbook.ui.page.home.list.ListViewModel
import com.teldelio.accountbook.ui.page.home.me.MeViewModel
import com.teldelio.accountbook.ui.view.StatisticsAnimOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlin.coroutines.Continuation

/** The native activity's state that its pages share. */
class MainViewModel : ViewModel() {
    /**
     * Starts false until a page sets it.
     */
    var homeVisible = false
}

/** The bills list's month: once there is a book, the month of its time is selected. */
class ListViewModelLaunchBlock(private val viewModel: ListViewModel, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The block stays suspended here for as long as the flow keeps emitting. A null book
        // leaves the selected month unchanged; a book sets it from timeMillis as year-month, for
        // example "2024-03".
        BookStore.currentBook.collect { book ->
            if (book != null) viewModel.selectedMonthState.value = viewModel.timeMillis.value.format("yyyy-MM")
        }
    }
}

/** The user's avatar (title), nick (subtitle) and id (email) for the me page. */
class MeViewModelFirstLaunchBlock(private val viewModel: MeViewModel, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppState.userInfo.collect { user ->
            viewModel.titleState.value = user?.avatarUrl
            viewModel.subtitleState.value = user?.nick
            // Unlike the title and subtitle, which take null when there is no user, the email
            // state gets an empty string.
            viewModel.emailState.value = user?.userId.orEmpty()
        }
    }
}

/** Whether the account can be managed (signed in with account and password) for the me page. */
class MeViewModelSecondLaunchBlock(private val viewModel: MeViewModel, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppState.loginType.collect { type ->
            viewModel.enabledState.value = type != null
            viewModel.visibleState.value = type == "account_pwd"
        }
    }
}

/** Shows the new amount in the option; with animUp it rolls in from below (true) or above (false) over the last one. */
class AmountAnimRunnable(
    private val view: StatisticsAnimOption,
    private val last: StatisticsAnimOption.StatAmount?,
    private val amount: StatisticsAnimOption.StatAmount,
) : Runnable {
    override fun run() {
        val binding = view.binding
        val text = createDecimalFormat(2, 2, 3, true).format(amount.amount / 100.0)
        // The previous text moves to amountView2 so it can animate out while amountView1 shows the
        // new value.
        binding.amountView2.text = binding.amountView1.text
        binding.amountView1.text = text
        binding.amountView3.visibility = View.GONE
        val up = amount.animUp
        // With no earlier amount, no direction, or an unchanged amount (500 then 500), the old
        // view is hidden and nothing moves.
        if (last == null || up == null || last.amount == amount.amount) {
            binding.amountView2.visibility = View.GONE
            return
        }
        // Example: with up true and a height of 60, amountView1 starts 60 px low and rises to 0,
        // while amountView2 moves to -60 and fades. Before layout the height is 0, so nothing
        // visibly moves.
        val shift = if (up) binding.amountView1.height.toFloat() else -binding.amountView1.height.toFloat()
        binding.amountView2.visibility = View.VISIBLE
        binding.amountView2.translationY = 0f
        binding.amountView2.alpha = 1f
        binding.amountView2.animate().translationY(-shift).alpha(0f).start()
        binding.amountView1.translationY = shift
        binding.amountView1.animate().translationY(0f).start()
    }
}
