/*
 * Reflects the selected icon id in the grid by re-marking every item and then refreshing the whole
 * adapter.
 */
package com.teldelio.accountbook.ui.page.addcategory

import kotlinx.coroutines.flow.FlowCollector
import unnamed.CategoryGridAdapter

class IconSelectionCollector(
    private val fragment: AddCategoryFragment
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Mark only the item whose icon matches the selected icon id
        (fragment.binding.rvIcons.adapter as? CategoryGridAdapter)?.let {
            // A null id clears every mark. If the adapter is missing or of another type, the
            // emission changes nothing.
            it.items.forEach { item ->
                item.selected = value != null && item.category?.iconId == value
            }
            it.notifyDataSetChanged()
        }
    }
}
