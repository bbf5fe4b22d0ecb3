/*
 * Runs the screen for entering or changing a bill. The user picks expenditure or income, sees the
 * bill date, chooses a category from a six-column grid, types an amount and a remark, and saves.
 * onViewCreated copies the navigation arguments into the view model, then starts collectors for
 * the date, bill type, category list and selected category. After that it loads the bill to modify
 * and moves focus to the amount field. A change of bill type or category list rebuilds the grid. A
 * change of selected category only updates selection flags in the grid already shown. submit
 * checks the input before calling the view model, and onShow reloads categories each time the page
 * is shown.
 */
package com.teldelio.accountbook.ui.page.editbill

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.Category
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.BillType
import unnamed.CategoryGridAdapter
import unnamed.CategoryItem
import unnamed.CategoryManagePageId
import unnamed.DividerItemDecoration
import unnamed.EditBillArgs
import unnamed.EditBillBinding
import unnamed.EditTextFocusHelper
import unnamed.contextColor
import unnamed.dp
import unnamed.format
import unnamed.isSameDay
import unnamed.isZero
import unnamed.showLoadingDialog
import unnamed.toast

@AndroidEntryPoint
class EditBillFragment : ViewModelFragment<EditBillViewModel, EditBillBinding>() {

    override val viewModelId = BR.viewModel

    override val layoutResId = R.layout.fragment_edit_bill

    private val args by navArgs<EditBillArgs>()

    /**
     * Every divider reads colours through requireContext() as it is built, so an instance can only
     * be made while the fragment is attached, as it is in onViewCreated.
     */
    inner class ItemStyles {
        val primaryDivider = DividerItemDecoration(requireContext().contextColor(R.color.page_bg_color), 2f.dp)
        val secondaryDivider = DividerItemDecoration(requireContext().contextColor(R.color.white_bg), 2f.dp, requireContext().contextColor(R.color.primary))
        val tertiaryDivider = DividerItemDecoration(requireContext().contextColor(R.color.page_bg_color), 2f.dp)
        val accentDivider = DividerItemDecoration(requireContext().contextColor(R.color.primary), 100f.dp)
        val wideDivider = DividerItemDecoration(requireContext().contextColor(R.color.page_bg_color), 2f.dp)
    }

