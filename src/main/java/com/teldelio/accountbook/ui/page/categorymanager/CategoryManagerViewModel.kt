/*
 * Keeps the category manager page's state in flows: the selected bill type, the current book's
 * name and the category list. loadCategories fills the list from the repository. Reordering sends
 * the given map and does not reload the list. Deleting reloads the list only after it succeeds.
 * Any failed request shows its message as a toast.
 */
package com.teldelio.accountbook.ui.page.categorymanager

import com.teldelio.accountbook.data.repository.remote.response.Category
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AccountBookRepository
import unnamed.BasePageViewModel
import unnamed.BillType
import unnamed.CurrentBook
import unnamed.toast

class CategoryManagerViewModel(val repository: AccountBookRepository) : BasePageViewModel() {
    val billType = MutableStateFlow(BillType.EXPENDITURE)
    /**
     * Read once from CurrentBook when the view model is built, so a later change of book is not
     * reflected here.
     */
    val bookName = MutableStateFlow(CurrentBook.book.value?.name)
    val bookNameState: StateFlow<String?> = bookName

    val categories = MutableStateFlow<List<Category>>(emptyList())
    val categoriesState: StateFlow<List<Category>> = categories

    suspend fun loadCategories() {
        val res = repository.getCategories()

        if (res.success) {
            // A successful reply with no data clears the list, while a failed one keeps the
            // previous list.
            categories.value = res.data ?: emptyList()
        } else {
            toast(res.msg)
        }
    }

    suspend fun reorderCategory(map: Map<String, Int>) {
        val res = repository.reorderCategories(map)

        if (!res.success) {
            toast(res.msg)
        }
    }

    suspend fun delCategory(categoryName: String) {
        val res = repository.deleteCategory(categoryName)

        if (!res.success) {
            toast(res.msg)
            return
        }

        loadCategories()
    }
}
