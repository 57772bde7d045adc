package settings;

/**
 * Settings that the app config can change at run time.
 */
public class AppSettings {

    // Settings page url from the config, "" until a config names one
    public static String settingsUrl = "";
}
