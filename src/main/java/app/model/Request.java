/*
 * Mutable description of a request. The URL is fixed at construction, while offset, size, limit,
 * timeout and the cache and async flags are set afterwards. Unset int fields stay 0 and unset
 * booleans stay false.
 */
package app.model;

public class Request {
    /**
     * Single-method callback that receives the response as an untyped Object, so receivers must
     * cast it themselves.
     */
    public interface Listener {
        void accept(Object response);
    }

    private int retryCount;
    private int timeout;
    private String url;
    private Listener listener;
    private boolean cache;
    private RequestContext context;
    private int offset;
    private int size;
    private int limit;
    private boolean async;

    /**
     * The URL can only be given here, since the class offers no setter for it.
     */
    public Request(String url) {
        this.url = url;
    }

    public int getOffset() {
        return offset;
    }

    public int getTimeout() {
        return timeout;
    }

    public Listener getListener() {
        return listener;
    }

    public int getSize() {
        return size;
    }

    public RequestContext getContext() {
        return context;
    }

    public int getLimit() {
        return limit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isAsync() {
        return async;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAsync(boolean b) {
        this.async = b;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

}
