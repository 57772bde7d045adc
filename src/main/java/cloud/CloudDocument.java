package cloud;

import com.mimevan.excelzl.model.prop.UserModel;

import app.api.AuthManager;
import max.main.Max;
import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

import sheet.SheetData;

/**
 * A spreadsheet stored in the user's cloud: its record from main/cloud/get and main/cloud/detail.
 */
public class CloudDocument extends BaseModel {
    @ModelField
    @FieldName("id")
    String id;

    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("file_type")
    String fileType;

    /**
     * Size in bytes.
     */
    @ModelField
    @FieldName("size")
    long size;

    /**
     * Update time as display text.
     */
    @ModelField
    @FieldName("time")
    String time;

    /**
     * The client's save time (the lasttime sent with the file), in seconds.
     */
    @ModelField
    @FieldName("save_time")
    long saveTime;

    @ModelField
    @FieldName("download_url")
    String downloadUrl;

    @ModelField
    @FieldName("cloud_url")
    String cloudUrl;

    public CloudDocument(MaxContext maxContext) {
        super(maxContext);
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * Key of this document's history record, "<id>_<uid>" for the current user; null when nobody
     * is logged in.
     */
    public String getHistoryId() {
        UserModel user = AuthManager.create(maxContext).getUser();
        if (user == null) {
            return null;
        }
        return id + "_" + user.getId();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    /**
     * Reads the sheet content served at the cloud url (JSON text); null when it is not JSON.
     */
    public SheetData parseSheetData(String data) {
        try {
            return Max.getInstance().json().fromJson(maxContext, data, SheetData.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
