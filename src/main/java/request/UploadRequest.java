/*
 * Gathers upload fields through setters and turns them into a form map with build, which toParams
 * simply calls. setFileType and setType write the same field, as do setLastTime and setSaveTime,
 * so whichever is called last wins.
 */
package request;

import java.util.HashMap;
import java.util.Map;

import max.main.MaxContext;

/**
 * Form of a file upload: file, name, type, lasttime (seconds) and size.
 */
public class UploadRequest {
    MaxContext maxContext;

    String file;
    String name;
    String type;
    long lastTime;
    long fileSize;

    public UploadRequest(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    /**
     * Keys are left out instead of being sent empty. A null string field is omitted, and so is a
     * time or size of zero or less. A size of 0 therefore never reaches the server, while a size
     * of 2048 is sent as "2048".
     */
    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        if (file != null) {
            params.put("file", file);
        }
        if (name != null) {
            params.put("name", name);
        }
        if (type != null) {
            params.put("type", type);
        }
        if (lastTime > 0) {
            // The time is passed on as given, with no unit conversion here.
            params.put("lasttime", String.valueOf(lastTime));
        }
        if (fileSize > 0) {
            params.put("size", String.valueOf(fileSize));
        }
        return params;
    }

    public String getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.type = fileType;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaveTime(long saveTime) {
        this.lastTime = saveTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> toParams() {
        return build();
    }
}
