/*
 * Hilt's component tree for the app. SingletonC builds an ActivityRetainedC, that builds an
 * ActivityC for each activity, and that builds a FragmentC for each fragment; each component holds
 * its parent. Hilt's runtime reaches them through the entry-point and injector interfaces they
 * implement, and every inject method does nothing. View models come through ActivityC's factory
 * factory, which hands Hilt the class names in ViewModelC.providers and a ViewModelCBuilder. Hilt
 * then builds a ViewModelC around the view model's SavedStateHandle, and the lambda stored under
 * that class name makes the instance.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.teldelio.accountbook.App
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment
import com.teldelio.accountbook.ui.page.home.me.MeFragment
import com.teldelio.accountbook.ui.page.home.HomeViewModel
import com.teldelio.accountbook.ui.page.home.list.ListViewModel
import com.teldelio.accountbook.ui.page.home.me.MeViewModel
import com.teldelio.accountbook.ui.page.home.statistics.StatisticsViewModel
import com.teldelio.accountbook.ui.page.editbill.EditBillViewModel
import com.teldelio.accountbook.ui.page.accountlogin.AccountLoginFragment
import com.teldelio.accountbook.ui.page.addcategory.AddCategoryViewModel
import com.teldelio.accountbook.ui.page.billdetail.BillDetailViewModel
import com.teldelio.accountbook.ui.page.bookdetail.BookDetailViewModel
import com.teldelio.accountbook.ui.page.bookoperationrecord.BookOperationRecordViewModel
import com.teldelio.accountbook.ui.page.books.BooksViewModel
import com.teldelio.accountbook.ui.page.editbook.EditBookViewModel
import com.teldelio.accountbook.ui.page.categorymanager.CategoryManagerViewModel
import com.teldelio.accountbook.ui.page.sample.SampleFragment
import com.teldelio.accountbook.ui.page.sample.SampleViewModel
import com.teldelio.accountbook.ui.page.search.SearchFragment
import com.teldelio.accountbook.ui.page.statisticsdetail.StatisticsDetailFragment
import com.teldelio.accountbook.ui.page.statisticsdetail.StatisticsDetailViewModel
import com.teldelio.accountbook.ui.page.search.SearchViewModel
import com.teldelio.accountbook.ui.page.accountlogin.AccountLoginViewModel
import com.teldelio.accountbook.ui.page.accountmanagement.AccountManagementFragment
import com.teldelio.accountbook.ui.page.accountmanagement.AccountManagementViewModel
import com.teldelio.accountbook.ui.page.login.LoginFragment
import com.teldelio.accountbook.ui.page.login.LoginViewModel
import com.teldelio.accountbook.ui.page.modifypwd.ModifyPwdFragment
import com.teldelio.accountbook.ui.page.modifypwd.ModifyPwdViewModel
import com.teldelio.accountbook.ui.page.register.RegisterFragment
import com.teldelio.accountbook.ui.page.register.RegisterViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/*
 * What Hilt's code generator would have made for this app, written out: its components, each
 * implementing the injectors and entry points that the Hilt_ classes and Hilt's runtime ask for.
 * No class of the app has @Inject fields, so the injectors do nothing; view models are built with
 * their repositories by ViewModelC.
 */

interface App_GeneratedInjector {
    /**
     * SingletonC implements this as a no-op, so nothing is set on the App instance passed in.
     */
    fun inject(app: App)
}

/**
 * FragmentC implements this and every other fragment injector below, so one FragmentC serves
 * whichever of these pages it was built for.
 */
interface HomeFragment_GeneratedInjector {
    fun injectHomeFragment(fragment: HomeFragment)
}

interface ListFragment_GeneratedInjector {
    fun injectListFragment(fragment: ListFragment)
}

interface StatisticFragment_GeneratedInjector {
    fun injectStatisticFragment(fragment: StatisticFragment)
}

interface MeFragment_GeneratedInjector {
    fun injectMeFragment(fragment: MeFragment)
}

/**
 * Named without the _GeneratedInjector suffix, unlike its neighbours, but implemented by FragmentC
 * in the same way.
 */
interface LoginFragmentInjector {
    fun injectLoginFragment(fragment: LoginFragment)
}

interface AccountLoginFragment_GeneratedInjector {
    fun injectAccountLoginFragment(fragment: AccountLoginFragment)
}

