/*
 * Runs the background step of CloudManager.fileToPdf. run Base64-encodes the file at path.
 * onFinish posts it as a data URI to the web API conversion endpoint, and PdfConvertCallback
 * delivers the CloudPdfModel. A missing file yields null, which produces a fixed read error
 * instead of a request.
 */
package app.api;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import com.mimevan.excelzl.manager.app.AppManager;
import callback.ResultCallback;
import util.TaskRunner;

class PdfConvertTask implements TaskRunner.TaskCallback {
    final CloudManager cloudManager;
    final String path;
    final String type;
    final ResultCallback callback;

    PdfConvertTask(CloudManager cloudManager, String path, String type, ResultCallback callback) {
        this.cloudManager = cloudManager;
        this.path = path;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object data) {
        HashMap hashMap = new HashMap();
        if (data != null) {
            String url = (String) data;
            hashMap.put("file", "data:excel/" + this.type.toLowerCase() + ";base64," + url);
            // Uses the four-argument authPost with false, unlike the update upload, which uses the
            // three-argument form.
            cloudManager.authPost(AppManager.getInstance(this.cloudManager.maxContext).getWebApiUrl("webapi/cloud_spread/filetopdf?token={TOKEN}"), false, hashMap, new PdfConvertCallback(this));
            return;
        }
        cloudManager.callBackError(this.callback, "文件读取失败");
    }

    @Override
    public Object run() {
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(this.path);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            return null;
        }
        return cloudManager.maxContext.util().base64().encode(cloudManager.maxContext.util().io().readBytes(fileInputStream));
    }
}
