/*
 * Screen for creating a new book or editing an existing one, chosen by navigation arguments. Setup
 * copies those arguments into the view model, then either focuses the name field or loads the
 * stored book, and saving calls the matching view model method and leaves the screen only on
 * success.
 */
package com.teldelio.accountbook.ui.page.editbook

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.EditBookFragmentArgs
import unnamed.FragmentEditBookBinding
import unnamed.HiltPageFragment
import unnamed.showSoftKeyboard

@AndroidEntryPoint
class EditBookFragment : HiltPageFragment<EditBookViewModel, FragmentEditBookBinding>() {

    private val args by navArgs<EditBookFragmentArgs>()
    override val layoutResId: Int get() = R.layout.fragment_edit_book
    override val viewModelId: Int get() = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.eventHandler = EventHandler()
        viewModel.isCreate.value = args.isCreate
        // doModify reads bookId from the view model, so it is set here before any save can run.
        viewModel.bookId.value = args.bookId

        if (args.isCreate) {
            binding.bookNameInput.showSoftKeyboard()
        }

        if (!args.isCreate) {
            args.bookId?.let {
                // Loading runs in a coroutine, and the title bar loading state is turned off once
                // loadBook returns, whether or not the load succeeded.
                lifecycleScope.launch {
                    binding.titleBar.setTitleBarShowLoading(true)
                    viewModel.loadBook(it)
                    binding.titleBar.setTitleBarShowLoading(false)
                }
            }
        }
    }

    inner class EventHandler {
        fun onSaveClick() {
            viewLifecycleOwner.lifecycleScope.launch { if (if (args.isCreate) viewModel.doCreate() else viewModel.doModify()) popBackStack() }
        }
    }
}
