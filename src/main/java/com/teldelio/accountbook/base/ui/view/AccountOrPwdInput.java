/*
 * Labelled text field that holds either an account name or a password, with a right-side icon
 * whose role follows the mode. The constructor inflates the binding first and then applies the
 * styled attributes through the public setters, so binding must exist before any setter runs.
 * isPwd and showPwd are the shared state: updateRightIcon and updateInputType both read them, and
 * setAccountOrPwdInputIsPwd and setShowPwd re-run both. A real visibility change also moves the
 * cursor to the end and notifies onShowPwdChanged.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.teldelio.accountbook.base.R;

import unnamed.AccountOrPwdInputBinding;
import unnamed.ContentFocusRunnable;
import unnamed.ContentTextWatcher;
import kotlin.jvm.functions.Function1;
import unnamed.RightIconClickListener;
import kotlin.Unit;
import unnamed.ViewVisibilityKt;

public final class AccountOrPwdInput extends FrameLayout
{

    /** 输入内容是否为密码 */
    public boolean isPwd;

    /** 密码是否可见 */
    public boolean showPwd;

    /** 对应 @layout/layout_account_or_pwd_input */
    public AccountOrPwdInputBinding binding;

    /** 密码是否可见变更的回调函数 */
    public Function1<? super Boolean, Unit> onShowPwdChanged;

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyleAttr, 8: defStyleRes）使用默认值
     */
    public AccountOrPwdInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask)
    {
        // The masked values go to super, but the parameters are also overwritten below because
        // obtainStyledAttributes reads the locals; with mask 12, for instance, both style
        // arguments become 0 there too.
        super(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr,
            (defaultsMask & 8) != 0 ? 0 : defStyleRes);
        if ((defaultsMask & 2) != 0)
        {
            attrs = null;
        }
        if ((defaultsMask & 4) != 0)
        {
            defStyleAttr = 0;
        }
        if ((defaultsMask & 8) != 0)
        {
            defStyleRes = 0;
        }
        // With attachToRoot true, the layout's views become children of this FrameLayout at once,
        // and every setter below reaches them through binding.
        binding = (AccountOrPwdInputBinding) ViewDataBinding.inflateInternal(LayoutInflater.from(context),
            R.layout.layout_account_or_pwd_input, this, true, null);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountOrPwdInput, defStyleAttr, defStyleRes);
        String title = ta.getString(R.styleable.AccountOrPwdInput_accountOrPwdInputTitle);
        setAccountOrPwdInputTitle(title == null ? "" : title);
        String contentHint = ta.getString(R.styleable.AccountOrPwdInput_accountOrPwdInputContentHint);
        setAccountOrPwdInputContentHint(contentHint != null ? contentHint : "");
        // Sets isPwd and runs both update methods, so the icon and the input type are configured
        // before the length filter and the text watcher are added.
        setAccountOrPwdInputIsPwd(ta.getBoolean(R.styleable.AccountOrPwdInput_accountOrPwdInputIsPwd, false));
        setAccountOrPwdInputShowBottomDivider(ta.getBoolean(R.styleable.AccountOrPwdInput_accountOrPwdInputShowBottomDivider, true));
        // post queues the focus runnable instead of running it now, so it runs only after
        // construction; the flag defaults to false.
        boolean initFocus = ta.getBoolean(R.styleable.AccountOrPwdInput_accountOrPwdInputFocus, false);
        // 是否初始时focus在content上
        if (initFocus)
        {
            // 等待layout完成后对content进行focus
            this.post(new ContentFocusRunnable(this));
        }
        // 最大长度设定
        int maxLength = ta.getInt(R.styleable.AccountOrPwdInput_accountOrPwdInputContentMaxLength, Integer.MAX_VALUE);
        // The default Integer.MAX_VALUE sets no practical limit when the attribute is absent; a
        // value of 20 makes the filter cut typed or pasted text beyond 20 characters. setFilters
        // replaces any filters set earlier on content.
        binding.content.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(maxLength)});
        // 清理TypedArray对象
        ta.recycle();
        // 监听输入内容的变化
        binding.content.addTextChangedListener(new ContentTextWatcher(this));
    }

    /** 更新右侧图标的样式 */
    public final void updateRightIcon()
    {
        // The click listener is rebuilt on each call, so after isPwd changes it always matches the
        // current mode.
        if (isPwd)
        {
            // 设置右边图标的样式
            binding.rightIcon.setImageResource(showPwd ? R.drawable.ic_open_eyes : R.drawable.ic_close_eyes);
            // 如果是密码类型的输入框，始终是可见的
            binding.rightIcon.setVisibility(VISIBLE);
            // 密码可见的点击事件
            binding.rightIcon.setOnClickListener(new RightIconClickListener(this, 0));
        }
        else
        {
            // 设置右边图标的样式
            binding.rightIcon.setImageResource(R.drawable.ic_delete);
            // 如果非密码类型的输入框，需要根据输入框是否有内容来确定图标是否可见
            CharSequence text = binding.content.getText();
            // A null text counts as empty. For example, "" gives length 0, so the icon becomes
            // INVISIBLE and still keeps its space in the layout, unlike GONE; "a" shows it.
            boolean isShow = (text == null ? "" : text).length() > 0;
            // 在输入框有内容的时候，展示清除按钮
            binding.rightIcon.setVisibility(isShow ? VISIBLE : INVISIBLE);
            // 清除输入框内容的点击事件
            binding.rightIcon.setOnClickListener(new RightIconClickListener(this, 1));
        }
    }

    /** 更新输入框的样式 */
    public final void updateInputType()
    {
        if (isPwd)
        {
            // Both variations keep TYPE_CLASS_TEXT; only the variation bit switches between masked
            // and visible characters.
            int inputType = showPwd ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            binding.content.setInputType(inputType);
        }
        else
        {
            // Plain mode drops any password variation left from an earlier isPwd true.
            binding.content.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public AccountOrPwdInput(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Mask 8 sets only defStyleRes to 0.
        this(context, attrs, defStyleAttr, 0, 8);
    }

    public AccountOrPwdInput(Context context, AttributeSet attrs)
    {
        // Mask 12 (4 | 8) sets both defStyleAttr and defStyleRes to 0; this two-argument form is
        // the one used when inflating from XML.
        this(context, attrs, 0, 0, 12);
    }

    /**
     * @return 密码是否可见
     *
     * @see AccountOrPwdInput#setShowPwd
     */
    public final boolean getShowPwd()
    {
        return showPwd;
    }

    public static final int DEFAULT_INPUT_FLAG = 0;

    /**
     * @return 输入框的标题
     */
    public final CharSequence getAccountOrPwdInputTitle()
    {
        return binding.title.getText();
    }

    /**
     * @return 输入框的提示信息
     */
    public final CharSequence getAccountOrPwdInputContentHint()
    {
        return binding.content.getHint();
    }

    /**
     * @return true:底部分割线已显示
     *
     * @see AccountOrPwdInput#setAccountOrPwdInputShowBottomDivider
     */
    public final boolean getAccountOrPwdInputShowBottomDivider()
    {
        // True only for VISIBLE; any hidden state reads as false.
        return binding.bottomDivider.getVisibility() == VISIBLE;
    }

    /**
     * @return true:当前输入内容为密码
     */
    public final boolean getAccountOrPwdInputIsPwd()
    {
        return isPwd;
    }

    /**
     * @return 当前输入框的输入内容
     */
    public final String getInputContent()
    {
        return String.valueOf(binding.content.getText());
    }

    /**
     * 设置密码是否可见
     *
     * @param value 是否显示密码
     *
     * @see AccountOrPwdInput#onShowPwdChanged 密码的可见性发生改变时回调
     */
    public final void setShowPwd(boolean value)
    {
        // The old value is kept so that the cursor move and the callback fire only on an actual
        // change; repeated calls with the same value still refresh the icon and the input type.
        boolean bak = showPwd;
        showPwd = value;
        // 更新右侧图标
        updateRightIcon();
        // 修改输入框的显示样式
        updateInputType();
        // 可见性变化后将光标移到末尾
        if (bak != value)
        {
            Editable text = binding.content.getText();
            // A null text gives position 0; otherwise the cursor lands after the last character,
            // so 6 characters give selection 6.
            binding.content.setSelection(text != null ? text.length() : 0);
            // 如果设置了onShowPwdChanged回调，则触发
            if (onShowPwdChanged != null)
            {
                // The callback receives the new value and runs after the icon and the input type
                // are already updated.
                onShowPwdChanged.invoke(showPwd);
            }
        }
    }

    /**
     * @param value 是否显示底部分割线
     */
    public final void setAccountOrPwdInputShowBottomDivider(boolean value)
    {
        ViewVisibilityKt.setVisible(binding.bottomDivider, value);
    }

    /**
     * 输入内容类型标识
     *
     * 密码的话需要根据是否可见更换输入框的展示样式<br/>
     * 非密码的话仅需要将输入框视为文本输入框即可<br/>
     *
     * @param value 当前输入内容的类型为密码
     */
    public final void setAccountOrPwdInputIsPwd(boolean value)
    {
        // Assigning first matters because both updates read isPwd. showPwd is left as it was, so
        // switching back to password mode restores the earlier visibility.
        isPwd = value;
        // 更新右侧图标
        updateRightIcon();
        // 修改输入框的显示样式
        updateInputType();
    }

    /**
     * @param value 密码可见性发生变化时触发的回调
     */
    public final void setOnShowPwdChanged(Function1<? super Boolean, Unit> value)
    {
        onShowPwdChanged = value;
    }

    /**
     * @return 密码可见性发生变化时触发的回调
     */
    public final Function1<Boolean, Unit> getOnShowPwdChanged()
    {
        return (Function1<Boolean, Unit>) onShowPwdChanged;
    }

    /**
     * @param value 输入框的提示信息
     */
    public final void setAccountOrPwdInputContentHint(CharSequence value)
    {
        binding.content.setHint(value);
    }

    /**
     * @param value 输入框的标题
     */
    public final void setAccountOrPwdInputTitle(CharSequence value)
    {
        binding.title.setText(value);
    }

}
