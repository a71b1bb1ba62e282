package com.solrania.www.derivativediary;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Opens the system installer for a downloaded APK once DownloadManager reports completion.
 */
public class DownloadFinishReceiver extends BroadcastReceiver {
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("进来了?", "进来广播接收器了");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            DownloadManager.Query query = new DownloadManager.Query();
            //通过下载的id查找
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(downloadId);
            Cursor cursor = manager.query(query);

            if (cursor.moveToFirst()) {
                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // A null local URI means there is no file on disk to install, so it is skipped.
                if(uriString != null) {
                    File file = new File(Uri.parse(uriString).getPath());
                    String downloadFilePath = file.getAbsolutePath();
                    //android 7.0更新才开始出现的问题
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//大于等于7.0的时候
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // 参数二:必须要与xml配置的provider中的authorities一致
                            Uri contentUri = FileProvider.getUriForFile(context, "com.example.a50474.autoupdatetest.fileprovider", file);
                            Log.d("contentUri1111", String.valueOf(contentUri));
                            mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            context.startActivity(mIntent);
                    } else { //小于7.0
                             Intent intent2 = new Intent(Intent.ACTION_VIEW);
                             intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent2.setDataAndType(Uri.parse("file://" + downloadFilePath), "application/vnd.android.package-archive");
                             context.startActivity(intent2);
                             Log.d("downloadFilePath", "downloadFilePath->" + downloadFilePath);
                    }


                }
            }
            cursor.close();
        }
    }
}
