package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.view.TitleBar

/*
 * The data bindings that the data binding compiler would have made for the app module's layouts, as
 * its mapper builds them. The layouts of screens not yet in the build have no views or variables here.
 */

/** A binding whose layout declares no variables. */
open class LayoutBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}
}

/** A page's binding whose layout declares the page's view model as `viewModel`. */
open class ViewModelBinding(component: Any?, root: View) : LayoutBinding(component, root) {
    var viewModel: Any? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = value
        return true
    }
}

class ActivityMainBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentSplashBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root)

class FragmentAboutUsBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentAccountLoginBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentAccountManagementBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentAddCategoryBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentAppWidgetsBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBillDetailBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBillListBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBookDetailBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBookOperationRecordBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBooksBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentCategoryManagerBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentEditBillBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var clickHandler: Any? = null
    var itemStyles: Any? = null

    @JvmField
    val title: TitleBar = root.findViewById(R.id.title)

    @JvmField
    val amountInput: AppCompatEditText = root.findViewById(R.id.amountInput)

    @JvmField
    val billDateContent: AppCompatTextView = root.findViewById(R.id.billDateContent)

    @JvmField
    val categories: RecyclerView = root.findViewById(R.id.categories)
}

typealias EditBillBinding = FragmentEditBillBinding

class FragmentEditBookBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentFeedbackBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentHomeBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentListBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentLoginBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentMeBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentModifyPwdBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentRegisterBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentSampleBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentSearchBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentStatisticsBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentStatisticsDetailBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentWebviewBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutBillListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutBookDetailMembersItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutBookFrameBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutBooksItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutCategoriesItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val name: AppCompatTextView = root.findViewById(R.id.name)
}

class LayoutChartMarkerViewBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutOperationRecordsItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutStatChartListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutStatCustomTimeSelectorBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutStatisticsAnimOptionBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class LayoutStatisticsDetailListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)
