package unnamed

import androidx.fragment.app.FragmentManager
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.base.ui.dialog.LoadingDialog
import com.teldelio.accountbook.base.ui.dialog.showLoadingDialog as showBaseLoadingDialog

/** Shows a CommonDialog set up by block, and returns it. */
fun showCommonDialog(fragmentManager: FragmentManager, block: CommonDialog.DialogConfig.() -> Unit): CommonDialog =
    CommonDialog(CommonDialog.DialogConfig().apply(block)).also { it.show(fragmentManager, "CommonDialog") }

/** Shows a LoadingDialog set up by block, and returns it. */
fun showLoadingDialog(fragmentManager: FragmentManager, block: LoadingDialog.LoadingConfig.() -> Unit): LoadingDialog =
    fragmentManager.showBaseLoadingDialog(block)

/** A dialog's message, built when the dialog is set up. */
fun buildMessage(block: () -> CharSequence): CharSequence = block()
