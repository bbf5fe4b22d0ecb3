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

import unnamed.Intrinsics;
import unnamed.PayCanceledToastJob;
import unnamed.PayFailedJob;
import unnamed.WeChatSession;
import unnamed.dj2;
import unnamed.vm2;
import unnamed.wk;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Intrinsics.e(intent, "getIntent(...)");
        IWXAPI api = WeChatSession.api;
        if (api == null) {
            Intrinsics.k("api");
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
                    wk callback = WeChatSession.payCallback;
                    if (callback != null) {
                        // The callback is resumed with true only when errCode is 0.
                        callback.resumeWith(true);
                    }

                    WeChatSession.payCallback = null;
                } else if (errCode == -1) {
                    wk callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.n(null);
                    }

                    WeChatSession.payCallback = null;
                    // Only -1 is reported through Flutter; -2 is not.
                    FlutterMethodChannelModel.INSTANCE.wechatReportGeneral("n_wechat_sdk", "微信支付errCode返回-1，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常原因等");
                    dj2.a(vm2.b(), new PayFailedJob(2, null));
                } else if (errCode == -2) {
                    wk callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.n(null);
                    }

                    WeChatSession.payCallback = null;
                    dj2.a(vm2.b(), new PayCanceledToastJob(2, null));
                }
            }
        }

        // The activity always finishes, whatever the response.
        this.finish();
    }
}
