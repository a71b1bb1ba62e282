/*
 * Drives the picture flow end to end under Robolectric. A home screen's JavaScript bridge opens
 * PicActivity, whose WebView client collects image URLs. Its button hands those URLs to
 * spread_Activity, whose own bridge sends a post back through both activities' results to the home
 * page. A custom WebView shadow records every loaded URL, because the stock shadow keeps only the
 * last one and the spread page issues several javascript: loads in a row. The second test chains
 * the started intents and results by hand, so its steps must run in the order shown.
 */
package com.solrania.www.derivativediary;

import static com.solrania.www.derivativediary.HomePagesTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PicturesTest.ShadowRecordingWebView.class)
public class PicturesTest {

    /** Keeps every URL that a WebView loads, javascript: ones included. */
    @Implements(WebView.class)
    public static class ShadowRecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Passing the call on to the stock shadow keeps getLastLoadedUrl and getWebViewClient
            // working as the tests use them.
            super.loadUrl(url);
        }
    }

    static List<String> loaded(WebView webView) {
        // The cast holds only because @Config swaps this shadow in for every WebView; without
        // that, Shadow.extract would not return a ShadowRecordingWebView.
        return ((ShadowRecordingWebView) Shadow.extract(webView)).loaded;
    }

    @Test
    public void picGathersThePicturesOfThePageAndHandsThemOn() {
        LoginActivity home = Robolectric.setupActivity(LoginActivity.class);
        ((LoginActivity.JSInterface) js(home, "jsi")).pic("2", "m1");
        // Robolectric only records the start request, so the test builds PicActivity from that
        // intent itself, as Android would.
        Intent toPic = shadowOf(home).getNextStartedActivityForResult().intent;
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, toPic).setup().get();
        WebView webView = pic.findViewById(R.id.pic_webview);
        assertEquals("https://www.baidu.com/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A picture loaded before the search page is expected to be dropped; only resources seen
        // after the later loadUrl count.
        client.onLoadResource(webView, "https://img.example/old.jpg");
        webView.loadUrl("https://www.baidu.com/s?wd=shoes");
        // Of these four, the .gif is expected to be left out and the rest kept in load order: a,
        // c, d.
        for (String url : new String[]{"https://img.example/a.jpg", "https://img.example/b.gif",
                "https://img.example/c.png", "https://img.example/d.jpeg"}) {
            client.onLoadResource(webView, url);
        }
        pic.findViewById(R.id.button_1).performClick();
        Intent toSpread = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(spread_Activity.class.getName(), toSpread.getComponent().getClassName());
        assertEquals(Arrays.asList("https://img.example/a.jpg", "https://img.example/c.png", "https://img.example/d.jpeg"),
                toSpread.getStringArrayListExtra("urls"));
        // With "2" as pic's first argument, theact is expected to be "wx", and the mid "m1" passes
        // through unchanged.
        assertEquals("wx", toSpread.getStringExtra("theact"));
        assertEquals("m1", toSpread.getStringExtra("mid"));
    }

    @Test
    public void promotionEditorTalksToItsPageAndReturnsThePostHome() {
        Login2Activity home = Robolectric.setupActivity(Login2Activity.class);
        ((Login2Activity.JSInterface) js(home, "jsi")).pic("1", "m1");
        ShadowActivity.IntentForResult toPic = shadowOf(home).getNextStartedActivityForResult();
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, toPic.intent).setup().get();
        pic.findViewById(R.id.button_1).performClick();
        ShadowActivity.IntentForResult toSpread = shadowOf(pic).getNextStartedActivityForResult();
        // No page was browsed in PicActivity, so the test puts the urls and title into the spread
        // intent itself before building the screen.
        toSpread.intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("a.jpg", "c.png")));
        toSpread.intent.putExtra("webTitle", "T");
        spread_Activity spread = Robolectric.buildActivity(spread_Activity.class, toSpread.intent).setup().get();
        WebView webView = spread.findViewById(R.id.spread_webview);
        // Robolectric never finishes loading a page, so onPageFinished is called by hand. That is
        // when spread_Activity is expected to push each url, then hlFn and the title, into its
        // page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(loaded(webView).containsAll(Arrays.asList("javascript:hl(\"a.jpg\")", "javascript:hl(\"c.png\")",
                "javascript:hlFn()", "javascript:tle(\"T\")")));

        spread_Activity.JSInterface jsi = (spread_Activity.JSInterface) shadowOf(webView).getJavascriptInterface("jsi");
        jsi.makecall("10086");
        Intent dial = shadowOf(spread).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
        jsi.dumpwebview();
        assertEquals(Login2Activity.class.getName(), shadowOf(spread).getNextStartedActivity().getComponent().getClassName());

        jsi.inval("u1", "t1", "h1", "hid1", "ignored");
        // The post goes home in two hops: spread finishes with 3, PicActivity answers that with 4,
        // and the home screen calls inval with the first step's mid "m1" in place of the fifth
        // argument.
        assertEquals(3, shadowOf(spread).getResultCode());
        shadowOf(pic).receiveResult(toSpread.intent, 3, shadowOf(spread).getResultIntent());
        assertEquals(4, shadowOf(pic).getResultCode());
        shadowOf(home).receiveResult(toPic.intent, 4, shadowOf(pic).getResultIntent());
        assertEquals("javascript:inval(\"u1\",\"t1\",\"h1\",\"hid1\",\"m1\")",
                shadowOf((WebView) home.findViewById(R.id.login2_webview)).getLastLoadedUrl());
    }
}
