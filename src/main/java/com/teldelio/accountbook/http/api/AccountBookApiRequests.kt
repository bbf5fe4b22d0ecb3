package com.teldelio.accountbook.http.api

import com.teldelio.accountbook.data.AccountBookIncomeAndExpenditureAppWidgetData
import com.teldelio.accountbook.http.ApiResponse

/** The widget's data, from the server's getAccountBookWidgetData. */
suspend fun AccountBookApi.Companion.requestIncomeAndExpenditureAppWidgetData(): ApiResponse<AccountBookIncomeAndExpenditureAppWidgetData> =
    getAccountBookWidgetData("account_book_income_and_expenditure_4x2")
