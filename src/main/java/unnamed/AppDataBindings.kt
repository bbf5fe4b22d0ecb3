/*
 * Binding classes for the app's layouts, built on ViewDataBinding, and two helpers that tie views
 * to flows. Each binding finds its views in root by id when constructed; a view missing from the
 * layout makes construction throw, because Kotlin checks findViewById's result against the
 * non-null field type. ViewModelBinding stores the view model when setVariable gets its id. The
 * subclasses then start coroutines in the lifecycle owner's scope that copy flow values into
 * views, so setLifecycleOwner must be called before the view model is set. Click handlers are
 * attached through setters or set methods, which don't need an owner.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import com.tencent.smtt.sdk.WebView
import com.teldelio.accountbook.ui.page.aboutus.AboutUsFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticsViewModel
import com.teldelio.accountbook.ui.page.sample.SampleFragment
import com.teldelio.accountbook.ui.page.sample.SampleViewModel
import com.teldelio.accountbook.ui.page.statisticsdetail.StatisticsDetailFragment
import com.teldelio.accountbook.ui.page.statisticsdetail.StatisticsDetailViewModel
import kotlinx.coroutines.flow.combine
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.loper7.date_time_picker.DateTimePicker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.view.AccountOrPwdInput
import com.teldelio.accountbook.base.ui.view.EmptyView
import com.teldelio.accountbook.base.ui.view.ItemView
import com.teldelio.accountbook.base.ui.view.SearchBar
import com.teldelio.accountbook.base.ui.view.TitleBar
import com.teldelio.accountbook.ui.page.accountlogin.AccountLoginFragment
import com.teldelio.accountbook.ui.page.addcategory.AddCategoryFragment
import com.teldelio.accountbook.ui.page.addcategory.AddCategoryViewModel
import com.teldelio.accountbook.ui.page.billdetail.BillDetailFragment
import com.teldelio.accountbook.ui.page.bookdetail.BookDetailFragment
import com.teldelio.accountbook.ui.page.bookdetail.BookDetailViewModel
import com.teldelio.accountbook.ui.page.books.BooksFragment
import com.teldelio.accountbook.ui.page.editbook.EditBookFragment
import com.teldelio.accountbook.ui.page.editbook.EditBookViewModel
import com.teldelio.accountbook.ui.page.categorymanager.CategoryManagerFragment
import com.teldelio.accountbook.ui.page.categorymanager.CategoryManagerViewModel
import com.teldelio.accountbook.ui.page.accountmanagement.AccountManagementFragment
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment
import com.teldelio.accountbook.ui.page.editbill.EditBillViewModel
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import com.teldelio.accountbook.ui.page.home.me.MeFragment
import com.teldelio.accountbook.ui.page.login.LoginFragment
import com.teldelio.accountbook.ui.page.modifypwd.ModifyPwdFragment
import com.teldelio.accountbook.ui.page.register.RegisterFragment
import com.teldelio.accountbook.ui.page.search.SearchFragment
import com.teldelio.accountbook.ui.page.search.SearchViewModel
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.ui.view.BookFrame
import com.teldelio.accountbook.ui.view.StatisticsAnimOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/*
 * The data bindings that the data binding compiler would have made for the app module's layouts, as
 * its mapper builds them. The layouts of screens not yet in the build have no views or variables here.
 */

/** Keeps the input's text and the flow in step both ways, as a two-way binding (`@={}`) does. */
fun EditText.bindTwoWay(flow: MutableStateFlow<String>, owner: LifecycleOwner) {
    // The equality checks break the loop between watcher and collector: typing "12" sets the flow
    // to "12", and the collector finds the text already "12" and skips setText; setting the flow
    // to "5" calls setText("5"), and the watcher finds the flow already "5".
    doAfterTextChanged { if (it.toString() != flow.value) flow.value = it.toString() }
    // A StateFlow hands the collector its current value at once, so the input shows it as soon as
    // this starts. Each call adds one more watcher and one more collector, and the collector lasts
    // until the owner's lifecycle is destroyed.
    owner.lifecycleScope.launch { flow.collect { if (text.toString() != it) setText(it) } }
}

