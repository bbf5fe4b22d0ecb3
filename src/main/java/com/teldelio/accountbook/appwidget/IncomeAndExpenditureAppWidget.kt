/*
 * Draws a home-screen widget with this month's and today's income, expenditure and balance, the
 * current book's name and the month's latest bill, all updated through RemoteViews. onUpdate, the
 * plain update broadcast and the refresh-button broadcast fetch fresh data from BillRepository,
 * while the eye-icon broadcast flips a DataStore flag and redraws from cached values only. Each
 * fetch writes its results under fixed DataStore keys, and the cache path reads those same keys
 * back. That path shows the last successful fetch, or zeros and the no-bill text before any fetch.
 * doUpdate keeps one coroutine, stored in the companion, that redraws every instance of the widget
 * each time UserManager.loginState emits.
 */
package com.teldelio.accountbook.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.Bill
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.data.repository.remote.response.QueryStatResult
import com.teldelio.accountbook.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import unnamed.AmountFormatter
import unnamed.BillRepository
import unnamed.BillType
import unnamed.DataStoreManager
import unnamed.DecimalFormatUtils
import unnamed.GsonUtils
import unnamed.LogConfig
import unnamed.TimeUtils
import com.google.gson.reflect.TypeToken
import unnamed.UserManager
import unnamed.format
import unnamed.app
import unnamed.append
import unnamed.generateSpannableStringBuilder
import unnamed.getString

/**
 * 收入&支出
 */
class IncomeAndExpenditureAppWidget : AppWidgetProvider() {
  /**
   * Action strings for the widget's own broadcasts; each PendingIntent built in doUpdate uses one
   * of them, and onReceive sends each back to doUpdate with different flags.
   */
  companion object {

    // 定义动作常量
    private const val UPDATE_WIDGET_ACTION_BY_CLICK =
      "income_and_expenditure_app_widget_action_update_by_click"

    /**
     * Handled in onReceive like the standard update, as a network refresh with no spinner; no
     * PendingIntent in this class sends it.
     */
    private const val UPDATE_WIDGET_ACTION =
      "income_and_expenditure_app_widget_action_update"

    /**
     * Sent by the eye icon; onReceive toggles the amount-masking flag and then redraws from the
     * cache.
     */
    private const val UPDATE_WIDGET_ACTION_ICON_EYES_CLICK =
      "income_and_expenditure_app_widget_action_icon_eyes_click"

    /** The one live redraw: each doUpdate replaces it, so only the latest follows loginState. */
    private var updateJob: Job? = null
  }

