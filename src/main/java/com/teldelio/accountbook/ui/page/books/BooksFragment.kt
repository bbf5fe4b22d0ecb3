/*
 * Shows the user's books in a two-column grid and lets them select, view, edit or delete one.
 * onViewCreated installs the adapter and starts two collectors, on the view model's books and on
 * the current book. Either emission rebuilds the whole list from the latest values of both.
 * Tapping a book opens a selector whose options run the matching action, and selecting or deleting
 * waits on the view model behind a loading dialog.
 */
package com.teldelio.accountbook.ui.page.books

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.data.repository.remote.response.Book
import kotlinx.coroutines.launch
import unnamed.AddBookRoute
import unnamed.BookDetailRoute
import unnamed.BooksAdapter
import unnamed.BooksBinding
import unnamed.CurrentBook
import unnamed.ItemSpacing
import unnamed.UserSession
import unnamed.buildMessage
import unnamed.showCommonDialog
import unnamed.showLoadingDialog
import unnamed.showSelectorDialog

class BooksFragment : Hilt_BooksFragment<BooksViewModel, BooksBinding>() {

    inner class Handler

    private fun onAddBookClick()
    {
        navigate(AddBookRoute(null, true))
    }

    private fun listenBooks()
    {
        viewLifecycleOwner.lifecycleScope.launch {

            viewModel.books.collect {
                setBooksRvData()
            }
        }
    }

    private fun listenCurrentBook()
    {
        viewLifecycleOwner.lifecycleScope.launch {

            CurrentBook.current.collect {
                setBooksRvData()
            }
        }
    }

    /**
     * Reads both flows' current values rather than the emitted one, so whichever collector fires,
     * the list reflects both. A book is marked current when its bookId matches, and none is marked
     * when no current book is set. The add-book tile is always appended, so an empty list still
     * yields one item.
     */
    internal fun setBooksRvData()
    {
        val books = viewModel.books.value

        val items = books.map { book ->

            BooksAdapter.Item(
                book,
                book.bookId == CurrentBook.current.value?.bookId
            ) { onBookClick(book) }

        } + listOf(BooksAdapter.Item(null, false, true) { onAddBookClick() })

        // The cast relies on onViewCreated setting a BooksAdapter before the collectors start;
        // notifyDataSetChanged redraws every cell since no diff is computed.
        val adapter = binding.recyclerView.adapter as BooksAdapter
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    private fun onBookClick(book: Book)
    {
        viewLifecycleOwner.lifecycleScope.launch {

            // The selector's index i maps straight to functions[i], so labels and actions must
            // stay in the same order; a non-creator sees 2 options, the creator 4.
            var functions = arrayOf(
                getString(R.string.select) to { onChooseBookClick(book.bookId) },
                getString(R.string.detail) to { onBookDetailClick(book.bookId) }
            )

            // Only the creator of the book may edit or delete it
            if (book.creatorId != null && book.creatorId == UserSession.user.value?.userId)
            {
                functions += arrayOf(
                    getString(R.string.edit) to { onEditBookClick(book.bookId) },
                    getString(R.string.delete) to { onDeleteBookClick(book.bookId, book.name) }
                )
            }

            showSelectorDialog(childFragmentManager) {

                options = functions.map { SelectorDialog.Option(it.first, false) }.toTypedArray()
                onSelected = { i -> functions[i].second() }
            }
        }
    }

    internal fun onBookDetailClick(bookId: String)
    {
        navigate(BookDetailRoute(bookId))
    }

    internal fun onChooseBookClick(bookId: String)
    {
        viewLifecycleOwner.lifecycleScope.launch {

            val dialog = showLoadingDialog(childFragmentManager) {}

            // Only a true result pops back to the home destination; on false the page stays open.
            val result = viewModel.doChooseBook(bookId)

            // Allows dismissal even if state was saved while the call was suspended.
            dialog.dismissAllowingStateLoss()

            if (result) {
                popBackStack(R.id.home, false)
            }
        }
    }

    internal fun onEditBookClick(bookId: String)
    {
        navigate(AddBookRoute(bookId, false))
    }

    internal fun onDeleteBookClick(bookId: String, bookName: String)
    {
        showCommonDialog(childFragmentManager) {

            message = buildMessage {
                getString(R.string.delete_book_message, bookName)
            }
            // The user must press a button; only confirm starts the delete.
            cancelable = false
            setPositiveButton(getString(R.string.confirm)) { confirmDeleteBook(bookId) }
            setNegativeButton(getString(R.string.cancel)) {}
        }
    }

    internal fun confirmDeleteBook(bookId: String)
    {
        viewLifecycleOwner.lifecycleScope.launch {

            val dialog = showLoadingDialog(childFragmentManager) {}

            // No result is read here; the page reflects the delete only if the books flow emits
            // again.
            viewModel.doDeleteBook(bookId)

            dialog.dismissAllowingStateLoss()
        }
    }

    override val viewModelId: Int
        get() = BR.viewModel

    override val layoutResId: Int
        get() = R.layout.fragment_books

    override fun onShow()
    {
        super.onShow()

        viewLifecycleOwner.lifecycleScope.launch {

            binding.titleBar.setTitleBarShowLoading(true)

            // Runs on every onShow, so the list reloads whenever the page is shown; the spinner
            // clears only after loading returns.
            viewModel.loadBooks(true)

            binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        binding.handler = Handler()

        binding.recyclerView.apply {

            addItemDecoration(ItemSpacing(0))
            layoutManager = GridLayoutManager(context, 2)
            adapter = BooksAdapter()
        }

        // Both collectors live in the view's lifecycle scope and are cancelled when the view is
        // destroyed.
        listenBooks()
        listenCurrentBook()
    }
}
