/*
 * Handles WeChat SDK callbacks for login. onCreate passes the launching intent to the shared
 * WeChat API, which calls onResp on this activity. For a login response, the waiting
 * WeChatSession.loginCallback is resumed with the returned code when the result is OK and the
 * state matches WeChatSession.loginState; otherwise it is cancelled. Every login branch then
 * clears the stored callback. A message-send response is only read. onResp finishes the activity
 * in every case, including a null response.
 */
package com.teldelio.accountbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel;

import kotlin.jvm.internal.Intrinsics;
import unnamed.WeChatSession;
import kotlinx.coroutines.CancellableContinuation;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // WeChatSession.api must be set before WeChat starts this activity. Otherwise an
        // uninitialized-property exception is thrown here.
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
            if(resp instanceof SendAuth.Resp) {
                SendAuth.Resp baseRep = (SendAuth.Resp) resp;
                //拉起登录
                if (baseRep.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // An OK result with a null or empty code is only reported to Flutter.
                    // Processing continues, so the caller may still be resumed with an empty code.
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK && (baseRep.code == null || baseRep.code.length() == 0)) {
                        FlutterMethodChannelModel.INSTANCE.wechatReportGeneral("n_wechat_sdk", "微信登录成功，返回的code却是空的！！");
                    }
                    String code = baseRep.code;
                    int errCode = resp.errCode;
                    String state = baseRep.state;
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        // The state has to equal the one stored when login began. A mismatch takes
                        // the same callback.cancel(null) path as the error codes.
                        if (Intrinsics.areEqual(state, WeChatSession.loginState)) {
                            CancellableContinuation callback = WeChatSession.loginCallback;
                            if (callback != null) {
                                // A null code becomes an empty string, so the continuation always
                                // resumes with a String rather than null.
                                if (code == null) {
                                    code = "";
                                }

                                callback.resumeWith(code);
                            }
                        } else {
                            CancellableContinuation callback = WeChatSession.loginCallback;
                            if (callback != null) {
                                callback.cancel(null);
                            }
                        }

                        // The callback is cleared after both the resume and the cancel paths, so a
                        // later response cannot touch the same continuation again.
                        WeChatSession.loginCallback = null;
                    } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        CancellableContinuation callback = WeChatSession.loginCallback;
                        if (callback != null) {
                            callback.cancel(null);
                        }

                        WeChatSession.loginCallback = null;
                    } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        CancellableContinuation callback = WeChatSession.loginCallback;
                        if (callback != null) {
                            callback.cancel(null);
                        }

                        WeChatSession.loginCallback = null;
                    } else {
                        CancellableContinuation callback = WeChatSession.loginCallback;
                        if (callback != null) {
                            callback.cancel(null);
                        }

                        WeChatSession.loginCallback = null;
                    }
                }

            } else if(resp instanceof SendMessageToWX.Resp) {
                SendMessageToWX.Resp baseRep = (SendMessageToWX.Resp) resp;
                int type = baseRep.getType();
            }
        }
        // The activity only exists to receive this callback, so it closes whatever the response
        // was.
        this.finish();
    }
}
