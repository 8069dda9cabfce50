/*
 * Stand-in for the WeChat SDK (which talks to the installed WeChat app): WeChat counts as
 * installed, and each request is answered at once by starting the app's callback activity, as
 * WeChat would, with the response in the extras, for handleIntent to hand to onResp:
 * - sign-in (SendAuth.Req) → <package>.wxapi.WXEntryActivity, success, with the auth code taken
 *   from the system property wechat.user (default "wx-user-1"); it names the WeChat user;
 * - share (SendMessageToWX.Req) → <package>.wxapi.WXEntryActivity, success;
 * - pay (PayReq) → <package>.wxapi.WXPayEntryActivity, always unpaid (user cancelled, -2).
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private static final String TYPE = "wx_type";
        private static final String ERR_CODE = "wx_err_code";
        private static final String TRANSACTION = "wx_transaction";
        private static final String CODE = "wx_code";
        private static final String STATE = "wx_state";

        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.putExtra(TYPE, req.getType());
            intent.putExtra(TRANSACTION, req.transaction);
            String callback = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                intent.putExtra(CODE, System.getProperty("wechat.user", "wx-user-1"));
                intent.putExtra(STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                callback = ".wxapi.WXPayEntryActivity";
            }
            intent.setClassName(context, context.getPackageName() + callback);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