    inner class ClickHandler {
        fun onExpenditureClick() { viewModel.billType.value = BillType.EXPENDITURE }

        fun onIncomeClick() { viewModel.billType.value = BillType.INCOME }

        /**
         * Save modifies the bill when a billId is set. Save-and-continue leaves isModify at its
         * default of false.
         */
        fun onSaveClick() = submit(isModify = viewModel.billId.value != null)

        fun onSaveAndContinueClick() = submit(isContinuing = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickHandler = ClickHandler()
        binding.itemStyles = ItemStyles()

        // billId is written before checkLoadBillForModify runs below, so that call sees the
        // navigation argument.
        viewModel.loading.value = args.loading
        viewModel.billId.value = args.billId

        listenDateTime()
        listenBillType()
        listenCategories()
        listenSelectedCategoryId()

        viewLifecycleOwner.lifecycleScope.launch {
            binding.title.setTitleBarShowLoading(true)

            viewModel.checkLoadBillForModify()

            // The post queues focus to run after the load finishes. The delayed post further down
            // tries again after 300 ms, whether or not the load is done.
            binding.amountInput.post {
                focusAmountInput()
            }

            binding.title.setTitleBarShowLoading(false)
        }

        binding.amountInput.postDelayed({
            focusAmountInput()
        }, 300L)
    }

    private fun listenDateTime() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.billDate.collect { date ->
                val format = buildString {
                    // For a non-zero date that is today, the pattern becomes "yyyy" + year + "M" +
                    // month + "d" + day + space + today text. A zero date drops the year part.
                    append(if (date.isZero) "" else "yyyy" + getString(R.string.year))
                    append('M').append(getString(R.string.month))
                    append('d').append(getString(R.string.day)).append(' ')
                    append(if (System.currentTimeMillis().isSameDay(date)) {
                        getString(R.string.today)
                    } else "")
                }

                binding.billDateContent.text = date.format(format)
            }
        }
    }

    private fun listenBillType() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Every bill-type emission throws away the grid and rebuilds it, so only categories of
            // the new type are shown.
            viewModel.billType.collect {
                initCategories()
            }
        }
    }

    private fun listenCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect {
                initCategories()
            }
        }
    }

    private fun listenSelectedCategoryId() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categoryId.collect { categoryId ->

                val adapter = binding.categories.adapter
                if (adapter is CategoryGridAdapter) {
                    // Items are changed in place. This does nothing until the grid adapter exists.
                    // A null id clears every selection. The add item has no category, so it is
                    // never selected.
                    for (item in adapter.datas) {
                        item.isSelected = categoryId != null && item.category?.categoryId == categoryId
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun initCategories() {
        // Categories whose billType matches the current type are kept, and the add item is always
        // appended last. For example, 7 matches give 8 items: a row of 6 and a row of 2.
        val categories = viewModel.categories.value.filter { it.billType == viewModel.billType.value.value }
        val categoryItems = categories.map { category ->
            CategoryItem(category, isSelected = viewModel.categoryId.value == category.categoryId)
        } + CategoryItem(null, isAddMode = true)

        // Each rebuild makes a new layout manager and adapter. Selection is restored from
        // viewModel.categoryId rather than from the old items.
        val layoutManager = GridLayoutManager(requireContext(), 6)
        binding.categories.layoutManager = layoutManager
        binding.categories.adapter = CategoryGridAdapter(
            datas = categoryItems,
            onItemClick = { category ->
                viewModel.categoryId.value = category?.categoryId
            },
            onAddClick = {
                EditTextFocusHelper.hideKeyboard(requireActivity())
                navigate(CategoryManagePageId(viewModel.billType.value.value))
            }
        )

    }

    private fun submit(
        isContinuing: Boolean = false,
        isModify: Boolean = false
    ) {
        val billType = viewModel.billType.value.value
        val dateTime = viewModel.billDate.value
        val amountText = viewModel.amountText.value.trim()
        val remark = viewModel.remark.value.trim()

        // The category is looked up among the grid items shown. An id missing from the current
        // grid gives null, which blocks the save below.
        var category: Category? = null
        val adapter = binding.categories.adapter
        if (adapter is CategoryGridAdapter) {
            category = viewModel.categoryId.value?.let { categoryId ->
                adapter.datas.find { it.category?.categoryId == categoryId }
            }?.category
        }

        // Checks run in order: empty amount, non-positive amount, missing category. Each shows a
        // toast and returns before any coroutine starts.
        if (amountText.isEmpty()) {
            R.string.please_enter_amount.toast()
            return
        }

        // Text that is no number, such as a lone ".", counts as zero.
        val amount = amountText.toDoubleOrNull() ?: 0.0

        // "0" and "-3" both stop here.
        if (amount <= 0) {
            R.string.please_enter_positive_amount.toast()
            return
        }

        if (category == null) {
            R.string.please_choose_category.toast()
            return
        }

        // The loading dialog covers the view model call. It is dismissed before the result is
        // checked, so it also closes when the save fails.
        viewLifecycleOwner.lifecycleScope.launch {
            val dialog =
                childFragmentManager.showLoadingDialog {}
            val result = viewModel.createOrModifyBill(
                isModify,
                amount,
                dateTime,
                billType,
                category!!.categoryId,
                remark
            )
            dialog.dismissAllowingStateLoss()

            if (result) {
                // Continuing clears amount, remark and category but keeps the date and bill type
                // for the next entry. A false result leaves the form as it was.
                if (isContinuing) {
                    viewModel.amountText.value = ""
                    viewModel.remark.value = ""
                    viewModel.categoryId.value = null
                } else {
                    popBackStack()
                }
            }
        }
    }

    private fun focusAmountInput() {
        val editText = binding.amountInput
        EditTextFocusHelper.showKeyboard(editText)
    }

    override fun onShow() {
        super.onShow()

        // Categories are reloaded each time the page is shown, such as on return from category
        // management. The collector above then rebuilds the grid.
        showScope.launch {
            binding.title.setTitleBarShowLoading(true)

            viewModel.loadCategories()

            binding.title.setTitleBarShowLoading(false)
        }
    }
}
