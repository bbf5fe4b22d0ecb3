/*
 * Placeholder view showing one hint text, taken from the emptyViewHint attribute or set later
 * through setEmptyViewHint. The constructor inflates the data-binding layout into this
 * ConstraintLayout and applies the attribute. It then enables link handling on the hint, so
 * clickable spans set on it respond to taps.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.teldelio.accountbook.base.R;

import unnamed.ContextColorUtils;
import unnamed.EmptyViewBinding;

public final class EmptyView extends ConstraintLayout
{

    public EmptyViewBinding binding;

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyleAttr, 8: defStyleRes）使用默认值
     */
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask)
    {
        // The masked values go to super; the locals are also overwritten below because
        // obtainStyledAttributes reads them.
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

        binding = (EmptyViewBinding) ViewDataBinding.inflateInternal(LayoutInflater.from(context),
            R.layout.layout_empty_view, this, true, null);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, defStyleRes);
        String hint = ta.getString(R.styleable.EmptyView_emptyViewHint);
        // An absent attribute gives null, which is replaced with an empty string.
        setEmptyViewHint(hint == null ? "" : hint);
        ta.recycle();

        // 允许 TextView 中的链接可点击
        binding.emptyHint.setMovementMethod(LinkMovementMethod.getInstance());
        // Without a movement method, spans in a TextView receive no clicks. The transparent
        // highlight removes the tint drawn over a tapped link.
        binding.emptyHint.setHighlightColor(ContextColorUtils.getColor(context, R.color.transparent));
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs, defStyle, 0, 8);
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 0, 12);
    }

    /**
     * Accepts a CharSequence, so spanned text keeps its links, and they work with the movement
     * method set in the constructor.
     */
    public final void setEmptyViewHint(CharSequence value)
    {
        binding.emptyHint.setText(value);
    }

    public final CharSequence getEmptyViewHint()
    {
        return binding.emptyHint.getText();
    }
}
