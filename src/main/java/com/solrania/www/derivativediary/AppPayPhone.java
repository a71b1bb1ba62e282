package com.solrania.www.derivativediary;

import android.webkit.JavascriptInterface;

import com.solrania.www.derivativediary.wxapi.AppRegister;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment bridge for Login2Activity, matching AppPay field for field.
 */
public class AppPayPhone {
    private Login2Activity activity;
    public AppPayPhone(Login2Activity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void appPay(String res) {
        // The app id is null at creation, so the registerApp call that follows is required before
        // sendReq.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
        // 将APPID注册到微信官方接口中
        wxApi.registerApp(AppRegister.WXAppid);

        // Unparseable input is only printed, and no payment is started.
        try {
            final JSONObject json = new JSONObject(res);
            // Every key read below must be present. One absent key aborts the send inside the
            // worker thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        PayReq request = new PayReq();
                        request.appId = json.getString("appId");
                        request.partnerId = json.getString("partnerId");
                        request.prepayId = json.getString("prepayId");
                        request.packageValue = json.getString("packageValue");
                        request.nonceStr = json.getString("nonceStr");
                        request.timeStamp = json.getString("timeStamp");
                        request.sign = json.getString("sign");
                        wxApi.sendReq(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
