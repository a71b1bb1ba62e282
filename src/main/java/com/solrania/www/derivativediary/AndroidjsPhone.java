package com.solrania.www.derivativediary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Same clipboard bridge as AndroidJs, bound to Login2Activity instead of LoginActivity.
 */
class AndroidjsPhone {
    private Login2Activity activity;

    public AndroidjsPhone(Login2Activity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void tocopy(String copytext) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copytext);//第一个参数用来标记复制的内容，根据自己项目定义
        // Replaces the current clipboard contents. The label is a description only, not part of
        // the pasted text.
        cm.setPrimaryClip(mClipData);
        Toast.makeText(activity,"复制成功!",Toast.LENGTH_LONG).show();
    }
}