interface RegisterFragmentInjector {
    fun injectRegisterFragment(fragment: RegisterFragment)
}

interface AccountManagementFragment_GeneratedInjector {
    fun injectAccountManagementFragment(fragment: AccountManagementFragment)
}

interface ModifyPwdFragmentInjector {
    fun injectModifyPwdFragment(fragment: ModifyPwdFragment)
}

interface SearchFragmentInjector {
    fun injectSearchFragment(fragment: SearchFragment)
}

interface SampleFragmentInjector {
    fun injectSampleFragment(fragment: SampleFragment)
}

interface StatisticsDetailFragmentInjector {
    fun injectStatisticsDetailFragment(fragment: StatisticsDetailFragment)
}

/**
 * ActivityC implements this with an empty body.
 */
interface MainActivity_GeneratedInjector {
    fun injectMainActivity(activity: MainActivity)
}

/** The application's component. */
class SingletonC(val application: Application) : GeneratedComponent, App_GeneratedInjector,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    /**
     * Empty because App has nothing to inject.
     */
    override fun inject(app: App) {}

    /** No module sets the flag, so Hilt fragments keep the get-context fix. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * The lambda stands in for the builder's single build method. Every call to build makes a new
     * ActivityRetainedC pointing back at this SingletonC.
     */
    override fun retainedComponentBuilder() = dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        ActivityRetainedC(this)
    }
}

/** Lives as long as an activity's view model store. */
class ActivityRetainedC(val singleton: SingletonC) : GeneratedComponent, ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     * Created once per ActivityRetainedC, so every caller of getActivityRetainedLifecycle gets the
     * same lifecycle object.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle() = lifecycle

    /**
     * Each call returns a new builder. activity must be set before build, or the lateinit read
     * throws UninitializedPropertyAccessException.
     */
    override fun activityComponentBuilder() = object : ActivityComponentBuilder {
        private lateinit var activity: Activity

        override fun activity(activity: Activity) = apply { this.activity = activity }

        // this@ActivityRetainedC names the outer component; a bare this would be the anonymous
        // builder.
        override fun build() = ActivityC(this@ActivityRetainedC, activity)
    }
}

class ActivityC(val retained: ActivityRetainedC, val activity: Activity) : GeneratedComponent, ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    MainActivity_GeneratedInjector {
    /**
     * Empty; MainActivity has nothing injected.
     */
    override fun injectMainActivity(activity: MainActivity) {}

    /**
     * Made anew on each call from the key set of ViewModelC.providers and a fresh
     * ViewModelCBuilder. The names tell Hilt's factory which view models it builds through
     * ViewModelC, so a view model must be listed in providers to get its repository this way.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ViewModelC.providers.keys, ViewModelCBuilder())

    /**
     * Same shape as the activity builder: fragment must be set before build, or lateinit throws
     * UninitializedPropertyAccessException.
     */
    override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
        private lateinit var fragment: Fragment

        override fun fragment(fragment: Fragment) = apply { this.fragment = fragment }

        // this@ActivityC links the new fragment component to the activity component that made the
        // builder.
        override fun build() = FragmentC(this@ActivityC, fragment)
    }
}

/**
 * One component per fragment, holding its ActivityC.
 */
class FragmentC(val activityC: ActivityC, val fragment: Fragment) : GeneratedComponent, FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint, HomeFragment_GeneratedInjector,
    ListFragment_GeneratedInjector, StatisticFragment_GeneratedInjector, MeFragment_GeneratedInjector, LoginFragmentInjector,
    AccountLoginFragment_GeneratedInjector, RegisterFragmentInjector, AccountManagementFragment_GeneratedInjector,
    ModifyPwdFragmentInjector, SearchFragmentInjector, SampleFragmentInjector, StatisticsDetailFragmentInjector {
    override fun injectHomeFragment(fragment: HomeFragment) {}

    override fun injectListFragment(fragment: ListFragment) {}

    override fun injectStatisticFragment(fragment: StatisticFragment) {}

    override fun injectMeFragment(fragment: MeFragment) {}

    override fun injectLoginFragment(fragment: LoginFragment) {}

    override fun injectAccountLoginFragment(fragment: AccountLoginFragment) {}

    override fun injectRegisterFragment(fragment: RegisterFragment) {}

    override fun injectAccountManagementFragment(fragment: AccountManagementFragment) {}

    override fun injectModifyPwdFragment(fragment: ModifyPwdFragment) {}

    override fun injectSearchFragment(fragment: SearchFragment) {}

    override fun injectSampleFragment(fragment: SampleFragment) {}

    override fun injectStatisticsDetailFragment(fragment: StatisticsDetailFragment) {}

    /**
     * Delegates to the activity component, which builds a new factory factory per call. Fragments
     * therefore see the same view model names from ViewModelC.providers as their activity.
     */
    override fun getHiltInternalFactoryFactory() = activityC.hiltInternalFactoryFactory
}

