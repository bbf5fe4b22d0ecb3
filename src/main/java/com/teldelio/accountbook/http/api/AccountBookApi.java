/*
 * Declares the Retrofit endpoints the app calls. Each method takes a Continuation in
 * suspend-function form, sends the caller's widget name in the widget header, and gets its reply
 * wrapped in ApiResponse. The nested Companion creates the Retrofit implementation once through
 * RetrofitHolder and forwards every call to it. COMPANION exposes that single instance, so callers
 * use the interface without building the service themselves.
 */
package com.teldelio.accountbook.http.api;

import com.teldelio.accountbook.data.AccountBookIncomeAndExpenditureAppWidgetData;
import com.teldelio.accountbook.http.ApiResponse;
import com.teldelio.accountbook.http.response.TodayStudyWord;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import kotlin.coroutines.Continuation;
import unnamed.RetrofitHolder;
import kotlin.Unit;

/**
 * 此类封装了和网络服务器对话的方法
 */
public interface AccountBookApi {
    /**
     * Interface fields are static. Reading this loads Companion, which creates the Retrofit
     * service at that moment.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * 获取今日单词
     * @return 返回今日单词数据模型
     */
    @POST("/example/fetchData")
    Object fetchData(@Header("widget") String widgetName, Continuation<? super ApiResponse<TodayStudyWord>> continuation);


    /**
     * 更新后台数据
     * @param id 要更新的数据ID
     * @param operate 要执行的操作
     * @return 返回接口调用是否成功
     */
    @POST("/example/updateData")
    Object updateData(@Header("widget") String widgetName, @Query("id") String id, @Query("operate") String operate, Continuation<? super ApiResponse<Unit>> continuation);

    /**
     * 用于获取小组件账本收支数据
     */
    @GET("/schedule/webapi/account/book/getAccountBookWidgetData")
    Object getAccountBookWidgetData(@Header("widget") String widgetName, Continuation<? super ApiResponse<AccountBookIncomeAndExpenditureAppWidgetData>> continuation);


    final class Companion implements AccountBookApi {
        public final AccountBookApi service;
        public static final Companion INSTANCE = new Companion();

        public Companion() {
            // Retrofit builds its proxy from the annotations on AccountBookApi.class. The repeated
            // annotations on Companion's methods play no part, because calls are forwarded to
            // service.
            service = RetrofitHolder.retrofit.getValue().create(AccountBookApi.class);
        }

        @Override
        @POST("/example/fetchData")
        public Object fetchData(@Header("widget") String widgetName, Continuation<? super ApiResponse<TodayStudyWord>> continuation) {
            // The service's return value is passed back unchanged, so a suspended call's marker
            // reaches the caller's coroutine machinery as it would without the wrapper.
            return service.fetchData(widgetName, continuation);
        }

        @Override
        @POST("/example/updateData")
        public Object updateData(@Header("widget") String widgetName, @Query("id") String id, @Query("operate") String operate, Continuation<? super ApiResponse<Unit>> continuation) {
            return service.updateData(widgetName, id, operate, continuation);
        }

        @Override
        @GET("/schedule/webapi/account/book/getAccountBookWidgetData")
        public Object getAccountBookWidgetData(@Header("widget") String widgetName, Continuation<? super ApiResponse<AccountBookIncomeAndExpenditureAppWidgetData>> continuation) {
            return service.getAccountBookWidgetData(widgetName, continuation);
        }
    }
}
