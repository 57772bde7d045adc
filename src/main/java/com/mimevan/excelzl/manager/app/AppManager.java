/*
 * Gathers app-level services behind a MaxContext: building URLs from the API, page and fallback
 * bases, fetching and caching the remote config, logging events, requesting permissions, checking
 * installs and opening store-specific policy pages. Every factory method returns a new instance.
 * The only state shared between instances is the static cachedConfig and the global bases in
 * AppConstants and AppSettings, which fetchConfig may overwrite. URLs built after a successful
 * config fetch therefore use the server-supplied bases. Pages open either in WebBrowserActivity or
 * in an external browser.
 */
package com.mimevan.excelzl.manager.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mimevan.excelzl.app.activity.main.WebBrowserActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;
import app.model.AppConfig;
import config.AppConstants;
import dialog.DialogHelper;
import log.LogType;
import max.main.Max;
import max.main.MaxContext;
import max.main.android.activity.ActivityResultHost;
import max.main.manager.HttpManager;
import network.ApiResponse;
import settings.AppSettings;

import app.api.AuthManager;

public class AppManager extends BaseManager {

    public AppManager(MaxContext context) {
        super();
        this.maxContext = context;
    }

    /**
     * newInstance, getInstance, instance and create all build a fresh AppManager; none of them
     * reuses an existing instance.
     */
    public static AppManager newInstance(MaxContext context) {
        return new AppManager(context);
    }

    public static AppManager getInstance(MaxContext context) {
        return new AppManager(context);
    }

    public static AppManager instance(MaxContext context) {
        return new AppManager(context);
    }

    public static AppManager create(MaxContext context) {
        return new AppManager(context);
    }

    public void openUserAgreement() {
        openUserAgreementOption(false);
    }

    /**
     * Opens the type=1 collection page in the in-app web view; openCollectionTwo opens type=2 the
     * same way.
     */
    public void openCollectionOne() {
        String url = getPageUrl("portal/page/collectionlist?type=1&v=110&disablePull=1&loading=1");
        openInWebView(url);
    }

