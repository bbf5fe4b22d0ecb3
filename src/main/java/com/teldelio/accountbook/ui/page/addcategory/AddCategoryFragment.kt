/*
 * Runs the add-category screen, where the user picks expenditure or income, chooses an icon from a
 * six-column grid and saves. The bill type lives in the view model. Each change reaches
 * BillTypeCollector, which rebuilds the grid through initCategoryIcons. Icon taps write iconId,
 * and IconSelectionCollector repaints the selection marks from it. Save waits for the view model's
 * addCategory and leaves the page only on success.
 */
package com.teldelio.accountbook.ui.page.addcategory

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.Category
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.AddCategoryBinding
import unnamed.AddCategoryFragmentArgs
import unnamed.BillType
import unnamed.CategoryGridAdapter
import unnamed.CategoryIcons
import unnamed.CategoryItem
import unnamed.GridDividerDecoration
import unnamed.HiltPageFragment
import unnamed.dpToPx

@AndroidEntryPoint
class AddCategoryFragment : HiltPageFragment<AddCategoryViewModel, AddCategoryBinding>() {

    private val args by navArgs<AddCategoryFragmentArgs>()

    override val layoutResId: Int
        get() = R.layout.fragment_add_category

    override val viewModelId: Int
        get() = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setHandler(Handler())
        binding.setDecoration(SpacingDecoration())

        // A null type argument falls back to expenditure. Setting it before listenBillType means
        // the first grid build already uses this type.
        viewModel.billType.value = args.type ?: BillType.EXPENDITURE
        listenBillType()
        listenSelectedCategoryIconId()
    }

    private fun listenBillType() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.billType.collect(BillTypeCollector(this@AddCategoryFragment))
        }
    }

    private fun listenSelectedCategoryIconId() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.iconId.collect(IconSelectionCollector(this@AddCategoryFragment))
        }
    }

    // Builds one selectable placeholder category per known icon for the given bill type
    fun initCategoryIcons(type: BillType) {
        // Each call installs a new layout manager and adapter, so items from the previous type are
        // dropped.
        binding.rvIcons.layoutManager = GridLayoutManager(requireContext(), 6)
        // Only the bill type value and the icon id are filled in; the other fields are empty
        // strings or 0.
        val items = CategoryIcons.ICONS.entries.map { (iconId, _) ->
            CategoryItem(
                category = Category("", "", type.value, "", "", iconId, 0)
            )
        }

        // A null item is ignored. Otherwise the tapped icon id goes to the view model, and
        // IconSelectionCollector marks it.
        binding.rvIcons.adapter = CategoryGridAdapter(items, false, true) { item ->
            if (item != null) viewModel.iconId.value = item.iconId
        }
    }

    inner class Handler {
        fun onExpenditureClick() { viewModel.billType.value = BillType.EXPENDITURE }

        fun onIncomeClick() { viewModel.billType.value = BillType.INCOME }

        fun onSaveClick() {
            // addCategory suspends until the repository answers, and the page stays open when it
            // reports failure.
            viewLifecycleOwner.lifecycleScope.launch { if (viewModel.addCategory()) popBackStack() }
        }
    }

    inner class SpacingDecoration {
        /**
         * A transparent colour with a 2 dp size makes the divider add gaps between cells without
         * drawing visible lines.
         */
        val decoration = GridDividerDecoration(
            ContextCompat.getColor(requireContext(), R.color.transparent),
            2f.dpToPx()
        )
    }
}
