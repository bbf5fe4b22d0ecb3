/*
 * Lets the user search bills: the search bar's click handler calls search, which trims the view
 * model's query and, when anything is left, has the BillListFragment in the result container load
 * bills matching it, showing a no-result message when none match and opening a bill's detail page
 * on click.
 */
package com.teldelio.accountbook.ui.page.search

import android.os.Bundle
import android.view.View
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActionSearchToBillDetail
import unnamed.FragmentSearchBinding

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment<SearchViewModel, FragmentSearchBinding>() {
    override val layoutResId: Int = R.layout.fragment_search
    override val viewModelId: Int = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setClick(SearchResultHandler())
        // When the view model already holds a query, focus on the search bar is turned off.
        if (viewModel.query.value.isNotEmpty()) {
            binding.searchBar.setSearchBarFocus(false)
        }
    }

    fun search() {
        val query = viewModel.query.value.trim()
        if (query.isEmpty()) {
            return
        }
        (childFragmentManager.findFragmentById(R.id.result) as BillListFragment)
            .initData(null, query, null, getString(R.string.no_search_result), onBillClickListener)
    }

    private val onBillClickListener: (String) -> Unit = { billId: String ->
        navigate(ActionSearchToBillDetail(billId))
    }

    inner class SearchResultHandler {
        fun onSearchClick() = search()
    }
}
