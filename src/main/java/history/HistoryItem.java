package history;

import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import max.main.MaxContext;

/**
 * One entry of the recent-workbook history (local file or cloud workbook), backed by its Realm record.
 */
public class HistoryItem {
    MaxContext maxContext;

    String path;
    String userId = "0";
    String name;
    String fileType;
    long fileSize;
    boolean cloud;
    String cachePath;
    long openTime;

    SmartWorkBookHistoryModel historyModel;

    public HistoryItem(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    /**
     * An entry read back from its stored record.
     */
    public HistoryItem(MaxContext maxContext, SmartWorkBookHistoryModel historyModel) {
        this.maxContext = maxContext;
        this.historyModel = historyModel;
        this.path = historyModel.getPath();
        this.userId = historyModel.getUserId();
        this.name = historyModel.getName();
        this.fileType = historyModel.getType();
        this.fileSize = historyModel.getSize();
        this.cloud = historyModel.isCloud();
        this.cachePath = historyModel.getCachePath();
        this.openTime = historyModel.getLastTime();
    }

    /**
     * Two entries are the same when they have the same path and user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryItem)) {
            return false;
        }
        HistoryItem other = (HistoryItem) o;
        return path != null && path.equals(other.path) && String.valueOf(userId).equals(String.valueOf(other.userId));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * The record of this workbook; the last save time it holds is the one the cloud copy was saved with.
     */
    public SmartWorkBookHistoryModel getCloudInfo() {
        return getHistoryModel();
    }

    /**
     * The cloud id of a cloud workbook (the path up to its last "_"); the path for a local one.
     */
    public String getCloudId() {
        if (cloud && path != null && path.lastIndexOf('_') > 0) {
            return path.substring(0, path.lastIndexOf('_'));
        }
        return path;
    }

    /**
     * MD5 of the local file's content as hex; "" when it cannot be read.
     */
    public String getFileHash() {
        String localPath = getLocalPath();
        if (localPath == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(localPath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * The stored record of this workbook and user, created from this entry when there is none yet.
     */
    public SmartWorkBookHistoryModel getHistoryModel() {
        if (historyModel == null && path != null) {
            historyModel = SmartWorkBookHistoryModel.get(path, userId);
            if (historyModel == null) {
                SmartWorkBookHistoryModel model = new SmartWorkBookHistoryModel();
                model.setPath(path);
                model.setUserId(userId);
                model.setName(name);
                model.setType(fileType);
                model.setSize(fileSize);
                model.setCloud(cloud);
                model.setCachePath(cachePath);
                model.setLastTime(openTime);
                historyModel = SmartWorkBookHistoryModel.add(model);
            }
        }
        return historyModel;
    }

    /**
     * The file to open on this device: the cached copy of a cloud workbook, the path of a local one.
     */
    public String getLocalPath() {
        return cloud ? cachePath : path;
    }

    /**
     * Last save time in seconds, or the last open time when it was never saved.
     */
    public long getModifiedTime() {
        SmartWorkBookHistoryModel model = historyModel;
        if (model != null && model.getLastSaveTime() > 0) {
            return model.getLastSaveTime();
        }
        if (openTime > 0) {
            return openTime;
        }
        String localPath = getLocalPath();
        return localPath == null ? 0 : new File(localPath).lastModified() / 1000;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file type, e.g. "XLSX".
     */
    public String getSuffix() {
        return fileType == null ? "" : fileType;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
