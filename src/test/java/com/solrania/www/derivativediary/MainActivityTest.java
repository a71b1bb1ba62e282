package com.solrania.www.derivativediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDisplay;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String LOGIN_PAGE = "file:///android_asset/login.html";

    static void store(String name, String... pairs) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < pairs.length; i += 2) {
            editor.putString(pairs[i], pairs[i + 1]);
        }
        editor.commit();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.wv_news_detail);
    }

    @Test
    public void freshInstallShowsTheLoginPage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LOGIN_PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        try (InputStream page = activity.getAssets().open("login.html")) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("wx.wxlogin()") && html.contains("sj.sjlogin()"));
        }
    }

    @Test
    public void storedPhoneLoginOpensLogin2Activity() {
        store("login2", "name", "13800000000", "key", "k1", "sjlogin", "sjlogin");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("name"));
        assertEquals("k1", next.getStringExtra("key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedPhoneLoginWithoutKeyShowsTheLoginPage() {
        store("login2", "name", "13800000000", "key", "", "sjlogin", "sjlogin");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(LOGIN_PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void storedWeChatLoginOpensLoginActivity() {
        store("login", "openid", "o1", "id", "i1", "APP_ID", "a1", "md5id", "m1", "uid", "u1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("openid1"));
        assertEquals("i1", next.getStringExtra("id1"));
        assertEquals("a1", next.getStringExtra("appid1"));
        assertEquals("m1", next.getStringExtra("md5id1"));
        assertEquals("u1", next.getStringExtra("uid1"));
    }

    @Test
    public void wxloginWithoutWeChatToasts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((Login) shadowOf(webView(activity)).getJavascriptInterface("wx")).wxlogin();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wxloginSendsAnAuthRequestToWeChat() throws Exception {
        WeChat.install();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((Login) shadowOf(webView(activity)).getJavascriptInterface("wx")).wxlogin();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals(Login.STATE, sent.getStringExtra("_wxapi_sendauth_req_state"));
    }

    @Test
    public void sjloginOpensLogin2ActivityAndFinishes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((Login) shadowOf(webView(activity)).getJavascriptInterface("sj")).sjlogin();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contentFollowsTheVisibleAreaWhenTheKeyboardShows() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View page = webView(activity);
        // Robolectric's visible frame is the display: shrink it as a keyboard would
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        page.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, page.getLayoutParams().height);
    }
}
