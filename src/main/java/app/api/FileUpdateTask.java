/*
 * Runs the background step of CloudManager.update. run reads the whole file and Base64-encodes it.
 * onFinish then fills the shared form map and posts it to the prepared update URL, and
 * FileUpdateCallback relays the reply. Any exception while reading makes run return null, which
 * ends in a fixed error instead of a request.
 */
package app.api;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import callback.ResultCallback;
import util.TaskRunner;

class FileUpdateTask implements TaskRunner.TaskCallback {
    final CloudManager cloudManager;
    final File file;
    final HashMap map;
    final String fileType;
    final long lastTime;
    final long oldLastTime;
    final String url;
    final ResultCallback callback;

    FileUpdateTask(CloudManager cloudManager, File file, HashMap map, String fileType, long lastTime, long oldLastTime, String url, ResultCallback callback) {
        this.cloudManager = cloudManager;
        this.file = file;
        this.map = map;
        this.fileType = fileType;
        this.lastTime = lastTime;
        this.oldLastTime = oldLastTime;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object data) {
        if (data != null) {
            // Despite its name, this url holds the encoded content; the request URL is this.url.
            String url = (String) data;
            map.put("file", "data:excel/" + fileType.toLowerCase() + ";base64," + url);
            map.put("lasttime", String.valueOf(lastTime));
            // size is the file length in bytes at posting time, sent as text.
            map.put("size", file.length() + "");
            // oldlasttime is left out when it is zero or negative.
            if (oldLastTime > 0L)
                map.put("oldlasttime", String.valueOf(oldLastTime));
            cloudManager.authPost(this.url, this.map, new FileUpdateCallback(this));
            return;
        }
        cloudManager.callBackError(callback, "文件读取失败");
    }

    @Override
    public Object run() {
        try {
            FileInputStream fileInputStream = new FileInputStream(this.file);
            return cloudManager.maxContext.util().base64().encode(cloudManager.maxContext.util().io().readBytes(fileInputStream));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