/**
 * Hilt calls savedStateHandle before build. Calling build without a handle throws
 * UninitializedPropertyAccessException from the lateinit field.
 */
class ViewModelCBuilder : ViewModelComponentBuilder {
    private lateinit var handle: SavedStateHandle

    override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }

    /**
     * The lifecycle is accepted and dropped; ViewModelC is given only the handle.
     */
    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this

    /**
     * Each build makes a new ViewModelC, so every view model gets a component bound to its own
     * SavedStateHandle.
     */
    override fun build() = ViewModelC(handle)
}

/** Builds each Hilt view model, by class name, with what its constructor takes. */
class ViewModelC(private val handle: SavedStateHandle) : GeneratedComponent, ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * The map is rebuilt on every call. Each Provider runs its lambda with this component's handle
     * on every get, so each get returns a new view model rather than a cached one.
     */
    override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> = providers.mapValues { (_, create) -> Provider { create(handle) } }

    companion object {
        /**
         * Keyed by the JVM class name, the form Hilt's factory looks the view model up by. Every
         * entry except SearchViewModel ignores the handle and constructs its own
         * AccountRepository, so no two view models share a repository instance. For example,
         * asking for HomeViewModel runs HomeViewModel(AccountRepository()); asking for
         * SearchViewModel passes this component's handle instead.
         */
        val providers: Map<String, (SavedStateHandle) -> ViewModel> = mapOf(
            EditBillViewModel::class.java.name to { _ -> EditBillViewModel(AccountRepository()) },
            HomeViewModel::class.java.name to { _ -> HomeViewModel(AccountRepository()) },
            ListViewModel::class.java.name to { _ -> ListViewModel(AccountRepository()) },
            BillListViewModel::class.java.name to { _ -> BillListViewModel(AccountRepository()) },
            StatisticsViewModel::class.java.name to { _ -> StatisticsViewModel(AccountRepository()) },
            MeViewModel::class.java.name to { _ -> MeViewModel(AccountRepository()) },
            LoginViewModel::class.java.name to { _ -> LoginViewModel(AccountRepository()) },
            AccountLoginViewModel::class.java.name to { _ -> AccountLoginViewModel(AccountRepository()) },
            RegisterViewModel::class.java.name to { _ -> RegisterViewModel(AccountRepository()) },
            AccountManagementViewModel::class.java.name to { _ -> AccountManagementViewModel(AccountRepository()) },
            ModifyPwdViewModel::class.java.name to { _ -> ModifyPwdViewModel(AccountRepository()) },
            BillDetailViewModel::class.java.name to { _ -> BillDetailViewModel(AccountRepository()) },
            SearchViewModel::class.java.name to { handle -> SearchViewModel(handle) },
            CategoryManagerViewModel::class.java.name to { _ -> CategoryManagerViewModel(AccountRepository()) },
            AddCategoryViewModel::class.java.name to { _ -> AddCategoryViewModel(AccountRepository()) },
            BooksViewModel::class.java.name to { _ -> BooksViewModel(AccountRepository()) },
            BookDetailViewModel::class.java.name to { _ -> BookDetailViewModel(AccountRepository()) },
            EditBookViewModel::class.java.name to { _ -> EditBookViewModel(AccountRepository()) },
            BookOperationRecordViewModel::class.java.name to { _ -> BookOperationRecordViewModel(AccountRepository()) },
            SampleViewModel::class.java.name to { _ -> SampleViewModel(AccountRepository()) },
            StatisticsDetailViewModel::class.java.name to { _ -> StatisticsDetailViewModel(AccountRepository()) },
        )
    }
}
