/*
 * Gets a workbook file onto the device and hands it to Android sharing. For a cloud document,
 * share tries three sources in order: an up-to-date cached copy found through CloudCacheIndex,
 * then the document's download url, then a detail loaded from CloudManager to get a url. Files are
 * copied or downloaded into a share_file folder under the cache directory and named "name.suffix",
 * so the receiving app sees a readable name. Downloads run through the task runner and report to
 * the callback in onFinish, while local shares report success as soon as FileShare.share returns.
 */
package files;

import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import app.api.CloudManager;
import callback.ResultCallback;
import cloud.CloudDocument;
import history.HistoryItem;
import max.main.MaxContext;
import util.FileShare;
import util.TaskRunner;

/**
 * Shares workbook files through an ACTION_SEND chooser, to QQ or to WeChat.
 */
public class ExcelShareManager extends BaseManager {

    public ExcelShareManager(MaxContext maxContext) {
        super(maxContext);
    }

    public static ExcelShareManager create(MaxContext maxContext) {
        return new ExcelShareManager(maxContext);
    }

    public static ExcelShareManager getInstance(MaxContext maxContext) {
        return new ExcelShareManager(maxContext);
    }

    public static ExcelShareManager instance(MaxContext maxContext) {
        return new ExcelShareManager(maxContext);
    }

    /**
     * Shares a cloud document: its up-to-date local copy when there is one, else the file
     * downloaded from its download url (loaded from the detail when the list entry has none).
     */
    public void share(CloudDocument cloudDocument, ResultCallback callback) {
        // A null document fails through the callback instead of throwing, since the steps below
        // read its history id and name.
        if (cloudDocument == null) {
            callBackError(callback, "文件不存在");
            return;
        }

        // A cached copy counts only when its file exists and its last save time is not older than
        // the cloud save time, so sharing it needs no network call.
        String localPath = CloudCacheIndex.create(maxContext).findLocalPath(cloudDocument);
        if (localPath != null) {
            // A missing file type falls back to "xlsx"; otherwise it is lower-cased, so "XLSX"
            // becomes "xlsx" in the shared name.
            shareLocalFile(localPath, cloudDocument.getName(), cloudDocument.getFileType() == null ? "xlsx" : cloudDocument.getFileType().toLowerCase(), "文件分享", cloudDocument.getName());
            callBackSuccess(callback);
            return;
        }

        if (maxContext.util().str().isNotEmpty(cloudDocument.getDownloadUrl())) {
            downloadAndShare(cloudDocument, callback);
            return;
        }

        CloudManager.create(maxContext).loadDetail(cloudDocument.getId(), false, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                CloudDocument detail = apiResult.getData(CloudDocument.class);
                // A failed call, a detail that cannot be parsed or an empty url in the detail all
                // end in an error, which uses the server's message when there is one.
                if (!apiResult.isSuccess() || detail == null || maxContext.util().str().isEmpty(detail.getDownloadUrl())) {
                    callBackError(callback, apiResult.hasMessage() ? apiResult.getMessage() : "云文档不存在");
                    return;
                }
                downloadAndShare(detail, callback);
            }
        });
    }

    /**
     * Shares a cloud workbook of the history: its cached copy when present, else the cloud file.
     */
    public void shareCloudFile(HistoryItem historyItem, ResultCallback callback) {
        // getLocalPath gives the cached copy for cloud entries; isFile is checked so that a
        // deleted cache falls back to the cloud file.
        String localPath = historyItem.getLocalPath();
        if (localPath != null && new File(localPath).isFile()) {
            shareLocalFile(localPath, historyItem.getName(), historyItem.getSuffix().toLowerCase(), "文件分享", historyItem.getName());
            callBackSuccess(callback);
            return;
        }

        // Only id, name and type are taken from the item; the cloud id is the history path up to
        // its last "_".
        CloudDocument cloudDocument = new CloudDocument(maxContext);
        cloudDocument.setId(historyItem.getCloudId());
        cloudDocument.setName(historyItem.getName());
        cloudDocument.setFileType(historyItem.getSuffix());
        share(cloudDocument, callback);
    }

    /**
     * Shares the file at path under the name "name.suffix" through the chooser; text goes along
     * as the message.
     */
    public void shareLocalFile(String path, String name, String suffix, String title, String text) {
        File file = new File(path);
        if (!file.isFile()) {
            maxContext.toast("文件不存在");
            return;
        }

        // With name "Budget" and suffix "xlsx", the file is shared as share_file/Budget.xlsx
        // rather than under the cache file's own name.
        File shareFile = new File(shareDir(), name + "." + suffix);
        // No copy is made when the source already sits at that place; if the copy fails, the
        // original file is shared under its own name.
        if (!shareFile.getAbsolutePath().equals(file.getAbsolutePath()) && !FileCopier.copy(path, shareFile.getPath())) {
            shareFile = file;
        }

        FileShare.share(maxContext.getContext(), shareFile, null, title, text);
    }

    public void shareToQq(String path) {
        FileShare.shareToQQ(maxContext.getContext(), new File(path));
    }

    public void shareToWechat(String path) {
        FileShare.shareToWeChat(maxContext.getContext(), new File(path));
    }

    File shareDir() {
        File dir = new File(maxContext.dirCache(), "share_file");
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads the document on a worker thread, then shares it on the main thread.
     */
    void downloadAndShare(CloudDocument cloudDocument, ResultCallback callback) {
        final String type = cloudDocument.getFileType() == null ? "xlsx" : cloudDocument.getFileType().toLowerCase();
        // A download overwrites any earlier file of the same name in share_file.
        final File target = new File(shareDir(), cloudDocument.getName() + "." + type);
        final String url = cloudDocument.getDownloadUrl() + (cloudDocument.getDownloadUrl().contains("?") ? "&" : "?") + "time=" + System.currentTimeMillis();

        maxContext.util().task().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                return download(url, target);
            }

            @Override
            public void onFinish(Object result) {
                // Only Boolean.TRUE from download counts as success; null or any other result
                // reports a download error.
                if (Boolean.TRUE.equals(result)) {
                    FileShare.share(maxContext.getContext(), target, null, "文件分享", cloudDocument.getName());
                    callBackSuccess(callback);
                } else {
                    callBackError(callback, "文件下载失败，请检查网络后重试");
                }
            }
        });
    }

    /**
     * Returns true only for an HTTP 200 reply whose body was fully written to target; any other
     * code, timeout or exception gives false.
     */
    static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 60 seconds between reads, given in milliseconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            // Because of the short-circuit, the body is not read when the code is not 200;
            // FileCopier.copy closes the input stream.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && FileCopier.copy(connection.getInputStream(), target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
