/*
 * Builds a search input bar from an inflated layout and wires its edit field and its search and
 * delete controls to helper listener objects that receive this bar. The initial text, hint and
 * focus come from styled attributes, and callers read or change them through accessors that act on
 * the bound input field. Two nullable callback fields hold the caller's search-click and
 * text-changed handlers; they are public and also exposed through getters and setters.
 */
package com.teldelio.accountbook.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldelio.accountbook.base.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SearchBarBinding;
import unnamed.SearchBarClickListener;
import unnamed.SearchBarEditorActionListener;
import unnamed.SearchBarFocusRunnable;
import unnamed.SearchBarTextWatcher;
import kotlin.Unit;
import androidx.viewbinding.ViewBindings;

public final class SearchBar extends FrameLayout {
    /**
     * Holds the inflated root and its four child views; it is assigned once in the constructor and
     * used by every accessor.
     */
    public final SearchBarBinding binding;

    /**
     * Last value passed to setSearchBarFocus; it is not read back from the input field.
     */
    public boolean searchBarFocus;

    public static final int defaultState = 0;

    @Nullable
    public Function0<Unit> onSearchClick;

    @Nullable
    public Function0<Unit> onSearchBarTextChangedListener;

    public SearchBar(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflated without attaching, so the returned root is the layout's own top view, which is
        // then added as this frame's only child.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, false);
        addView(root);

        // 依次查找布局中的子视图，缺失时抛出异常
        int id = R.id.delete;
        // id is updated before each lookup, so when one lookup fails it still names the missing
        // view for the exception below.
        AppCompatImageView delete = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (delete != null) {
            id = R.id.ic_search;
            AppCompatImageView icSearch = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
            if (icSearch != null) {
                id = R.id.input;
                AppCompatEditText input = (AppCompatEditText) ViewBindings.findChildViewById(root, id);
                if (input != null) {
                    id = R.id.search;
                    AppCompatTextView search = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                    if (search != null) {
                        binding = new SearchBarBinding((ConstraintLayout) root, delete, icSearch, input, search);

                        // Listeners are attached before the attributes are applied, so a non-empty
                        // searchBarText from XML goes through setText and reaches the text watcher
                        // registered here.
                        input.setOnEditorActionListener(new SearchBarEditorActionListener(this));
                        search.setOnClickListener(new SearchBarClickListener(this, 0));
                        delete.setOnClickListener(new SearchBarClickListener(this, 1));
                        input.addTextChangedListener(new SearchBarTextWatcher(this));

                        @SuppressLint("Recycle")
                        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBar, defStyleAttr, defStyleRes);

                        // 输入框文字
                        String text = a.getString(R.styleable.SearchBar_searchBarText);
                        // An absent attribute gives an empty string, which setSearchBarText skips
                        // when the field already holds empty text.
                        setSearchBarText(text == null ? "" : text);

                        // 提示文字
                        String hintText = a.getString(R.styleable.SearchBar_searchBarHintText);
                        setSearchBarHintText(hintText != null ? hintText : "");

                        setSearchBarFocus(a.getBoolean(R.styleable.SearchBar_searchBarFocus, false));

                        a.recycle();
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; getResourceName turns the
        // failing id into a readable name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取输入框文字显示内容
     */
    public String getSearchBarText() {
        // Converts the input's Editable to a String snapshot that later edits do not change.
        return String.valueOf(binding.input.getText());
    }

    /**
     * 获取输入框提示文字的显示内容
     */
    public CharSequence getSearchBarHintText() {
        return binding.input.getHint();
    }

    /**
     * 获取焦点状态
     */
    public boolean getSearchBarFocus() {
        return searchBarFocus;
    }

    /**
     * 设置焦点
     */
    public void setSearchBarFocus(boolean value) {
        // The focus change is posted to run later on the view's message queue, but the field is
        // updated at once, so getSearchBarFocus reports the new value before the posted work has
        // run.
        post(new SearchBarFocusRunnable(value, this));
        this.searchBarFocus = value;
    }

    /**
     * 获取点击搜索按钮的监听器
     */
    @Nullable
    public Function0<Unit> getOnSearchClick() {
        return onSearchClick;
    }

    /**
     * 设置点击搜索按钮的监听器
     */
    public void setOnSearchClick(@Nullable Function0<Unit> onSearchClick) {
        this.onSearchClick = onSearchClick;
    }

    /**
     * 获取输入内容改变的监听器
     */
    public Function0<Unit> getOnSearchBarTextChangedListener() {
        return onSearchBarTextChangedListener;
    }

    /**
     * 设置输入内容改变的监听器
     */
    public void setOnSearchBarTextChangedListener(Function0<Unit> onSearchBarTextChangedListener) {
        this.onSearchBarTextChangedListener = onSearchBarTextChangedListener;
    }

    /**
     * 设置输入框文本内容
     */
    public void setSearchBarText(@NotNull String value) {
        // Skips setText when the text is unchanged, so the text watcher does not fire again for a
        // no-op; for example, setting "abc" while "abc" is shown does nothing.
        if (!Intrinsics.areEqual(value, getSearchBarText())) {
            binding.input.setText(value);
        }
    }

    /**
     * 设置输入框提示文本
     */
    public void setSearchBarHintText(@NotNull CharSequence value) {
        binding.input.setHint(value);
    }
}
