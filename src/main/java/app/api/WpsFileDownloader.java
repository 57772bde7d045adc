/*
 * Asks the main/wps/fileurl endpoint for a file through decryptPost and returns the result decoded
 * as a FileModel. An HTTP failure goes back as an error with no message.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.BaseManager;
import model.FileModel;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import param.DownloadParams;

public class WpsFileDownloader extends BaseManager {
    private WpsFileDownloader(MaxContext context) {
        super(context);
    }

    public static WpsFileDownloader create(MaxContext context) {
        return new WpsFileDownloader(context);
    }

    public void download(String ext, String id, String version, ResultCallback resultCallback) {
        AppManager appManager = AppManager.instance(context);
        String url = appManager.getApiUrl("main/wps/fileurl");

        // The arguments map onto DownloadParams as version to url, ext to name and id to save
        // path. build() then produces the form that is posted.
        DownloadParams params = new DownloadParams(context);
        params.setUrl(version);
        params.setName(ext);
        params.setSavePath(id);

        decryptPost(url, params.build(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                responseResult(resultCallback, FileModel.class, response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callBackError(resultCallback);
            }
        });
    }
}
