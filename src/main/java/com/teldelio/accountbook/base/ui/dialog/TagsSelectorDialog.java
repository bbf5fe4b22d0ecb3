/*
 * Shows a titled, cancelable box of tag chips built from a TagsSelectorConfig; the chips wrap
 * across lines in a FlexboxLayout. onCreateView sizes the transparent window to three quarters of
 * the screen width and fills in the title. It then builds one TextView per tag with buildTag and
 * adds them in array order. When onTagSelected is set, tapping a tag passes its index to the
 * callback and then dismisses the dialog. A restored instance dismisses itself in onCreate.
 */
package com.teldelio.accountbook.base.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.teldelio.accountbook.base.R;

import java.util.Objects;

import unnamed.AppHolder;
import unnamed.ContextColorUtils;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.viewbinding.ViewBindings;
import unnamed.ViewUtilsKt;

public final class TagsSelectorDialog extends DialogFragment {

    public static final class TagsSelectorConfig {
        /**
         * Empty defaults mean an unset config shows a blank title and no tags.
         */
        @NonNull
        public String title = "";

        @NonNull
        public String[] tags = new String[0];

        /**
         * May be null; the tags are then drawn but get no click listener.
         */
        public Function1<? super Integer, Unit> onTagSelected;
    }

    private final TagsSelectorConfig config;

    public TagsSelectorDialog(@NonNull TagsSelectorConfig config) {
        this.config = config;
    }

    /** The fragment manager recreates a showing dialog through this; its config is gone, so it closes. */
    public TagsSelectorDialog() {
        this(new TagsSelectorConfig());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public void close() {
        dismissAllowingStateLoss();
    }

    private TextView buildTag(CharSequence tag) {
        // Uses the fragment's current context, so this must only run while the fragment is
        // attached, as it is during onCreateView.
        TextView tagView = new TextView(getContext());
        tagView.setText(tag);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of dp(5) to the right and dp(10) below space the chips within a row and between
        // wrapped lines; the left and top margins are zero.
        layoutParams.setMargins(0, 0, ViewUtilsKt.dp(5), ViewUtilsKt.dp(10));
        tagView.setLayoutParams(layoutParams);
        tagView.setTextColor(ContextColorUtils.getColor(tagView.getContext(), R.color.primary_text));
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagView.getContext().getResources().getDimensionPixelSize(R.dimen.font_size_small));
        tagView.setPadding(ViewUtilsKt.dp(10), ViewUtilsKt.dp(5), ViewUtilsKt.dp(10), ViewUtilsKt.dp(5));
        tagView.setBackground(ContextColorUtils.DrawableUtils.get(tagView.getContext(), R.drawable.tags_selector_dialog_item_bg));
        return tagView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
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
                    // For example, a 1080 px wide screen gives an 810 px wide dialog, with the
                    // height wrapping the content.
                    layoutParams.width = (int) (dm.widthPixels * 3f / 4);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
        }

        Objects.requireNonNull(config);
        // Back presses and outside taps can dismiss it.
        setCancelable(true);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.layout_tags_selector_dialog, container, false);

        // id always holds the last id looked up, so the exception at the end names whichever view
        // was missing, flexContainer or title.
        int id = R.id.flexContainer;
        FlexboxLayout flexContainer = (FlexboxLayout) ViewBindings.findChildViewById(view, id);
        if (flexContainer != null) {
            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                // The layout's root must be a CardView for this cast to succeed.
                CardView root = (CardView) view;

                title.setText(config.title);

                for (int i = 0; i < config.tags.length; i++) {
                    String tag = config.tags[i];
                    TextView tagView = buildTag(tag);
                    Function1<? super Integer, Unit> onTagSelected = config.onTagSelected;
                    if (onTagSelected != null) {
                        // The loop index is copied into an effectively final local so the lambda
                        // captures this tag's position; for tags {a, b}, tapping b passes 1.
                        int index = i;
                        tagView.setOnClickListener(v -> {
                            // The callback gets the index first, then the dialog closes without
                            // throwing even if state was already saved.
                            onTagSelected.invoke(index);
                            dismissAllowingStateLoss();
                        });
                    }
                    flexContainer.addView(tagView);
                }
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Objects.requireNonNull(config);
    }
}
