/*
 * Builds a title bar from an inflated layout that holds a back button, a custom left button, a
 * title, right-hand text, a circular loading indicator and a linear progress bar. The constructor
 * binds these six views, reads the styled attributes and passes each one to its setter, so XML and
 * code go through the same path. Most show/hide state lives only in each child's visibility, and
 * the boolean getters read it back from there. The custom left image is the exception, since it is
 * also kept in a field. Click handlers are forwarded straight to the matching child view.
 */
package com.teldelio.accountbook.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.teldelio.accountbook.base.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.TitleBarBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleBar extends FrameLayout {
    /**
     * Holds the inflated root and its six child views; it is assigned once in the constructor and
     * used by every accessor.
     */
    public final TitleBarBinding binding;

    /**
     * Last drawable given to setTitleBarCustomLeftBtnImage, including null; the getter returns
     * this field, not the image view's drawable.
     */
    public Drawable customLeftBtnImage;

    public TitleBar(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflated without attaching, so the returned root is the layout's own top view, which is
        // then added as this frame's only child.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, false);
        addView(root);

        // 依次查找布局中的子视图，缺失时抛出异常
        int id = R.id.backBtn;
        // id is updated before each lookup, so when one lookup fails it still names the missing
        // view for the exception below.
        AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (backBtn != null) {
            id = R.id.customLeftBtn;
            AppCompatImageView customLeftBtn = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
            if (customLeftBtn != null) {
                id = R.id.linearProgressIndicator;
                LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(root, id);
                if (linearProgressIndicator != null) {
                    id = R.id.loading;
                    CircularProgressIndicator loading = (CircularProgressIndicator) ViewBindings.findChildViewById(root, id);
                    if (loading != null) {
                        id = R.id.rightText;
                        AppCompatTextView rightText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                        if (rightText != null) {
                            id = R.id.title;
                            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                            if (title != null) {
                                binding = new TitleBarBinding((ConstraintLayout) root, backBtn, customLeftBtn,
                                        linearProgressIndicator, loading, rightText, title);
                                @SuppressLint("Recycle")
                                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, defStyleRes);

                                // 标题栏文字
                                String text = a.getString(R.styleable.TitleBar_titleBarText);
                                // An absent titleBarText becomes empty title text, not null.
                                setTitleBarText(text == null ? "" : text);
                                // 是否显示Loading
                                setTitleBarShowLoading(a.getBoolean(R.styleable.TitleBar_titleBarShowLoading, false));
                                // 是否显示返回按钮
                                setTitleBarShowBackBtn(a.getBoolean(R.styleable.TitleBar_titleBarShowBackBtn, false));
                                // 标题栏左边的自定义按钮图标
                                setTitleBarCustomLeftBtnImage(a.getDrawable(R.styleable.TitleBar_titleBarCustomLeftBtnImageRes));
                                // 是否显示进度条
                                setTitleBarShowLinearProgressIndicator(a.getBoolean(R.styleable.TitleBar_titleBarShowLinearProgressIndicator, false));
                                // 进度条的值
                                setTitleBarLinearProgressIndicatorValue(a.getInt(R.styleable.TitleBar_titleBarLinearProgressIndicatorValue, 0));

                                // 右侧文字
                                String rightTextValue = a.getString(R.styleable.TitleBar_titleBarRightText);
                                // An absent right text becomes empty, which setTitleBarRightText
                                // turns into a hidden view.
                                setTitleBarRightText(rightTextValue != null ? rightTextValue : "");

                                a.recycle();
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null; getResourceName turns the
        // failing id into a readable name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取标题文字的显示内容
     */
    public CharSequence getTitleBarText() {
        return binding.title.getText();
    }

    /**
     * 设置标题栏文字的显示内容
     */
    public void setTitleBarText(@NotNull CharSequence value) {
        binding.title.setText(value);
    }

    /**
     * 设置显示Loading
     */
    public void setTitleBarShowLoading(boolean value) {
        // Visibility is the only record of this flag, and false maps to GONE, so a hidden loading
        // view also takes no layout space.
        binding.loading.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取显示Loading的属性值
     */
    public boolean getTitleBarShowLoading() {
        // Reads the flag back from visibility, so only VISIBLE counts as shown; an INVISIBLE view
        // would also read as false.
        return binding.loading.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置是否显示返回按钮
     */
    public void setTitleBarShowBackBtn(boolean value) {
        binding.backBtn.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取返回按钮显示状态
     */
    public boolean getTitleBarShowBackBtn() {
        // Uses the same visibility-based read as getTitleBarShowLoading.
        return binding.backBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置左侧自定义按钮图标
     */
    public void setTitleBarCustomLeftBtnImage(Drawable value) {
        customLeftBtnImage = value;
        // A null drawable is not written to the image view, so the previous image stays attached
        // while the button is hidden.
        if (customLeftBtnImage != null) {
            binding.customLeftBtn.setImageDrawable(customLeftBtnImage);
        }
        // The button shows only while a drawable is set; the constructor passes null when the
        // attribute is absent, which hides it.
        binding.customLeftBtn.setVisibility(customLeftBtnImage != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取左侧自定义按钮图标
     */
    @Nullable
    public Drawable getTitleBarCustomLeftBtnImage() {
        return customLeftBtnImage;
    }

    /**
     * 设置是否展示进度条
     */
    public void setTitleBarShowLinearProgressIndicator(boolean value) {
        binding.linearProgressIndicator.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取是否展示进度条的标志
     */
    public boolean getTitleBarShowLinearProgressIndicator() {
        // True only when the progress bar's visibility is exactly VISIBLE.
        return binding.linearProgressIndicator.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置进度条的值
     */
    public void setTitleBarLinearProgressIndicatorValue(int value) {
        // Passes the value straight to the indicator; the constructor uses 0 when the attribute is
        // absent.
        binding.linearProgressIndicator.setProgress(value);
    }

    /**
     * 获取进度条的值
     */
    public int getTitleBarLinearProgressIndicatorValue() {
        return binding.linearProgressIndicator.getProgress();
    }

    /**
     * 设置右侧文字
     */
    public void setTitleBarRightText(CharSequence value) {
        binding.rightText.setText(value);
        CharSequence text = binding.rightText.getText();
        // Visibility is decided from the text the view ended up holding, so null or empty hides it
        // and anything else, such as "Save", shows it.
        binding.rightText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取右侧文字
     */
    public CharSequence getTitleBarRightText() {
        return binding.rightText.getText();
    }

    /**
     * 设置返回按钮监听器
     */
    public void setOnBackClick(@NotNull View.OnClickListener onBackBtnClick) {
        // Replaces any earlier listener on the back button without changing its visibility, so a
        // hidden button keeps the listener.
        binding.backBtn.setOnClickListener(onBackBtnClick);
    }

    /**
     * 设置左侧自定义按钮监听器
     */
    public void setCustomLeftBtnClick(@NotNull View.OnClickListener onClick) {
        // Attaches to the custom button even while it is hidden for lack of a drawable.
        binding.customLeftBtn.setOnClickListener(onClick);
    }

    /**
     * 设置右侧文字的事件监听器
     */
    public void setOnRightTextClick(View.OnClickListener value) {
        // Replaces any earlier listener on the right text; the text view is hidden while its text
        // is empty.
        binding.rightText.setOnClickListener(value);
    }
}
