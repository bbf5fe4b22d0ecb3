package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.data.repository.remote.response.UserInfo

/** To the edit book page: a new book (isCreate), or the book of this id. */
class AddBookRoute(private val bookId: String?, private val isCreate: Boolean) : NavDirections {
    override val actionId = R.id.editBook

    override val arguments get() = bundleOf("bookId" to bookId, "isCreate" to isCreate)
}

data class EditBookFragmentArgs(val isCreate: Boolean, val bookId: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EditBookFragmentArgs(bundle.getBoolean("isCreate"), bundle.getString("bookId"))
    }
}

/** To a book's details. */
class BookDetailRoute(private val bookId: String) : NavDirections {
    override val actionId = R.id.bookDetail

    override val arguments get() = bundleOf("bookId" to bookId)
}

data class BookDetailFragmentArgs(val bookId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BookDetailFragmentArgs(bundle.getString("bookId")!!)
    }
}

typealias ItemSpacing = ListDividerDecoration

/** The user's books, each a frame with its name and its members' avatars (the current one marked), and the add tile. */
class BooksAdapter : RecyclerView.Adapter<BooksAdapter.Holder>() {
    class Item(val book: Book?, val isCurrent: Boolean, val isAdd: Boolean = false, val onClick: () -> Unit)

    class Holder(val binding: LayoutBooksItemBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<Item> = emptyList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_books_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.bookFrame.bookName = item.book?.name ?: "+"
        holder.binding.bookFrame.avatars = item.book?.members.orEmpty().map { it.avatarUrl }.toTypedArray()
        holder.binding.current.setVisible(item.isCurrent)
        holder.binding.root.setOnClickListener { item.onClick() }
    }
}

/** A book's members' avatars in a row. */
class MemberAvatarAdapter : RecyclerView.Adapter<MemberAvatarAdapter.Holder>() {
    class Holder(val view: androidx.appcompat.widget.AppCompatImageView) : RecyclerView.ViewHolder(view)

    var avatars: List<String> = emptyList()

    override fun getItemCount() = avatars.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(androidx.appcompat.widget.AppCompatImageView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(dp(32), dp(32))
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.view).load(avatars[position]).placeholder(R.drawable.avatar_placeholder).into(holder.view)
    }
}

/** A book's members; the book's creator may remove any other member. */
class MembersAdapter : RecyclerView.Adapter<MembersAdapter.Holder>() {
    class Holder(val binding: LayoutBookDetailMembersItemBinding) : RecyclerView.ViewHolder(binding.root)

    var members: List<UserInfo> = emptyList()
    var creatorId: String? = null
    var onRemoveUser: (String, String) -> Unit = { _, _ -> }

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_book_detail_members_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members[position]
        holder.binding.nick.text = member.nick
        Glide.with(holder.binding.avatar).load(member.avatarUrl).placeholder(R.drawable.avatar_placeholder).into(holder.binding.avatar)
        holder.binding.remove.setVisible(creatorId == UserManager.currentUser.value?.userId && member.userId != creatorId)
        holder.binding.remove.setOnClickListener { onRemoveUser(member.userId, member.nick.orEmpty()) }
    }
}

/** A selector dialog's options, and what picking one (by its index) does; the dialog closes on a pick. */
class SelectorBuilder {
    var options: Array<SelectorDialog.Option> = emptyArray()
    var onSelected: (Int) -> Unit = {}
}

fun showSelectorDialog(fragmentManager: FragmentManager, block: SelectorBuilder.() -> Unit): SelectorDialog {
    val builder = SelectorBuilder().apply(block)
    val config = SelectorDialog.SelectorConfig().apply {
        options = builder.options
        onSelected = { dialog, index ->
            dialog.close()
            builder.onSelected(index)
        }
    }
    return SelectorDialog(config).also { it.show(fragmentManager, "SelectorDialog") }
}

object MoneyFormatter {
    /** Cents as yuan with two decimals: 123456 gives "1,234.56". */
    fun toYuanString(cents: Long): String = createDecimalFormat(2, 2, 3, true).format(cents / 100.0)

    fun format(cents: Long) = toYuanString(cents)
}

fun android.widget.EditText.showSoftKeyboard() = EditTextFocusHelper.showKeyboard(this)
