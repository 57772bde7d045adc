package request;

import java.util.HashMap;
import java.util.Map;

import max.main.MaxContext;

/**
 * Form of a cloud rename: the new name and the path field the server accepts and ignores.
 */
public class UploadRequestBuilder {
    MaxContext maxContext;

    String name;
    String path;

    public UploadRequestBuilder(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name == null ? "" : name);
        params.put("path", path == null ? "" : path);
        return params;
    }
}
