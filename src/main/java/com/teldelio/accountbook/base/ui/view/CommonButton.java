/*
 * Button built from an inflated layout whose background is a pressed/unpressed StateListDrawable.
 * isPlain and shape are shared state: setCommonButtonIsPlain derives the corner radius from shape
 * and picks the fill, extra and text colors from isPlain, and setCommonButtonShape reapplies it.
 * The constructor sets the plain style first, then text, color and size, then the shape, so the
 * last pass rebuilds the background around colors already chosen.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.teldelio.accountbook.base.R;

import unnamed.CommonButtonBinding;
import unnamed.ContextColorUtils;
import unnamed.RoundedRectDrawable;
import unnamed.ViewUtilsKt;

public final class CommonButton extends FrameLayout
{

    /** 是否为空心样式 */
    public boolean isPlain;

    /** 按钮的形状，取值为 CommonButtonShape#value */
    public int shape;

    /**
     * The constructor passes the same ConstraintLayout as both root and background, so the
     * background drawable is set on the root view.
     */
    public CommonButtonBinding binding;

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyleAttr, 8: defStyleRes）使用默认值
     */
    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask)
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
        // 设定按钮的样式
        shape = CommonButtonShape.ROUNDED_EDGE.value;
        // 添加视图到当前布局内
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_common_button, this, false);
        // The view is inflated with this as parent but not attached, so it carries layout params
        // generated for this FrameLayout and keeps them when added here.
        addView(inflate);
        ConstraintLayout root = (ConstraintLayout) inflate;
        int textId = R.id.text;
        // If the text view is absent, the NullPointerException below names its full resource name.
        TextView text = (TextView) ViewBindings.findChildViewById(inflate, textId);
        if (text == null)
        {
            String resourceName = inflate.getResources().getResourceName(textId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new CommonButtonBinding<>(root, root, text);
        // 初始化各种资源
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonButton, defStyleAttr, defStyleRes);
        // shape already holds ROUNDED_EDGE here, so the first background uses the large radius.
        // This also sets the text color that the next attribute falls back to.
        setCommonButtonIsPlain(ta.getBoolean(R.styleable.CommonButton_commonButtonIsPlain, false));
        String buttonText = ta.getString(R.styleable.CommonButton_commonButtonText);
        setCommonButtonText(buttonText == null ? "" : buttonText);
        // The fallback is the current text color, which setCommonButtonIsPlain just set: primary
        // for plain, white for filled. The attribute overrides it only when present.
        setCommonButtonTextColor(ta.getColor(R.styleable.CommonButton_commonButtonTextColor, getCommonButtonTextColor()));
        // getDimensionPixelSize returns pixels, and setCommonButtonTextSize applies them with
        // COMPLEX_UNIT_PX, so no second scaling happens.
        setCommonButtonTextSize(ta.getDimensionPixelSize(R.styleable.CommonButton_commonButtonTextSize, context.getResources().getDimensionPixelSize(R.dimen.font_size_small)));
        // 设定整个按钮的样式
        setCommonButtonShape(ta.getInt(R.styleable.CommonButton_commonButtonShape, 0));
        // Recycled only after the last read; the shape read just before defaults to 0, which
        // equals ROUNDED_EDGE.value.
        ta.recycle();
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0, 8);
    }

    public CommonButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 0, 12);
    }

    /**
     * The int value, not the enum, is stored in shape and compared only against
     * ROUNDED_EDGE.value, so any other int, even one not listed here, gets the small radius.
     */
    public enum CommonButtonShape
    {
        /** 平常的边缘化样式 */
        ROUNDED_EDGE(0),
        /** 长方形边缘化样式 */
        ROUNDED_RECTANGLE_EDGE(1),;

        public final int value;

        CommonButtonShape(int value)
        {
            this.value = value;
        }

        /**
         * 所有样式
         */
        public static final CommonButtonShape[] allShapes()
        {
            // Builds a new array on each call, in declaration order.
            return new CommonButtonShape[]{
                ROUNDED_EDGE,
                ROUNDED_RECTANGLE_EDGE,
            };
        }
    }

    /**
     * 按钮字体的大小
     *
     * @return 以像素为单位
     *
     * @see CommonButton#setCommonButtonTextSize
     */
    public final float getCommonButtonTextSize()
    {
        return binding.text.getTextSize();
    }

    /**
     * @return 按钮对应的文本颜色
     *
     * @see CommonButton#setCommonButtonTextColor
     */
    public final int getCommonButtonTextColor()
    {
        return binding.text.getCurrentTextColor();
    }

    /**
     * @return 按钮对应的文本
     */
    public final CharSequence getCommonButtonText()
    {
        return binding.text.getText();
    }

    /**
     * @return 是否为空心样式
     *
     * @see CommonButton#setCommonButtonIsPlain
     */
    public final boolean getCommonButtonIsPlain()
    {
        return isPlain;
    }

    /**
     * @param value 按钮字体的大小，以像素为单位
     */
    public final void setCommonButtonTextSize(float value)
    {
        // The value is used as raw pixels, so 36f gives 36 px text whatever the screen density.
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    /**
     * @param value 按钮对应的文本颜色
     */
    public final void setCommonButtonTextColor(int value)
    {
        binding.text.setTextColor(value);
    }

    /**
     * @param value 按钮对应的文本
     */
    public final void setCommonButtonText(CharSequence value)
    {
        binding.text.setText(value);
    }

    /**
     * @param value 是否为空心样式
     *
     * @see CommonButton#getCommonButtonIsPlain
     */
    public final void setCommonButtonIsPlain(boolean value)
    {
        // 根据当前按钮的样式，将按钮要设置的边缘弧度进行初始化
        int radius = shape == CommonButtonShape.ROUNDED_EDGE.value ?
            100000 : ViewUtilsKt.dpToPx(2.0F);
        // 设置背景
        StateListDrawable drawable = new StateListDrawable();
        // 按下
        drawable.addState(new int[]{android.R.attr.state_pressed},
            new RoundedRectDrawable(ContextColorUtils.getColor(getContext(), value ?
                R.color.normal_button_active_bg :
                R.color.primary_button_active_bg),
                radius, value ?
                Integer.valueOf(ContextColorUtils.getColor(getContext(), R.color.primary_button_active_bg)) :
                null, 0, 8));
        // 未按下
        drawable.addState(new int[]{-android.R.attr.state_pressed},
            new RoundedRectDrawable(ContextColorUtils.getColor(getContext(), value ?
                R.color.white : R.color.primary), radius, value ?
                Integer.valueOf(ContextColorUtils.getColor(getContext(), R.color.primary)) :
                null, 0, 8));
        // 给binding内的background设置drawable
        binding.background.setBackground(drawable);
        // 设置字体颜色
        setCommonButtonTextColor(ContextColorUtils.getColor(getContext(), value ?
            R.color.primary : R.color.white));
        // Radius example: shape 0 gives 100000, shape 1 gives dpToPx(2). A filled button uses
        // primary and primary_button_active_bg fills with null as the extra color. A plain button
        // uses white and normal_button_active_bg fills, with primary and primary_button_active_bg
        // as the extra color. The field is stored last, and the drawables use the argument, so the
        // result depends only on value and shape.
        isPlain = value;
    }

    /**
     * @param value 按钮的形状，取值为 CommonButtonShape#value
     *
     * @see CommonButtonShape 存放按钮样式的枚举类
     */
    public final void setCommonButtonShape(int value)
    {
        // 设置各个按钮样式
        shape = value;
        // 更新样式; the shape changes only the background, so the text color set before stays.
        int textColor = getCommonButtonTextColor();
        // setCommonButtonIsPlain overwrites the text color with its style default, so the color
        // saved above is written back; a custom red set earlier stays red.
        setCommonButtonIsPlain(isPlain);
        setCommonButtonTextColor(textColor);
    }

}
