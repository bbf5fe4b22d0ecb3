/*
 * Rebuilds the fragment's icon grid for every bill type the view model's flow emits.
 */
package com.teldelio.accountbook.ui.page.addcategory

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BillType

class BillTypeCollector(
    private val fragment: AddCategoryFragment
) : FlowCollector<BillType> {

    override suspend fun emit(value: BillType) {
        fragment.initCategoryIcons(value)
    }
}
