/*
 * Builds the widget's styled text and runs its redraw. SpannableTextBuilder appends runs of text
 * and colours a run when given a TextSpanConfig. WidgetTextFunction uses it to write the
 * latest-bill line. buildWidgetText and AccountBookWidgetUpdater pass their arguments on to the
 * widget class and to updateAccountBookWidget.
 */
package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.teldelio.accountbook.R
import com.teldelio.accountbook.appwidgetaccountbook.AccountBookIncomeAndExpenditureAppWidget

/** The widget's redraw, in the form the widget launches it. */
class AccountBookWidgetUpdater(
    private val widget: AccountBookIncomeAndExpenditureAppWidget,
    private val context: Context,
    private val cacheOnly: Boolean,
    private val isRefreshing: Boolean,
    continuation: Any?,
) {
    /**
     * Passes the stored widget, context and both flags on to updateAccountBookWidget unchanged.
     */
    suspend fun run() = updateAccountBookWidget(widget, context, cacheOnly, isRefreshing)
}

class WidgetCompanion

/** The spans a run of text gets: 0 expenditure, 1 income, 2 a link. */
class TextSpanConfig(private val kind: Int) {
    /**
     * The colour is looked up through app on every call; any kind other than 0 or 1, say 5, gets
     * the link colour.
     */
    fun color(): Int = ContextCompat.getColor(
        app,
        when (kind) {
            0 -> R.color.stress_red
            1 -> R.color.accountBookIncomeCategoryColor
            else -> R.color.link
        }
    )
}

/** Builds styled text run by run. */
class SpannableTextBuilder {
    @JvmField
    val text = SpannableStringBuilder()

    val content: SpannableStringBuilder get() = text

    fun append(config: TextSpanConfig?, value: String) {
        // start is taken before the append, so the span covers only the new run: text of length 2
        // plus "12" gets a span from 2 to 4.
        val start = text.length
        text.append(value)
        if (config != null) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this colour.
            text.setSpan(ForegroundColorSpan(config.color()), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

typealias SpanTextBuilder = SpannableTextBuilder

/**
 * The latest-bill line: "latest bill: category type amount comment", the amount coloured as
 * expenditure or income, or masked by hideText while the amounts are hidden.
 */
class WidgetTextFunction(
    private val categoryName: String,
    private val typeDesc: String,
    private val hide: Boolean,
    private val hideText: String,
    private val amountDesc: String,
    private val comment: String,
    private val isExpenditure: Boolean,
) {
    fun invoke(builder: SpannableTextBuilder) {
        // Empty typeDesc and comment are skipped along with their spaces, so an empty one adds no
        // extra space.
        builder.append(null, "${app.getString(R.string.latest_bill)}: $categoryName ")
        if (typeDesc.isNotEmpty()) builder.append(null, "$typeDesc ")
        // The colour follows isExpenditure even when hide replaces the amount with hideText.
        builder.append(TextSpanConfig(if (isExpenditure) 0 else 1), if (hide) hideText else amountDesc)
        if (comment.isNotEmpty()) builder.append(null, " $comment")
    }
}

/**
 * Lets Kotlin callers write widget.buildWidgetText(...); the receiver goes first to the class's
 * own buildWidgetText.
 */
fun AccountBookIncomeAndExpenditureAppWidget.buildWidgetText(
    hide: Boolean, hideText: String, categoryName: String, typeDesc: String,
    amountDesc: String, isExpenditure: Boolean, comment: String,
): SpannableStringBuilder = AccountBookIncomeAndExpenditureAppWidget.buildWidgetText(
    this, hide, hideText, categoryName, typeDesc, amountDesc, isExpenditure, comment
)
