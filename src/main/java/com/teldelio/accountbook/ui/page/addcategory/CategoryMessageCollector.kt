/*
 * Maps each emitted bill type to the prompt text stored in the view model's message. Value 1 gives
 * the expenditure string, 2 the income string, and any other value an empty string.
 */
package com.teldelio.accountbook.ui.page.addcategory

import com.teldelio.accountbook.R
import kotlinx.coroutines.flow.FlowCollector
import unnamed.AppHolder
import unnamed.BillType

class CategoryMessageCollector(
    private val model: AddCategoryViewModel
) : FlowCollector<BillType> {
    override suspend fun emit(value: BillType) {
        model.message.value = when (value.value) {
            1 -> AppHolder.app.getString(R.string.the_expenditure_taxonomy_name)

            2 -> AppHolder.app.getString(R.string.the_income_taxonomy_name)

            else -> ""
        }
    }
}
