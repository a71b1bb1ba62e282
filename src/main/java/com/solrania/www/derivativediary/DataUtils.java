package com.solrania.www.derivativediary;

import android.app.Application;

/**
 * Application subclass that adds nothing beyond the framework's onCreate.
 */
public class DataUtils extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
