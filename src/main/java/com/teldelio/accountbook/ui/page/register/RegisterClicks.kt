/*
 * Function objects that RegisterFragment passes to its check box links, its policy dialog and its
 * result dialogs, in place of lambdas. The link objects open the policy dialog or one of
 * BuildConfig's policy addresses, PolicyMessage builds the dialog's text, and the dialog actions
 * call back into the fragment or its viewModel.
 */
package com.teldelio.accountbook.ui.page.register

import android.view.View
import com.teldelio.accountbook.BuildConfig
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import unnamed.SpannableBuilder
import unnamed.openUrl

/** The check box's parts: the policy dialog, then the privacy policy, the user agreement and the third-party SDKs. */
class PolicyLink1(private val fragment: RegisterFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.showPrivacyPolicyDialog()
}

class PolicyLink2(private val fragment: RegisterFragment) : (View) -> Unit {
    /**
     * requireContext throws IllegalStateException if the fragment is no longer attached when the
     * link is tapped.
     */
    override fun invoke(view: View) = fragment.requireContext().openUrl(BuildConfig.YINSI)
}

class PolicyLink3(private val fragment: RegisterFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.requireContext().openUrl(BuildConfig.FUWU)
}

class PolicyLink4(private val fragment: RegisterFragment) : (View) -> Unit {
    override fun invoke(view: View) = fragment.requireContext().openUrl(BuildConfig.THIRD_SDK)
}

/** The policy dialog's text. */
class PolicyMessage(private val fragment: RegisterFragment) : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        // The three parts are appended in this order with nothing between them, so any spacing or
        // line breaks must come from the strings themselves.
        builder.append(fragment.getString(R.string.dialog_message_privacy_policy_content))
        builder.append(fragment.getString(R.string.dialog_message_privacy_policy_tips))
        builder.append(fragment.getString(R.string.dialog_message_privacy_policy_case))
    }
}

/** Disagreeing takes the agreement back; agreeing registers. */
class DisagreeClick(private val fragment: RegisterFragment) : (CommonDialog) -> Unit {
    /**
     * Only resets the agreement through the view model; nothing is sent to the server here.
     */
    override fun invoke(dialog: CommonDialog) = fragment.viewModel.setAgreed(false)
}

class AgreeClick(private val fragment: RegisterFragment) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) = fragment.registerWhenPolicyAgreed()
}

/** Back to the login page that led here. */
class GoToLoginClick(private val fragment: RegisterFragment) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        fragment.popBackStack()
    }
}

/** The dialog closes by itself. */
object RegisterConfirmClick : (CommonDialog) -> Unit {
    /**
     * Runs nothing; it is passed where a CommonDialog action is required.
     */
    override fun invoke(dialog: CommonDialog) {}
}
