package unnamed

import android.content.Context
import com.teldelio.accountbook.appwidgetaccountbook.AccountBookIncomeAndExpenditureAppWidget
import kotlinx.coroutines.flow.first
import kotlin.reflect.KClass

internal class WidgetEyeStateLoader(
    private val widget: AccountBookIncomeAndExpenditureAppWidget,
    private val context: Context
) {
    constructor(widget: AccountBookIncomeAndExpenditureAppWidget, context: Context, continuation: Any?) : this(widget, context)

    /**
     * Toggles the stored eye-closed flag, then redraws the widget.
     */
    suspend fun load() {
        val itsPreferenceStore = PreferenceStores.instance
        val itsName = "account_book_income_and_expenditure_app_widget_eye_close"
        val itsKey = PreferenceKeys.booleanKey(itsName)
        // An absent flag reads as false, so the first toggle stores true.
        val lCloseEye = itsPreferenceStore.flow(itsKey, false).first()
        val lNewValue = !lCloseEye
        // The key kind is picked from the value's type before it is stored
        val lValueType: KClass<*> = Boolean::class
        // Because lValueType is fixed to Boolean::class, only the boolean branch runs here,
        // storing the toggled value.
        when (lValueType) {
            String::class -> itsPreferenceStore.edit(PreferenceKeys.stringKey(itsName), null)
            Boolean::class -> itsPreferenceStore.edit(PreferenceKeys.booleanKey(itsName), lNewValue)
            Double::class -> itsPreferenceStore.edit(PreferenceKeys.doubleKey(itsName), null)
            Float::class -> itsPreferenceStore.edit(PreferenceKey<Float>(itsName), null)
            Int::class -> itsPreferenceStore.edit(PreferenceKeys.intKey(itsName), null)
            Long::class -> itsPreferenceStore.edit(PreferenceKeys.longKey(itsName), null)
            Set::class -> itsPreferenceStore.edit(PreferenceKey<Set<*>>(itsName), lNewValue as? Set<*>)
            else -> throw Exception("Type of value not support.")
        }
        // Called only after the write call returns.
        widget.updateWidget(context, false, true)
    }
}
