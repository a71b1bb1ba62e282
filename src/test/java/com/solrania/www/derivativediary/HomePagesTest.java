package com.solrania.www.derivativediary;

import static com.solrania.www.derivativediary.MainActivityTest.LOGIN_PAGE;
import static com.solrania.www.derivativediary.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.solrania.www.derivativediary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    static final String SITE = "https://weishang.diary-shop.example/seller/";

    static WebView webView(Activity home) {
        return home.findViewById(home instanceof LoginActivity ? R.id.login_webview : R.id.login2_webview);
    }

    static Object js(Activity home, String name) {
        return shadowOf(webView(home)).getJavascriptInterface(name);
    }

    @Test
    public void backLogsOut() {
        store("login", "openid", "o1", "id", "i1", "APP_ID", "a1", "md5id", "m1", "uid", "u1");
        LoginActivity home = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(SITE, shadowOf(webView(home)).getLastLoadedUrl());
        ((LoginActivity.JSInterface) js(home, "jsi")).back();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(LOGIN_PAGE, shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        for (String name : new String[]{"login", "login2", "login3"}) {
            assertTrue(name, main.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty());
        }
    }

    @Test
    public void weChatAuthAnswerOpensLoginActivityWithTheCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c1";
        resp.state = Login.STATE;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(resp)).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("code"));
        assertTrue(entry.isFinishing());

        resp.state = "another";
        entry = Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(resp)).setup().get();
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatHomePageLoadsTheSiteAndStoresItsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("openid1", "o1").putExtra("id1", "i1").putExtra("appid1", "a1")
                .putExtra("md5id1", "m1").putExtra("uid1", "u&1");
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(SITE + "?openid=o1&id=i1&appid=a1&md5id=m1&uid=u%261", shadowOf(webView(home)).getLastLoadedUrl());
        ((LoginActivity.JSInterface) js(home, "jsi")).login("o1", "i1", "a1", "m1", "u1");
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("uid1"));
    }

    @Test
    public void phoneHomePageLoadsTheSiteAndStoresItsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login2Activity.class)
                .putExtra("name", "n1").putExtra("key", "k1");
        Login2Activity home = Robolectric.buildActivity(Login2Activity.class, intent).setup().get();
        assertEquals(SITE + "?name=n1&key=k1", shadowOf(webView(home)).getLastLoadedUrl());
        ((Login2Activity.JSInterface) js(home, "jsi")).login("n2", "k2");
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("name"));
        assertEquals("k2", next.getStringExtra("key"));
    }

    @Test
    public void tocopyPutsTheTextOnTheClipboard() {
        LoginActivity home = Robolectric.setupActivity(LoginActivity.class);
        ((AndroidJs) js(home, "androidjs")).tocopy("abc");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    /** What reaches WeChat within a second, after pay's own thread has run. */
    static Intent sentToWeChat(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void appPaySendsAPayRequestToWeChat() throws Exception {
        WeChat.install();
        Login2Activity home = Robolectric.setupActivity(Login2Activity.class);
        AppPayPhone pay = (AppPayPhone) js(home, "apppay");
        JSONObject json = new JSONObject().put("appId", "wx1").put("partnerId", "p1").put("prepayId", "pp1")
                .put("packageValue", "Sign=WXPay").put("nonceStr", "n1").put("timeStamp", "1").put("sign", "s1");
        pay.appPay(json.toString());
        PayReq sent = new PayReq();
        sent.fromBundle(sentToWeChat(home).getExtras());
        assertEquals("wx1 p1 pp1 Sign=WXPay n1 1 s1", sent.appId + " " + sent.partnerId + " " + sent.prepayId + " "
                + sent.packageValue + " " + sent.nonceStr + " " + sent.timeStamp + " " + sent.sign);

        pay.appPay("{not json");
        json.remove("sign");
        pay.appPay(json.toString());
        assertNull(sentToWeChat(home));
    }

    @Test
    public void shareSendsTheWebPageToWeChat() throws Exception {
        WeChat.install();
        LoginActivity home = Robolectric.setupActivity(LoginActivity.class);
        ((WxShare) js(home, "wxshare")).share(new JSONObject().put("webpageUrl", "https://a.example/p")
                .put("title", "T").put("description", "D"));
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("https://a.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
    }
}
