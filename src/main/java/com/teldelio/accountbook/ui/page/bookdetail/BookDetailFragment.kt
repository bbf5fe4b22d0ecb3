/*
 * Shows one account book's details and lets the user quit it or remove its members. Each time the
 * page is shown, it loads the book for the `bookId` navigation argument and then fills in the
 * balance. `onViewCreated` attaches two member lists and starts collecting the view model's book
 * flow, and every non-null book redraws both lists. Member removal and quitting are handed to the
 * view model, and the page reacts only to what those calls return or emit.
 */
package com.teldelio.accountbook.ui.page.bookdetail

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import kotlinx.coroutines.launch
import unnamed.BookDetailFragmentArgs
import unnamed.FragmentBookDetailBinding
import unnamed.MemberAvatarAdapter
import unnamed.MembersAdapter
import com.teldelio.accountbook.base.ui.dialog.showCommonDialog

class BookDetailFragment : Hilt_BookDetailFragment<BookDetailViewModel, FragmentBookDetailBinding>() {
    val args: BookDetailFragmentArgs by navArgs()

    override val layoutResId: Int = R.layout.fragment_book_detail

    override val viewModelId = BR.viewModel

    /**
     * This runs on every show, so coming back to the page reloads both the book and its balance.
     */
    override fun onShow() {
        super.onShow()
        showScope.launch {
            binding.titleBar.setTitleBarShowLoading(true)
            viewModel.loadBook(args.bookId)
            // The balance is fetched only after `loadBook` because `getBookBalance` reads the book
            // id from the loaded state. If the first load fails, that state is still null and the
            // text becomes null.
            binding.balance.text = viewModel.getBookBalance()
            binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    private val bookMembersAvatarAdapter = MemberAvatarAdapter()
    /**
     * Each row's remove action opens a confirmation dialog before anything is sent.
     */
    private val bookMembersAdapter = MembersAdapter().apply {
        onRemoveUser = { userId, nick: String ->
            removeUser(userId, nick)
        }
    }

    inner class ClickHandler {
        fun onQuitClick() {
            // The page leaves only when `quitBook` reports success; on failure the view model has
            // already shown a toast and the page stays open.
            viewLifecycleOwner.lifecycleScope.launch { if (viewModel.quitBook()) popBackStack() }
        }

        fun onOperationRecordsClick() = navigate(R.id.bookOperationRecord, bundleOf("bookId" to args.bookId))
    }

    private fun listenBook() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The initial null state and any null book are skipped, so the lists keep their last
            // contents.
            viewModel.book.collect { book ->
                book?.run {
                    binding.book = this
                    // Avatars are taken from the members in the same order, so both lists follow
                    // the member order.
                    bookMembersAvatarAdapter.avatars = this.members.map { it.avatarUrl }
                    bookMembersAvatarAdapter.notifyDataSetChanged()

                    bookMembersAdapter.members = this.members
                    bookMembersAdapter.creatorId = this.creatorId
                    bookMembersAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun removeUser(userId: String, nick: String) {
        childFragmentManager.showCommonDialog {
            // The user's nick is inserted into the string resource's format placeholder.
            this.message = getString(R.string.sure_remove_user).format(nick)
            this.setNegativeButton(getString(R.string.cancel)) { }
            this.setPositiveButton(getString(R.string.confirm)) {
                lifecycleScope.launch {
                    // No refresh is needed here, because a successful removal reloads the book and
                    // the collector in `listenBook` redraws both lists.
                    viewModel.removeUser(userId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickHandler = ClickHandler()

        binding.membersAvatarRecycler.apply {
            this.adapter = bookMembersAvatarAdapter
            this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        binding.membersRecycler.apply {
            this.adapter = bookMembersAdapter
            this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // Collection starts only after both adapters are attached, so the first emitted book has
        // lists to fill.
        listenBook()
    }
}
