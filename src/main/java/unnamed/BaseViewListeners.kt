package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.base.ui.view.AccountOrPwdInput
import com.teldelio.accountbook.base.ui.view.SearchBar

/* The listeners and runnables that the base module's views and dialogs construct. */

/** The keyboard's search action searches. */
class SearchBarEditorActionListener(private val searchBar: SearchBar) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        searchBar.onSearchClick?.invoke()
        return true
    }
}

/** kind 0: the search button searches; kind 1: the delete icon clears the text. */
class SearchBarClickListener(private val searchBar: SearchBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) searchBar.onSearchClick?.invoke() else searchBar.setSearchBarText("")
    }
}

/** The delete icon shows while there is text; each change is reported. */
class SearchBarTextWatcher(private val searchBar: SearchBar) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        ViewUtils.setVisible(searchBar.binding.delete, !s.isNullOrEmpty())
        searchBar.onSearchBarTextChangedListener?.invoke()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/** Focuses the input with the keyboard shown, or clears its focus. */
class SearchBarFocusRunnable(private val focus: Boolean, private val searchBar: SearchBar) : Runnable {
    override fun run() {
        if (focus) EditTextFocusHelper.showKeyboard(searchBar.binding.input) else searchBar.binding.input.clearFocus()
    }
}

/** The right icon follows the text (the delete icon shows while there is text). */
class ContentTextWatcher(private val input: AccountOrPwdInput) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = input.updateRightIcon()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

class ContentFocusRunnable(private val input: AccountOrPwdInput) : Runnable {
    override fun run() = EditTextFocusHelper.showKeyboard(input.binding.content)
}

/** kind 0: the eye shows or hides the password; kind 1: the delete icon clears the text. */
class RightIconClickListener(private val input: AccountOrPwdInput, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) input.setShowPwd(!input.showPwd) else input.binding.content.setText("")
    }
}

/** A click on an option reports it with its position. */
class OptionClickListener(private val dialog: SelectorDialog, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.config.onSelected?.invoke(dialog, position)
    }
}
