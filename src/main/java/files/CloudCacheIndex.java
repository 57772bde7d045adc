package files;

import com.mimevan.excelzl.model.prop.UserModel;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.AuthManager;
import cloud.CloudDocument;
import history.HistoryItem;
import max.main.MaxContext;

/**
 * Index of recently opened workbooks and of the local copies of cloud workbooks, kept in Realm.
 */
public class CloudCacheIndex {
    MaxContext maxContext;

    public CloudCacheIndex(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    public static CloudCacheIndex create(MaxContext maxContext) {
        return new CloudCacheIndex(maxContext);
    }

    public static CloudCacheIndex getInstance(MaxContext maxContext) {
        return new CloudCacheIndex(maxContext);
    }

    public static CloudCacheIndex instance(MaxContext maxContext) {
        return new CloudCacheIndex(maxContext);
    }

    /**
     * The cached copy of a cloud document when it exists and is not older than the cloud version;
     * null otherwise.
     */
    public String findLocalPath(CloudDocument cloudDocument) {
        String historyId = cloudDocument.getHistoryId();
        if (historyId == null) {
            return null;
        }
        SmartWorkBookHistoryModel model = SmartWorkBookHistoryModel.get(historyId, currentUserId());
        if (model == null || model.getCachePath() == null || !new File(model.getCachePath()).exists()) {
            return null;
        }
        if (model.getLastSaveTime() < cloudDocument.getSaveTime()) {
            return null;
        }
        return model.getCachePath();
    }

    /**
     * Local workbooks and the current user's cloud workbooks, most recently opened first.
     */
    public List<HistoryItem> getHistoryList() {
        String uid = currentUserId();
        List<HistoryItem> list = new ArrayList<>();
        for (SmartWorkBookHistoryModel model : SmartWorkBookHistoryModel.getAll()) {
            if (model.isCloud() ? uid.equals(model.getUserId()) && !"0".equals(uid) : "0".equals(model.getUserId())) {
                list.add(new HistoryItem(maxContext, model));
            }
        }
        return list;
    }

    public List<HistoryItem> getList() {
        return getHistoryList();
    }

    /**
     * Forgets a workbook, given its history path or its cloud id; the cached copy of a cloud
     * workbook is deleted with it, a local workbook file is kept.
     */
    public void remove(String key) {
        if (key == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (SmartWorkBookHistoryModel model : SmartWorkBookHistoryModel.getAll()) {
            boolean match = key.equals(model.getPath()) || (model.isCloud() && model.getPath() != null && model.getPath().startsWith(key + "_") && model.getPath().lastIndexOf('_') == key.length());
            if (match) {
                if (model.isCloud() && model.getCachePath() != null) {
                    new File(model.getCachePath()).delete();
                }
                if (!paths.contains(model.getPath())) {
                    paths.add(model.getPath());
                }
            }
        }
        for (String path : paths) {
            SmartWorkBookHistoryModel.remove(path);
        }
    }

    // "0" when nobody is logged in, the id under which local workbooks are kept
    String currentUserId() {
        UserModel user = AuthManager.create(maxContext).getUser();
        return user == null || user.getId() == null ? "0" : user.getId();
    }
}
