/*
 * Calls the cloud spreadsheet API for listing, detail, create, rename, delete, existence checks,
 * function lists and PDF conversion. Requests go through BaseManager's authenticated or decrypting
 * helpers and report to a ResultCallback. Loaders with an optimum flag may answer first from
 * cache. Operations that send file contents read and Base64-encode the file on a background thread
 * from maxContext.util().thread(), through FileUpdateTask, PdfConvertTask or an inline
 * TaskCallback. They then post it as a data URI shaped data:excel/<type>;base64,<content>.
 * uploadAndEdit chains a login check, a permission gate, the upload, file creation and opening the
 * editor.
 */
package app.api;

import cloud.CloudDocument;
import model.CloudFileExistence;
import models.CloudFileInfo;
import entity.CloudPdfModel;
import models.CloudSpreadModel;
import entity.SpreadFunctionTypeModel;

import request.UploadRequest;
import request.UploadRequestBuilder;
import config.AppConstants;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import callback.ResultCallback;
import util.FormulaChecker;
import util.TaskRunner;
import files.FileCopier;

import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CloudManager extends BaseManager {
    public CloudManager(MaxContext maxContext) {
        super(maxContext);
    }

    public static CloudManager create(MaxContext maxContext) {
        return new CloudManager(maxContext);
    }

    //获得云文档列表
    public void loadList(int page, int pageSize, boolean optimum, ResultCallback callback) {
        //main/cloud/get
        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/get?page={0}&pageSize={1}&token={TOKEN}", page, pageSize);

        // optimum does two things here: it enables the cached early delivery, and it is passed as
        // authGet's second argument.
        boolean cache = false;

        if(optimum) {
            cache = responseCacheResultList(callback, CloudDocument.class, url);
        }

        boolean finalCache = cache;
        authGet(url, optimum, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResultList(callback, CloudDocument.class, !finalCache, apiResult);
            }
        });
    }

    //获得云文档详情
    public void requestDetail(String id, boolean optimum, boolean token, ResultCallback callback) {
        //main/cloud/detail
        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/detail?id={0}&token={TOKEN}", id);

        boolean cache = false;

        if(optimum) {
            cache = responseCacheResult(callback, CloudDocument.class, url);
        }

        boolean finalCache = cache;

        // Here authGet's second argument is the separate token flag, so optimum only controls the
        // cache lookup.
        authGet(url, token, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(callback, CloudDocument.class, !finalCache, apiResult);
            }
        });
    }

    public void loadDetail(String id, boolean optimum, ResultCallback callback) {
        // The token flag is fixed to true.
        requestDetail(id, optimum, true, callback);
    }

    //读取远程文件内容
    public void readContent(String url, ResultCallback callback) {
        // A URL that fails the string utility's emptiness checks is rejected with a fixed message,
        // and no request is made.
        if(!maxContext.util().string().isNotEmpty(url) || maxContext.util().string().isEmpty(url)) {
            callBackError(callback, "数据读取失败");
            return;
        }

        // Appends ?v= and the current timestamp, so repeated reads of the same file use distinct
        // request URLs. It uses the plain maxContext.get, so the body is delivered as raw text.
        maxContext.get(url + "?v=" + maxContext.util().date().timestamp(), new HttpCallback() {
            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // An empty body counts as a failure and gets the same fixed message as an empty
                // URL.
                if(maxContext.util().string().isNotEmpty(response.getBody())) {
                    callBackSuccessResult(callback, response.getBody());
                }
                else {
                    callBackError(callback, "数据读取失败");
                }
            }
        });
    }

    /**
     * lastTime and oldLastTime are sent to the server as form fields, and oldLastTime is sent only
     * when it is positive.
     */
    public void update(String id, String path, String type, long lastTime, long oldLastTime, ResultCallback callback) {
        // type is checked first because FileUpdateTask later lower-cases it to build the data URI.
        if(type == null) {
            callBackError(callback, "文件类型不正确");
            return;
        }

        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/update?id={0}&token={TOKEN}", id);

        // The map starts empty and is filled by FileUpdateTask.onFinish after the file has been
        // encoded.
        HashMap<String, String> map = new HashMap<>();

        File file = new File(path);
        // Existence is checked on the calling thread, while the reading and encoding happen in the
        // background task.
        if(file.exists()) {
            maxContext.util().thread().execute(new FileUpdateTask(this, file, map, type, lastTime, oldLastTime, url, callback));
        }
        else {
            callBackError(callback, "保存失败，文件不存在");
        }
    }

    public void addUseCount() {
        // The reply is ignored.
        authGet(AppManager.getInstance(maxContext).getApiUrl("main/cloud/addusecount?token={TOKEN}"), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {

            }
        });
    }

    public void createFile(UploadRequest uploadRequest, ResultCallback callback) {
        // Validation stops at the first failure, each with a fixed message: an empty name, then an
        // empty type, then a type whose upper-case form is not in AppConstants.SUPPORTED_TYPES.
        if(maxContext.util().string().isEmpty(uploadRequest.getName())) {
            callBackError(callback, "请输入名称");
            return;
        }

        if(maxContext.util().string().isEmpty(uploadRequest.getType())) {
            callBackError(callback, "请选择文件类型");
            return;
        }

        if(!AppConstants.SUPPORTED_TYPES.contains(uploadRequest.getType().toUpperCase())) {
            callBackError(callback, "无法识别文件类型");
            return;
        }

        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/create?token={TOKEN}");

        // The content is wrapped as a data URI only when present. For example, type XLSX with
        // content QUJD becomes data:excel/xlsx;base64,QUJD. The caller's request object is
        // modified in place.
        if(maxContext.util().string().isNotEmpty(uploadRequest.getFile())) {
            uploadRequest.setFile("data:excel/"+uploadRequest.getType().toLowerCase()+";base64,"+uploadRequest.getFile());
        }

        authPost(url, uploadRequest.toParams(), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(callback, CloudFileInfo.class, apiResult);
            }
        });
    }

    public void toPdf(String id, ResultCallback callback) {
        // Uses the web API base from getWebApiUrl, and calls authDecryptGet with false as its
        // flag.
        authDecryptGet(AppManager.getInstance(maxContext).getWebApiUrl("webapi/cloud_spread/topdf?token={TOKEN}&id={0}", id), false, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(callback, CloudPdfModel.class, apiResult);
            }
        });
    }

    public void loadFree(boolean optimum, ResultCallback callback) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/free?token={TOKEN}");

        boolean cache = false;

        if(optimum) {
            // The cached lookup runs only with optimum, which is also passed to authGet.
            cache = responseCacheResult(callback, CloudSpreadModel.class, url);
        }

        boolean finalCache = cache;

        authGet(url, optimum, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(callback, CloudSpreadModel.class, !finalCache, apiResult);
            }
        });
    }

    public void loadSpreadFunctions(ResultCallback callback) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/spreadfunctionlist");

        // The cache lookup always runs, and the request goes through decryptGet without a token.
        boolean cache = responseCacheResultList(callback, SpreadFunctionTypeModel.class, url);

        decryptGet(url, new HttpCallback() {
            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                responseResultList(callback, SpreadFunctionTypeModel.class, url, cache, response);
            }
        });
    }

    public void fileToPdf(String path, String type, ResultCallback callback) {
        // Reading and encoding run on a worker through PdfConvertTask, which then posts the data.
        maxContext.util().thread().execute(new PdfConvertTask(this, path, type, callback));
    }

    public void loadFirstPage(ResultCallback callback) {
        // The first page is 50 items, with cache enabled.
        loadList(1, 50, true, callback);
    }

    public void deleteFiles(List<String> ids, ResultCallback callback) {
        // ids are joined with a comma separator into the single id parameter, so one request
        // deletes them all.
        authGet(AppManager.getInstance(maxContext).getApiUrl("main/cloud/delete?id={0}&token={TOKEN}", FormulaChecker.getInstance().join(ids, ",")), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthAction(callback, apiResult);
            }
        });
    }

    public void checkExist(String name, String type, ResultCallback callback) {
        authGet(AppManager.getInstance(maxContext).getApiUrl("main/cloud/exist?name={0}&type={1}&token={TOKEN}", name, type), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(callback, CloudFileExistence.class, apiResult);
            }
        });
    }

    public void rename(String id, String name, String path, ResultCallback callback) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/cloud/rename?token={TOKEN}&id={0}", id);

        // UploadRequestBuilder only carries the name and path as form parameters here.
        UploadRequestBuilder uploadBuilder = new UploadRequestBuilder(maxContext);

        uploadBuilder.setName(name);
        uploadBuilder.setPath(path);

        authPost(url, uploadBuilder.toParams(), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthAction(callback, apiResult);
            }
        });
    }

    public void uploadAndEdit(String path) {
        // Nothing happens when requireLogin returns false. Otherwise checkExcelFreeUse receives
        // upload as the action to run, together with false and a fixed prompt.
        if(AuthManager.create(maxContext).requireLogin()) {
            maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    upload(path);
                }
            }, false, "开通VIP才可以上传到云表格中并打开编辑！");
        }
    }

    /**
     * The name and type come from the path. The type is upper-cased so it matches the
     * supported-type check in createFile. lastTime is the current time in seconds, that is,
     * milliseconds divided by 1000.
     */
    void upload(String path) {
        String type = FileCopier.getExtension(path).toUpperCase();
        String name = FileCopier.getFileName(path);

        UploadRequest uploadRequest = new UploadRequest(maxContext);
        uploadRequest.setName(name);
        uploadRequest.setType(type);
        uploadRequest.setLastTime(maxContext.util().date().now().getTimeInMillis() / 1000);

        // The loading indicator is closed in both failure branches below and before the editor
        // opens.
        maxContext.openLoading();

        maxContext.util().thread().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                FileInputStream fileInputStream = null;

                try {
                    fileInputStream = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }

                try {
                    return maxContext.util().base64().encode(maxContext.util().io().readBytes(fileInputStream));
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish(Object object) {
                if(object != null) {
                    String encodeString = (String) object;

                    uploadRequest.setFile(encodeString);

                    // createFile adds the data URI prefix and runs validation on the raw Base64
                    // string set just above.
                    create(maxContext).createFile(uploadRequest, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            if(apiResult.isSuccess()) {
                                maxContext.closeLoading();

                                // The editor opens 200 ms after the loading indicator closes,
                                // using the id from the CloudFileInfo response.
                                maxContext.util().thread().delay(200, new TaskRunner.FinishCallback() {
                                    @Override
                                    public void onFinish() {
                                        String id = apiResult.getResponse(CloudFileInfo.class).getId();
                                        SpreadEditActivity.openCloudId(maxContext, id);
                                    }
                                });
                            }
                            else {
                                maxContext.toast(apiResult.getMessage());
                                maxContext.closeLoading();
                            }
                        }
                    });
                }
                else {
                    maxContext.toast("文件解析失败");
                    maxContext.closeLoading();
                }
            }
        });
    }
}
