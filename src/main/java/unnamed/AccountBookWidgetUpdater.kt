/*
 * Refreshes every placed instance of the account-book income and expenditure home-screen widget.
 * It first resolves a theme color and the login and VIP flags. It then gets the widget data either
 * from a JSON string cached in PreferenceStores.settings or, when cacheOnly is false, from
 * AccountBookApi, writing the fetched result and a timestamp back to that cache. Each widget id
 * then gets a fresh RemoteViews drawn in one of four states (login or not-inited prompt, VIP
 * prompt, data, or no data), plus its click PendingIntents. Any Throwable that escapes is reported
 * through FlutterMethodChannelModel instead of reaching the caller.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.teldelio.accountbook.MainActivity
import com.teldelio.accountbook.R
import com.teldelio.accountbook.appwidget.hasInstalledInstances
import com.teldelio.accountbook.appwidgetaccountbook.AccountBookIncomeAndExpenditureAppWidget
import com.teldelio.accountbook.data.AccountBookIncomeAndExpenditureAppWidgetData
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import com.teldelio.accountbook.http.api.AccountBookApi
import com.teldelio.accountbook.http.api.requestIncomeAndExpenditureAppWidgetData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.reflect.KClass

/**
 * Preference key for the last fetched widget data as JSON; the network path writes it and the
 * cacheOnly path reads it.
 */
private const val CACHE_KEY = "account_book_income_and_expenditure_app_widget_data_cache"

/**
 * Preference key where the network path stores System.currentTimeMillis() after each fetch attempt
 * that reaches the cache write.
 */
private const val CACHE_TIME_KEY = "account_book_income_and_expenditure_app_widget_data_cache_latest_refresh_time"

/**
 * cacheOnly selects the cached-JSON path with no network call. isRefreshing only has an effect on
 * the network path, where it swaps in the play-once refresh animation. The widgets are left as
 * they were if no instance is placed, if the API call throws, if the response code is other than 0
 * or 3, or if the error code is not recognised.
 */
