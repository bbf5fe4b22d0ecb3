/*
 * Shows the details of one bill, picked by the billId navigation argument. Each time onShow runs,
 * it asks the view model to fetch the bill while the title bar shows a loading indicator.
 * listenBill starts once in onViewCreated, collects the view model's bill flow and binds each
 * non-null bill to the views. ClickHandler is set on the binding; it opens the edit screen for the
 * same bill, or deletes the bill and pops back.
 */
package com.teldelio.accountbook.ui.page.billdetail

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import unnamed.AddBillDirections
import unnamed.BaseFragment
import unnamed.BillDetailArgs
import unnamed.CategoryIcons
import unnamed.CurrentBook
import unnamed.CurrentUser
import unnamed.DecimalFormats
import unnamed.FragmentBillDetailBinding

@AndroidEntryPoint
class BillDetailFragment :
    BaseFragment<BillDetailViewModel, FragmentBillDetailBinding>() {

    val args: BillDetailArgs by navArgs()

    override val layoutResId: Int
        get() = R.layout.fragment_bill_detail

    override val viewModelId: Int
        get() = BR.viewModel

    inner class ClickHandler {
        fun onEditClick() = navigate(AddBillDirections(false, args.billId))

        fun onDeleteClick() {
            // The page pops only when deleteBill returns true; on failure it stays open. The
            // coroutine runs in the view lifecycle scope, so it is cancelled if the view is
            // destroyed while the request is suspended.
            viewLifecycleOwner.lifecycleScope.launch { if (viewModel.deleteBill(args.billId)) popBackStack() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickHandler = ClickHandler()
        listenBill()
    }

    override fun onShow() {
        super.onShow()
        // loadBill suspends until the request finishes, so the indicator covers the whole fetch.
        showScope.launch {
            binding.titleBar.setTitleBarShowLoading(true)
            viewModel.loadBill(args.billId)
            binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    private fun listenBill() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.billFlow.collect {
                // Null is the flow's starting value and is skipped, so the views keep their layout
                // defaults until a bill arrives. For amount, 123456 becomes 1234.56 before
                // formatting, and a null amount shows as zero.
                if (it != null) {
                    // Amount is kept in cents; show it in yuan
                    binding.amountText.text =
                        (DecimalFormats.create(2, 0, 3, true).format(
                            (it.amount ?: 0L) / 100.0
                        ))
                    with(binding.categoryIcon) {
                        // An icon id this app doesn't know leaves the icon empty.
                        setImageDrawable(
                            CategoryIcons.resIdFor(it.categoryIconId)?.let { icon ->
                                ContextCompat.getDrawable(context, icon)
                            }
                        )
                        // A null billType counts as 1 and gets the expense background; any other
                        // value gets the revenue background.
                        background = ContextCompat.getDrawable(
                            context,
                            if ((it.billType ?: 1) == 1) {
                                R.drawable.bg_category_icon_expense
                            } else {
                                R.drawable.bg_category_icon_revenue
                            }
                        )
                    }
                    with(binding.creatorAvatar) {
                        // Glide ties the request to this view and shows the placeholder while the
                        // image loads.
                        Glide.with(this).load(it.creatorAvatarUrl).placeholder(R.drawable.avatar_placeholder).into(this)
                    }
                    // billDate is read as epoch milliseconds and formatted in the device's default
                    // time zone.
                    binding.dateText.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(it.billDate))
                    // With no current book the name text is left as it was; a bill from a
                    // different book clears it.
                    CurrentBook.book.value?.let { book ->
                        binding.bookNameText.text = if (book.bookId == it.bookId) {
                            book.name
                        } else {
                            ""
                        }
                    }
                    // Only the current user's own bills show the owner tag
                    if (it.creatorId != null) {
                        with(binding.ownerTag) {
                            // If no user is signed in, the right side is null and never equals the
                            // non-null creatorId, so the tag is hidden.
                            visibility = if (it.creatorId == CurrentUser.user.value?.userId) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    } else {
                        binding.ownerTag.visibility = View.GONE
                    }
                }
            }
        }
    }

}
