/*
 * Checks the app's two broadcast receivers. Each test sends its broadcast through the application
 * and idles the main looper so Robolectric delivers it before the assertions. The first test
 * follows an APK download, started from Login2Activity's WebView, through to the install screen.
 * The second uses WeChat.install so the SDK's refresh receiver finds a WeChat package and
 * registers the app.
 */
package com.solrania.www.derivativediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void finishedDownloadOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = Robolectric.setupActivity(Login2Activity.class).findViewById(R.id.login2_webview);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://weishang.diary-shop.example/app/update.apk",
                "agent", "attachment; filename=update.apk", "application/vnd.android.package-archive", 1000);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        // The download listener is expected to have queued a download in the shadow
        // DownloadManager. The first row's id ties the completion broadcast below to that
        // download.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is pointed at the downloaded file by a FileProvider content URI under the
        // downloads path, carrying the file name from the download.
        assertEquals("content://com.example.a50474.autoupdatetest.fileprovider/downloads/update.apk", install.getDataString());

        // Any other action must start nothing. getNextStartedActivity already took the install
        // intent off the queue, so null here means no new start.
        new DownloadFinishReceiver().onReceive(app, new Intent(Intent.ACTION_VIEW));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatRefreshRegistersTheApp() throws Exception {
        WeChat.install();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent registration = null;
        // Scans every broadcast sent so far and keeps the last registration; its content should
        // carry the app id the app registers with.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                registration = sent;
            }
        }
        assertTrue(registration.getStringExtra("_mmessage_content").contains("YOUR_WECHAT_APP_ID"));
    }
}
