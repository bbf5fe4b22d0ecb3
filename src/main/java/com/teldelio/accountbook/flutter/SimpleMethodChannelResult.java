/*
 * Gives every MethodChannel.Result callback an empty body, so subclasses override only the
 * callbacks they need, while error still throws when errorCode is null.
 */
package com.teldelio.accountbook.flutter;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

/**
 * 默认值封装【用于方法回调代理工具类】
 */
public abstract class SimpleMethodChannelResult implements MethodChannel.Result {
    @Override
    public void notImplemented() {

    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    }

    @Override
    public void success(Object result) {

    }
}
