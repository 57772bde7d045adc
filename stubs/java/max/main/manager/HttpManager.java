// Stand-in for the max.main framework (not served): plain HTTP GET/POST over HttpURLConnection, answered on the main thread.
package max.main.manager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import util.TaskRunner;

public class HttpManager {
    static final int TIMEOUT = 15000;

    public interface HttpCallback {
        void onSuccess(HttpResponse response);

        default void onFailure(HttpResponse response) {
            onError(response);
        }

        default void onError(HttpResponse response) {
        }
    }

    public interface HttpListener {
        void onSuccess(HttpResult result);

        void onFailure(HttpResult result);
    }

    public static class HttpResponse {
        private final int code;
        private final String body;

        public HttpResponse(int code, String body) {
            this.code = code;
            this.body = body == null ? "" : body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }

    public static class HttpResult extends HttpResponse {
        public HttpResult(HttpResponse response) {
            super(response.getCode(), response.getBody());
        }
    }

    /** GET (formParams == null) or form POST on a worker; 200 goes to onSuccess, anything else to onFailure. */
    public static void request(String url, Map<String, String> formParams, HttpCallback callback) {
        TaskRunner.worker(() -> {
            HttpResponse response = execute(url, formParams);
            TaskRunner.mainHandler().post(() -> {
                if (callback == null) {
                    return;
                }
                if (response.getCode() == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            });
        });
    }

    /** Blocking request; transport errors give code -1 and the message as body. */
    private static HttpResponse execute(String url, Map<String, String> formParams) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (formParams != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new HttpResponse(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Percent-encodes spaces and non-ASCII characters (as UTF-8), keeping everything else as given. */
    public static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        url.codePoints().forEach(c -> {
            if (c == ' ' || c > 127) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                out.append((char) c);
            }
        });
        return out.toString();
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
