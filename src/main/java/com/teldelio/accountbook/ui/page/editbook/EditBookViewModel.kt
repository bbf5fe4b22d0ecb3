/*
 * Holds the form state for the book edit screen as state flows and performs the remote create,
 * modify and load calls through the repository. Create and modify first reject an empty name,
 * report the outcome by toast, and return whether the remote call succeeded so the screen can
 * close. After a successful save, the book returned by saveBook replaces CurrentBook, and for
 * modify only when the edited book is the current one.
 */
package com.teldelio.accountbook.ui.page.editbook

import android.text.TextUtils
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.Book
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.BasePageViewModel
import unnamed.BookRepository
import unnamed.CurrentBook
import unnamed.showToast

class EditBookViewModel(private val repository: BookRepository) : BasePageViewModel() {

    val book = MutableStateFlow<Book?>(null)
    val isCreate = MutableStateFlow<Boolean>(false)
    val bookId = MutableStateFlow<String?>(null)
    val name = MutableStateFlow<String>("")
    val description = MutableStateFlow<String>("")

    suspend fun doCreate(): Boolean {
        // validateName returns true when the name is empty, so true here means stop without any
        // remote call.
        if (validateName()) {
            return false
        }
        repository.createBookRemote(name.value, description.value).let { result ->
            if (result.success) {
                showToast(R.string.create_success)
                // A failed saveBook leaves CurrentBook unchanged, but the method still returns
                // true because the remote create already succeeded.
                repository.saveBook().takeIf { it.success }?.let {
                    CurrentBook.set(it.data)
                }
                return true
            } else {
                showToast(result.msg)
                return false
            }
        }
    }

    suspend fun doModify(): Boolean {
        if (validateName()) {
            return false
        }
        repository.modifyBookRemote(
            bookId.value ?: "",
            name.value,
            description.value
        ).let { result ->
            if (result.success) {
                showToast(R.string.hint_operation_success)
                // Editing a book other than the current one leaves CurrentBook untouched.
                if (bookId.value == CurrentBook.book.value?.bookId) {
                    repository.saveBook().takeIf { it.success }?.let {
                        CurrentBook.set(it.data)
                    }
                }
                return true
            } else {
                showToast(result.msg)
                return false
            }
        }
    }

    suspend fun loadBook(bookId: String) {
        repository.loadBookRemote(bookId).let {
            if (it.success) {
                book.value = it.data
                name.value = it.data?.name ?: ""
                description.value = it.data?.description ?: ""
            } else {
                showToast(it.msg)
            }
        }
    }

    fun validateName(): Boolean {
        if (TextUtils.isEmpty(name.value)) {
            showToast(R.string.msg_invalid_book_name)
            return true
        } else {
            return false
        }
    }
}
