/*
 * Handles WeChat payment results. onCreate passes the launching intent to the shared WeChat API,
 * which calls onResp. A successful payment resumes WeChatSession.payCallback with true. A
 * communication error or a user cancel cancels the callback and launches a job in GlobalScope, and
 * the error case is also reported to Flutter. payCallback is cleared in these three cases, and the
 * activity finishes after every response.
 */
package com.teldelio.accountbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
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
import unnamed.CoroutineLauncher;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.GlobalScope;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // WeChatSession.api must be set before WeChat opens this activity. Otherwise this throws
        // before any response is handled.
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
            // Only a payment's PayResp is handled. Any other response just closes the activity.
            if (resp instanceof PayResp && ((PayResp)resp).getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                int errCode = resp.errCode;
                // Error codes other than OK, ERR_COMM and user cancel match no branch. They leave
                // payCallback in place and only finish the activity.
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        // The waiting payer receives true as the success value. Failures arrive as
                        // cancellation instead of false.
                        callback.resumeWith(true);
                    }

                    WeChatSession.payCallback = null;
                } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.cancel(null);
                    }

                    WeChatSession.payCallback = null;
                    // Only ERR_COMM is reported through Flutter; a cancel is not.
                    FlutterMethodChannelModel.INSTANCE.wechatReportGeneral("n_wechat_sdk", "微信支付errCode返回-1，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常原因等");
                    // The job runs in GlobalScope, so it is not tied to this activity, which
                    // finishes right after.
                    CoroutineLauncher.launch(GlobalScope.INSTANCE, new PayFailedJob(2, null));
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    CancellableContinuation callback = WeChatSession.payCallback;
                    if (callback != null) {
                        callback.cancel(null);
                    }

                    WeChatSession.payCallback = null;
                    // The cancel job is launched after the callback is cleared, matching the order
                    // used in the error branch.
                    CoroutineLauncher.launch(GlobalScope.INSTANCE, new PayCanceledToastJob(2, null));
                }
            }
        }

        this.finish();
    }
}
