package com.solrania.www.derivativediary;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Home page after a WeChat login: the seller site, with the WeChat login values as query values.
 */
public class LoginActivity extends AppCompatActivity {
    protected WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        myWebView = findViewById(R.id.login_webview);
        setUpWebView(this, myWebView);
        myWebView.addJavascriptInterface(new AndroidJs(this), "androidjs");
        myWebView.addJavascriptInterface(new AppPay(this), "apppay");
        myWebView.addJavascriptInterface(new WxShare(this), "wxshare");
        myWebView.addJavascriptInterface(new LoginActivity.JSInterface(), "jsi");
        myWebView.loadUrl(siteUrl(getIntent(), "openid", "openid1", "id", "id1", "appid", "appid1",
                "md5id", "md5id1", "uid", "uid1", "code", "code"));
    }

    /**
     * Settings that both home pages share, and a download listener that hands files (the app's
     * updates) to DownloadManager, so that DownloadFinishReceiver can install them.
     */
    static void setUpWebView(final Context context, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
        });
    }

    /**
     * The seller site, with each extra that the intent holds as a query value: pairs of query name
     * and extra name.
     */
    static String siteUrl(Intent intent, String... names) {
        Uri.Builder builder = Uri.parse("https://weishang.diary-shop.example/seller/").buildUpon();
        for (int i = 0; i < names.length; i += 2) {
            String value = intent.getStringExtra(names[i + 1]);
            if (value != null) {
                builder.appendQueryParameter(names[i], value);
            }
        }
        return builder.build().toString();
    }

    /**
     * Hands the post that spread_Activity returned through PicActivity to the page.
     */
    static void inval(WebView webView, Intent data) {
        webView.loadUrl("javascript:inval(" + JSONObject.quote(data.getStringExtra("imgurls"))
                + "," + JSONObject.quote(data.getStringExtra("tatle"))
                + "," + JSONObject.quote(data.getStringExtra("hoop"))
                + "," + JSONObject.quote(data.getStringExtra("hoop_id"))
                + "," + JSONObject.quote(data.getStringExtra("mid")) + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 4 && data != null) {
            inval(myWebView, data);
        }
    }

    public final class JSInterface {

        // 保存登录信息，下次打开应用时 MainActivity 直接进入本页
        @JavascriptInterface
        public void login(String openid, String id, String appid, String md5id, String uid) {
            SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
            editor.putString("openid", openid);
            editor.putString("id", id);
            editor.putString("APP_ID", appid);
            editor.putString("md5id", md5id);
            editor.putString("uid", uid);
            editor.commit();
        }

        // 退出登录
        @JavascriptInterface
        public void back() {
            LoginActivity.back(LoginActivity.this);
        }

        // 选图片
        @JavascriptInterface
        public void pic(String res, String mid) {
            LoginActivity.pic(LoginActivity.this, res, "wx", mid);
        }

        // 悬浮助手
        @JavascriptInterface
        public void autosend(String autosend) {
            LoginActivity.autosend(LoginActivity.this, autosend);
        }
    }

    static void back(AppCompatActivity activity) {
        activity.getSharedPreferences("login3", MODE_PRIVATE).edit().putString("back", "back").commit();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    static void pic(AppCompatActivity activity, String res, String theact, String mid) {
        Intent intent = new Intent(activity, PicActivity.class);
        intent.putExtra("res", res);
        intent.putExtra("theact", theact);
        intent.putExtra("mid", mid);
        activity.startActivityForResult(intent, 1);
    }

    static void autosend(Context context, String autosend) {
        Intent intent = new Intent(context, FloatingService_Button.class);
        intent.putExtra("autosend", autosend);
        context.startService(intent);
    }
}
