package com.solrania.www.derivativediary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Bridge exposed to the page's JavaScript so it can put text on the system clipboard.
 */
public class AndroidJs {
    private LoginActivity activity;

    public AndroidJs(LoginActivity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void tocopy(String copytext) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copytext);//第一个参数用来标记复制的内容，根据自己项目定义
        // Replaces whatever is on the clipboard. The "Label" string only describes the clip; it is
        // not copied text.
        cm.setPrimaryClip(mClipData);
        Toast.makeText(activity,"复制成功!",Toast.LENGTH_LONG).show();
    }
}
