/*
 * Broadcast receiver that registers the app with the WeChat Open SDK whenever it receives any
 * intent, using the app id constant below.
 */
package com.solrania.www.derivativediary.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
//微信Appid
    public static final String WXAppid = "YOUR_WECHAT_APP_ID";

    /**
     * Recreated on every broadcast, so no API instance carries over between receptions.
     */
    private IWXAPI iwxapi;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将应用注册到微信
        iwxapi = WXAPIFactory.createWXAPI(context, WXAppid, true);
        iwxapi.registerApp(WXAppid);
    }
}
