/*
 * RecyclerView with a capped measured height; the cap comes from the mhrvMaxHeight attribute or,
 * if that is absent, from the display height in AppHolder.app's resources.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.teldelio.accountbook.base.R;

import unnamed.AppHolder;

public final class MaxHeightRecyclerView extends RecyclerView
{

    /** 此 RecyclerView 的最大显示高度 */
    public int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_mhrvMaxHeight,
            AppHolder.app.getResources().getDisplayMetrics().heightPixels); // 默认使用手机屏幕高度
        ta.recycle();
    }

    /**
     * 限制其最大高度
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec)
    {
        // The parent's height spec is always replaced by AT_MOST maxHeight, even when the parent
        // asks for an exact height. A 300px cap with 500px of rows therefore measures at most
        // 300px.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
