package com.teldelio.accountbook.flutter;

import unnamed.Intrinsics;
import unnamed.mx0;

/**
 * 默认值封装【用于方法回调代理工具类】
 */
public abstract class SimpleMethodChannelResult implements mx0 {
    /**
     * All three callbacks do nothing by default, so subclasses override only the ones they need.
     */
    @Override
    public void notImplemented() {

    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.f(errorCode, "errorCode");
    }

    @Override
    public void success(Object result) {

    }
}
