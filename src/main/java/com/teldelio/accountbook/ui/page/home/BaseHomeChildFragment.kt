/*
 * Base for HomeFragment's child pages; reading homeViewModel casts parentFragment, so it throws
 * under any other parent.
 */
package com.teldelio.accountbook.ui.page.home

import androidx.databinding.ViewDataBinding
import com.teldelio.accountbook.base.ui.page.BasePageFragment
import unnamed.BasePageViewModel

abstract class BaseHomeChildFragment<VM : BasePageViewModel, V : ViewDataBinding> : BasePageFragment<VM, V>() {
    val homeViewModel: HomeViewModel get() = (parentFragment as HomeFragment).viewModel
}
