package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.LoadingDialog
import com.teldelio.accountbook.base.ui.dialog.showLoadingDialog as showBaseLoadingDialog
import com.teldelio.accountbook.data.repository.remote.response.Category

/** The add-bill page's arguments: loading keeps it from fetching the bill, billId names a bill to modify. */
data class EditBillArgs(val loading: Boolean, val billId: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EditBillArgs(bundle.getBoolean("loading"), bundle.getString("billId"))
    }
}

/** To the category manager of a bill type. */
class CategoryManagePageId(private val billType: Int) : NavDirections {
    override val actionId = R.id.action_editbill_to_category_manager

    override val arguments get() = bundleOf("billType" to billType)
}

fun Context.contextColor(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

val Float.dp: Int get() = dpToPx(this)

fun Float.dp(): Int = dp

fun FragmentManager.showLoadingDialog(block: LoadingDialog.LoadingConfig.() -> Unit): LoadingDialog =
    showBaseLoadingDialog(block)

/** A line of the given colour and size under each item; the last item's line takes the highlight colour and size if given. */
class DividerItemDecoration(
    private val color: Int,
    private val size: Int,
    private val highlightColor: Int? = null,
    private val highlightSize: Int = size,
) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val last = parent.getChildAdapterPosition(child) == state.itemCount - 1
            paint.color = if (last && highlightColor != null) highlightColor else color
            val height = if (last && highlightColor != null) highlightSize else size
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}

/** A tile of the category grid: a category, or (null) the tile that adds one. */
class CategoryItem(val category: Category?, var isSelected: Boolean = false, val isAddMode: Boolean = false) {
    constructor(category: Category?, addAction: Boolean) : this(category, false, addAction)

    @set:JvmName("select")
    var selected: Boolean
        get() = isSelected
        set(value) { isSelected = value }
}

/**
 * The category grid: each category with its icon and name, a click choosing it; in edit mode (the category manager) a
 * click asks to delete it; with iconOnly (the icon picker) the tiles show their icons alone. The add tile adds one.
 */
class CategoryGridAdapter(
    val datas: List<CategoryItem>,
    private val isEdit: Boolean = false,
    private val iconOnly: Boolean = false,
    private val onClickDelete: (Category) -> Unit = {},
    private val onAddClick: () -> Unit = {},
    private val onItemClick: (Category?) -> Unit = {},
) : RecyclerView.Adapter<CategoryGridAdapter.Holder>() {
    /** The category manager's form. */
    constructor(items: List<CategoryItem>, isEdit: Boolean, onClickDelete: (Category) -> Unit, onClickAdd: () -> Unit) :
        this(items, isEdit, false, onClickDelete, onClickAdd)

    val items get() = datas

    class Holder(val binding: LayoutCategoriesItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_categories_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = datas[position]
        val category = item.category
        holder.binding.name.text = if (item.isAddMode) "+" else if (iconOnly) "" else category?.name
        holder.binding.icon.setImageResource(category?.let { CategoryIcons.resIdFor(it.iconId) } ?: 0)
        holder.binding.root.isSelected = item.isSelected
        holder.binding.root.setOnClickListener {
            when {
                item.isAddMode -> onAddClick()
                isEdit && category != null -> onClickDelete(category)
                else -> onItemClick(category)
            }
        }
    }
}
