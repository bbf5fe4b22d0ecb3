/*
 * Shows a centered, cancelable list of options described by a SelectorConfig. Each row's check
 * icon and divider are shown or hidden through ViewUtils.setVisible. onCreateView makes the window
 * transparent and three quarters of the screen wide, inflates a MaxHeightRecyclerView and attaches
 * an OptionAdapter. That inner adapter reads config.options on every count and bind. Each row gets
 * an OptionClickListener built from this dialog and the row position. A restored instance
 * dismisses itself in onCreate.
 */
package com.teldelio.accountbook.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelio.accountbook.base.R;
import com.teldelio.accountbook.base.ui.view.MaxHeightRecyclerView;

import java.util.Objects;

import unnamed.AppHolder;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import unnamed.OptionClickListener;
import unnamed.SelectorItemBinding;
import kotlin.Unit;
import androidx.viewbinding.ViewBindings;
import unnamed.ViewUtils;

public final class SelectorDialog extends DialogFragment {

    public static final class SelectorConfig {
        /**
         * Defaults to an empty array, so a config left unset shows no rows.
         */
        public Option[] options = new Option[0];

        /**
         * Takes the dialog and an option index as its arguments.
         */
        public Function2<? super SelectorDialog, ? super Integer, Unit> onSelected;

        public void setOptions(@NonNull Option[] options) {
            this.options = options;
        }
    }

    public static final class Option {

        @NonNull
        public final CharSequence title;
        public final boolean isSelected;

        public Option(@NonNull CharSequence title, boolean isSelected) {
            this.title = title;
            this.isSelected = isSelected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Option)) {
                return false;
            }
            Option other = (Option) o;
            // Intrinsics.areEqual compares the titles with equals and treats two nulls as equal.
            if (!Intrinsics.areEqual(title, other.title)) {
                return false;
            }
            return isSelected == other.isSelected;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: for title "A" (hash 65) with isSelected true this gives 65 *
            // 31 + 1 = 2016.
            return title.hashCode() * 31 + (isSelected ? 1 : 0);
        }

        @Override
        public String toString() {
            return new StringBuilder("Option(title=").append(title).append(", isSelected=").append(isSelected)
                    .append(')').toString();
        }
    }

    public final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        @Override
        public int getItemCount() {
            // Read on every call, so a change to config.options only shows after the adapter is
            // told to refresh.
            return config.options.length;
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            Option option = config.options[position];
            // With three options, position 2 is the last, so only that row passes false for its
            // bottom divider's visibility.
            boolean isLastData = position == getItemCount() - 1;
            holder.bindOption(option, isLastData);
            // A fresh listener is set on each bind, so a recycled row reports its current position
            // rather than the one it was first bound to.
            holder.itemView.setOnClickListener(new OptionClickListener(SelectorDialog.this, position));
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_selector_dialog_item, parent, false);
            // id always holds the last id looked up, so the exception names the view that was
            // missing; for example, a missing content view reports R.id.content.
            int id = R.id.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(view, id);
            if (bottomDivider != null) {
                id = R.id.content;
                AppCompatTextView content = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (content != null) {
                    id = R.id.ic_check;
                    AppCompatImageView icCheck = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                    if (icCheck != null) {
                        // The item layout's root must be a ConstraintLayout for this cast to
                        // succeed.
                        ConstraintLayout root = (ConstraintLayout) view;
                        SelectorItemBinding binding = new SelectorItemBinding(root, bottomDivider, content, icCheck);
                        return new OptionViewHolder(binding);
                    }
                }
            }
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
            throw new NullPointerException(message);
        }

        public final class OptionViewHolder extends RecyclerView.ViewHolder {
            public final SelectorItemBinding binding;

            public OptionViewHolder(@NonNull SelectorItemBinding binding) {
                super(binding.root);
                this.binding = binding;
            }

            public void bindOption(@NonNull Option option, boolean isLastData) {
                binding.content.setText(option.title);

                ViewUtils.setVisible(binding.icCheck, option.isSelected);
                ViewUtils.setVisible(binding.bottomDivider, !isLastData);
            }
        }
    }

    /**
     * Shared with the adapter, which reads options from it on each count and bind.
     */
    public final SelectorConfig config;

    public SelectorDialog(@NonNull SelectorConfig config) {
        this.config = config;
    }

    /** The fragment manager recreates a showing dialog through this; its config is gone, so it closes. */
    public SelectorDialog() {
        this(new SelectorConfig());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment was recreated from saved state through the
        // no-argument constructor with an empty config. It therefore closes at once, without
        // throwing after state loss.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public void close() {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Must run before the dialog's content is set, hence its place at the start.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            Window window = dialog3.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            Window window = dialog4.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    DisplayMetrics dm = AppHolder.app.getResources().getDisplayMetrics();
                    // Three quarters of the screen width, for example 810 px on a 1080 px wide
                    // display; the height follows the content.
                    layoutParams.width = (int) (dm.widthPixels * 3f / 4);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
        }

        View view = inflater.inflate(R.layout.layout_selector_dialog, container, false);
        int rvId = R.id.rv;
        MaxHeightRecyclerView rv = (MaxHeightRecyclerView) ViewBindings.findChildViewById(view, rvId);
        // A missing rv view fails with its resource name in the message.
        if (rv == null) {
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(rvId));
            throw new NullPointerException(message);
        }
        CardView root = (CardView) view;
        Context context = rv.getContext();
        // A vertical, non-reversed list with one row per option.
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv.setAdapter(new OptionAdapter());

        Objects.requireNonNull(config);
        // Unlike the loading dialog, this one can be dismissed by back presses and outside taps.
        setCancelable(true);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Objects.requireNonNull(config);
    }
}
