/*
 * State the native MainActivity keeps around navigation. Back-press bookkeeping lives in a
 * ViewModel so it survives activity recreation. A flag is set by SplashViewModel once the pages
 * past the splash are attached. AddBillRedirect and AddBillDirections open the add-bill page on
 * the main navigation host.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.core.os.bundleOf
import com.teldelio.accountbook.R
import com.teldelio.accountbook.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation

/** The native activity's back-press state, kept in its view model store. */
class BackPressViewModel : ViewModel() {
    /** Whether back on the first page asks for a second press before leaving. */
    @JvmField
    var confirmExit = true

    /**
     * Stays 0 until a back press is recorded.
     */
    @JvmField
    var lastBackPressTime = 0L
}

/** Whether the pages past the splash are attached, so that an add-bill redirect can be taken at once. */
object AddBillState {
    @JvmField
    val attachState = MutableStateFlow<Any?>(null)
}

/** Opens the add-bill page over the current one. */
class AddBillRedirect(private val activity: MainActivity, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Always opens a new bill: loading is true and no billId is passed.
        Navigation.findNavController(activity, R.id.fcv_main).navigate(AddBillDirections(true, null))
    }
}

/** To the add-bill page (a bill id to modify one); loading keeps it from fetching a bill. */
class AddBillDirections(private val loading: Boolean, private val billId: String?) : NavDirections {
    override val actionId = R.id.action_global_addbill

    /**
     * The bundle is rebuilt from the constructor values on each read; a null billId is put in as a
     * null entry.
     */
    override val arguments get() = bundleOf("loading" to loading, "billId" to billId)
}
