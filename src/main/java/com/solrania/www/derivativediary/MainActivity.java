package com.solrania.www.derivativediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Entry screen. It reads stored login data and either forwards to a logged-in activity or shows
 * the local login page.
 */
public class MainActivity extends AppCompatActivity {

    public static String name;
    public static String key;
    public static String sjlogin;
    public static String sjlogin2;
    public static String openid1;
    public static String appid1;
    public static String id1;
    public static String md5id1;
    public static String uid1;
    private ArrayList<Integer> ids;
    private ArrayList<String> urls;
    /**
     * Static handle to the latest instance, so other classes can reach this activity.
     */
    public static MainActivity instance = null;
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        instance = this;
        // The light status bar flag exists only from API 23.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);
        // 初始化
        AndroidBug5497Workaround.assistActivity(this);
        //获得布局文件中的WebView
        WebView mWebView = findViewById(R.id.wv_news_detail);
        WebSettings mWebSettings = mWebView.getSettings();//获取WebView的WebSettings对象
        // setMixedContentMode exists from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //调用WebSettings对象的方法开启默认关闭的功能（如JavaScript、放大缩小按钮、适应手机屏幕）
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏模式
        //绑定需要被JS调用的类和JS内使用的对象名
        mWebView.addJavascriptInterface(new Login(this), "wx");
        mWebView.addJavascriptInterface(new Login(this), "sj");
        SharedPreferences login3=getSharedPreferences("login3", Context.MODE_PRIVATE);
        String back=login3.getString("back","");
        // A stored "back" marker logs the user out. All three login stores are wiped before the
        // login page is shown.
        if(back!=null&&back.equals("back") && !back.equals("")){
            SharedPreferences.Editor sharedPreferences3 = getSharedPreferences(
                    "login3", MODE_PRIVATE).edit();
            sharedPreferences3.clear().commit();
            SharedPreferences.Editor sharedPreferences2 = getSharedPreferences(
                    "login2", MODE_PRIVATE).edit();
            sharedPreferences2.clear().commit();
            SharedPreferences.Editor sharedPreferences1 = getSharedPreferences(
                    "login", MODE_PRIVATE).edit();
            sharedPreferences1.clear().commit();
            mWebView.loadUrl("file:///android_asset/login.html");
        }else{
            SharedPreferences sharedPreferences2 = getSharedPreferences(
                    "login2", MODE_PRIVATE);
            name=sharedPreferences2.getString("name","");
            key=sharedPreferences2.getString("key","");
            sjlogin=sharedPreferences2.getString("sjlogin","");
            sjlogin2=sharedPreferences2.getString("sjlogin2","");
            // 读取本地SharedPreferences
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "login", MODE_PRIVATE);
            openid1= sharedPreferences.getString("openid", "");
            id1= sharedPreferences.getString("id", "");
            appid1=sharedPreferences.getString("APP_ID", "");
            md5id1=sharedPreferences.getString("md5id", "");
            uid1=sharedPreferences.getString("uid", "");

            // Phone-login path. It forwards only when both name and key are non-empty.
            if(sjlogin!=null && sjlogin.equals("sjlogin") && !sjlogin.equals("") && !sjlogin2.equals("sjlogin2")){
                if(!name.equals("")&&!key.equals("")){
                    Intent intent = new Intent(MainActivity.this, Login2Activity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    finish();
                }else{
                    mWebView.loadUrl("file:///android_asset/login.html");
                }
            }else{
                // WeChat path. All five stored values must be non-empty to skip the login page.
                if(!openid1.equals("")&&!id1.equals("")&&!appid1.equals("")&&!md5id1.equals("")&&!uid1.equals("")){
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("openid1", openid1);
                    intent.putExtra("id1", id1);
                    intent.putExtra("appid1", appid1);
                    intent.putExtra("md5id1", md5id1);
                    intent.putExtra("uid1", uid1);
                    startActivity(intent);
                    finish();
                }else{
                    mWebView.loadUrl("file:///android_asset/login.html");
                }
                // This check runs after the WeChat check whatever its result was.
                if(!name.equals("")&&!key.equals("")){
                    Intent intent = new Intent(MainActivity.this, Login2Activity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    finish();
                }else{
                    mWebView.loadUrl("file:///android_asset/login.html");
                }
            }
        }


    }
}
