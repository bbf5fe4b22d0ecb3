package com.teldelio.accountbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PayCanceledToastJob;
import unnamed.PayFailedJob;
import unnamed.WeChatSession;
import unnamed.AppScopes;
import unnamed.CoroutineLauncher;
import kotlinx.coroutines.CancellableContinuation;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        IWXAPI api = WeChatSession.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }

        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // Only PayResp of type 5 is handled. Any other response just closes the activity.
            if (resp instanceof PayResp && ((PayResp)resp).getType() == 5) {
                int errCode = resp.errCode;
                if (errCode == 0) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        // The callback is resumed with true only when errCode is 0.
                        callback.resumeWith(true);
                    }

                    WeChatSession.payCallback = null;
                } else if (errCode == -1) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.cancel(null);
                    }

                    WeChatSession.payCallback = null;
                    // Only -1 is reported through Flutter; -2 is not.
                    FlutterMethodChannelModel.INSTANCE.wechatReportGeneral("n_wechat_sdk", "微信支付errCode返回-1，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常原因等");
                    CoroutineLauncher.launch(AppScopes.global(), new PayFailedJob(2, null));
                } else if (errCode == -2) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.cancel(null);
                    }

                    WeChatSession.payCallback = null;
                    CoroutineLauncher.launch(AppScopes.global(), new PayCanceledToastJob(2, null));
                }
            }
        }

        // The activity always finishes, whatever the response.
        this.finish();
    }
}
