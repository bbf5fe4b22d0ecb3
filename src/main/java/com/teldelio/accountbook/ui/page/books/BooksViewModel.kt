/*
 * Keeps the list of books as a state flow for the page to observe and reports repository failures
 * as messages. loadBooks refreshes the list, doDeleteBook deletes a book and then reloads the
 * list, and doChooseBook selects a book. When the selected book changes, the shared CurrentBook is
 * set again from the repository.
 */
package com.teldelio.accountbook.ui.page.books

import unnamed.CurrentBook
import unnamed.BookRepository
import com.teldelio.accountbook.data.repository.remote.response.Book
import unnamed.BasePageViewModel
import unnamed.showToast as showMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 展示账本列表
 * 支持选择，删除
 */
class BooksViewModel(
    val repository: BookRepository
) : BasePageViewModel() {

    /**
     * Starts empty, and only loadBooks writes to it.
     */
    private val mutableBooks = MutableStateFlow(listOf<Book>())
    val books: StateFlow<List<Book>> = mutableBooks

    suspend fun loadBooks(showError: Boolean) {
        val res = repository.loadBooksRequest()
        if (res.success) {
            // A successful response with null data clears the list.
            mutableBooks.value = res.data?.data ?: emptyList()
        } else if (showError) {
            showMessage(res.msg)
        }
    }

    suspend fun doDeleteBook(bookId: String): Boolean {
        val res = repository.deleteBookRequest(bookId)
        return if (!res.success) {
            showMessage(res.msg)
            false
        } else {
            // 如果删除的是当前所选账本,则需要重新获取当前账本
            if (bookId == CurrentBook.book.value?.bookId) {
                // If this request fails, CurrentBook keeps the deleted book.
                val res2 = repository.getCurrentBook()
                if (res2.success) {
                    CurrentBook.set(res2.data)
                }
            }
            // Reload errors are not shown, and the delete still returns true.
            loadBooks(false)
            true
        }
    }

    suspend fun doChooseBook(id: String): Boolean {
        val res = repository.chooseBookRequest(id)
        return if (res.success) {
            // Returns true even when this fetch fails.
            val res2 = repository.getCurrentBook()
            if (res2.success) {
                CurrentBook.set(res2.data)
            }
            true
        } else {
            // Unlike a failed delete, this failure shows no message.
            false
        }
    }
}