/** The expenditure and income tabs, the flow's type selected. */
fun bindBillTypeTabs(owner: LifecycleOwner, billType: StateFlow<BillType>, expenditure: View, income: View) {
    owner.lifecycleScope.launch {
        billType.collect {
            // Both flags come from one value, so at most one tab is selected; a type that is
            // neither leaves both unselected. StateFlow skips a value equal to the last one, so
            // reselecting the same type does nothing.
            expenditure.isSelected = it == BillType.EXPENDITURE
            income.isSelected = it == BillType.INCOME
        }
    }
}

/** A binding whose layout declares no variables. */
open class LayoutBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Answers false for every id, which tells data binding that this layout doesn't use the
     * variable.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    /**
     * Nothing runs here; the subclasses update their views from coroutines started in setVariable
     * instead.
     */
    override fun executeBindings() {}
}

/** A page's binding whose layout declares the page's view model (as `viewModel` unless another BR id is given). */
open class ViewModelBinding(component: Any?, root: View, private val viewModelId: Int = BR.viewModel) : LayoutBinding(component, root) {
    /**
     * Holds whatever value arrived for viewModelId, untyped; subclasses cast it themselves.
     */
    var viewModel: Any? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Any other id is refused with false and leaves viewModel unchanged.
        if (variableId != viewModelId) return false
        viewModel = value
        return true
    }
}

/**
 * Finds no views and accepts no variable.
 */
class ActivityMainBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

/**
 * Accepts only the viewModel variable and finds no views.
 */
class FragmentSplashBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root)

class FragmentAboutUsBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    /**
     * Filled from the view model's appVersion in setVariable once an owner is set.
     */
    @JvmField
    val appVersion: AppCompatTextView = root.findViewById(R.id.appVersion)

    /** The app's name and version. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        // The wiring runs whenever the value is an AboutUsViewModel, whatever id it came with, and
        // super's Boolean is still the result.
        val viewModel = value as? AboutUsViewModel ?: return@also
        // appVersion is LiveData here, observed with the owner rather than collected; if no owner
        // is set yet, nothing is observed until the variable is set again.
        viewModel.appVersion.observe(lifecycleOwner ?: return@also) { appVersion.text = it }
    }

    /**
     * Looks up userAgreement and privacyPolicy on each call instead of keeping them as fields; a
     * later call replaces the earlier listeners.
     */
    fun setClickHandler(handler: AboutUsFragment.ClickHandler) {
        root.findViewById<View>(R.id.userAgreement).setOnClickListener { handler.onUserAgreementClick() }
        root.findViewById<View>(R.id.privacyPolicy).setOnClickListener { handler.onPrivacyPolicyClick() }
    }
}

class FragmentAccountLoginBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val accountInput: AccountOrPwdInput = root.findViewById(R.id.accountInput)

    @JvmField
    val passwordInput: AccountOrPwdInput = root.findViewById(R.id.passwordInput)

    @JvmField
    val privacyPolicyCb: AppCompatCheckBox = root.findViewById(R.id.privacyPolicyCb)

    /**
     * Each call replaces the listeners on loginButton and registerButton with ones that call this
     * handler.
     */
    fun setClickHandler(handler: AccountLoginFragment.ViewClickHandler) {
        root.findViewById<View>(R.id.loginButton).setOnClickListener { handler.onLoginClick() }
        root.findViewById<View>(R.id.registerButton).setOnClickListener { handler.onRegisterClick() }
    }
}

typealias AccountLoginBinding = FragmentAccountLoginBinding

class FragmentAccountManagementBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val modifyPwd: ItemView = root.findViewById(R.id.modifyPwd)

    /**
     * The click calls onModifyPwdClick on the handler given; the result is setOnClickListener's
     * Unit.
     */
    fun setHandler(handler: AccountManagementFragment.Handler) = modifyPwd.setOnClickListener { handler.onModifyPwdClick() }
}

