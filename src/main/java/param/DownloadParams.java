/*
 * Collects a file url, name and save path through setters and turns them into a form map in build.
 */
package param;

import java.util.HashMap;
import java.util.Map;

import max.main.MaxContext;

/**
 * Form of main/wps/fileurl: the file url, its name and the save path.
 */
public class DownloadParams {
    MaxContext maxContext;

    String url;
    String name;
    String savePath;

    public DownloadParams(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    /**
     * The map always has exactly three entries, url, name and savePath. A field left null is sent
     * as an empty string rather than omitted.
     */
    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("name", name == null ? "" : name);
        params.put("savePath", savePath == null ? "" : savePath);
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
