/*
 * Value object a request hands to its callback. It carries a status code checked through the is
 * and needs methods, a message that reads back as empty rather than null, an untyped payload read
 * back with type checks, and a flag asking the caller to refresh.
 */
package com.mimevan.excelzl.manager.base;

import java.util.Collection;

import app.model.ContentItem;

/**
 * Outcome handed to a ResultCallback: a code (1 success, 0 error, 2 needs confirmation,
 * 3 warning), a message and an optional payload.
 */
public class ApiResult {

    public static final int CODE_ERROR = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CONFIRM = 2;
    public static final int CODE_WARNING = 3;

    /**
     * Starts as CODE_ERROR, so a new ApiResult counts as an error until setCode is called.
     */
    int code = CODE_ERROR;
    String message;
    Object data;
    boolean refresh;

    public static ApiResult success() {
        ApiResult result = new ApiResult();
        result.setCode(CODE_SUCCESS);
        return result;
    }

    public static ApiResult error(String message) {
        ApiResult result = new ApiResult();
        result.setCode(CODE_ERROR);
        result.setMessage(message);
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        // Never returns null, so callers can show the message without a check. hasMessage tells an
        // absent or empty message from a real one.
        return message == null ? "" : message;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public boolean hasMessage() {
        return message != null && message.length() > 0;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isError() {
        return code == CODE_ERROR;
    }

    public boolean isWarning() {
        return code == CODE_WARNING;
    }

    public boolean needsConfirm() {
        return code == CODE_CONFIRM;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public Object getRawData() {
        return data;
    }

    /**
     * The payload cast to the given class, or null when it is of another type.
     */
    public <T> T getData(Class<T> cls) {
        // isInstance is false for null, so no payload also gives null. With an ArrayList payload,
        // getData(List.class) returns it and getData(String.class) returns null.
        return cls.isInstance(data) ? cls.cast(data) : null;
    }

    public <T> T getModel(Class<T> cls) {
        return getData(cls);
    }

    public <T> T getResult(Class<T> cls) {
        return getData(cls);
    }

    public <T> T getResponse(Class<T> cls) {
        return getData(cls);
    }

    /**
     * False for no payload and for an empty list.
     */
    public boolean hasData() {
        // Only collections are checked for content: an empty list gives false, but an empty string
        // or any other non-null object gives true.
        if (data instanceof Collection) {
            return !((Collection) data).isEmpty();
        }
        return data != null;
    }

    /**
     * True when the payload is content the user may open.
     */
    public boolean isUnlocked() {
        return data instanceof ContentItem && ((ContentItem) data).hasPermission();
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldRefreshWeb() {
        return refresh;
    }
}
