package com.solrania.www.derivativediary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrania.www.derivativediary.Login;
import com.solrania.www.derivativediary.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its answer to Login.wxlogin's auth request here. A successful answer to that
 * request opens LoginActivity with the code; anything else just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppRegister.WXAppid, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && Login.STATE.equals(((SendAuth.Resp) resp).state)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
    }
}
