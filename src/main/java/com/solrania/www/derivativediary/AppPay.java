package com.solrania.www.derivativediary;

import android.webkit.JavascriptInterface;

import com.solrania.www.derivativediary.wxapi.AppRegister;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript bridge that turns a payment JSON string from the page into a WeChat PayReq.
 */
public class AppPay {
    private LoginActivity activity;
    public AppPay(LoginActivity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void appPay(String res) {
        // The app id is passed as null here, so registerApp below must run before sendReq.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
        // 将APPID注册到微信官方接口中
        wxApi.registerApp(AppRegister.WXAppid);

        // Malformed JSON is only logged; no request is sent and the page gets no error back.
        try {
            final JSONObject json = new JSONObject(res);
            // All seven keys are required. Any missing one throws JSONException inside the thread,
            // and nothing is sent.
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
