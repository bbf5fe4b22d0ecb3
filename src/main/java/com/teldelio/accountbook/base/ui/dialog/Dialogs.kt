package com.teldelio.accountbook.base.ui.dialog

import androidx.fragment.app.FragmentManager

/** Shows a CommonDialog set up by block. */
fun FragmentManager.showCommonDialog(block: CommonDialog.DialogConfig.() -> Unit): CommonDialog = unnamed.showCommonDialog(this, block)

/** Shows a LoadingDialog set up by block. */
fun FragmentManager.showLoadingDialog(block: LoadingDialog.LoadingConfig.() -> Unit): LoadingDialog =
    LoadingDialog(LoadingDialog.LoadingConfig().apply(block)).also { it.show(this, "LoadingDialog") }
