/*
 * FrameLayout that claims every touch gesture for itself: because interception always returns
 * true, even ACTION_DOWN goes to this layout's own onTouchEvent, and its children receive no touch
 * events.
 */
package com.teldelio.accountbook.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class InterceptTouchFrameLayout extends FrameLayout
{

    /**
     * defaultsMask 中置位的参数（2: attrs, 4: defStyle, 8: defStyleRes）使用默认值
     */
    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes, int defaultsMask)
    {
        // No attributes are read here, so the mask only adjusts what super receives.
        super(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyle,
            (defaultsMask & 8) != 0 ? 0 : defStyleRes);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs, defStyle, 0, 8);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 0, 12);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // 始终拦截触摸事件
        return true;
    }

}
