/*
 * Fills a CommonDialog.DialogConfig for deleting one category: the message names it, cancel does
 * nothing further, and confirm calls delCategory on the fragment's viewModel. Because it is a
 * (DialogConfig) -> Unit, it fits where showCommonDialog expects its DialogConfig block.
 */
package com.teldelio.accountbook.ui.page.categorymanager

import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.data.repository.remote.response.Category
import kotlinx.coroutines.launch

/** Asks before a category is deleted; confirming deletes it and the grid reloads. */
class DeleteCategoryDialog(private val fragment: CategoryManagerFragment, private val category: Category) :
    (CommonDialog.DialogConfig) -> Unit {
    override fun invoke(config: CommonDialog.DialogConfig) {
        config.message = fragment.getString(R.string.delete_category_message, category.name)
        config.setNegativeButton(fragment.getString(R.string.cancel)) {}
        config.setPositiveButton(fragment.getString(R.string.confirm)) {
            // viewLifecycleOwner throws IllegalStateException if the fragment's view is gone when
            // confirm is tapped; while the view lives, its scope cancels the deletion once the
            // view is destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.viewModel.delCategory(category.categoryId) }
        }
    }
}
