/*
 * Shows a small, non-cancelable, centered loading box whose single text line comes from a
 * LoadingConfig. onCreateView strips the dialog window to a transparent, undimmed square, inflates
 * the layout and writes the config title into it. The dialog then stays up until close or another
 * dismissal. A restored instance dismisses itself in onCreate.
 */
package com.teldelio.accountbook.base.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.teldelio.accountbook.base.R;

import java.util.Objects;

import unnamed.AppHolder;
import androidx.viewbinding.ViewBindings;
import unnamed.ViewUtilsKt;

public final class LoadingDialog extends DialogFragment {

    public static final class LoadingConfig {
        /**
         * Read when the config is built, so AppHolder.app must already be set at that point;
         * callers may replace it with any text.
         */
        public CharSequence title = AppHolder.app.getString(R.string.loading_dialog_title_default);
    }

    private final LoadingConfig config;

    public LoadingDialog(LoadingConfig config) {
        this.config = config;
    }

    /** The fragment manager recreates a showing dialog through this; its config is gone, so it closes. */
    public LoadingDialog() {
        this(new LoadingConfig());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dismissAllowingStateLoss is used so that dismissing here, or from close after the host's
        // state is saved, does not throw.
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
            // Requesting no title must come before the dialog's content view is set, which is why
            // it runs at the start of onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                // A dim amount of zero leaves the screen behind the dialog undarkened.
                window.setDimAmount(0);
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
                    // The window is sized to dp(115) on both sides and centered, whatever the
                    // length of the title.
                    layoutParams.width = ViewUtilsKt.dp(115);
                    layoutParams.height = ViewUtilsKt.dp(115);
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
        }

        // Back presses and taps outside do not close it; only close or another dismissal does.
        setCancelable(false);

        View view = inflater.inflate(R.layout.layout_loading_dialog, container, false);
        int titleTextId = R.id.titleText;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, titleTextId);
        // A missing titleText view fails at once, with the resource name of the id in the message.
        if (titleText == null) {
            String resourceName = view.getResources().getResourceName(titleTextId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a ConstraintLayout or this cast throws.
        ConstraintLayout root = (ConstraintLayout) view;
        titleText.setText(config.title);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Objects.requireNonNull(config);
    }
}
