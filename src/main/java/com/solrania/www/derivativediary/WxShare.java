package com.solrania.www.derivativediary;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

class WxShare {

        private LoginActivity loginActivity;

        public WxShare(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        @JavascriptInterface
        public void share(JSONObject obj) {
        }
    }