suspend fun updateAccountBookWidget(
    widget: AccountBookIncomeAndExpenditureAppWidget,
    context: Context,
    cacheOnly: Boolean,
    isRefreshing: Boolean
) {
    try {
        // Skips all work, including the network call, when no instance of this widget is placed.
        if (!widget.hasInstalledInstances(context)) {
            return
        }
        // ThemeColorLoader runs on the Main dispatcher. Any Exception falls back to null, which
        // selects R.color.primary below.
        val currentTheme = try {
            withContext(Dispatchers.Main) { ThemeColorLoader().load() }
        } catch (e: Exception) {
            null
        }
        val themeColor = if (currentTheme != null) {
            // parseColor throws IllegalArgumentException for an unparseable string. Nothing
            // catches that here, so it reaches the outer catch and no widget is updated.
            Color.parseColor(currentTheme)
        } else {
            ContextCompat.getColor(context, R.color.primary)
        }
        // These are var because a failed response on the network path can clear either flag for
        // this update; the cache path keeps the values read here.
        var canEnterMainPage = FlutterMethodChannelModel.canEnterMainPage()
        var hasVip = FlutterMethodChannelModel.isVip()
        val data: AccountBookIncomeAndExpenditureAppWidgetData?
        if (cacheOnly) {
            // first() takes the flow's current value once; a null string means nothing has been
            // cached yet.
            val cachedJson = PreferenceStores.settings.getString(CACHE_KEY, null).first()
            data = if (cachedJson != null) {
                try {
                    // The nullable serializer lets a stored JSON null decode to null instead of
                    // failing. A malformed string is logged and also yields null, which later
                    // draws the no-data state.
                    defaultJson.decodeFromString(
                        AccountBookIncomeAndExpenditureAppWidgetData.serializer().nullable,
                        cachedJson
                    )
                } catch (e: Throwable) {
                    logError("", "", e)
                    null
                }
            } else {
                null
            }
        } else {
            var fetchedData: AccountBookIncomeAndExpenditureAppWidgetData? = null
            // Without both login and VIP no request is made, so fetchedData stays null and null is
            // what gets cached.
            if (canEnterMainPage && hasVip) {
                val response = try {
                    // If the request throws, the whole update stops before the cache is touched,
                    // so both the previous cache and the widget content stay as they were.
                    AccountBookApi.COMPANION.requestIncomeAndExpenditureAppWidgetData()
                } catch (e: Exception) {
                    return
                }
                if (response.success) {
                    fetchedData = response.data
                    // Only codes 0 and 3 go on. For example, code 3 is cached and later draws the
                    // not-inited text, while code 1 returns here with no cache write and no
                    // redraw. A successful response with null data goes on as no data.
                    if (fetchedData != null && fetchedData.code != 0 && fetchedData.code != 3) {
                        return
                    }
                } else {
                    // Known error codes only clear a flag so that the matching state is drawn. For
                    // example, ERR_NONE_VIP_LIMIT sets hasVip false and the widgets show the VIP
                    // prompt. Any other code leaves everything unchanged.
                    when (response.errorCode) {
                        "ERR_NOT_LOGIN" -> canEnterMainPage = false
                        "ERR_NONE_VIP_LIMIT" -> hasVip = false
                        else -> return
                    }
                }
            }
            data = fetchedData
            // An encoding failure is logged and caches null instead of stopping the update.
            val dataJson = if (data != null) {
                try {
                    defaultJson.encodeToString(AccountBookIncomeAndExpenditureAppWidgetData.serializer(), data)
                } catch (e: Throwable) {
                    logError("", "", e)
                    null
                }
            } else {
                null
            }
            // The value's type picks the kind of preference key it is stored under
            val dataJsonType: KClass<*> = String::class
            // dataJsonType is fixed to String::class, so only the String branch runs, writing
            // dataJson (possibly null) under CACHE_KEY.
            when (dataJsonType) {
                String::class -> PreferenceStores.settings.put(stringPreferencesKey(CACHE_KEY), dataJson)
                Boolean::class -> PreferenceStores.settings.put(booleanPreferencesKey(CACHE_KEY), dataJson as? Boolean)
                Double::class -> PreferenceStores.settings.put(doublePreferencesKey(CACHE_KEY), dataJson as? Double)
                Float::class -> PreferenceStores.settings.put(floatPreferencesKey(CACHE_KEY), dataJson as? Float)
                Int::class -> PreferenceStores.settings.put(intPreferencesKey(CACHE_KEY), dataJson as? Int)
                Long::class -> PreferenceStores.settings.put(longPreferencesKey(CACHE_KEY), dataJson as? Long)
                Set::class -> PreferenceStores.settings.put(
                    stringSetPreferencesKey(CACHE_KEY),
                    dataJson as? Set<String>
                )

                else -> throw Exception("Type of value not support.")
            }
            // Time of this fetch attempt; it is stored even when the fetched data is null.
            val currentTime = System.currentTimeMillis()
            val currentTimeType: KClass<*> = Long::class
            // currentTimeType is fixed to Long::class, so only the Long branch runs, storing
            // currentTime under CACHE_TIME_KEY.
            when (currentTimeType) {
                String::class -> PreferenceStores.settings.put(
                    stringPreferencesKey(CACHE_TIME_KEY),
                    currentTime as? String
                )

                Boolean::class -> PreferenceStores.settings.put(
                    booleanPreferencesKey(CACHE_TIME_KEY),
                    currentTime as? Boolean
                )

                Double::class -> PreferenceStores.settings.put(
                    doublePreferencesKey(CACHE_TIME_KEY),
                    currentTime as? Double
                )

                Float::class -> PreferenceStores.settings.put(
                    floatPreferencesKey(CACHE_TIME_KEY),
                    currentTime as? Float
                )

                Int::class -> PreferenceStores.settings.put(intPreferencesKey(CACHE_TIME_KEY), currentTime as? Int)
                Long::class -> PreferenceStores.settings.put(longPreferencesKey(CACHE_TIME_KEY), currentTime)
                Set::class -> PreferenceStores.settings.put(
                    stringSetPreferencesKey(CACHE_TIME_KEY),
                    currentTime as? Set<String>
                )

                else -> throw Exception("Type of value not support.")
            }
        }
        // With no manager nothing can be drawn, so the function ends without reporting.
        val appWidgetManager = AppWidgetManager.getInstance(context) ?: return
        val componentName = ComponentName(
            context,
            AccountBookIncomeAndExpenditureAppWidget::class.java
        )
        // Ids are looked up by the provider component; an empty array simply draws nothing.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName) ?: return
        // Each id gets a fresh RemoteViews, so every pass must set each visibility, text and click
        // handler; nothing is inherited from an earlier update.
        appWidgetIds.forEach { appWidgetId ->
            val views = RemoteViews(
                context.packageName,
                R.layout.appwidget_account_book_income_and_expenditure_4x2
            )
            // Only a network refresh with isRefreshing replaces the refresh area's children with
            // the play-once animation layout; cache-only draws keep the layout's default content.
            if (!cacheOnly && isRefreshing) {
                views.removeAllViews(R.id.refresh_container)
                views.addView(
                    R.id.refresh_container,
                    RemoteViews(
                        context.packageName,
                        R.layout.layout_common_app_widget_refresh_with_anim_once
                    )
                )
            }
            // Icon tint and title color follow the theme in every state.
            views.setInt(R.id.icon, "setColorFilter", themeColor)
            views.setTextColor(R.id.title, themeColor)
            // The branch order matters: not logged in, or server code 3, wins over the VIP check,
            // and the VIP check wins over showing data. For example, canEnterMainPage false
            // together with hasVip false still shows the login prompt.
            if (!canEnterMainPage || data?.code == 3) {
                // Hides the eye, refresh-time, refresh and add-bill controls and shows zeroed
                // placeholder amounts.
                views.setViewVisibility(R.id.need_vip, View.GONE)
                views.setViewVisibility(R.id.content, View.VISIBLE)
                views.setViewVisibility(R.id.eyes, View.GONE)
                views.setViewVisibility(R.id.refresh_time, View.GONE)
                views.setViewVisibility(R.id.refresh_container, View.GONE)
                views.setViewVisibility(R.id.go_to_write, View.GONE)
                views.setTextViewText(
                    R.id.title,
                    AppResources.getString(R.string.account_book_app_widget_title_default)
                )
                views.setTextViewText(R.id.month_expenditure, "${AppResources.getString(R.string.month_expenditure)}: 0.00")
                views.setTextViewText(R.id.month_income, "${AppResources.getString(R.string.month_income)}: 0.00")
                views.setTextViewText(R.id.month_left, "${AppResources.getString(R.string.month_left)}: 0.00")
                views.setTextViewText(R.id.day_expenditure, "${AppResources.getString(R.string.day_expenditure)}: 0.00")
                views.setTextViewText(R.id.day_income, "${AppResources.getString(R.string.day_income)}: 0.00")
                views.setTextViewText(R.id.day_left, "${AppResources.getString(R.string.day_left)}: 0.00")
                views.setTextViewText(
                    R.id.latestTv,
                    if (!canEnterMainPage) {
                        // Builds "<not_login>, <click_login>", giving TextSpanConfig(2) to the
                        // last part only.
                        val loginText = SpanTextBuilder()
                        loginText.append(null, AppResources.app.getString(R.string.not_login))
                        loginText.append(null, ", ")
                        loginText.append(TextSpanConfig(2), AppResources.app.getString(R.string.click_login))
                        loginText.content
                    } else {
                        // This text is reached when the user is logged in but the data carries
                        // server code 3.
                        AppResources.getString(R.string.account_book_biz_not_inited)
                    }
                )
            } else if (!hasVip) {
                // The VIP state swaps the content area for a preview image. Its click intent is
                // set again after the branches.
                views.setViewVisibility(R.id.need_vip, View.VISIBLE)
                views.setViewVisibility(R.id.content, View.GONE)
                views.setImageViewResource(
                    R.id.need_vip_bg,
                    R.drawable.account_book_income_and_expenditure_app_widget_4x2_preview_image
                )
                val needVipIntent = Intent(context, MainActivity::class.java)
                needVipIntent.putExtra("open_purchase_vip_page", true)
                views.setOnClickPendingIntent(
                    R.id.need_vip, PendingIntent.getActivity(
                        context,
                        22000,
                        needVipIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            } else if (data != null && data.code == 0) {
                views.setViewVisibility(R.id.need_vip, View.GONE)
                views.setViewVisibility(R.id.content, View.VISIBLE)
                views.setViewVisibility(R.id.eyes, View.VISIBLE)
                views.setViewVisibility(R.id.refresh_time, View.VISIBLE)
                views.setViewVisibility(R.id.refresh_container, View.VISIBLE)
                views.setViewVisibility(R.id.go_to_write, View.VISIBLE)
                // Eye toggle state, defaulting to false (amounts visible) when it has never been
                // set; it is read once per widget id.
                val hide =
                    PreferenceStores.settings.get(
                        booleanPreferencesKey("account_book_income_and_expenditure_app_widget_eye_close"),
                        false
                    )
                        .first()
                views.setImageViewResource(
                    R.id.icon_eyes,
                    if (hide) {
                        R.drawable.ic_close_eyes
                    } else {
                        R.drawable.ic_open_eyes
                    }
                )
                // A missing book name gives an empty title.
                views.setTextViewText(R.id.title, data.bookName ?: "")
                // Shown in place of the amounts while they are hidden
                val hideText = "******"
                // 0L means no refresh time is recorded and shows an empty string. Otherwise the
                // time is formatted in the default time zone, so a refresh at 14:05:09 local time
                // shows "14:05:09".
                val refreshTime = PreferenceStores.settings.getWidgetRefreshTime().first()
                views.setTextViewText(
                    R.id.refresh_time, if (refreshTime == 0L) {
                        ""
                    } else {
                        SimpleDateFormat("HH:mm:ss").format(Date(refreshTime))
                    }
                )
                // Each amount line is "<label>: <value>". The value becomes hideText when hide is
                // true, and an empty string when the server field is null.
                views.setTextViewText(
                    R.id.month_expenditure,
                    "${AppResources.getString(R.string.month_expenditure)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.monthStatExpenditureDesc ?: ""
                        }
                    }"
                )
                views.setTextViewText(
                    R.id.month_income,
                    "${AppResources.getString(R.string.month_income)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.monthStatIncomeDesc ?: ""
                        }
                    }"
                )
                views.setTextViewText(
                    R.id.month_left,
                    "${AppResources.getString(R.string.month_left)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.monthStatLeftDesc ?: ""
                        }
                    }"
                )
                views.setTextViewText(
                    R.id.day_expenditure,
                    "${AppResources.getString(R.string.day_expenditure)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.dayStatExpenditureDesc ?: ""
                        }
                    }"
                )
                views.setTextViewText(
                    R.id.day_income,
                    "${AppResources.getString(R.string.day_income)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.dayStatIncomeDesc ?: ""
                        }
                    }"
                )
                views.setTextViewText(
                    R.id.day_left,
                    "${AppResources.getString(R.string.day_left)}: ${
                        if (hide) {
                            hideText
                        } else {
                            data.dayStatLeftDesc ?: ""
                        }
                    }"
                )
                // The latest-bill line stays empty unless a category name exists. The other
                // missing fields fall back to "" or false before widget.buildWidgetText, which
                // also receives hide and hideText.
                views.setTextViewText(
                    R.id.latestTv, if (data.latestBillCategoryName == null) {
                        ""
                    } else {
                        widget.buildWidgetText(
                            hide,
                            hideText,
                            data.latestBillCategoryName ?: "",
                            data.latestBillTypeDesc ?: "",
                            data.latestBillAmountDesc ?: "",
                            data.latestBillIsExpenditure ?: false,
                            data.latestBillComment ?: ""
                        )
                    }
                )
            } else {
                // Fallback for null data or any code other than 0 or 3, such as a cache-only draw
                // with nothing cached. It uses the same layout as the login state but with the
                // no_data text.
                views.setViewVisibility(R.id.need_vip, View.GONE)
                views.setViewVisibility(R.id.content, View.VISIBLE)
                views.setViewVisibility(R.id.eyes, View.GONE)
                views.setViewVisibility(R.id.refresh_time, View.GONE)
                views.setViewVisibility(R.id.refresh_container, View.GONE)
                views.setViewVisibility(R.id.go_to_write, View.GONE)
                views.setTextViewText(
                    R.id.title,
                    AppResources.getString(R.string.account_book_app_widget_title_default)
                )
                views.setTextViewText(R.id.month_expenditure, "${AppResources.getString(R.string.month_expenditure)}: 0.00")
                views.setTextViewText(R.id.month_income, "${AppResources.getString(R.string.month_income)}: 0.00")
                views.setTextViewText(R.id.month_left, "${AppResources.getString(R.string.month_left)}: 0.00")
                views.setTextViewText(R.id.day_expenditure, "${AppResources.getString(R.string.day_expenditure)}: 0.00")
                views.setTextViewText(R.id.day_income, "${AppResources.getString(R.string.day_income)}: 0.00")
                views.setTextViewText(R.id.day_left, "${AppResources.getString(R.string.day_left)}: 0.00")
                views.setTextViewText(R.id.latestTv, AppResources.getString(R.string.no_data))
            }
            // The eye and refresh clicks are explicit broadcasts to the widget provider class.
            // Both use request code 0; their different actions keep the two PendingIntents
            // distinct.
            val eyesIntent = Intent("account_book_income_and_expenditure_app_widget_action_icon_eyes_click")
            eyesIntent.`package` = AppResources.app.packageName
            eyesIntent.component = ComponentName(context, widget::class.java)
            views.setOnClickPendingIntent(
                R.id.eyes,
                PendingIntent.getBroadcast(context, 0, eyesIntent, PendingIntent.FLAG_IMMUTABLE)
            )
            val refreshIntent = Intent("account_book_income_and_expenditure_app_widget_action_update_by_click")
            refreshIntent.`package` = AppResources.app.packageName
            refreshIntent.component = ComponentName(context, AccountBookIncomeAndExpenditureAppWidget::class.java)
            views.setOnClickPendingIntent(
                R.id.refresh_container,
                PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE)
            )
            // PendingIntent matching ignores extras, so the two MainActivity intents (add bill and
            // VIP page) need separate request codes, 21000 and 22000. With a shared code,
            // FLAG_UPDATE_CURRENT would make them one PendingIntent carrying the last extras.
            val goToWriteIntent = Intent(context, MainActivity::class.java)
            goToWriteIntent.putExtra("open_add_account_book_bill_page", true)
            views.setOnClickPendingIntent(
                R.id.go_to_write, PendingIntent.getActivity(
                    context,
                    21000,
                    goToWriteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            // getLaunchIntentForPackage may return null. The null-safe putExtra tolerates that,
            // and the result is passed to getActivity as it is.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(AppResources.app.packageName)
            launchIntent?.putExtra("select_home_biz_module_account", true)
            views.setOnClickPendingIntent(
                R.id.container,
                PendingIntent.getActivity(
                    context,
                    20000,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            // Set in every state, including the VIP branch that already set the same intent, so
            // need_vip always has a click target.
            val needVipIntent = Intent(context, MainActivity::class.java)
            needVipIntent.putExtra("open_purchase_vip_page", true)
            views.setOnClickPendingIntent(
                R.id.need_vip, PendingIntent.getActivity(
                    context,
                    22000,
                    needVipIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            // Pushes the fully built views for this id, replacing whatever the host showed before.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
        }
    } catch (e: Throwable) {
        // Any failure during the update, including theme parsing and preference access, is
        // reported with its full stack trace instead of propagating to the caller.
        FlutterMethodChannelModel.wechatReportGeneral(
            "n_app_widget",
            "[小组件异常]${e.stackTraceToString()}"
        )
    }
}
