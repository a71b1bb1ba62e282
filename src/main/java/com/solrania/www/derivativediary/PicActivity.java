/*
 * Shows one of eight fixed websites in a WebView, chosen by the "res" extra, and collects the
 * addresses of image resources the current page loads. The WebViewClient keeps the urls list,
 * webViewUrl and webTitle up to date as resources arrive. The button hands these, along with the
 * incoming "theact" and "mid" extras, to spread_Activity under request code 2. When that screen
 * answers with result 3, this activity passes the same data on to its own caller as result 4 and
 * closes.
 */
package com.solrania.www.derivativediary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.ArrayList;

public class PicActivity extends AppCompatActivity {

    /**
     * Holds the Intent that most recently created this activity; it is static, so it is shared
     * across instances.
     */
    public static Intent intent;
    protected WebView myWebView;
    public int imgCount = 0;
    private ArrayList<String> urls;
    private ArrayList<Integer> ids;
    private String webTitle;
    /**
     * Address of the page whose images are currently in urls; onLoadResource compares against it
     * to detect a page change.
     */
    public String webViewUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pic);
        AndroidBug5497Workaround.assistActivity(this);
        // This local variable shadows the myWebView field, so the field is not set by onCreate.
        WebView myWebView = findViewById(R.id.pic_webview);
        WebSettings websetting = myWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        websetting.setJavaScriptEnabled(true);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setSupportZoom(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setLoadWithOverviewMode(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        websetting.setDefaultTextEncodingName("GBK");
        websetting.setDomStorageEnabled(true);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setAllowFileAccess(true);
        websetting.setUseWideViewPort(true);
        websetting.setSupportMultipleWindows(true);
        websetting.setLoadsImagesAutomatically(true);
        websetting.setBlockNetworkImage(false);
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(true);
        urls = new ArrayList<>();
        // All of the image-collecting state (urls, webViewUrl, webTitle) is updated from this
        // client's callbacks.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the navigation itself instead of handing
                // it to another app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // 页面变化时重新收集图片地址
                if (!view.getUrl().equals(webViewUrl)) {
                    urls = new ArrayList<>();
                }
                webViewUrl = view.getUrl();
                if (url.contains("jpeg") || url.contains("jpg") || url.contains("png")) {
                    urls.add(url);
                }
                // The title is refreshed on every resource, so it is whatever the page reported at
                // the last resource load before the button is pressed.
                webTitle = view.getTitle();
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        int res;
        intent = getIntent();
        // The "res" extra must be present, because switching on a null String throws
        // NullPointerException.
        String resCode = intent.getStringExtra("res");
        final String theact = intent.getStringExtra("theact");
        final String mid = intent.getStringExtra("mid");
        // Maps "1" to "8" onto indexes 0 to 7; for example "3" becomes 2 and loads the third
        // address below. Any other text yields -1, and no page is loaded.
        switch (resCode) {
            case "1":
                res = 0;
                break;
            case "2":
                res = 1;
                break;
            case "3":
                res = 2;
                break;
            case "4":
                res = 3;
                break;
            case "5":
                res = 4;
                break;
            case "6":
                res = 5;
                break;
            case "7":
                res = 6;
                break;
            case "8":
                res = 7;
                break;
            default:
                res = -1;
        }
        switch (res) {
            case 0:
                // Presetting webViewUrl to the requested address means the first resources of that
                // page do not reset the list, unless the page redirects elsewhere.
                webViewUrl = "https://h5.m.taobao.com/?sprefer=sypc00";
                myWebView.loadUrl("https://h5.m.taobao.com/?sprefer=sypc00");
                break;
            case 1:
                webViewUrl = "https://www.baidu.com/";
                myWebView.loadUrl("https://www.baidu.com/");
                break;
            case 2:
                webViewUrl = "https://m.weibo.cn/";
                myWebView.loadUrl("https://m.weibo.cn/");
                break;
            case 3:
                webViewUrl = "https://qzone.qq.com/";
                myWebView.loadUrl("https://qzone.qq.com/");
                break;
            case 4:
                webViewUrl = "https://you.163.com/";
                myWebView.loadUrl("https://you.163.com/");
                break;
            case 5:
                webViewUrl = "https://www.sfbest.com/";
                myWebView.loadUrl("https://www.sfbest.com/");
                break;
            case 6:
                webViewUrl = "https://www.vip.com/";
                myWebView.loadUrl("https://www.vip.com/");
                break;
            case 7:
                webViewUrl = "https://www.suning.com/";
                myWebView.loadUrl("https://www.suning.com/");
                break;
            default:
                break;
        }
        Button button_1 = findViewById(R.id.button_1);
        button_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // webTitle may still be null if no resource has loaded yet; the log then prints
                // "null".
                Intent intentt = new Intent(PicActivity.this, spread_Activity.class);
                intentt.putStringArrayListExtra("urls", urls);
                Log.d("putStringArrayListExtra", String.valueOf(webTitle));
                intentt.putExtra("webTitle", webTitle);
                intentt.putExtra("theact", theact);
                intentt.putExtra("mid", mid);
                // Request code 2 is the value onActivityResult checks for when spread_Activity
                // returns.
                startActivityForResult(intentt, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 is what spread_Activity's inval sets. If data is null, this screen stays open
        // and nothing is forwarded.
        if (requestCode == 2 && resultCode == 3) {
            if (data != null) {
                // Re-codes the reply as 4 for this activity's own caller, then closes so control
                // returns there.
                setResult(4, data);
                finish();
            }
        }
    }

}