typealias AccountManagementBinding = FragmentAccountManagementBinding

class FragmentAddCategoryBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val rvIcons: RecyclerView = root.findViewById(R.id.rvIcons)

    @JvmField
    val nameInput: AppCompatEditText = root.findViewById(R.id.nameInput)

    /** The name kept in step both ways, its hint the type's message, the type shown by the tabs. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? AddCategoryViewModel ?: return@also
        val owner = lifecycleOwner ?: return@also
        // Typing updates viewModel.name, and a new name from the view model rewrites the input.
        nameInput.bindTwoWay(viewModel.name, owner)
        // The hint follows messageFlow's latest value for as long as the owner lives.
        owner.lifecycleScope.launch { viewModel.messageFlow.collect { nameInput.hint = it } }
        // The tab views are looked up again here rather than kept as fields; setHandler attaches
        // their clicks.
        bindBillTypeTabs(owner, viewModel.billType, root.findViewById(R.id.expenditureType), root.findViewById(R.id.incomeType))
    }

    fun setHandler(handler: AddCategoryFragment.Handler) {
        root.findViewById<View>(R.id.expenditureType).setOnClickListener { handler.onExpenditureClick() }
        root.findViewById<View>(R.id.incomeType).setOnClickListener { handler.onIncomeClick() }
        root.findViewById<View>(R.id.saveButton).setOnClickListener { handler.onSaveClick() }
    }

    /**
     * RecyclerView keeps every decoration added, so a second call adds the spacing again.
     */
    fun setDecoration(decoration: AddCategoryFragment.SpacingDecoration) = rvIcons.addItemDecoration(decoration.decoration)
}

typealias AddCategoryBinding = FragmentAddCategoryBinding

/**
 * Finds no views and accepts no variable.
 */
class FragmentAppWidgetsBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentBillDetailBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var clickHandler: BillDetailFragment.ClickHandler? = null
        set(handler) {
            field = handler
            // The listeners call the handler captured here, so after a null is set, taps on
            // editButton and deleteButton do nothing.
            root.findViewById<View>(R.id.editButton).setOnClickListener { handler?.onEditClick() }
            root.findViewById<View>(R.id.deleteButton).setOnClickListener { handler?.onDeleteClick() }
        }

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    /**
     * Like the other view fields here, it is only found; the page sets its content.
     */
    @JvmField
    val amountText: AppCompatTextView = root.findViewById(R.id.amountText)

    @JvmField
    val categoryIcon: AppCompatImageView = root.findViewById(R.id.categoryIcon)

    @JvmField
    val creatorAvatar: AppCompatImageView = root.findViewById(R.id.creatorAvatar)

    @JvmField
    val dateText: AppCompatTextView = root.findViewById(R.id.dateText)

    @JvmField
    val bookNameText: AppCompatTextView = root.findViewById(R.id.bookNameText)

    @JvmField
    val ownerTag: AppCompatTextView = root.findViewById(R.id.ownerTag)
}

class FragmentBillListBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    /** The empty view shows while the list is empty. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        // emptyState drives stateLayout through setVisible for as long as the owner lives.
        val viewModel = value as? BillListViewModel ?: return@also
        (lifecycleOwner ?: return@also).lifecycleScope.launch { viewModel.emptyState.collect { stateLayout.setVisible(it) } }
    }

    @JvmField
    val stateLayout: EmptyView = root.findViewById(R.id.stateLayout)

    @JvmField
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
}

class FragmentBookDetailBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var clickHandler: BookDetailFragment.ClickHandler? = null
        set(handler) {
            field = handler
            // The initial null is written to the backing field without running this setter, so
            // quitButton, declared below, isn't touched during construction.
            quitButton.setOnClickListener { handler?.onQuitClick() }
            root.findViewById<View>(R.id.operationRecordsButton).setOnClickListener { handler?.onOperationRecordsClick() }
        }

    var book: Book? = null
        set(book) {
            field = book
            // A null book sets null text, which shows as empty; the field keeps the last book
            // given.
            bookName.text = book?.name
        }

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val bookName: AppCompatTextView = root.findViewById(R.id.bookName)

    @JvmField
    val balance: AppCompatTextView = root.findViewById(R.id.balance)

    @JvmField
    val membersAvatarRecycler: RecyclerView = root.findViewById(R.id.membersAvatarRecycler)

    @JvmField
    val membersRecycler: RecyclerView = root.findViewById(R.id.membersRecycler)

    @JvmField
    val quitButton: View = root.findViewById(R.id.quitButton)

    /** Quitting is for the members who did not create the book. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        // quitButton is hidden while isCreator is true and shown otherwise.
        val viewModel = value as? BookDetailViewModel ?: return@also
        (lifecycleOwner ?: return@also).lifecycleScope.launch { viewModel.isCreator.collect { quitButton.setVisible(!it) } }
    }
}

class FragmentBookOperationRecordBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var eventHandler: Any? = null

    var isEmpty: Boolean = false
        set(empty) {
            field = empty
            // emptyView follows each value set here, and the field keeps the last one.
            emptyView.setVisible(empty)
        }

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val emptyView: EmptyView = root.findViewById(R.id.emptyView)

    @JvmField
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
}

class FragmentBooksBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    /**
     * Unlike the other handlers in this file, setting this attaches no listeners.
     */
    var handler: BooksFragment.Handler? = null

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
}

typealias BooksBinding = FragmentBooksBinding

class FragmentCategoryManagerBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var clickHandler: CategoryManagerFragment.ClickHandler? = null
        set(handler) {
            field = handler
            // A null handler keeps listeners on the tabs, but their taps then do nothing.
            root.findViewById<View>(R.id.expenditureType).setOnClickListener { handler?.onExpenditureClick() }
            root.findViewById<View>(R.id.incomeType).setOnClickListener { handler?.onIncomeClick() }
        }

    var dividerHolder: CategoryManagerFragment.DividerHolder? = null
        set(holder) {
            field = holder
            // Each non-null holder's divider is added on top of any already there; setting null
            // removes none.
            holder?.let { recyclerView.addItemDecoration(it.divider) }
        }

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    /** The type shown by the tabs. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? CategoryManagerViewModel ?: return@also
        // Without an owner, the tabs are not bound and keep their current selection.
        bindBillTypeTabs(lifecycleOwner ?: return@also, viewModel.billType, root.findViewById(R.id.expenditureType), root.findViewById(R.id.incomeType))
    }
}

typealias CategoryManagerBinding = FragmentCategoryManagerBinding

class FragmentEditBillBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var clickHandler: EditBillFragment.ClickHandler? = null
        set(handler) {
            field = handler
            // The tab and button views are fields declared below; they are already found when any
            // setter runs after construction.
            expenditureType.setOnClickListener { handler?.onExpenditureClick() }
            incomeType.setOnClickListener { handler?.onIncomeClick() }
            saveButton.setOnClickListener { handler?.onSaveClick() }
            saveAndContinueButton.setOnClickListener { handler?.onSaveAndContinueClick() }
        }
    var itemStyles: Any? = null

    /** The amount and remark kept in step with the inputs both ways, the type shown by the switch. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? EditBillViewModel ?: return@also
        val owner = lifecycleOwner ?: return@also
        // amountText is a string flow, so the amount moves between input and view model as typed
        // text such as "12.50", not as a number.
        amountInput.bindTwoWay(viewModel.amountText, owner)
        remarkInput.bindTwoWay(viewModel.remark, owner)
        // Uses the same tab fields that the click setter wires.
        bindBillTypeTabs(owner, viewModel.billType, expenditureType, incomeType)
    }

    @JvmField
    val expenditureType: AppCompatTextView = root.findViewById(R.id.expenditureType)

    @JvmField
    val incomeType: AppCompatTextView = root.findViewById(R.id.incomeType)

    @JvmField
    val remarkInput: AppCompatEditText = root.findViewById(R.id.remarkInput)

    @JvmField
    val saveButton: View = root.findViewById(R.id.saveButton)

    @JvmField
    val saveAndContinueButton: View = root.findViewById(R.id.saveAndContinueButton)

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

class FragmentEditBookBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var eventHandler: EditBookFragment.EventHandler? = null
        set(handler) {
            field = handler
            // saveButton is looked up on each set; a null handler leaves a listener that does
            // nothing.
            root.findViewById<View>(R.id.saveButton).setOnClickListener { handler?.onSaveClick() }
        }

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val bookNameInput: AppCompatEditText = root.findViewById(R.id.bookNameInput)

    @JvmField
    val descriptionInput: AppCompatEditText = root.findViewById(R.id.descriptionInput)

    /** The name and description kept in step with the inputs both ways. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? EditBookViewModel ?: return@also
        val owner = lifecycleOwner ?: return@also
        // Name and description each get their own watcher and collector, bound both ways with the
        // view model's flows.
        bookNameInput.bindTwoWay(viewModel.name, owner)
        descriptionInput.bindTwoWay(viewModel.description, owner)
    }
}

/**
 * Finds no views and accepts no variable.
 */
class FragmentFeedbackBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

class FragmentHomeBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    /**
     * viewPager and bottomNav are only found here; no listeners are set on either.
     */
    @JvmField
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)

    @JvmField
    val bottomNav: BottomNavigationView = root.findViewById(R.id.bottomNav)
}

class FragmentListBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var mHandler: ListFragment.EmptyHandler? = null

    fun setHandler(handler: ListFragment.EmptyHandler?) {
        // mHandler keeps the handler, and the listeners capture the same one.
        mHandler = handler
        addBillButton.setOnClickListener { handler?.addBill() }
        // titleBar.binding is TitleBar's own binding: its rightText starts a search and its title
        // calls books.
        titleBar.binding.rightText.setOnClickListener { handler?.search() }
        titleBar.binding.title.setOnClickListener { handler?.books() }
    }

    @JvmField
    val addBillButton: View = root.findViewById(R.id.addBillButton)

    /** The title bar names the current book. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        (lifecycleOwner ?: return@also).lifecycleScope.launch { CurrentBook.book.collect { book -> book?.let { titleBar.setTitleBarText(it.name) } } }
    }

    /**
     * setVariable's collector sets this bar's title from CurrentBook for any variable set once an
     * owner exists; a null book leaves the title as it was.
     */
    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    /**
     * statsView, incomeStatsView and expenseStatsView are only found here; no state is bound to
     * them in this class.
     */
    @JvmField
    val statsView: StatisticsAnimOption = root.findViewById(R.id.statsView)

    @JvmField
    val incomeStatsView: StatisticsAnimOption = root.findViewById(R.id.incomeStatsView)

    @JvmField
    val expenseStatsView: StatisticsAnimOption = root.findViewById(R.id.expenseStatsView)

    @JvmField
    val billsViewPager: ViewPager2 = root.findViewById(R.id.billsViewPager)

    /**
     * Found only; refresh listeners are set elsewhere.
     */
    @JvmField
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)
}

typealias ListFragmentBinding = FragmentListBinding

class FragmentLoginBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val privacyPolicyCb: AppCompatCheckBox = root.findViewById(R.id.privacyPolicyCb)

    fun setEventHandler(handler: LoginFragment.ViewEventHandler) {
        // Each call replaces both buttons' listeners with ones that call this handler.
        root.findViewById<View>(R.id.weChatLoginButton).setOnClickListener { handler.onWeChatLoginClick() }
        root.findViewById<View>(R.id.accountLoginButton).setOnClickListener { handler.onAccountLoginClick() }
    }
}

typealias LoginBinding = FragmentLoginBinding

/**
 * Passes BR.meViewModel, so this binding accepts that id and refuses BR.viewModel.
 */
class FragmentMeBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root, BR.meViewModel) {
    var clickHandler: MeFragment.MeClickHandler? = null
        set(handler) {
            field = handler
            // accountManagement and logout are fields declared below; aboutUs is looked up on each
            // set.
            accountManagement.setOnClickListener { handler?.onAccountManagementClick() }
            root.findViewById<View>(R.id.aboutUs).setOnClickListener { handler?.onAboutUsClick() }
            logout.setOnClickListener { handler?.onLogoutClick() }
        }

    @JvmField
    val logout: ItemView = root.findViewById(R.id.logout)

    @JvmField
    val avatar: AppCompatImageView = root.findViewById(R.id.avatar)

    @JvmField
    val accountManagement: ItemView = root.findViewById(R.id.accountManagement)
}

class FragmentModifyPwdBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val oldPwdInput: AccountOrPwdInput = root.findViewById(R.id.oldPwdInput)

    @JvmField
    val newPwdInput: AccountOrPwdInput = root.findViewById(R.id.newPwdInput)

    @JvmField
    val confirmPwdInput: AccountOrPwdInput = root.findViewById(R.id.confirmPwdInput)

    fun setHandler(handler: ModifyPwdFragment.BindingHandler) =
        root.findViewById<View>(R.id.submitButton).setOnClickListener { handler.onSubmitClick() }
}

typealias ModifyPwdBinding = FragmentModifyPwdBinding

class FragmentRegisterBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val accountInput: AccountOrPwdInput = root.findViewById(R.id.accountInput)

    @JvmField
    val pwdInput: AccountOrPwdInput = root.findViewById(R.id.pwdInput)

    @JvmField
    val confirmPwdInput: AccountOrPwdInput = root.findViewById(R.id.confirmPwdInput)

    @JvmField
    val privacyPolicyCb: AppCompatCheckBox = root.findViewById(R.id.privacyPolicyCb)

    fun setHandler(handler: RegisterFragment.BindingHandler) =
        root.findViewById<View>(R.id.registerButton).setOnClickListener { handler.onRegisterClick() }
}

typealias RegisterBinding = FragmentRegisterBinding

class FragmentSampleBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var handler: SampleFragment.BindingCallback? = null

    /** The view model's texts and count. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? SampleViewModel ?: return@also
        val owner = lifecycleOwner ?: return@also
        // Each id gets its own collector that writes the flow's value through toString, so a count
        // shows as decimal text such as "3". findViewById runs on every value, so a missing id
        // throws then, not at construction.
        mapOf(
            R.id.title to viewModel.title, R.id.subtitle to viewModel.subtitle, R.id.hint to viewModel.hint,
            R.id.caption to viewModel.caption, R.id.placeholder to viewModel.placeholder, R.id.description to viewModel.description,
            R.id.count to viewModel.countFlow,
        ).forEach { (id, flow) ->
            owner.lifecycleScope.launch { flow.collect { root.findViewById<TextView>(id).text = it.toString() } }
        }
    }
}

class FragmentSearchBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val searchBar: SearchBar = root.findViewById(R.id.searchBar)

    /** The search bar's text kept in step with the query both ways. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? SearchViewModel ?: return@also
        // The search bar's inner input is bound both ways with query; setClick attaches the search
        // action separately.
        searchBar.binding.input.bindTwoWay(viewModel.query, lifecycleOwner ?: return@also)
    }

    fun setClick(handler: SearchFragment.SearchResultHandler) = searchBar.setOnSearchClick { handler.onSearchClick() }
}

class FragmentStatisticsBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    var actionHandler: StatisticFragment.ActionHandler? = null
        set(handler) {
            field = handler
            // timeTypeText and memberText are fields declared below; detailText is looked up on
            // each set.
            timeTypeText.setOnClickListener { handler?.onTimeTypeClick() }
            memberText.setOnClickListener { handler?.onMemberClick() }
            root.findViewById<View>(R.id.detailText).setOnClickListener { handler?.onDetailClick() }
        }

    @JvmField
    val memberText: AppCompatTextView = root.findViewById(R.id.memberText)

    /** The member that the sums are of. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? StatisticsViewModel ?: return@also
        (lifecycleOwner ?: return@also).lifecycleScope.launch {
            // getOrNull gives null for an index out of range, such as index 2 with two options,
            // which blanks memberText instead of throwing.
            combine(viewModel.memberOptions, viewModel.selectedMemberIndex) { options, index -> options.getOrNull(index)?.nick }
                .collect { memberText.text = it }
        }
    }
    var chartStyles: Any? = null

    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)

    @JvmField
    val chartList: RecyclerView = root.findViewById(R.id.chartList)

    @JvmField
    val expenditureView: StatisticsAnimOption = root.findViewById(R.id.expenditureView)

    @JvmField
    val incomeView: StatisticsAnimOption = root.findViewById(R.id.incomeView)

    @JvmField
    val leftView: StatisticsAnimOption = root.findViewById(R.id.leftView)

    @JvmField
    val timeTypeText: AppCompatTextView = root.findViewById(R.id.timeTypeText)
}

typealias StatisticBinding = FragmentStatisticsBinding

class FragmentStatisticsDetailBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    @JvmField
    val titleLayout: LinearLayoutCompat = root.findViewById(R.id.titleLayout)

    @JvmField
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    /**
     * Its checked state comes from includeSubtotal in setVariable.
     */
    @JvmField
    val subtotalSwitch: SwitchCompat = root.findViewById(R.id.subtotalSwitch)

    /** The switch shows whether subtotals are included. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? StatisticsDetailViewModel ?: return@also
        (lifecycleOwner ?: return@also).lifecycleScope.launch { viewModel.includeSubtotal.collect { subtotalSwitch.isChecked = it } }
    }

    /**
     * A click only reports to the handler; the checked state shown comes from includeSubtotal.
     */
    fun setClick(handler: StatisticsDetailFragment.StatisticsDetailHandler) = subtotalSwitch.setOnClickListener { handler.onSubtotalClick() }
}

class FragmentWebviewBinding(component: DataBindingComponent?, root: View) : ViewModelBinding(component, root) {
    @JvmField
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    /**
     * The WebView comes from the com.tencent.smtt.sdk library, not android.webkit.
     */
    @JvmField
    val webView: WebView = root.findViewById(R.id.webView)

    /** The title bar's progress line shows while the page loads. */
    override fun setVariable(variableId: Int, value: Any?) = super.setVariable(variableId, value).also {
        val viewModel = value as? WebViewViewModel ?: return@also
        val owner = lifecycleOwner ?: return@also
        // Two collectors split the work: loading shows or hides the progress line, and progress
        // sets its value.
        owner.lifecycleScope.launch { viewModel.loading.collect { titleBar.setTitleBarShowLinearProgressIndicator(it) } }
        owner.lifecycleScope.launch { viewModel.progress.collect { titleBar.setTitleBarLinearProgressIndicatorValue(it) } }
    }
}

/**
 * Row views only; nothing is bound here, so callers set their text.
 */
class LayoutBillListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val category: AppCompatTextView = root.findViewById(R.id.category)

    @JvmField
    val comment: AppCompatTextView = root.findViewById(R.id.comment)

    @JvmField
    val amount: AppCompatTextView = root.findViewById(R.id.amount)
}

/**
 * Member row views; nothing is bound here.
 */
class LayoutBookDetailMembersItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val avatar: AppCompatImageView = root.findViewById(R.id.avatar)

    @JvmField
    val nick: AppCompatTextView = root.findViewById(R.id.nick)

    @JvmField
    val remove: AppCompatTextView = root.findViewById(R.id.remove)
}

/**
 * Found only; BookFrame's callers fill the name and avatar list.
 */
class LayoutBookFrameBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val bookName: AppCompatTextView = root.findViewById(R.id.bookName)

    @JvmField
    val avatarList: RecyclerView = root.findViewById(R.id.avatarList)
}

/**
 * Found only; callers set bookFrame and the current marker.
 */
class LayoutBooksItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val bookFrame: BookFrame = root.findViewById(R.id.bookFrame)

    @JvmField
    val current: AppCompatTextView = root.findViewById(R.id.current)
}

class LayoutCategoriesItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val icon: AppCompatImageView = root.findViewById(R.id.icon)

    @JvmField
    val name: AppCompatTextView = root.findViewById(R.id.name)
}

/**
 * Finds no views and accepts no variable.
 */
class LayoutChartMarkerViewBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root)

/**
 * OperationRecordsAdapter fills these three views in onBindViewHolder.
 */
class LayoutOperationRecordsItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val operator: AppCompatTextView = root.findViewById(R.id.operator)

    @JvmField
    val description: AppCompatTextView = root.findViewById(R.id.description)

    @JvmField
    val time: AppCompatTextView = root.findViewById(R.id.time)
}

class LayoutStatChartListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    @JvmField
    val title: AppCompatTextView = root.findViewById(R.id.title)

    @JvmField
    val content: AppCompatTextView = root.findViewById(R.id.content)
}

/**
 * The views arrive as constructor arguments rather than lookups, and Kotlin checks each for null
 * on entry, so a subclass that passes a missing view fails here.
 */
abstract class StatCustomTimeSelectorBinding(
    component: Any?,
    root: View,
    @JvmField val modeGroup: RadioGroup,
    @JvmField val dateTimePicker1: DateTimePicker,
    @JvmField val dateTimePicker2: DateTimePicker,
    @JvmField val dateTimePicker3: DateTimePicker,
    @JvmField val dateTimePicker4: DateTimePicker,
    @JvmField val dateTimePicker5: DateTimePicker,
    @JvmField val dateTimePicker6: DateTimePicker,
) : LayoutBinding(component, root) {
    companion object {
        /**
         * Returns whatever binding the mapper builds for layout_stat_custom_time_selector; it must
         * be a StatCustomTimeSelectorBinding such as LayoutStatCustomTimeSelectorBinding, or the
         * cast fails.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StatCustomTimeSelectorBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_stat_custom_time_selector, parent, attachToParent)
    }
}

/**
 * Looks up modeGroup and the six pickers in root and passes them to the base; a missing id fails
 * the base constructor's null check.
 */
class LayoutStatCustomTimeSelectorBinding(component: DataBindingComponent?, root: View) : StatCustomTimeSelectorBinding(
    component, root, root.findViewById(R.id.modeGroup), root.findViewById(R.id.dateTimePicker1),
    root.findViewById(R.id.dateTimePicker2), root.findViewById(R.id.dateTimePicker3), root.findViewById(R.id.dateTimePicker4),
    root.findViewById(R.id.dateTimePicker5), root.findViewById(R.id.dateTimePicker6),
)

abstract class StatisticsAnimOptionBinding(
    component: Any?,
    root: View,
    @JvmField val titleText: AppCompatTextView,
    @JvmField val amountView1: AppCompatTextView,
    @JvmField val amountView2: AppCompatTextView,
    @JvmField val amountView3: AppCompatTextView,
) : LayoutBinding(component, root) {
    /**
     * Kept in step with titleText by setTitle; writing mTitle directly changes no view.
     */
    @JvmField
    var mTitle: String? = null

    fun setTitle(title: String?) {
        mTitle = title
        titleText.text = title
    }
}

/**
 * The base's titleText is the view with id title, and the three amount views come in order.
 */
class LayoutStatisticsAnimOptionBinding(component: DataBindingComponent?, root: View) : StatisticsAnimOptionBinding(
    component, root, root.findViewById(R.id.title), root.findViewById(R.id.amountView1),
    root.findViewById(R.id.amountView2), root.findViewById(R.id.amountView3),
)

class LayoutStatisticsDetailListItemBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    /**
     * cells is found only; callers add the row's cells to it.
     */
    @JvmField
    val cells: LinearLayoutCompat = root.findViewById(R.id.cells)
}
