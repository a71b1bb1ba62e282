package com.solrania.www.derivativediary;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solrania.www.derivativediary.wxapi.AppRegister;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * JavaScript bridge on MainActivity offering WeChat login and a switch to phone login.
 */
public class Login {
    public static final String STATE = "wechat_sdk_demo_test_neng";
    private MainActivity activity;

    public Login(MainActivity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void wxlogin() {
        // The third argument asks the SDK to check the app signature.
        IWXAPI mApi= WXAPIFactory.createWXAPI(activity,AppRegister.WXAppid,true);
        mApi.registerApp(AppRegister.WXAppid);
        if(mApi!=null&&mApi.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            // WeChat returns state unchanged in the auth response, so the receiver can match it to
            // this request.
            req.scope="snsapi_userinfo";
            req.state=STATE;
            mApi.sendReq(req);
        }else{
            Toast.makeText(activity,"用户未安装微信",Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public void sjlogin() {
        // CLEAR_TOP plus finish keeps MainActivity off the back stack once phone login opens.
        Intent intent = new Intent(activity, Login2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
