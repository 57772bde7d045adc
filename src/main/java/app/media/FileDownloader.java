/*
 * Downloads a URL through the system DownloadManager and reports completion to a ResultCallback.
 * download enqueues the request, then registers a broadcast receiver for download-complete events.
 * The receiver matches its own download id, unregisters itself and reads the final status to
 * choose between success and a network-failure error. The receiver is kept in a field, so each
 * call replaces the reference stored by the previous one.
 */
package app.media;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.mimevan.excelzl.manager.base.BaseManager;

import max.main.MaxContext;

import callback.ResultCallback;

public class FileDownloader extends BaseManager {
    BroadcastReceiver receiver;

    public FileDownloader(MaxContext $) {
        super($);
    }

    public static FileDownloader create(MaxContext $) {
        return new FileDownloader($);
    }


    public void download(String url, String fileName, ResultCallback callback) {
        DownloadManager downloadManager = (DownloadManager) max.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(false);
        //下载的文件放到本地的路径
        request.setDestinationInExternalFilesDir(max.getContext(), null, fileName);
        long downloadId = downloadManager.enqueue(request);


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // The complete broadcast fires for every download in the system, so events for
                // other ids are skipped, as is -1 when the extra is missing.
                if (downloadId == extraDownloadId) {
                    if (receiver != null) {
                        max.getContext().unregisterReceiver(this);
                    }
                    // the broadcast also ends a failed download: its status tells them apart
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    // Because of short-circuiting, a null or empty cursor counts as failure
                    // without any column being read.
                    boolean successful = cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (successful) {
                        callBackSuccess(callback);
                    } else {
                        callBackError(callback, "文件下载失败，请检查网络后重试");
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        max.getContext().registerReceiver(receiver,intentFilter);
    }
}
