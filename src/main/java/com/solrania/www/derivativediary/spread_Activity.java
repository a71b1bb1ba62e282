/*
 * Loads a fixed editor page in a WebView and, once each load finishes, feeds it the image
 * addresses and page title received from PicActivity. The page calls back through JSInterface,
 * exposed as "jsi": it can open the dialer, open a login screen chosen by "theact", or return its
 * form values. inval sets those values as result 3 and closes this screen, which PicActivity then
 * forwards to its own caller. The Back key steps through web history before leaving.
 */
package com.solrania.www.derivativediary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class spread_Activity extends AppCompatActivity {
    private ArrayList<Integer> ids;
    protected WebView myWebView;
    public int imgCount = 0;
    private static int needDownloadSize = 0;
    private static int downloadedSize = 0;
    private ArrayList<String> urls;
    private String postUrl = "https://seller.diary-shop.example/ueditor?action=app";
    private File mInputFile;
    private String webTitle;
    public static Intent intent;
    public String webViewUrl = "";
    public String webTitlea = "";
    public String[] DCIM;
    public String watermarks;
    public String pyjiaoyi;
    private String mid;
    private String theact;
    public String photo_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        myWebView = findViewById(R.id.spread_webview);
        WebSettings webSettings = myWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("GBK");
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(true);
        myWebView.getSettings().setBlockNetworkImage(false);
        intent = getIntent();
        // When this screen is started by PicActivity, the list is always present, because
        // PicActivity creates it before its button can be pressed; onPageFinished iterates it
        // without a null check.
        final ArrayList<String> urlss = intent.getStringArrayListExtra("urls");
        webTitlea = intent.getStringExtra("webTitle");
        mid = intent.getStringExtra("mid");
        theact = intent.getStringExtra("theact");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return false;
                } else {
                    return true;
                }
            }

            // Runs after every finished load, including reloads, so the page receives the images
            // and title again each time.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 把图片地址和标题传给页面
                for (int i = 0; i < urlss.size(); i++) {
                    myWebView.loadUrl("javascript:hl(" + JSONObject.quote(urlss.get(i)) + ")");
                }
                // Called only after every hl call has been queued, so the page sees the full image
                // list before hlFn runs; tle then passes the title, where a null title arrives as
                // the text "null".
                myWebView.loadUrl("javascript:hlFn()");
                myWebView.loadUrl("javascript:tle(" + JSONObject.quote(String.valueOf(webTitlea)) + ")");
            }
        });
        myWebView.loadUrl("https://weishang.diary-shop.example/seller/Mymsg/graphic_edit.html#");
        // Page scripts reach the methods below as window.jsi.
        myWebView.addJavascriptInterface(new spread_Activity.JSInterface(), "jsi");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates within the WebView while it has history; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final class JSInterface {

        // 打电话
        @JavascriptInterface
        public void makecall(String phonenum) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phonenum);
            intent.setData(data);
            startActivity(intent);
        }

        @JavascriptInterface
        public void dumpwebview() {
            // "wx" opens LoginActivity and "phone" opens Login2Activity; any other value opens
            // nothing, and this screen stays open either way.
            if (theact.equals("wx")) {
                Intent intent_dumpwebview = new Intent(spread_Activity.this, LoginActivity.class);
                startActivity(intent_dumpwebview);
            }
            if (theact.equals("phone")) {
                Intent intent_dumpwebview = new Intent(spread_Activity.this, Login2Activity.class);
                startActivity(intent_dumpwebview);
            }
        }

        @JavascriptInterface
        public void inval(String imgurls, String tatle, String hoop, String hoop_id, String mida) {
            // The mid sent back is the one this screen received in its Intent, not the page's mida
            // argument.
            Intent data = new Intent();
            data.putExtra("imgurls", imgurls);
            data.putExtra("tatle", tatle);
            data.putExtra("hoop", hoop);
            data.putExtra("hoop_id", hoop_id);
            data.putExtra("mid", mid);
            // Result code 3 is the value PicActivity's onActivityResult waits for on request 2
            // before passing the data upward as 4.
            spread_Activity.this.setResult(3, data);
            finish();
        }
    }
}
