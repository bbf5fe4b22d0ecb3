/*
 * Flips a stored boolean preference for the income-and-expenditure widget and then refreshes that
 * widget. It reads the current value once from the preference store's flow, defaulting to false,
 * and writes its negation under the same key. updateWidget is called only after the edit call
 * returns, so the refresh comes after the write.
 */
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

    suspend fun load() {
        val store = PreferenceStores.instance
        val name = "account_book_income_and_expenditure_app_widget_eye_close"
        val key = PreferenceKeys.booleanKey(name)
        // first() takes one value and stops collecting; a missing key yields false, so the first
        // call stores true.
        val closeEye = store.flow(key, false).first()
        val newValue = !closeEye
        // The key kind is picked from the value's type before it is stored
        val valueType: KClass<*> = Boolean::class
        // Because valueType is fixed to Boolean::class, only the boolean branch runs here,
        // storing the toggled value.
        when (valueType) {
            String::class -> store.edit(PreferenceKeys.stringKey(name), null)
            Boolean::class -> store.edit(PreferenceKeys.booleanKey(name), newValue)
            Double::class -> store.edit(PreferenceKeys.doubleKey(name), null)
            Float::class -> store.edit(PreferenceKey<Float>(name), null)
            Int::class -> store.edit(PreferenceKeys.intKey(name), null)
            Long::class -> store.edit(PreferenceKeys.longKey(name), null)
            Set::class -> store.edit(PreferenceKey<Set<*>>(name), newValue as? Set<*>)
            else -> throw Exception("Type of value not support.")
        }
        widget.updateWidget(context, false, true)
    }
}
