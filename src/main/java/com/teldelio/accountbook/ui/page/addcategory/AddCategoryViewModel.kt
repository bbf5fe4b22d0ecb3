/*
 * Holds the add-category form state as StateFlows and submits it. A collector started in init
 * keeps message in step with billType, so the prompt text follows the selected type. addCategory
 * sends the type's numeric value, the name and the icon id. It then shows a toast and returns the
 * success flag to the fragment.
 */
package com.teldelio.accountbook.ui.page.addcategory

import androidx.lifecycle.viewModelScope
import com.teldelio.accountbook.R
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import unnamed.AccountBookRepository
import unnamed.BasePageViewModel
import unnamed.BillType
import unnamed.showToast
import unnamed.showToastRes

@HiltViewModel
class AddCategoryViewModel @Inject constructor(
    val repository: AccountBookRepository
) : BasePageViewModel() {
    val billType = MutableStateFlow(BillType.EXPENDITURE)

    val message = MutableStateFlow("")
    val messageFlow: StateFlow<String> = message

    val name = MutableStateFlow("")

    val iconId = MutableStateFlow<Int?>(null)

    init {
        viewModelScope.launch {
            billType.collect(CategoryMessageCollector(this@AddCategoryViewModel))
        }
    }

    suspend fun addCategory(): Boolean {
        val response = repository.addCategory(
            billType.value.value,
            name.value,
            iconId.value ?: 0,
        )

        if (response.success) {
            showToastRes(R.string.success)
        } else {
            // On failure, the server's message is shown instead of the fixed success text.
            showToast(response.msg)
        }
        return response.success
    }
}
