/*
 * Hosts the home screen as a pager of three child pages with swiping turned off, driven by a
 * bottom navigation bar and kept in step through the view model's stateFlow of selected menu ids.
 * The insertion order of menuPageMap fixes the page positions that the adapter, the page callback
 * and the nav listener all index by. On view creation it forces a basic-info fetch behind a
 * loading dialog; success may open the add-bill page, and failure shows a retry-or-quit dialog. A
 * fragment-scoped collector goes to the login page once the token becomes null.
 */
package com.teldelio.accountbook.ui.page.home

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationBarView
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import com.teldelio.accountbook.ui.page.home.me.MeFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment
import com.zackratos.ultimatebarx.ultimatebarx.getStatusBarOnly
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AddBillDirections
import unnamed.BasePageViewModel
import unnamed.ContextColorUtils
import unnamed.FragmentHomeBinding
import unnamed.LogoutEvent
import unnamed.MainViewModel
import unnamed.showCommonDialog
import unnamed.showLoadingDialog

class HomeFragment : Hilt_HomeFragment<HomeViewModel, FragmentHomeBinding>() {
    override val layoutResId: Int = R.layout.fragment_home
    override val viewModelId: Int = BR.viewModel

    private val mainViewModel by lazy {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    /**
     * LinkedHashMap keeps menu ids in insertion order, so position i is the i-th key; each child
     * page is created once and handed to the adapter by index.
     */
    private val menuPageMap: MutableMap<Int, BaseHomeChildFragment<out BasePageViewModel, out ViewDataBinding>> =
        LinkedHashMap()

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Maps a pager position back to its menu id, e.g. position 1 gives
            // menu_home_statistic; the size check ignores positions beyond the map.
            val id = menuPageMap.keys.toList()
            if (position < id.size) {
                viewModel.stateFlow.value = id[position]
            }
        }
    }

    private val bottomNavMenuSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        val position = menuPageMap.keys.indexOf(item.itemId)
        // Unknown menu ids are rejected, so the bar keeps its current selection.
        if (position < 0) return@OnItemSelectedListener false
        // A tap on the page already shown returns false and changes nothing; only a different page
        // moves the pager, without animation, and publishes the id.
        if (position != binding.viewPager.currentItem) {
            binding.viewPager.setCurrentItem(position, false)
            viewModel.stateFlow.value = item.itemId
            return@OnItemSelectedListener true
        }
        return@OnItemSelectedListener false
    }

    // 检查启动意图中是否需要重定向到新增账单页
    private fun checkRedirectAddBillPage() {
        val intent = activity?.intent ?: return
        // The extra is removed after it is read, so a home page recreated with the same activity
        // intent does not open the add-bill page again.
        when (intent.getStringExtra("redirect_page")) {
            "redirect_page_add_bill" -> navigate(AddBillDirections(true, null))
        }
        // 清除标志
        intent.removeExtra("redirect_page")
    }

    private fun initHomeViewPager() {
        menuPageMap.putAll(
            arrayOf(
                R.id.menu_home_list to ListFragment(),
                R.id.menu_home_statistic to StatisticFragment(),
                R.id.menu_home_me to MeFragment(),
            )
        )
        binding.viewPager.adapter = object : FragmentStateAdapter(this@HomeFragment) {
            override fun getItemCount(): Int = menuPageMap.size
            // Returns the prebuilt instance at that position instead of creating a new fragment.
            override fun createFragment(position: Int): Fragment = menuPageMap.values.toList()[position]
        }
        binding.viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        // A limit equal to the page count keeps every page alive once it has been created.
        binding.viewPager.offscreenPageLimit = menuPageMap.size
        // 删除 OverScroll 效果
        val view = binding.viewPager.getChildAt(0)
        if (view is RecyclerView) {
            view.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // With swiping off, pages change only through the bottom navigation.
        binding.viewPager.isUserInputEnabled = false
    }

    override fun onHide() {
        super.onHide()
        mainViewModel.homeVisible = false
    }

    override fun onShow() {
        super.onShow()
        mainViewModel.homeVisible = true
    }

    // 获取基本信息
    // 强制获取时显示进度加载弹窗
    // 如果错误，显示获取基本信息失败弹窗
    // 如果成功，继续其他操作。
    internal fun fetchBasicInfo(forceFetch: Boolean) {
        // A forced fetch waits behind a loading dialog and branches on the result; an unforced one
        // refreshes quietly and ignores it.
        lifecycleScope.launch {
            if (forceFetch) {
                val dialog = showLoadingDialog(childFragmentManager) {}
                if (viewModel.fetchBasicInfo()) {
                    // dismissAllowingStateLoss does not throw if the result arrives after the
                    // fragment's state was saved.
                    dialog.dismissAllowingStateLoss()
                    initAfterForceFetchBasicInfoSuccess()
                } else {
                    dialog.dismissAllowingStateLoss()
                    showFetchBasicInfoDialog()
                }
            } else {
                viewModel.fetchBasicInfo()
            }
        }
    }

    internal fun initAfterForceFetchBasicInfoSuccess() {
        checkRedirectAddBillPage()
    }

    private fun listenBottomNavMenuId() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow.collect {
                // A null id leaves the bar as it is; setting selectedItemId passes through the nav
                // listener again.
                if (it != null) binding.bottomNav.selectedItemId = it
            }
        }
    }

    // Lives with the fragment, so a sign-out from a page above the bills gets home to the login page
    // too; a new view replaces the collector instead of adding one.
    private var logoutJob: Job? = null

    private fun listenLogout() {
        logoutJob?.cancel()
        logoutJob = lifecycleScope.launch {
            LogoutEvent.tokenFlow.collect {
                // Only a null token triggers navigation; any non-null value is ignored.
                if (it == null) {
                    // 用户已登出，返回到登录页
                    navigate(R.id.action_home_to_login)
                }
            }
        }
    }

    private fun setStatusBar() {
        getStatusBarOnly {
            fitWindow = false
            color = ContextColorUtils.getColor(requireContext(), R.color.primary)
            light = false
        }
    }

    internal fun showFetchBasicInfoDialog() {
        showCommonDialog(childFragmentManager) {
            message = getString(R.string.message_fetch_basic_info_error)
            // Not cancelable, so the user must pick retry or quit; retry reruns the forced fetch
            // and may bring this dialog back.
            cancelable = false
            setPositiveButton(getString(R.string.retry), RetryListener(this@HomeFragment))
            setNegativeButton(getString(R.string.quit), QuitListener(this@HomeFragment))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar()
        binding.bottomNav.setOnItemSelectedListener(bottomNavMenuSelectedListener)

        // The pages are built before the stateFlow collector starts, because a collected id
        // reaches the nav listener, which looks it up in menuPageMap.
        initHomeViewPager()
        listenBottomNavMenuId()
        listenLogout()

        // 获取基本信息
        fetchBasicInfo(true)
    }

    private class RetryListener(private val fragment: HomeFragment) : (CommonDialog) -> Unit {
        override fun invoke(dialog: CommonDialog) = fragment.fetchBasicInfo(true)
    }

    private class QuitListener(private val fragment: HomeFragment) : (CommonDialog) -> Unit {
        override fun invoke(dialog: CommonDialog) = fragment.requireActivity().finish()
    }
}