    public void requestPermissions(String[] permissions, ResultCallback callback) {
        // Registers the result listener before asking, so the answer cannot arrive unhandled; the
        // current activity must be obtainable as an ActivityResultHost.
        maxContext.getActivity(ActivityResultHost.class).setActivityRequestPermissionsResult(new ActivityResultHost.PermissionResultListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Only request code 100, the code passed to requestPermission below, is answered;
                // results for other codes are ignored.
                if (requestCode == 100) {
                    boolean success = false;
                    String failedReason = "";

                    // An empty or null grant array is reported as an error. Otherwise the first
                    // denied entry stops the scan: for example, [granted, denied] yields an error
                    // with the denied reason, while [granted, granted] yields success.
                    if(grantResults == null || grantResults.length <= 0) {
                        failedReason = "未知操作";
                    } else {
                        boolean allGranted = true;
                        for (int grantResult : grantResults) {
                            if(grantResult == PackageManager.PERMISSION_DENIED) {
                                allGranted = false;
                                failedReason = "被拒绝";
                                break;
                            }
                        }

                        if(allGranted) {
                            success = true;
                        }
                    }

                    if(success) {
                        callback.onResult(ApiResult.success());
                    } else {
                        callback.onResult(ApiResult.error(failedReason));
                    }
                }
            }
        });

        // Runtime permissions start at API 23, and older versions grant them at install. There,
        // success is reported at once and no permission request is made.
        if(Build.VERSION.SDK_INT >= 23) {
            maxContext.requestPermission(permissions, 100);
        } else {
            callback.onResult(ApiResult.success());
        }
    }

    public void onPrivacyChanged(boolean isAgree) {
        // Fire-and-forget: goes through logEvent with no callback.
        logEvent(LogType.INFO, "privacy", isAgree ? "用户同意隐私政策" : "用户不同意隐私政策");
    }

    public String getChannelName() {
        String channel = maxContext.metaDataApplication("APPSTORE_CHANNEL");

        // A value still equal to the literal placeholder means the manifest value was not
        // substituted, so a fixed default channel is used; a value of abc gives ZL6_abc.
        if(channel.equals("{APPSTORE_CHANNEL}")) {
            channel = "华为智汇云";
        }

        return "ZL6_" + channel;
    }

    public boolean isAlipayInstalled() {
        // Resolves a VIEW intent for the custom scheme against the package manager; any activity
        // able to handle it counts as installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(maxContext.getContext().getPackageManager());
        return componentName != null;
    }

    public boolean isWechatInstalled() {
        final String appId = ShareSDK.getDevinfo("Wechat", "AppId");
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI msgApi = WXAPIFactory.createWXAPI(maxContext.getContext(), appId);
        // A positive supported API level from the SDK is taken to mean the app is installed.
        int val = msgApi.getWXAppSupportAPI();
        return val > 0;
    }

    /**
     * Appends the path to the current API base. Placeholders such as {0} and {1} are filled by
     * position only when params are given; with none, the path is used as written.
     */
    public String getApiUrl(String url, Object... params) {
        String fullUrl = AppConstants.getApiBase() + url;

        if(params != null && params.length > 0) {
            fullUrl = maxContext.util().str().format(fullUrl, params);
        }

        return fullUrl;
    }

    public String buildUrl(String url, Object... params) {
        return getApiUrl(url, params);
    }

    // webapi/... paths live on the same server as the API
    public String getWebApiUrl(String url, Object... params) {
        return getApiUrl(url, params);
    }

    /**
     * Same as getApiUrl but on the fallback base, which fetchConfig itself uses and may replace.
     */
    public String getFallbackApiUrl(String url, Object... params) {
        String fullUrl = AppConstants.fallbackBase + url;

        if(params != null && params.length > 0) {
            fullUrl = maxContext.util().str().format(fullUrl, params);
        }

        return fullUrl;
    }

    /**
     * Static, so one config is shared by every AppManager instance and kept until reloadConfig
     * forces a refetch.
     */
    private static AppConfig cachedConfig = null;

    public void fetchConfig(ResultCallback callback) {
        if (cachedConfig == null) {
            String channel = getChannelName();
            String version = maxContext.appVersion();
            // The config request goes to the fallback base, with the app version and the
            // ZL6_-prefixed channel filled into {0} and {1}.
            String url = newInstance(maxContext).getFallbackApiUrl("main/app/get_config?app=1&version={0}&channel={1}", version, channel);

            decryptGet(url, new HttpManager.HttpCallback() {
                @Override
                public void onError(HttpManager.HttpResponse response) {
                    // On a transport error the cache stays null, so the next call tries the
                    // network again.
                    callBackError(callback);
                }

                @Override
                public void onSuccess(HttpManager.HttpResponse response) {
                    ApiResponse result = ApiResponse.parse(maxContext, response.getBody());
                    if (result.isSuccess()) {
                        cachedConfig = result.getData(AppConfig.class);
                        // A successful response without data still yields a default AppConfig, so
                        // later calls are served from the cache.
                        if (cachedConfig == null)
                            cachedConfig = new AppConfig(maxContext);

                        // 重新设置base
                        if (maxContext.util().str().isNotEmpty(cachedConfig.getBaseUrl())) {
                            AppConstants.setApiBase(cachedConfig.getBaseUrl());
                        }

                        if (maxContext.util().str().isNotEmpty(cachedConfig.getSettingsUrl())) {
                            AppSettings.settingsUrl = cachedConfig.getSettingsUrl();
                        }

                        if (maxContext.util().str().isNotEmpty(cachedConfig.getFallbackUrl())) {
                            AppConstants.fallbackBase = cachedConfig.getFallbackUrl();
                        }

                        callBackSuccessResult(callback, cachedConfig);
                    } else {
                        // A response that is not successful forwards its message and leaves the
                        // cache empty.
                        callBackError(callback, result.getMessage());
                    }
                }
            });
        } else {
            // Answers from the cache without any request.
            callBackSuccessResult(callback, cachedConfig);
        }
    }

    public void reloadConfig(boolean forceReload, ResultCallback callback) {
        if(forceReload) {
            // Clearing the cache makes fetchConfig issue a new request; without force, this call
            // behaves exactly like fetchConfig.
            cachedConfig = null;
        }

        fetchConfig(callback);
    }

    public AppConfig getCachedConfig() {
        return cachedConfig;
    }

    public String loadDetailData() {
        // Decrypts a bundled asset with a fixed key; any exception is printed and an empty string
        // is returned instead.
        String content = maxContext.assetsFile("detail.data");

        try {
            return Max.getInstance().crypto().decrypt(content, "<DETAIL_DATA_KEY>");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Works like getApiUrl but on the page base used by the web pages opened below.
     */
    public String getPageUrl(String url, Object... params) {
        String fullUrl = AppConstants.getPageBase() + url;

        if(params != null && params.length > 0) {
            fullUrl = maxContext.util().str().format(fullUrl, params);
        }

        return fullUrl;
    }

    /**
     * Whether an imported file opens straight in the editor rather than being uploaded to the
     * cloud first; off unless the APP_PROP_DIRECT_EDIT setting is on.
     */
    public boolean isDirectEdit() {
        return AppPropManager.instance(maxContext).getBoolProp("APP_PROP_DIRECT_EDIT");
    }

    public String getVersionName() {
        String versionName = maxContext.appVersion();
        return versionName;
    }

    // 0 无更新 1 升级 2 强制升级
    public int checkUpdate(AppConfig result) {
        int level = 0;

        if(result != null) {
            String minVersion = result.getMinVersion();
            String forceVersion = result.getForceVersion();
            String version = maxContext.appVersion();

            // The force check is nested, so level 2 needs isVersionLower to hold for both
            // minVersion and forceVersion. If it fails for minVersion, forceVersion is never
            // checked, and a null config gives 0.
            if(result.isVersionLower(version, minVersion)) {
                level = 1;
                if(result.isVersionLower(version, forceVersion)) {
                    level = 2;
                }
            }
        }

        return level;
    }

    public void checkQqInstalled(Runnable runnable) {
        AppManager pm = this;

        // Asks before reading the install list; confirming runs QqInstallChecker with the
        // runnable, and cancelling does nothing.
        pm.maxContext.confirm("为了判断QQ是否安装，需要读取应用的安装列表，是否继续？", new QqInstallChecker(pm, runnable), new DialogHelper.DialogClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    /**
     * 配置网络失效
     */
    public boolean isConfigStale() {
        // Reads the static cache, so a fresh instance sees the same config; having no config yet
        // counts as stale.
        AppConfig config = AppManager.newInstance(maxContext).getCachedConfig();

        if (config == null || config.isExpired()) {
            return true;
        }

        return false;
    }

    public void logEvent(LogType info, String name, String description) {
        postLog(info, name, description, null);
    }

    public void postLog(LogType info, String name, String description, ResultCallback callback) {
        // uid is sent only for an authenticated user, and type is the LogType value converted to
        // text.
        Map params = new HashMap();
        AuthManager authManager = AuthManager.create(maxContext);
        if (authManager.isAuthenticated()) {
            params.put("uid", authManager.getUser().getId());
        }

        params.put("app", "1");
        params.put("name", name);
        params.put("description", description);
        params.put("type", info.getValue() + "");

        String base = newInstance(maxContext).getApiUrl("main/app/log");

        // logEvent passes a null callback, so in that case callBackError and callBackSuccess
        // receive null.
        decryptPost(base, params, new HttpManager.HttpCallback() {
            @Override
            public void onError(HttpManager.HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpManager.HttpResponse response) {
                callBackSuccess(callback);
            }
        });
    }

    /**
     * 隐私政策
     */
    public void openPrivacyPolicy(boolean isOut) {
        // Matches on the raw channel metadata, not the ZL6_-prefixed name; channels that match no
        // branch keep the default privacy page.
        String channel = maxContext.metaDataApplication("APPSTORE_CHANNEL");
        String link = getPageUrl("portal/page/privacy_zl?v=110");
        if(channel.equals("小米应用商店")) {
            link = getPageUrl("portal/page/privacy_ex?v=110");
        } else if(channel.equals("OPPO")) {
            link = getPageUrl("portal/page/privacyby?by=zlypop&v=110");
        } else if(channel.equals("vivo")) {
            link = getPageUrl("portal/page/privacyby?by=zlypvv&v=110");
        } else if(channel.equals("华为智汇云") || channel.equals("智汇云")) {
            link = getPageUrl("portal/page/privacyby?by=zl&v=110");
        } else if(channel.equals("官网")) {
            link = getPageUrl("portal/page/privacyby?by=zlgw&v=110");
        }

        // The in-app path appends extra query flags with &, which works because every page URL
        // here already contains a ?.
        if(isOut) {
            openInBrowser(link);
        } else {
            link += "&disablePull=1&loading=1";
            openInWebView(link);
        }
    }

    public void openPrivacyPolicyDefault() {
        openPrivacyPolicy(false);
    }

    public void openCollectionTwo() {
        String url = getPageUrl("portal/page/collectionlist?type=2&v=110&disablePull=1&loading=1");
        openInWebView(url);
    }

    public void openInBrowser(String url) {
        // An empty URL is ignored; otherwise a VIEW intent lets the system pick a handler.
        if(maxContext.util().str().isNotEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
             maxContext.getActivity().startActivity(intent);
        }
    }

    public void openInWebView(String url) {
        // WebBrowserActivity reads the URL from the STRING_EXTRA_URL extra; unlike openInBrowser,
        // this method has no empty check.
        Intent intent = new Intent(maxContext.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_URL", url);
        maxContext.getActivity().startActivity(intent);
    }

    /**
     * 用户协议
     */
    public void openUserAgreementOption(boolean isOut) {
        String channel = maxContext.metaDataApplication("APPSTORE_CHANNEL");
        // Uses the same channel selection and open logic as openPrivacyPolicy but picks
        // user-agreement pages; the default and one channel branch map to the same page.
        String link = getPageUrl("portal/page/privacyby?by=zl_user&v=110");
        if(channel.equals("小米应用商店")) {
            link = getPageUrl("portal/page/privacyby?by=ex_user&v=110");
        } else if(channel.equals("OPPO")) {
            link = getPageUrl("portal/page/privacyby?by=zlypop_user&v=110");
        } else if(channel.equals("vivo")) {
            link = getPageUrl("portal/page/privacyby?by=zlypvv_user&v=110");
        } else if(channel.equals("华为智汇云") || channel.equals("智汇云")) {
            link = getPageUrl("portal/page/privacyby?by=zl_user&v=110");
        } else if(channel.equals("官网")) {
            link = getPageUrl("portal/page/privacyby?by=zlgw_user&v=110");
        }

        if(isOut) {
            openInBrowser(link);
        } else {
            link += "&disablePull=1&loading=1";
            openInWebView(link);
        }
    }

}
