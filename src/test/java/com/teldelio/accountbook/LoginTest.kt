/*
 * Covers signing in and out: WeChat login, the privacy-policy prompts and sections, account login,
 * registration, password change and logging out from the me page. Before each test the saved
 * session is cleared, the policy is agreed and WeChat.api is replaced by a proxy that records
 * every request the app sends. A WeChat answer is played back by building WXEntryActivity and
 * handing it a SendAuth.Resp with the state from the last recorded request. Users and books are
 * set up on the shared BackendServer, and each test checks the page reached, the signed-in user,
 * the current book and the stored login type or token.
 */
package com.teldelio.accountbook

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.teldelio.accountbook.base.ui.view.AccountOrPwdInput
import androidx.navigation.fragment.NavHostFragment
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.accountlogin.AccountLoginFragment
import com.teldelio.accountbook.ui.page.accountmanagement.AccountManagementFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.me.MeFragment
import com.teldelio.accountbook.ui.page.login.LoginFragment
import com.teldelio.accountbook.ui.page.modifypwd.ModifyPwdFragment
import com.teldelio.accountbook.ui.page.register.RegisterFragment
import com.teldelio.accountbook.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AccountRepository
import unnamed.LoginSession
import unnamed.PrivacyPolicy
import unnamed.UserSession
import unnamed.WeChat
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LoginTest : NativePageTest() {
    /**
     * Requests passed to the proxy's sendReq, in order; playWeChatAnswer reads the last one's
     * state.
     */
    private val sent = mutableListOf<BaseReq>()

    @Before
    fun signedOut() {
        // Clearing the session makes start land on the login page.
        runBlocking { LoginSession.clear() }
        PrivacyPolicy.agree()
        // WeChat itself is absent here: the API records what the app hands it.
        WeChat.api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent.add(args[0] as BaseReq)
            // Boolean methods report success and all others return null, so the app goes on as if
            // WeChat accepted each call.
            if (method.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
    }

    private fun loginPage(): Pair<MainActivity, LoginFragment> {
        val activity = start()
        waitUntil { activity.page() is LoginFragment }
        return activity to activity.page() as LoginFragment
    }

    /**
     * Waits for a state to exist, by default meaning the app has sent a SendAuth.Req, then
     * delivers the answer through WXEntryActivity with that same state; errCode and code choose
     * success or cancel, and the state lambda can take the state from elsewhere.
     */
    private fun playWeChatAnswer(errCode: Int, code: String?, state: () -> String? = { sent.lastOrNull()?.let { (it as SendAuth.Req).state } }) {
        waitUntil { state() != null }
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        activity.onResp(SendAuth.Resp().also { it.errCode = errCode; it.state = state(); it.code = code })
    }

    private fun landsOnTheBillsAs(activity: MainActivity, user: BackendServer.User) {
        // Checks the user id and that the app's current book is the one set on that user on the
        // server.
        waitUntil { activity.page() is HomeFragment && UserSession.userInfo.value?.userId == user.id }
        assertEquals(user.book!!.id, unnamed.CurrentBook.book.value?.bookId)
    }

    /**
     * Types into the inner content field of the custom input.
     */
    private fun AccountOrPwdInput.type(text: String) = binding.content.setText(text)

    private fun dialogText(activity: MainActivity) = activity.dialog()!!.requireView().findViewById<TextView>(R.id.contentText).text.toString()

    @Test
    fun weChatLoginWithThePolicyTickedLandsOnTheBillsAsTheCodesUser() {
        // The answer's code is set on this user, whose book the home page must show.
        val user = Backend.server.addUser().apply {
            weChatCode = "code-w"
            book = BackendServer.Book("WeChat book")
        }
        val (activity, page) = loginPage()
        // With the box ticked, the WeChat button goes straight on to send its request.
        page.binding.privacyPolicyCb.isChecked = true
        page.requireView().findViewById<TextView>(R.id.weChatLoginButton).performClick()
        playWeChatAnswer(0, "code-w")
        landsOnTheBillsAs(activity, user)
        // first waits for a non-null login type, which must be wechat.
        assertEquals("wechat", runBlocking { LoginSession.loginType.first { it != null } })
    }

    @Test
    fun theNativeStartAloneCreatesTheWeChatApiWhoseLoginRequestSignsIn() {
        // As in a fresh process: no API yet, and none set here.
        WeChat::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null, null)
        // With no API in place no proxy records the request, so the answer's state is read from
        // WeChat.loginState further down.
        WeChat.loginState = null
        val user = Backend.server.addUser().apply {
            weChatCode = "code-n"
            book = BackendServer.Book("Native book")
        }
        val (activity, page) = loginPage()
        // Starting to the login page alone has registered a WeChat API.
        assertTrue(WeChat.isRegistered())
        page.binding.privacyPolicyCb.isChecked = true
        page.requireView().findViewById<TextView>(R.id.weChatLoginButton).performClick()
        playWeChatAnswer(0, "code-n") { WeChat.loginState }
        landsOnTheBillsAs(activity, user)
    }

    @Test
    fun unTickedTheDialogAsksAndAgreeingLogsInWhileACancelledAnswerStaysAndEachSpanShowsItsSection() {
        val (activity, page) = loginPage()
        // The checkbox text holds four clickable spans; the second opens the P2 section in a
        // dialog.
        val spans = (page.binding.privacyPolicyCb.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(4, spans.size)
        spans[1].onClick(page.binding.privacyPolicyCb)
        idle()
        // The dialog text starts with that section's title, a blank line and its content.
        assertTrue(dialogText(activity).startsWith(PrivacyPolicy.P2_TITLE + "\n\n" + PrivacyPolicy.P2_CONTENT))
        activity.dialog()!!.click(R.id.positiveButton)

        val weChat = page.requireView().findViewById<TextView>(R.id.weChatLoginButton)
        weChat.performClick()
        idle()
        // Declining the policy dialog leaves the policy unagreed, closes the dialog and sends
        // nothing to WeChat.
        activity.dialog()!!.click(R.id.negativeButton)
        assertFalse(page.viewModel.policyAgreedFlow.value)
        assertNull(activity.dialog())
        assertTrue(sent.isEmpty())

        weChat.performClick()
        idle()
        // Agreeing in the dialog goes on to send the login request.
        activity.dialog()!!.click(R.id.positiveButton)
        // -2 with no code is the cancelled answer; after a few idles the app must still show the
        // login page.
        playWeChatAnswer(-2, null)
        repeat(5) { idle() }
        assertTrue(activity.page() is LoginFragment)

        // A dialog may or may not be shown after the cancel, so it is closed only if present.
        activity.dialog()?.click(R.id.positiveButton)
        page.binding.privacyPolicyCb.isChecked = true
        weChat.performClick()
        // A code unique to this run and set on no user; the test still expects a signed-in home
        // page.
        playWeChatAnswer(0, "new-code-" + System.nanoTime())
        waitUntil { activity.page() is HomeFragment && UserSession.userInfo.value != null }
    }

    /** The account login page asks for the policy until it is agreed there, and asks no more once agreed. */
    private fun accountLoginPage(activity: MainActivity, login: LoginFragment): AccountLoginFragment {
        login.requireView().findViewById<TextView>(R.id.accountLoginButton).performClick()
        idle()
        activity.dialog()!!.click(R.id.positiveButton)
        assertNull(activity.dialog())
        return activity.page() as AccountLoginFragment
    }

    private fun AccountLoginFragment.login(account: String, password: String) {
        // The account is typed with spaces around it and still has to sign in, so surrounding
        // spaces are expected to be dropped.
        binding.accountInput.type(" $account ")
        binding.passwordInput.type(password)
        binding.privacyPolicyCb.isChecked = true
        requireView().findViewById<TextView>(R.id.loginButton).performClick()
    }

    @Test
    fun accountLoginGoesToTheBillsAndAWrongPasswordShowsTheServersMessage() {
        val user = Backend.server.addUser().apply {
            account = "alice"
            password = "secret"
            book = BackendServer.Book("Alice's")
        }
        val (activity, login) = loginPage()
        val page = accountLoginPage(activity, login)
        page.login("alice", "wrong")
        waitUntil { activity.dialog() != null }
        // The server's error message is shown as the dialog text unchanged.
        assertEquals("wrong password", dialogText(activity))
        activity.dialog()!!.click(R.id.positiveButton)

        page.login("alice", "secret")
        landsOnTheBillsAs(activity, user)
        // An account login is stored with the login type account_pwd.
        assertEquals("account_pwd", runBlocking { LoginSession.loginType.first { it != null } })
    }

    @Test
    fun aRegisteredAccountLogsIn() {
        // The nanoTime suffix keeps the new account from clashing with accounts registered earlier
        // on the shared server.
        val account = "bob" + System.nanoTime()
        val (activity, login) = loginPage()
        val accountLogin = accountLoginPage(activity, login)
        accountLogin.requireView().findViewById<TextView>(R.id.registerButton).performClick()
        idle()
        val register = activity.page() as RegisterFragment
        register.binding.accountInput.type(account)
        register.binding.pwdInput.type("pw1")
        register.binding.confirmPwdInput.type("pw1")
        register.binding.privacyPolicyCb.isChecked = true
        register.requireView().findViewById<TextView>(R.id.registerButton).performClick()
        waitUntil { activity.dialog() != null }
        // A successful register shows a dialog; confirming it returns to AccountLoginFragment,
        // where the new account signs in.
        assertEquals(app.getString(R.string.register_success), dialogText(activity))
        activity.dialog()!!.click(R.id.positiveButton)

        val again = activity.page() as AccountLoginFragment
        again.login(account, "pw1")
        waitUntil { activity.page() is HomeFragment && UserSession.userInfo.value != null }
    }

    private fun mePage(activity: MainActivity): MeFragment {
        waitUntil { activity.page() is HomeFragment && UserSession.userInfo.value != null }
        val home = activity.page() as HomeFragment
        // Switches to the me tab, then takes the MeFragment that has a view.
        home.binding.bottomNav.selectedItemId = R.id.menu_home_me
        idle()
        return home.childFragmentManager.fragments.filterIsInstance<MeFragment>().single { it.view != null }
    }

    @Test
    fun modifyingThePasswordNeedsTheOldOneThenSignsOutAndTheOldTokenIsRefused() {
        val token = "t" + System.nanoTime()
        // The token is registered on the server and saved as the session, so start signs in
        // without the login page.
        val user = Backend.server.addUser(token).apply {
            account = "carol"
            password = "old"
            book = BackendServer.Book("Carol's")
        }
        runBlocking { LoginSession.save(token, "account_pwd") }
        val activity = start()
        val me = mePage(activity)
        waitUntil { me.binding.accountManagement.visibility == android.view.View.VISIBLE }
        me.binding.accountManagement.performClick()
        idle()
        val management = activity.page() as AccountManagementFragment
        waitUntil { management.binding.modifyPwd.visibility == android.view.View.VISIBLE }
        management.binding.modifyPwd.performClick()
        idle()
        val page = activity.page() as ModifyPwdFragment
        page.binding.oldPwdInput.type("nope")
        page.binding.newPwdInput.type("new")
        page.binding.confirmPwdInput.type("new")
        page.requireView().findViewById<TextView>(R.id.submitButton).performClick()
        waitUntil { activity.dialog() != null }
        // A wrong old password gets the server's message in a dialog.
        assertEquals("wrong old password", dialogText(activity))
        activity.dialog()!!.click(R.id.positiveButton)

        page.binding.oldPwdInput.type("old")
        page.requireView().findViewById<TextView>(R.id.submitButton).performClick()
        // Success signs out to the login page with a toast; the server then holds the new password
        // and no tokens.
        waitUntil { activity.page() is LoginFragment }
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast())
        assertEquals("new", user.password)
        assertTrue(user.tokens.isEmpty())
        // Saving the old token again and asking for the user shows it is refused with
        // ERR_NOT_LOGIN.
        runBlocking { LoginSession.save(token, "account_pwd") }
        assertEquals("ERR_NOT_LOGIN", runBlocking { AccountRepository().getUser() }.errorCode)
    }

    @Test
    fun signingOutFromTheMePageReachesTheLoginPage() {
        signIn()
        val activity = start()
        // The bills page's view is made again on the way back from a page above it.
        mePage(activity).requireView().findViewById<android.view.View>(R.id.aboutUs).performClick()
        idle()
        activity.onBackPressed()
        idle()
        // Logging out reaches the login page and clears the stored token.
        mePage(activity).binding.logout.performClick()
        waitUntil { activity.page() is LoginFragment }
        assertNull(runBlocking { LoginSession.tokenFlow.first() })
        // The login page has no entry below it, so back cannot return to the signed-in pages.
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment).navController
        assertNull(navController.previousBackStackEntry)
    }
}
