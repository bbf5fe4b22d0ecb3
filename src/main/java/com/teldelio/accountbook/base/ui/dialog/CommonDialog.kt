/*
 * Shows a card-style dialog built from a mutable DialogConfig, which the caller fills before
 * constructing the dialog and showing it through a fragment manager. onCreateView reads the config
 * once: it sizes and centres the window, hides the title, content and button sections that have no
 * data, and wires each button to dismiss and then call its listener with the dialog. onDismiss
 * forwards to the config's dismiss callback. The config lives only in memory, so an instance
 * recreated from saved state closes itself.
 */
package com.teldelio.accountbook.base.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.teldelio.accountbook.base.R
import com.teldelio.accountbook.base.ui.view.CommonButton
import com.teldelio.accountbook.base.ui.view.MaxHeightScrollView
import unnamed.AppContext
import unnamed.dpToPx

/**
 * 基于CardView的Dialog, 可通过设置不同参数显示不同的Dialog样式
 */
class CommonDialog(private val config: DialogConfig) : DialogFragment() {
    /** The fragment manager recreates a showing dialog through this; its config is gone, so it closes. */
    constructor() : this(DialogConfig())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismissing here, before the view is built, avoids showing a card made from the empty
        // default config.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)// 无标题
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))// 透明背景
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.attributes?.let {// 位置及布局.width, .height
            it.width = config.width
            it.height = config.height
            it.gravity = Gravity.CENTER
        }
        val view = inflater.inflate(R.layout.layout_common_dialog, container, false)

        // 查找必需的子View, 缺失时抛出异常
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each lookup throws a NullPointerException naming the missing id if layout_common_dialog
        // lacks that view.
        val buttonsContainer = requireChild<ConstraintLayout>(R.id.buttonsContainer)
        val contentContainer = requireChild<MaxHeightScrollView>(R.id.contentContainer)
        val contentText = requireChild<TextView>(R.id.contentText)
        val customContentContainer = requireChild<FrameLayout>(R.id.customContentContainer)
        val negativeButton = requireChild<CommonButton>(R.id.negativeButton)
        val positiveButton = requireChild<CommonButton>(R.id.positiveButton)
        val titleContainer = requireChild<ConstraintLayout>(R.id.titleContainer)
        val titleText = requireChild<TextView>(R.id.titleText)
        val root = view as CardView

        config.title.let {
            if (it.isNullOrEmpty()) {
                titleContainer.visibility = View.GONE
            } else {
                titleContainer.visibility = View.VISIBLE
                titleText.text = config.title
                titleText.paint.isFakeBoldText = true
            }
        }
        // The content area shows when there is a message, a custom view or both; with only a
        // custom view the text is hidden, otherwise the text shows and any custom view sits below
        // it.
        if (!config.message.isNullOrEmpty() || config.customView != null) {
            contentContainer.visibility = View.VISIBLE
            if (config.message.isNullOrEmpty() && config.customView != null) {
                // 如果没有内容, 并且有自定义View的时候
                contentText.visibility = View.GONE
            } else {
                contentText.visibility = View.VISIBLE// 有内容的时候
                contentText.text = config.message
                contentText.gravity = config.gravity
                // LinkMovementMethod makes clickable spans in the message respond to taps.
                contentText.movementMethod = LinkMovementMethod.getInstance()
            }
            if (config.customView != null) {
                customContentContainer.visibility = View.VISIBLE
                // customView must not already have a parent, or addView throws
                // IllegalStateException.
                customContentContainer.addView(config.customView)
            } else {
                customContentContainer.visibility = View.GONE
            }
        } else {
            contentContainer.visibility = View.GONE
        }
        val havePositive = !config.positiveText.isNullOrEmpty()
        val haveNegative = !config.negativeText.isNullOrEmpty()
        // 两个按钮时边距较小, 单个按钮时边距较大
        val buttonMargin = (if (havePositive && haveNegative) 10f else 45f).dpToPx()
        buttonsContainer.visibility = if (havePositive || haveNegative) View.VISIBLE else View.GONE
        if (havePositive) {
            positiveButton.visibility = View.VISIBLE
            config.positiveText?.let { positiveButton.setCommonButtonText(it) }
            // With no listener, no click handler is set, so this button does not close the dialog.
            config.positiveListener?.let { listener ->
                positiveButton.setOnClickListener {
                    // Dismissal is requested before the listener runs, so the listener receives a
                    // dialog that is already closing.
                    dismissAllowingStateLoss()
                    listener(this@CommonDialog)
                }
            }
            (positiveButton.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                leftMargin = buttonMargin
                rightMargin = buttonMargin
            }
        } else {
            positiveButton.visibility = View.GONE
        }
        if (haveNegative) {
            negativeButton.visibility = View.VISIBLE
            config.negativeText?.let { negativeButton.setCommonButtonText(it) }
            config.negativeListener?.let { listener ->
                negativeButton.setOnClickListener {
                    dismissAllowingStateLoss()
                    listener(this@CommonDialog)
                }
            }
            (negativeButton.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                leftMargin = buttonMargin
                rightMargin = buttonMargin
            }
        } else {
            negativeButton.visibility = View.GONE
        }
        // When false, back presses and outside taps do not close the dialog.
        isCancelable = config.cancelable
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for button clicks, cancel and close alike, after DialogFragment's own dismiss
        // handling.
        config.onDismissListener?.invoke()
    }

    fun close() {
        // Allowing state loss lets this be called after the host has saved its state without
        // throwing.
        dismissAllowingStateLoss()
    }

    class DialogConfig {
        var title: CharSequence? = null
        var message: CharSequence? = null
        /**
         * Used only for the alignment of the message text.
         */
        var gravity = Gravity.CENTER_HORIZONTAL
        var positiveText: CharSequence? = null
        var positiveListener: ((CommonDialog) -> Unit)? = null
        var negativeText: CharSequence? = null
        var negativeListener: ((CommonDialog) -> Unit)? = null
        var customView: View? = null
        var onDismissListener: (() -> Unit)? = null
        var cancelable: Boolean = true

        /**
         * Computed from the screen width when the config is created, e.g. a screen 1080 px wide
         * gives (1080 * 0.75).toInt() = 810 px.
         */
        var width = (AppContext.app.resources.displayMetrics.widthPixels * (3f / 4)).toInt()
        var height = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Text and listener are set together; a null or empty text still hides the button whatever
         * the listener is.
         */
        fun setPositiveButton(positiveText: CharSequence?, onClickListener: (CommonDialog) -> Unit) {
            this.positiveText = positiveText
            this.positiveListener = onClickListener
        }

        fun setNegativeButton(negativeText: CharSequence?, onClickListener: (CommonDialog) -> Unit) {
            this.negativeText = negativeText
            this.negativeListener = onClickListener
        }
    }
}
