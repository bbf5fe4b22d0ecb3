package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog

/** The base of the pages that Hilt builds and whose Hilt_ class is not in the tree. */
typealias BaseFragment<VM, V> = HiltPageFragment<VM, V>

/** The bill detail page's argument. */
data class BillDetailArgs(val billId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BillDetailArgs(bundle.getString("billId")!!)
    }
}

/** From a search result to its bill's details. */
typealias ActionSearchToBillDetail = BillDetailDirection

/** The category manager's argument: the bill type it opens with. */
data class CategoryManagerFragmentArgs(val billType: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CategoryManagerFragmentArgs(bundle.getInt("billType"))
    }
}

/** To adding a category of a bill type. */
class AddCategoryDirections(private val billType: Int) : NavDirections {
    override val actionId = R.id.action_category_manager_to_add_category

    override val arguments get() = bundleOf("billType" to billType)
}

/** The add category page's argument: the bill type, null when none is given. */
data class AddCategoryFragmentArgs(val type: BillType?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddCategoryFragmentArgs(BillType.entries.firstOrNull { it.value == bundle.getInt("billType") })
    }
}

/** The bill type of this code, or the default. */
fun Int.orDefault(default: BillType): BillType = billTypeOf(this, default)

/** The categories' icons by icon id. */
object CategoryIcons {
    val ICONS: Map<Int, Int> = mapOf(
        0 to R.drawable.ic_category_0,
        1 to R.drawable.ic_category_1,
        2 to R.drawable.ic_category_2,
        3 to R.drawable.ic_category_3,
        4 to R.drawable.ic_category_4,
        5 to R.drawable.ic_category_5,
    )

    fun resIdFor(iconId: Int?): Int? = ICONS[iconId]
}

object DecimalFormats {
    fun create(maxFractionDigits: Int, minFractionDigits: Int, groupingSize: Int, groupingUsed: Boolean) =
        createDecimalFormat(maxFractionDigits, minFractionDigits, groupingSize, groupingUsed)
}

val vibrator: Vibrator get() = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

fun showDialog(fragmentManager: FragmentManager, block: CommonDialog.DialogConfig.() -> Unit): CommonDialog =
    showCommonDialog(fragmentManager, block)

typealias ColorDivider = DividerItemDecoration

typealias GridDividerDecoration = DividerItemDecoration
