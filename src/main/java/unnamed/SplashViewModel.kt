/*
 * start suspends until agreePrivacyPolicy sets agreed, then registers WeChat, marks the later
 * pages attached and sets redirect. The page observes showPrivacyPolicy and redirect to show the
 * dialog and move on.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * The splash's start: the privacy policy is asked for until it is agreed (kept where the Dart app keeps it,
 * [PrivacyPolicy]), then the pages past the splash are attached and [redirect] names the first one: 1 the
 * bills, 2 adding a bill (a launch that asks for a page).
 */
class SplashViewModel : BasePageViewModel() {
    val showPrivacyPolicy = MutableStateFlow(false)

    /** 0 until the start has run. */
    val redirect = MutableStateFlow(0)

    /**
     * Read once when the view model is created; a later agreement reaches it only through
     * agreePrivacyPolicy.
     */
    private val agreed = MutableStateFlow(PrivacyPolicy.isAgreed())

    suspend fun start(isInitializeDatabase: Boolean) {
        if (!agreed.value) {
            showPrivacyPolicy.value = true
            // Suspends until agreed turns true. If the caller's scope is cancelled during the
            // wait, nothing after this line runs.
            agreed.first { it }
        }
        // WeChat is registered only after agreement; register returns early if it has already run.
        WeChatSession.register(app)
        AddBillState.attachState.value = true
        // true leads to the bills (1), and false to adding a bill (2).
        redirect.value = if (isInitializeDatabase) 1 else 2
    }

    fun agreePrivacyPolicy() {
        PrivacyPolicy.agree()
        showPrivacyPolicy.value = false
        agreed.value = true
    }
}
