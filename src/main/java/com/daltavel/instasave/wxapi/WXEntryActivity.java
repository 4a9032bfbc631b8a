/*
 * Activity that WeChat's SDK opens to deliver its requests and answers: every intent it gets goes
 * to the SDK handler, a successful login answer's code is written to preferences, and the activity
 * closes itself after each callback.
 */
package com.daltavel.instasave.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltavel.instasave.main.InstaSaveAPP;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answers. A successful login answer's code is stored as "wx_code", which the
 * login screens sign in with when they resume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before onNewIntent can use it; the false argument turns off
        // the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this activity is reused for a later answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth answer with ERR_OK stores a code. Cancelled or denied logins, and any other
        // answer type, only close the activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            InstaSaveAPP.getInstance().putPref("wx_code", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
