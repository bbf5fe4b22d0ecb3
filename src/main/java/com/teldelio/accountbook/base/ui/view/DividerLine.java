/*
 * Draws a 1-pixel-tall bar in the divider color: onMeasure fixes the height, and onDraw fills the
 * measured area with a paint built once in the constructor.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldelio.accountbook.base.R;

import unnamed.ContextColorUtils;

public final class DividerLine extends View
{

    /** 画笔 */
    public final Paint paint;

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyleAttr, 8: defStyleRes）使用默认值
     */
    public DividerLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask)
    {
        // No styled attributes are read afterwards, so the mask only adjusts what super receives.
        super(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr,
            (defaultsMask & 8) != 0 ? 0 : defStyleRes);
        // 画笔的设定
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setColor(ContextColorUtils.getColor(context, R.color.divider));
        paint = newPaint;
    }

    public DividerLine(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0, 8);
    }

    public DividerLine(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 0, 12);
    }

    /**
     * 指定高度为 1px
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height spec becomes exactly 1px, whatever the layout asks for; the width still
        // follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (canvas != null)
        {
            // Fills the full bounds, which after measuring are the width by 1 pixel.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

}
