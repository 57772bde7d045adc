/*
 * Wraps one server reply. parse turns a raw body into code, message and data, and keeps the body
 * so saveCache can store it under a key. readCache rebuilds a response from such a stored body.
 * Callers then test isSuccess and convert data with getData or getList through the Max JSON
 * helper.
 */
package network;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import max.main.Max;
import max.main.MaxContext;

/**
 * A server reply: {"code": 1 success | 0 failure | 2 needs confirmation | -1 token invalid,
 * "message": "...", "data": object | array | null}. Never null: an empty or broken body gives a
 * failed response.
 */
public class ApiResponse {

    MaxContext max;
    String body;
    int code;
    String message = "";
    Object data;

    public static ApiResponse parse(MaxContext max, String body) {
        ApiResponse response = new ApiResponse();
        response.max = max;
        response.body = body;
        try {
            // A body that is not a JSON object makes this throw, and the catch below turns any
            // exception into code 0, which isSuccess reports as failure.
            JSONObject json = new JSONObject(body);
            response.code = json.optInt("code", 0);
            // "message" is preferred over "msg"; with neither key the message is an empty string.
            response.message = json.optString("message", json.optString("msg", ""));
            // A missing or JSON-null data becomes Java null, so getData returns null and getList
            // an empty list. Any other value is kept raw until converted.
            response.data = json.isNull("data") ? null : json.get("data");
        } catch (Exception e) {
            response.code = 0;
            response.message = "数据解析失败";
        }
        return response;
    }

    public static ApiResponse fromJson(MaxContext max, String body) {
        return parse(max, body);
    }

    public static ApiResponse readCache(MaxContext max, String key) {
        Object cached = max.prop(key);
        return parse(max, cached == null ? null : cached.toString());
    }

    public static ApiResponse fromCache(MaxContext max, String key) {
        return readCache(max, key);
    }

    public void saveCache(String key) {
        max.prop(key, body);
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isOk() {
        return isSuccess();
    }

    public String getMessage() {
        return message;
    }

    public <T> T getData(Class<T> cls) {
        if (data == null) {
            return null;
        }
        // String is answered with toString, so an object or array comes back as its JSON text
        // instead of being mapped.
        if (cls == String.class) {
            return cls.cast(data.toString());
        }
        return Max.getInstance().json().fromJson(max, data, cls);
    }

    public <T> List<T> getList(Class<T> cls) {
        if (data == null) {
            return new ArrayList<>();
        }
        return Max.getInstance().json().fromJsonList(max, data, cls);
    }

    public <T> List<T> getDataList(Class<T> cls) {
        return getList(cls);
    }
}