  /** 构建账单描述 */
  private fun buildBillSummary(
    bill: Bill?,
    isHideEyes: Boolean,
    hideEyesStr: String,
  ): SpannableStringBuilder? {
    // A null bill gives null, so callers can fall back to the no-bill text with the elvis
    // operator.
    if (bill == null) return null
    return generateSpannableStringBuilder {
      // Four lines in order: amount, category, time and creator. Masking hides only the amount and
      // the time; category and creator always show.
      append(
        "${getString(R.string.label_bill_amount)}: ${
          if (isHideEyes) hideEyesStr else formatAmount(bill.amount ?: 0L)
        }", null
      )
      append("\n", null)
      append("${getString(R.string.label_category)}: ${bill.categoryName ?: ""}", null)
      append("\n", null)
      append(
        "${getString(R.string.label_bill_time)}: ${if (isHideEyes) hideEyesStr else bill.billDate.format("yyyy-MM-dd HH:mm")}",
        null
      )
      append("\n", null)
      append("${getString(R.string.label_creator)}: ${bill.creatorNick ?: ""}", null)
    }
  }

  /** 分转元并格式化 */
  private fun formatAmount(amount: Long): String =
    DecimalFormatUtils.create(2, 2, 3, true).format(amount / 100.0)

  /**
   * Entry point for every broadcast to this provider.
   */
  override fun onReceive(context: Context, intent: Intent) {
    // The base class handles the standard widget broadcasts, such as dispatching updates to
    // onUpdate, so the when below only needs the custom actions.
    super.onReceive(context, intent)
    when (intent.action) {
      // The refresh button runs a network fetch with isClickUpdate true, which also swaps a circle
      // layout into the button's container.
      UPDATE_WIDGET_ACTION_BY_CLICK -> {
        // 点击更新账单描述
        doUpdate(context, true, false)
      }

      // The read and write happen inside a coroutine because the DataStore values come in as a
      // Flow.
      UPDATE_WIDGET_ACTION_ICON_EYES_CLICK -> {
        // 点击眼睛图标
        MainScope().launch {
          // The flag's default is false, so amounts show until the first tap.
          val eyeClose: Boolean = DataStoreManager.dataStore
            .getBoolean("income_and_expenditure_app_widget_eye_close", false)
            .first()
          // The inverted value is written before doUpdate runs, so the redraw sees the new state;
          // isInit true redraws from cache without any network request.
          DataStoreManager.dataStore.putBoolean(
            "income_and_expenditure_app_widget_eye_close",
            !eyeClose
          )
          doUpdate(context, false, true)
        }
      }

      // Same fetch path as onUpdate, with no spinner and no cache-only shortcut.
      UPDATE_WIDGET_ACTION -> {
        doUpdate(context, false, false)
      }
    }
  }

  /**
   * isInit true draws only from cached DataStore values, and false queries BillRepository and
   * refreshes those caches. isClickUpdate matters only on the fetch path, after the bills query
   * succeeds. Each call replaces the running redraw job rather than adding another.
   */
  fun doUpdate(context: Context, isClickUpdate: Boolean, isInit: Boolean) {
    // Cancelling first stops the older collector, so two collectors never overwrite each other's
    // views with different flags.
    updateJob?.cancel()
    // The job collects loginState until it is cancelled, so it outlives this call and may redraw
    // many times.
    updateJob = MainScope().launch {
      // Every value that loginState emits redraws all instances of this widget, not only one,
      // signed in or out, until the next doUpdate takes over.
      UserManager.loginState.collect { isLogin: Boolean ->
        // 获取所有的小部件id集合
        val appWidgetIds: IntArray = AppWidgetManager.getInstance(context)
          .getAppWidgetIds(ComponentName(context, IncomeAndExpenditureAppWidget::class.java))
        // A new RemoteViews is built for each id, so views that a branch leaves unset show the
        // layout's defaults rather than earlier values.
        appWidgetIds.forEach { appWidgetId ->
          //获取当前小部件对应的布局
          val views = RemoteViews(context.packageName, R.layout.appwidget_income_and_expenditure)
          // 如果用户登录
          if (UserManager.isLogin()) {
            // The three buttons are shown here because the logged-out branch sets them to GONE,
            // and both branches reuse the same layout.
            views.setViewVisibility(R.id.widget_bill_eye_visibility, View.VISIBLE)
            views.setViewVisibility(R.id.bill_appwidget_update, View.VISIBLE)
            views.setViewVisibility(R.id.widget_bill_add_bill, View.VISIBLE)
            //eye关闭
            val eyeClose: Boolean =
              DataStoreManager.dataStore.getBoolean("income_and_expenditure_app_widget_eye_close", false)
                .first()
            // One mask string serves every amount field and is passed to buildBillSummary so the
            // bill text matches.
            val hiddenAmount = "******"
            // Cache-only path: the eye toggle uses it to redraw at once without waiting on network
            // requests.
            if (isInit) {
              //缓存的当前账本
              val currentBookName =
                DataStoreManager.dataStore.getString("income_and_expenditure_app_widget_curr_book_name", "")
                  .first()
              views.setTextViewText(
                R.id.widget_bill_book_name,
                currentBookName
              )
              // The cached values are in cents and default to 0; for example, an income of 50000
              // and an expenditure of 12000 give a balance of 38000, which formatAmount divides by
              // 100.0 to get 380.0.
              val monthExpenditure =
                DataStoreManager.dataStore.getLong("income_and_expenditure_app_widget_month_expenditure_cache", 0L)
                  .first()
              val monthIncome =
                DataStoreManager.dataStore.getLong("income_and_expenditure_app_widget_month_income_cache", 0L)
                  .first()
              //月支出
              views.setTextViewText(
                R.id.widget_bill_month_expenditure,
                "${app.getString(R.string.label_appwidget_month_expenditure)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(monthExpenditure)
                }"
              )
              //月收入
              views.setTextViewText(
                R.id.widget_bill_month_income,
                "${app.getString(R.string.label_appwidget_month_income)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(monthIncome)
                }"
              )
              //月结余
              views.setTextViewText(
                R.id.widget_bill_month_balance,
                "${app.getString(R.string.label_monthly_balance)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(monthIncome - monthExpenditure)
                }"
              )
              //缓存的当前天的支出
              val todayExpenditure =
                DataStoreManager.dataStore.getLong("income_and_expenditure_app_widget_day_expenditure_cache", 0L)
                  .first()
              // Today's figures come from the day caches, which only a successful daily stat query
              // writes.
              val todayIncome =
                DataStoreManager.dataStore.getLong("income_and_expenditure_app_widget_day_income_cache", 0L)
                  .first()
              //当天支出
              views.setTextViewText(
                R.id.widget_bill_today_expenditure,
                "${app.getString(R.string.label_home_expenditure_today)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(
                    todayExpenditure
                  )
                }"
              )
              //当天收入
              views.setTextViewText(
                R.id.widget_bill_today_income,
                "${app.getString(R.string.label_home_income_today)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(
                    todayIncome
                  )
                }"
              )
              //当天余额
              views.setTextViewText(
                R.id.widget_bill_today_balance,
                "${app.getString(R.string.label_widget_home_balance)}: ${
                  if (eyeClose) hiddenAmount else formatAmount(
                    todayIncome - todayExpenditure
                  )
                }"
              )
              //缓存的当月账本中最新一条账目
              val billInfoCache =
                DataStoreManager.dataStore.getString("income_and_expenditure_app_widget_latest_bill", null)
                  .first()
              /** 账单详细信息 */
              val backBillInfo: Bill? = try {
                // When Bill has no type parameters, the plain class overload is used. Either
                // branch gives null when nothing is cached, which covers the first run and the
                // cache cleared after an empty bill query.
                if (Bill::class.java.typeParameters.isNotEmpty()) {
                  if (billInfoCache != null) {
                    GsonUtils.getGson().fromJson<Bill>(billInfoCache, object : TypeToken<Bill>() {}.type)
                  } else {
                    null
                  }
                } else {
                  if (billInfoCache != null) {
                    GsonUtils.getGson().fromJson(billInfoCache, Bill::class.java)
                  } else {
                    null
                  }
                }
              } catch (e: Throwable) {
                // A cached string that fails to parse is logged (subject to LogConfig.level) and
                // treated as absent, so the widget shows the no-bill text instead of crashing the
                // redraw.
                if (LogConfig.level <= 6) {
                  Log.e("", "", e)
                }
                null
              }
              // Without a parsed bill, the detail line falls back to the no-bill text.
              val billDetail: CharSequence = backBillInfo?.let { bill ->
                buildBillSummary(bill, eyeClose, hiddenAmount)
              } ?: app.getString(R.string.label_no_bill_this_month)
              views.setTextViewText(R.id.widget_bill_detail, billDetail)
            } else {
              // Network path: four requests in a row, for the book, the month stat, the day stat
              // and the latest bill. Each updates its own views and cache only on success.
              val billRepository = BillRepository()
              //查询开始与结束时间
              val now = System.currentTimeMillis()
              // All four limits come from one timestamp, so the month and day ranges agree even
              // when the work crosses midnight.
              val queryMonthStartTime = TimeUtils.getMonthStartTime(now)
              val queryMonthEndTime = TimeUtils.getMonthEndTime(now)
              val queryCurrentDayStartTime = TimeUtils.getDayStartTime(now)
              val queryCurrentDayEndTime = TimeUtils.getDayEndTime(now)
              //请求当前账本
              val currentBook: AccountBookResponse<Book> = billRepository.getCurrentBook()
              // On failure the book name view is not set, so it shows the layout default, and the
              // cached name keeps its old value.
              if (currentBook.success) {
                // 账本名称
                val bookName = currentBook.data?.name ?: app.getString(R.string.app_name)
                //设置账本名
                views.setTextViewText(
                  R.id.widget_bill_book_name,
                  bookName,
                )
                //缓存当前账本
                DataStoreManager.dataStore.putString(
                  "income_and_expenditure_app_widget_curr_book_name",
                  bookName
                )
              }
              //请求当前账本的月统计
              val monthStatResult: AccountBookResponse<QueryStatResult> =
                billRepository.queryStat(queryMonthStartTime, queryMonthEndTime)
              // amountGroup is keyed by the string form of BillType's value; a missing entry
              // counts as 0 cents.
              if (monthStatResult.success) {
                val monthExpenditure =
                  monthStatResult.data?.amountGroup?.get(BillType.EXPENDITURE.value.toString())
                    ?: 0L
                val monthIncome =
                  monthStatResult.data?.amountGroup?.get(BillType.INCOME.value.toString()) ?: 0L
                //缓存当前月支出
                DataStoreManager.dataStore.putLong(
                  "income_and_expenditure_app_widget_month_expenditure_cache",
                  monthExpenditure
                )
                //缓存当前月收入
                DataStoreManager.dataStore.putLong(
                  "income_and_expenditure_app_widget_month_income_cache",
                  monthIncome
                )
                //月支出
                views.setTextViewText(
                  R.id.widget_bill_month_expenditure,
                  "${app.getString(R.string.label_appwidget_month_expenditure)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(monthExpenditure)
                  }"
                )
                //月收入
                views.setTextViewText(
                  R.id.widget_bill_month_income,
                  "${app.getString(R.string.label_appwidget_month_income)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(monthIncome)
                  }"
                )
                //月结余
                views.setTextViewText(
                  R.id.widget_bill_month_balance,
                  "${app.getString(R.string.label_monthly_balance)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(monthIncome - monthExpenditure)
                  }"
                )
              }
              //请求当前账本当天的统计
              val todayStatResult: AccountBookResponse<QueryStatResult> =
                billRepository.queryStat(
                  queryCurrentDayStartTime,
                  queryCurrentDayEndTime
                )
              // Same handling as the month stat, for today's range; the results go to the day
              // caches that the cache path reads.
              if (todayStatResult.success) {
                val todayExpenditure =
                  todayStatResult.data?.amountGroup?.get(BillType.EXPENDITURE.value.toString())
                    ?: 0L
                val todayIncome =
                  todayStatResult.data?.amountGroup?.get(BillType.INCOME.value.toString()) ?: 0L
                //缓存当前天支出
                DataStoreManager.dataStore.putLong(
                  "income_and_expenditure_app_widget_day_expenditure_cache",
                  todayExpenditure
                )
                //缓存当前天收入
                DataStoreManager.dataStore.putLong(
                  "income_and_expenditure_app_widget_day_income_cache",
                  todayIncome
                )
                //当天支出
                views.setTextViewText(
                  R.id.widget_bill_today_expenditure,
                  "${app.getString(R.string.label_home_expenditure_today)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(todayExpenditure)
                  }"
                )
                //当天收入
                views.setTextViewText(
                  R.id.widget_bill_today_income,
                  "${app.getString(R.string.label_home_income_today)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(todayIncome)
                  }"
                )
                //当天余额
                views.setTextViewText(
                  R.id.widget_bill_today_balance,
                  "${app.getString(R.string.label_widget_home_balance)}: ${
                    if (eyeClose) hiddenAmount else formatAmount(todayIncome - todayExpenditure)
                  }"
                )
              }
              //请求当前账本当月最新一条账目
              val monthBills = billRepository.queryBills(
                queryMonthStartTime, //开始时间与结束时间范围为当前月
                queryMonthEndTime,
                null,
                1, //第一页
                1, //1条
              )
              //获取到响应后更新视图
              if (monthBills.success) {
                // Three outcomes: a null list gives null, which clears the cached bill and shows
                // the no-bill text; an empty list gives an empty string, which leaves the detail
                // blank and keeps the cache; otherwise the first bill is used.
                val bills = monthBills.data?.data
                val billDetail: CharSequence? = if (bills == null) {
                  null
                } else if (bills.isEmpty()) {
                  ""
                } else {
                  // The query asks for page 1 with page size 1, so index 0 is the only bill
                  // returned.
                  val bill = bills[0]
                  // The bill is stored as JSON so that the cache path can rebuild it with Gson; a
                  // null JSON result skips the write.
                  val billJson = GsonUtils.toJson(bill)
                  if (billJson != null) {
                    //缓存最新一条账目
                    DataStoreManager.dataStore.putString(
                      "income_and_expenditure_app_widget_latest_bill",
                      billJson
                    )
                  }
                  // The summary is built from the live object with the current mask flag, not from
                  // the cached JSON.
                  buildBillSummary(bill, eyeClose, hiddenAmount)
                }
                //更新底部数据
                views.setTextViewText(
                  R.id.widget_bill_detail,
                  billDetail ?: run {
                    //先清空缓存
                    DataStoreManager.dataStore.putString(
                      "income_and_expenditure_app_widget_latest_bill",
                      null
                    )
                    // The cache is cleared first, so the next cache-only redraw also shows the
                    // no-bill text rather than a stale bill.
                    app.getString(R.string.label_no_bill_this_month)
                  }
                )
                // The update time is set only when the bills query succeeds, so it records the
                // last time the bill detail was refreshed, in the device's default time zone and
                // locale.
                val currentTime = System.currentTimeMillis()
                val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
                val updateStr = simpleDateFormat.format(Date(currentTime))
                views.setTextViewText(R.id.widget_bill_update, updateStr)
                // The refresh container's contents are replaced with the circle layout only for a
                // user-started refresh.
                if (isClickUpdate) {
                  // 清空容器
                  views.removeAllViews(R.id.bill_appwidget_update)
                  //添加一个圆形布局
                  views.addView(
                    R.id.bill_appwidget_update,
                    RemoteViews(context.packageName, R.layout.appwidget_circle_layout)
                  )
                }
              }
            }
            //更新按钮点击事件
            val newIntent = Intent(
              UPDATE_WIDGET_ACTION_BY_CLICK
            )
            // Setting the package and the component makes the broadcast reach only this provider,
            // which the when in onReceive needs in order to match it.
            newIntent.setPackage(app.packageName)
            newIntent.setComponent(
              ComponentName(
                context,
                IncomeAndExpenditureAppWidget::class.java
              )
            )
            // The eye broadcast also uses request code 0, but the two intents have different
            // actions, so they stay as separate PendingIntents.
            views.setOnClickPendingIntent(
              R.id.bill_appwidget_update,
              PendingIntent.getBroadcast(
                context,
                0,
                newIntent,
                PendingIntent.FLAG_IMMUTABLE
              )
            )

            //快速记账按钮点击事件
            // The native version's launcher, whose splash reads the redirect_page extra.
            val intent = Intent.makeMainActivity(ComponentName(context, MainActivity::class.java))
            // The launched activity reads this extra to open the add-bill page directly.
            intent.putExtra(
              "redirect_page",
              "redirect_page_add_bill"
            )
            // Request code 1 keeps this PendingIntent apart from the container's click intent,
            // which also uses makeMainActivity but has no extra.
            views.setOnClickPendingIntent(
              R.id.widget_bill_add_bill,
              PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE
              )
            )

            //点击切换金额显示与否
            views.setImageViewResource(
              R.id.widget_bill_eye_visibility,
              if (eyeClose) R.drawable.ic_eye_close
              else R.drawable.ic_eye_open
            )
            // The icon drawn just above reflects the current flag; tapping it sends this action,
            // and onReceive inverts the flag.
            val intentEyes = Intent(
              UPDATE_WIDGET_ACTION_ICON_EYES_CLICK
            )
            intentEyes.setPackage(app.packageName)
            intentEyes.setComponent(
              ComponentName(
                context,
                IncomeAndExpenditureAppWidget::class.java
              )
            )
            // 设置点击事件
            views.setOnClickPendingIntent(
              R.id.widget_bill_eye_visibility, PendingIntent.getBroadcast(
                context, 0, intentEyes,
                PendingIntent.FLAG_IMMUTABLE
              )
            )
          } else {
            // Logged out: the book name becomes the app name, the three buttons are hidden, and
            // every amount shows zero through AmountFormatter rather than the cached values.
            views.setTextViewText(R.id.widget_bill_book_name, getString(R.string.app_name))
            views.setViewVisibility(R.id.widget_bill_eye_visibility, View.GONE)
            views.setViewVisibility(R.id.bill_appwidget_update, View.GONE)
            views.setViewVisibility(R.id.widget_bill_add_bill, View.GONE)
            views.setTextViewText(
              R.id.widget_bill_month_expenditure,
              "${getString(R.string.label_appwidget_month_expenditure)}: ${AmountFormatter.format(0L)}"
            )
            views.setTextViewText(
              R.id.widget_bill_month_income,
              "${getString(R.string.label_appwidget_month_income)}: ${AmountFormatter.format(0L)}"
            )
            views.setTextViewText(
              R.id.widget_bill_month_balance,
              "${getString(R.string.label_monthly_balance)}: ${AmountFormatter.format(0L)}"
            )
            views.setTextViewText(
              R.id.widget_bill_today_expenditure,
              "${getString(R.string.label_home_expenditure_today)}: ${AmountFormatter.format(0L)}"
            )
            views.setTextViewText(
              R.id.widget_bill_today_income,
              "${getString(R.string.label_home_income_today)}: ${AmountFormatter.format(0L)}"
            )
            views.setTextViewText(
              R.id.widget_bill_today_balance,
              "${getString(R.string.label_widget_home_balance)}: ${AmountFormatter.format(0L)}"
            )
            // The detail line asks the user to log in and appends the widget tip; the tip is
            // passed with an empty trailing lambda.
            views.setTextViewText(
              R.id.widget_bill_detail,
              generateSpannableStringBuilder {
                append(app.getString(R.string.label_login_first), null)
                append(", ", null)
                append(app.getString(R.string.label_appwidget_tips)) { }
              }
            )
            // The update time is cleared so that no refresh time from a logged-in session remains.
            views.setTextViewText(R.id.widget_bill_update, "")
          }
          //点击主体跳转
          views.setOnClickPendingIntent(
            R.id.container,
            PendingIntent.getActivity(
              context,
              0,
              Intent.makeMainActivity(ComponentName(context, MainActivity::class.java)),
              PendingIntent.FLAG_IMMUTABLE
            )
          )
          // Each instance gets the full set of views built for it, including the container click
          // handler that both branches share.
          AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
        }
      }
    }
  }

  /**
   * Called by the system for periodic or added-widget updates; both arrays are nullable and only
   * passed on to super, because doUpdate finds its own ids.
   */
  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager?,
    appWidgetIds: IntArray?,
  ) {
    super.onUpdate(context, appWidgetManager, appWidgetIds)
    // Always a network fetch with no spinner; the cached values are used only after an eye toggle.
    doUpdate(context, false, false)
  }

}
