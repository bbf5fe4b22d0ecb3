/*
 * Shows the categories of one bill type as an editable six-column grid where the user can delete,
 * add and drag to reorder them. The bill type comes from the navigation arguments, defaulting to
 * expenditure, and the two tab handlers switch it. Changes to either the bill type or the category
 * list rebuild the whole grid through initCategories. While a drag is in progress, the callback
 * swaps items in the adapter's own list. When the selection ends, it sends the resulting
 * id-to-position order to the view model.
 */
package com.teldelio.accountbook.ui.page.categorymanager

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import java.util.Collections
import kotlinx.coroutines.launch
import unnamed.AddCategoryDirections
import unnamed.BillType
import unnamed.CategoryGridAdapter
import unnamed.CategoryItem
import unnamed.CategoryManagerBinding
import unnamed.CategoryManagerFragmentArgs
import unnamed.ColorDivider
import unnamed.ContextColorUtils
import unnamed.dp
import unnamed.orDefault
import unnamed.showDialog
import unnamed.vibrator

class CategoryManagerFragment : Hilt_CategoryManagerFragment<CategoryManagerViewModel, CategoryManagerBinding>() {

    /**
     * One helper instance serves the whole view lifetime and is attached again after every grid
     * rebuild.
     */
    private val dragItemTouchHelper = ItemTouchHelper(ItemTouchHelperCallback())

    private val args by navArgs<CategoryManagerFragmentArgs>()


    override val layoutResId: Int = R.layout.fragment_category_manager


    override val viewModelId: Int = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickHandler = ClickHandler()
        binding.dividerHolder = DividerHolder()

        // Both collectors below read state flows, which emit their current value on start. So the
        // grid is built right away, once per collector, using this bill type.
        viewModel.billType.value = args.billType.orDefault(BillType.EXPENDITURE)

        listenBillType()
        listenCategories()
    }

    private fun listenBillType() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.billType.collect {
                initCategories()
            }
        }
    }

    private fun listenCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categoriesState.collect {
                initCategories()
            }
        }
    }

    fun initCategories() {
        // Categories are matched by the code of the selected bill type, so switching tabs only
        // changes which stored categories pass this filter.
        val categories = viewModel.categoriesState.value.filter { it.billType == viewModel.billType.value.code }

        val categoryItems = categories.map { CategoryItem(it) }.toMutableList()

        // trailing "add" entry
        categoryItems.add(CategoryItem(null, addAction = true))

        // Each call replaces the layout manager and adapter, so any rebuild drops scroll position
        // and any drag in progress.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 6)
        // The delete dialog gets this fragment, and the add screen receives the current bill type
        // code so a new category lands in the visible tab.
        binding.recyclerView.adapter = CategoryGridAdapter(
            categoryItems,
            isEdit = true,
            onClickDelete = {
                showDialog(childFragmentManager, DeleteCategoryDialog(this, it))
            },
            onClickAdd = {
                navigate(
                    AddCategoryDirections(
                        billType = viewModel.billType.value.code
                    )
                )
            }
        )

        dragItemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    override fun onShow() {
        super.onShow()
        // The title bar loading indicator is shown only around the suspend call, so it turns off
        // once loadCategories returns.
        showScope.launch {
            binding.titleBar.setTitleBarShowLoading(true)
            viewModel.loadCategories()
            binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Reloading on pause refreshes categoriesState, and the collector then rebuilds the grid
        // from the new data.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadCategories()
        }
    }

    inner class ClickHandler {
        /**
         * Assigning billType triggers listenBillType, which rebuilds the grid for the new tab.
         */
        fun onExpenditureClick() { viewModel.billType.value = BillType.EXPENDITURE }

        fun onIncomeClick() { viewModel.billType.value = BillType.INCOME }
    }

    inner class DividerHolder {
        /**
         * Gray divider 2 dp thick, exposed to the layout through dividerHolder.
         */
        val divider = ColorDivider(
            ContextColorUtils.getColor(requireContext(), R.color.gray10),
            2f.dp,
        )
    }

    inner class ItemTouchHelperCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val position = viewHolder.absoluteAdapterPosition
            val lastIndex = (viewHolder.bindingAdapter?.itemCount ?: 0) - 1
            // the last ("add") item cannot be dragged
            val flags = if (position == lastIndex) 0 else 15
            return makeMovementFlags(flags, 0)
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Refusing drops onto the last position keeps the add tile at the end of the list.
            return target.absoluteAdapterPosition != (target.bindingAdapter?.itemCount ?: 0) - 1
        }


        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            with(binding.recyclerView.adapter) {
                if (this is CategoryGridAdapter) {
                    // Moves the dragged item one step at a time so the others shift by one. For
                    // example, dragging 1 to 3 swaps (1,2) then (2,3), and dragging 3 to 1 swaps
                    // (3,2) then (2,1).
                    var fromPosition = viewHolder.absoluteAdapterPosition
                    val toPosition = target.absoluteAdapterPosition
                    if (fromPosition < toPosition) {
                        while (fromPosition < toPosition) {
                            Collections.swap(items, fromPosition, fromPosition + 1)
                            ++fromPosition
                        }
                    } else {
                        for (index in fromPosition downTo toPosition + 1) {
                            Collections.swap(items, index, index - 1)
                        }
                    }
                    // The holders still report their pre-move positions here, so the animation
                    // runs from the old slot to the new one.
                    notifyItemMoved(viewHolder.absoluteAdapterPosition, target.absoluteAdapterPosition)

                    // Gives a short haptic tick on each step. Any exception is ignored so the drag
                    // continues on devices where vibrating fails.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(50, 255)
                            )
                        } else {
                            vibrator.vibrate(50)
                        }
                    } catch (_: Exception) {
                    }
                }
            }

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            when (actionState) {
                ItemTouchHelper.ACTION_STATE_DRAG -> {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(50, 255)
                            )
                        } else {
                            vibrator.vibrate(50)
                        }
                    } catch (_: Exception) {
                    }
                }
                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    // This branch runs whenever a selection ends, even if nothing moved, so the
                    // current order is sent each time.
                    with(binding.recyclerView.adapter) {
                        if (this is CategoryGridAdapter) {
                            // new sort order: category id to position
                            val sortPairs = items.filter { it.category != null }
                                .map { it.category }
                                .mapIndexed { index, category ->
                                    category?.categoryId.orEmpty() to index
                                }.toTypedArray()
                            // The add tile has no category and is filtered out above, so indexes
                            // run 0..n-1 in grid order. For example, ids shown as b, a, c become
                            // {b=0, a=1, c=2}.
                            viewLifecycleOwner.lifecycleScope.launch {
                                viewModel.reorderCategory(mapOf(*sortPairs))
                            }
                        }
                    }
                }
            }
        }
    }
}
