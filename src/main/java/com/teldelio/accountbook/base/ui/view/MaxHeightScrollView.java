/*
 * Caps this ScrollView's measured height at maxHeight pixels, which starts at the screen height
 * and can be overridden by the mhsvMaxHeight attribute.
 */
package com.teldelio.accountbook.base.ui.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.teldelio.accountbook.base.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AppHolder;

/**
 * 可设置最大高度的ScrollView
 *
 * @property maxHeight 最大高度
 */
public final class MaxHeightScrollView extends ScrollView {
    /**
     * Height cap in pixels, read on each measure pass, so a new value takes effect at the next
     * measure.
     */
    public int maxHeight;

    {
        // 默认最大高度为屏幕高度
        Application application = AppHolder.app;
        // Runs before each constructor body, so the attribute lookup below falls back to the
        // screen height.
        maxHeight = application.getResources().getDisplayMetrics().heightPixels;
    }

    public MaxHeightScrollView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        @SuppressLint("Recycle")
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, defStyleAttr, defStyleRes);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsvMaxHeight, maxHeight);

        a.recycle();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec and uses AT_MOST maxHeight instead: with a 600 px cap,
        // 900 px of content measures as 600 and scrolls, while 300 px of content measures as 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
