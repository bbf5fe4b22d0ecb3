/*
 * Shows a titled amount that animates between successive values. The constructor inflates the
 * data-binding layout and takes the title from the first attribute of the StatisticsAnimOption
 * styleable, defaulting to an empty string. setAmount stops animations on the three amount views,
 * posts an AmountAnimRunnable carrying the previous and new StatAmount, then keeps the new one as
 * lastAmount for the next call.
 */
package com.teldelio.accountbook.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.teldelio.accountbook.R;

import unnamed.AmountAnimRunnable;
import unnamed.StatisticsAnimOptionBinding;

public final class StatisticsAnimOption extends FrameLayout {

    /**
     * An amount plus a nullable direction flag handed to the animation runnable.
     */
    public static final class StatAmount {

        public final long amount;
        public final Boolean animUp;

        public StatAmount(long amount, Boolean animUp) {
            this.amount = amount;
            this.animUp = animUp;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by reference, so two instances with the same fields are unequal.
            return this == o;
        }

        @Override
        public int hashCode() {
            // Folds the long into an int and then adds the flag's hash; for example, amount 5 with
            // animUp true gives 5*31 + 1231 = 1386.
            long amount = this.amount;
            Boolean animUp = this.animUp;
            return (int) (amount ^ amount >>> 32) * 31 + (animUp == null ? 0 : animUp.hashCode());
        }

        @Override
        public String toString() {
            return new StringBuilder("StatAmount(amount=").append(amount).append(", animUp=").append(animUp).append(')').toString();
        }
    }

    public StatAmount lastAmount;

    public StatisticsAnimOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12);
    }

    public StatisticsAnimOption(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8);
    }

    // defaultsMask 中置位的参数使用默认值
    public StatisticsAnimOption(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask) {
        super(context,
                (defaultsMask & 2) != 0 ? null : attrs,
                (defaultsMask & 4) != 0 ? 0 : defStyleAttr,
                (defaultsMask & 8) != 0 ? 0 : defStyleRes);
        // Repeats the argument masking on the locals so obtainStyledAttributes below uses the same
        // values that reached super.
        if ((defaultsMask & 2) != 0) {
            attrs = null;
        }
        if ((defaultsMask & 4) != 0) {
            defStyleAttr = 0;
        }
        if ((defaultsMask & 8) != 0) {
            defStyleRes = 0;
        }
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_statistics_anim_option, this, true);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatisticsAnimOption, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute in the styleable; a missing value becomes "".
        final String title = array.getString(0);
        setSaoTitle(title == null ? "" : title);
        array.recycle();
    }

    public final void setSaoTitle(String value) {
        binding.setTitle(value);
    }

    public final String getSaoTitle() {
        // Reads the binding's stored title directly and maps null to "".
        final String title = binding.mTitle;
        return title == null ? "" : title;
    }

    public final void setAmount(StatAmount amount) {
        final StatAmount lastAmount = this.lastAmount;

        binding.amountView3.clearAnimation();
        binding.amountView2.clearAnimation();
        binding.amountView1.clearAnimation();
        // post queues the runnable on the view's message queue, so it runs after this method
        // returns. On the first call the previous amount is null. lastAmount is replaced at once,
        // so two quick calls pair the second amount with the first requested one even if its
        // animation has not run yet.
        post(new AmountAnimRunnable(this, lastAmount, amount));
        this.lastAmount = amount;
    }

    public StatisticsAnimOptionBinding binding;

    public static final int DEFAULT_ANIM = 0;
}
