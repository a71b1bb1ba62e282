/*
 * Exposes a JavaScript-callable share method that builds a webpage message from a JSON object's
 * "webpageUrl", "title" and "description" keys and sends it to a single chat through the WeChat
 * OpenSDK.
 */
package com.solrania.www.derivativediary;

import android.webkit.JavascriptInterface;

import com.solrania.www.derivativediary.wxapi.AppRegister;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

class WxShare {

        private LoginActivity loginActivity;

        public WxShare(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        @JavascriptInterface
        public void share(JSONObject obj) {
            // A new API object is created and registered on every call, so nothing is kept between
            // shares.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(loginActivity, null);
            wxApi.registerApp(AppRegister.WXAppid);
            // 分享网页：obj 的键与 SDK 字段同名
            WXWebpageObject webpage = new WXWebpageObject();
            // optString returns an empty string for a missing key, so absent fields are sent as
            // empty text rather than failing.
            webpage.webpageUrl = obj.optString("webpageUrl");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = obj.optString("title");
            msg.description = obj.optString("description");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }
