/*
 * Holds the book shown on the detail page in a state flow and wraps the repository calls for
 * loading, balance, quitting and removing members. Only `loadBook` takes an id. The other calls
 * read the id from the current state, so before a successful load they return null, false or
 * nothing without calling the repository. Failed responses show their message as a toast. A
 * successful quit or removal refreshes the shared `BookStore` through `fetchBook`.
 */
package com.teldelio.accountbook.ui.page.bookdetail

import com.teldelio.accountbook.data.repository.remote.response.Book
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.BasePageViewModel
import unnamed.BookRepository
import unnamed.BookStore
import unnamed.MoneyFormatter
import unnamed.UserManager
import unnamed.showToast

class BookDetailViewModel(
    private val repository: BookRepository
) : BasePageViewModel() {
    // 当前选中的账本详情
    private val bookState = MutableStateFlow<Book?>(null)
    val book: StateFlow<Book?> = bookState

    // 是否数据加载中
    val isLoading = MutableStateFlow(false)

    // 是否是创建者
    val isCreator = MutableStateFlow(false)

    // 获取账本余额
    suspend fun getBookBalance(): String? {
        val bookId = book.value?.bookId ?: return null

        // A missing data or balance gives null; otherwise the balance is converted to Long and
        // formatted with `MoneyFormatter.toYuanString`.
        return repository.getBookBalance(
            bookId
        ).data?.balance?.let { MoneyFormatter.toYuanString(it.toLong()) }
    }

    // 根据 bookId 加载详情
    suspend fun loadBook(bookId: String) {
        val response = repository.getBook(
            bookId
        )

        if (response.success) {
            val result = response.data
            // A successful response replaces the state even when its data is null.
            bookState.value = result
            val userId = result?.creatorId
            // With a null book and no current user, both sides are null, so the comparison yields
            // true.
            isCreator.value = userId == UserManager.currentUser.value?.userId
        } else {
            showToast(response.msg)
        }
    }

    // 退出当前账本
    suspend fun quitBook(): Boolean {
        val bookId = book.value?.bookId ?: return false

        val response = repository.quitBook(
            bookId
        )

        if (!response.success) {
            showToast(response.msg)
            return false
        }

        // 更新账本缓存
        val book = repository.fetchBook()
        // A failed cache refresh is ignored, and the quit still counts as successful.
        if (book.success) {
            BookStore.update(book.data)
        }

        return true
    }

    // 移除账本上某个成员
    suspend fun removeUser(userId: String) {
        val bookId = book.value?.bookId ?: return

        val response = repository.removeUser(
            bookId, userId
        )

        if (!response.success) {
            showToast(response.msg)
            return
        }

        // 重新加载账本
        loadBook(bookId)

        // The book has just been reloaded, which updates this page, and the shared cache is
        // refreshed after it.
        val book = repository.fetchBook()
        if (book.success) {
            BookStore.update(book.data)
        }
    }
}
