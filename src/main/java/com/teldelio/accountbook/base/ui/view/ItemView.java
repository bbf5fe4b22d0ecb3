/*
 * Settings-style row with an optional left icon, a title, a description, a right arrow and top and
 * bottom dividers. The constructor inflates the layout and looks up each required child in turn.
 * It builds the binding and applies the styled attributes through the setters only if all are
 * found, and throws otherwise. The boolean getters report true only for VISIBLE, while the setters
 * switch between VISIBLE and GONE, so hidden parts take no space.
 */
package com.teldelio.accountbook.base.ui.view;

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
import androidx.viewbinding.ViewBindings;

import com.teldelio.accountbook.base.R;

import unnamed.ItemViewBinding;

public final class ItemView extends FrameLayout
{

    /**
     * Assigned only on the success path; every other exit from the constructor is the throw.
     */
    public final ItemViewBinding binding;

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyleAttr, 8: defStyleRes）使用默认值
     */
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask)
    {
        // The masked values go to super; the locals are also overwritten because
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

        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_view, this, false);
        // Inflated without attaching, so its layout params come from this FrameLayout, then added
        // here before the children are looked up.
        addView(view);
        // id 记录当前查找的子控件，查找失败时用于报错
        int id = R.id.bottomDivider;
        // Children are checked in a fixed order, and id always holds the one being checked. On
        // failure the message names the first missing view: a missing rightArrow leaves id at
        // R.id.rightArrow.
        View bottomDivider = ViewBindings.findChildViewById(view, id);
        if (bottomDivider != null)
        {
            id = R.id.desc;
            AppCompatTextView desc = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (desc != null)
            {
                id = R.id.rightArrow;
                AppCompatImageView rightArrow = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (rightArrow != null)
                {
                    id = R.id.title;
                    AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (title != null)
                    {
                        id = R.id.titleLeftIcon;
                        AppCompatImageView titleLeftIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                        if (titleLeftIcon != null)
                        {
                            id = R.id.topDivider;
                            View topDivider = ViewBindings.findChildViewById(view, id);
                            if (topDivider != null)
                            {
                                // All six lookups succeeded here; the inflated root must be a
                                // ConstraintLayout for this cast.
                                binding = new ItemViewBinding((ConstraintLayout) view, bottomDivider, desc, rightArrow,
                                    title, titleLeftIcon, topDivider);

                                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, defStyleRes);
                                // Both dividers are shown when their attributes are absent.
                                setItemViewShowTopDivider(ta.getBoolean(R.styleable.ItemView_itemViewShowTopDivider, true));
                                setItemViewShowBottomDivider(ta.getBoolean(R.styleable.ItemView_itemViewShowBottomDivider, true));
                                String titleText = ta.getString(R.styleable.ItemView_itemViewTitle);
                                setItemViewTitle(titleText == null ? "" : titleText);
                                // getDrawable yields null when the attribute is unset, and the
                                // setter then hides the icon.
                                setItemViewTitleLeftIcon(ta.getDrawable(R.styleable.ItemView_itemViewTitleLeftIcon));
                                String descText = ta.getString(R.styleable.ItemView_itemViewDesc);
                                setItemViewDesc(descText != null ? descText : "");
                                // The arrow is hidden by default.
                                setItemViewShowRightArrow(ta.getBoolean(R.styleable.ItemView_itemViewShowRightArrow, false));
                                ta.recycle();
                                // Returning here skips the throw below, which is reached only when
                                // a lookup returned null.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full name of the missing id for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs, defStyle, 0, 8);
    }

    public ItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 0, 12);
    }

    public final boolean getItemViewShowTopDivider()
    {
        // GONE and INVISIBLE both read as false.
        return binding.topDivider.getVisibility() == VISIBLE;
    }

    public final void setItemViewShowTopDivider(boolean value)
    {
        binding.topDivider.setVisibility(value ? VISIBLE : GONE);
    }

    public final boolean getItemViewShowBottomDivider()
    {
        return binding.bottomDivider.getVisibility() == VISIBLE;
    }

    public final void setItemViewShowBottomDivider(boolean value)
    {
        binding.bottomDivider.setVisibility(value ? VISIBLE : GONE);
    }

    public final CharSequence getItemViewTitle()
    {
        return binding.title.getText();
    }

    public final void setItemViewTitle(CharSequence value)
    {
        binding.title.setText(value);
    }

    public final Drawable getItemViewTitleLeftIcon()
    {
        return binding.titleLeftIcon.getDrawable();
    }

    public final void setItemViewTitleLeftIcon(Drawable value)
    {
        // A null drawable gives GONE and clears the image, so getItemViewTitleLeftIcon then
        // returns null.
        binding.titleLeftIcon.setVisibility(value != null ? VISIBLE : GONE);
        binding.titleLeftIcon.setImageDrawable(value);
    }

    public final CharSequence getItemViewDesc()
    {
        return binding.desc.getText();
    }

    public final void setItemViewDesc(CharSequence value)
    {
        binding.desc.setText(value);
    }

    public final boolean getItemViewShowRightArrow()
    {
        return binding.rightArrow.getVisibility() == VISIBLE;
    }

    public final void setItemViewShowRightArrow(boolean value)
    {
        binding.rightArrow.setVisibility(value ? VISIBLE : GONE);
    }
}
