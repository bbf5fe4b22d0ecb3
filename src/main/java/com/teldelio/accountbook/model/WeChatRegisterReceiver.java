/*
 * Registers the app ID with the shared WeChat API whenever this receiver gets a broadcast. It
 * throws if WeChatSession.api was not set before the broadcast arrives.
 */
package com.teldelio.accountbook.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.jvm.internal.Intrinsics;
import unnamed.WeChatSession;

public final class WeChatRegisterReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        IWXAPI api = WeChatSession.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
