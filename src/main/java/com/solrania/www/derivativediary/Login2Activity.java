package com.solrania.www.derivativediary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Home page after a phone login: the same seller site as LoginActivity, with name and key as
 * query values.
 */
public class Login2Activity extends AppCompatActivity {
    protected WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        myWebView = findViewById(R.id.login2_webview);
        LoginActivity.setUpWebView(this, myWebView);
        myWebView.addJavascriptInterface(new AndroidjsPhone(this), "androidjs");
        myWebView.addJavascriptInterface(new AppPayPhone(this), "apppay");
        myWebView.addJavascriptInterface(new Login2Activity.JSInterface(), "jsi");
        myWebView.loadUrl(LoginActivity.siteUrl(getIntent(), "name", "name", "key", "key"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 4 && data != null) {
            LoginActivity.inval(myWebView, data);
        }
    }

    public final class JSInterface {

        // 保存登录信息，下次打开应用时 MainActivity 直接进入本页
        @JavascriptInterface
        public void login(String name, String key) {
            SharedPreferences.Editor editor = getSharedPreferences("login2", MODE_PRIVATE).edit();
            editor.putString("name", name);
            editor.putString("key", key);
            editor.putString("sjlogin", "sjlogin");
            editor.commit();
        }

        // 退出登录
        @JavascriptInterface
        public void back() {
            LoginActivity.back(Login2Activity.this);
        }

        // 选图片
        @JavascriptInterface
        public void pic(String res, String mid) {
            LoginActivity.pic(Login2Activity.this, res, "phone", mid);
        }

        // 悬浮助手
        @JavascriptInterface
        public void autosend(String autosend) {
            LoginActivity.autosend(Login2Activity.this, autosend);
        }
    }
}
