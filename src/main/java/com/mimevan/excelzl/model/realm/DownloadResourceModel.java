/*
 * Stores a download record in the default Realm, linking an id to a URL and a download id, and
 * derives a local file path from the URL. A download counts as finished when the download id is
 * nonzero and the file exists at that path. The progress and state queries return fixed values, so
 * isNeedDownload depends only on isDownloadFinish. The save methods change a stored record inside
 * a write transaction.
 */
package com.mimevan.excelzl.model.realm;

import android.os.Environment;

import media.UrlUtils;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;

import max.main.Max;

public class DownloadResourceModel extends RealmObject {
    String id;
    String url;
    int downloadId;
    public DownloadResourceModel() {
    }

    /**
     * Copies obj into Realm inside a transaction and discards the managed copy. Later changes to
     * obj itself are not stored; use get to obtain the managed record.
     */
    public static void add(DownloadResourceModel obj) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(obj);
            }
        });
        r.close();
    }

    /**
     * Returns the first record with this id, or null. The result is a live managed object, so
     * change it through the save methods.
     */
    public static DownloadResourceModel get(String id) {
        return Realm.getDefaultInstance().where(DownloadResourceModel.class).equalTo("id", id).findFirst();
    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null when the filter blocks the URL. Otherwise the path lies under
     * acme/downloadfiles in external storage, with the file name and extension taken from
     * UrlUtils. Example: a name of report and an extension of xlsx give <external
     * storage>/acme/downloadfiles/report.xlsx.
     */
    public String getPath() {
        if(Max.instance().getFilter().isBlocked(getUrl())) {
            return null;
        }
        return Environment.getExternalStorageDirectory() + "/acme/downloadfiles/" + UrlUtils.getFileName(getUrl()) + "." +  UrlUtils.getExtension(url);
    }

    public long getSoFarBytes() {
        getDownloadId();
        return 0;
    }

    public long getTotalBytes() {
        getDownloadId();
        return 0;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A zero download id returns false without the file being checked. Otherwise the download is
     * finished only when getPath is not null and a file exists at that path.
     */
    public boolean isDownloadFinish() {
        if(getDownloadId() == 0) {
            return false;
        }

        if(getPath() != null && new File(getPath()).exists()) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isDownloadPause() {
        getDownloadId();
        return false;
    }

    public boolean isDownloading() {
        getDownloadId();
        return false;
    }

    /**
     * isDownloading returns false, so this equals !isDownloadFinish().
     */
    public boolean isNeedDownload() {
        return !isDownloading() && !isDownloadFinish();
    }

    /**
     * Realm requires changes to a managed record to happen inside a write transaction, so this
     * save opens one; the change is stored only if this object is managed, such as one returned by
     * get.
     */
    public void saveDownloadId(final int downloadId) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setDownloadId(downloadId);
            }
        });
        r.close();
    }

    public void saveUrl(final String url) {
        Realm r = Realm.getDefaultInstance();
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                setUrl(url);
            }
        });
        r.close();
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
