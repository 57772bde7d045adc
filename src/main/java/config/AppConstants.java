package config;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants and the server bases. The bases start from the system property
 * "app.server" (default: the stand-in server on this machine); get_config may move the API base.
 */
public class AppConstants {

    public static String fallbackBase = System.getProperty("app.server", "http://127.0.0.1:8002/");

    static String apiBase = fallbackBase;

    static String pageBase = fallbackBase;

    static String viewerBase = fallbackBase;

    public static boolean StatisticsOpen = true;

    public static final String[] EXCEL_FILE_TYPES = new String[]{"xls", "xlsx"};

    public static final List<String> SUPPORTED_TYPES = Arrays.asList("XLS", "XLSX");

    public static String getApiBase() {
        return apiBase;
    }

    public static void setApiBase(String base) {
        apiBase = base;
    }

    public static String getPageBase() {
        return pageBase;
    }

    public static String getViewerBase() {
        return viewerBase;
    }
}
