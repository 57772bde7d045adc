/*
 * Keeps the server's app configuration in annotated fields read through plain getters, plus two
 * client-side values: the creation time, which drives the half-hour expiry check, and a download
 * counter. isVersionLower compares dotted version strings, with versionPart turning each segment
 * into a number, so a version can be tested against values such as minVersion or forceVersion.
 * loadTime is set in the constructor and no method here changes it, so only a new instance
 * restarts the expiry clock.
 */
package app.model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * App configuration served by main/app/get_config: server bases, versions, contacts and feature switches.
 */
public class AppConfig extends BaseModel {

    // A config older than this is stale and gets fetched again
    static final long TTL_MILLIS = 30 * 60 * 1000L;

    @ModelField
    @FieldName("base_url")
    String baseUrl;

    @ModelField
    @FieldName("settings_url")
    String settingsUrl;

    @ModelField
    @FieldName("fallback_url")
    String fallbackUrl;

    @ModelField
    @FieldName("min_version")
    String minVersion;

    @ModelField
    @FieldName("force_version")
    String forceVersion;

    @ModelField
    @FieldName("qq")
    String qq;

    @ModelField
    @FieldName("email")
    String email;

    @ModelField
    @FieldName("wechat_service_url")
    String wechatServiceUrl;

    @ModelField
    @FieldName("privacy_key")
    String privacyKey;

    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("content")
    String content;

    @ModelField
    @FieldName("vip_video_url")
    String vipVideoUrl;

    /**
     * 0 turns the free-use check off.
     */
    @ModelField
    @FieldName("status")
    int status;

    @ModelField
    @FieldName("free_use_available")
    boolean freeUseAvailable;

    @ModelField
    @FieldName("new_user")
    boolean newUser;

    @ModelField
    @FieldName("store_grade_enabled")
    boolean storeGradeEnabled;

    @ModelField
    @FieldName("enabled")
    boolean enabled;

    @ModelField
    @FieldName("excel_templete_enabled")
    boolean excelTempleteEnabled;

    @ModelField
    @FieldName("ocr_enabled")
    boolean ocrEnabled;

    @ModelField
    @FieldName("free_edit")
    boolean freeEdit;

    @ModelField
    @FieldName("add_use_count")
    boolean addUseCount;

    @ModelField
    @FieldName("show_vip_remind")
    boolean showVipRemind;

    @ModelField
    @FieldName("free_mode")
    boolean freeMode;

    @ModelField
    @FieldName("free_limit")
    int freeLimit;

    @ModelField
    @FieldName("expire_time")
    long expireTime;

    @ModelField
    @FieldName("cloud_save_enabled")
    boolean cloudSaveEnabled;

    @ModelField
    @FieldName("mobile_save_enabled")
    boolean mobileSaveEnabled;

    @ModelField
    @FieldName("cloud_disabled")
    boolean cloudDisabled;

    @ModelField
    @FieldName("image_feature")
    boolean imageFeature;

    @ModelField
    @FieldName("pdf_feature")
    boolean pdfFeature;

    @ModelField
    @FieldName("share_feature")
    boolean shareFeature;

    @ModelField
    @FieldName("free_share")
    boolean freeShare;

    @ModelField
    @FieldName("share_enabled")
    boolean shareEnabled;

    @ModelField
    @FieldName("purchase_enabled")
    boolean purchaseEnabled;

    @ModelField
    @FieldName("wx_pay_first")
    boolean wxPayFirst;

    // Client side: when this config was created, and the downloads recorded against it
    long loadTime;

    /**
     * Counts up from 0 for this instance through recordDownload; a new config starts again at 0.
     */
    int downloadCount;

    public AppConfig(MaxContext maxContext) {
        super(maxContext);
        // Stamps the creation time for isExpired. With TTL_MILLIS of 1,800,000 ms, a config made
        // at time T expires once the clock passes T + 1,800,000.
        loadTime = System.currentTimeMillis();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getForceVersion() {
        return forceVersion;
    }

    public int getFreeLimit() {
        return freeLimit;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getPrivacyKey() {
        return privacyKey;
    }

    public String getQq() {
        return qq;
    }

    /**
     * Returns the same value as getQq.
     */
    public String getQqNumber() {
        return qq;
    }

    public String getSettingsUrl() {
        return settingsUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getVipVideoUrl() {
        return vipVideoUrl;
    }

    public String getWechatServiceUrl() {
        return wechatServiceUrl;
    }

    public boolean hasImageFeature() {
        return imageFeature;
    }

    public boolean hasPdfFeature() {
        return pdfFeature;
    }

    public boolean hasShareFeature() {
        return shareFeature;
    }

    public boolean isCloudDisabled() {
        return cloudDisabled;
    }

    public boolean isCloudSaveEnabled() {
        return cloudSaveEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExcelTempleteEnabled() {
        return excelTempleteEnabled;
    }

    /**
     * True once the config is older than the TTL, counted from when it was created.
     */
    public boolean isExpired() {
        // The comparison is strictly greater, so at exactly 30 minutes the config is still
        // current. The wall clock is used, so setting it back delays expiry.
        return System.currentTimeMillis() - loadTime > TTL_MILLIS;
    }

    public boolean isFreeShare() {
        return freeShare;
    }

    public boolean isFreeUseAvailable() {
        return freeUseAvailable;
    }

    public boolean isMobileSaveEnabled() {
        return mobileSaveEnabled;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public boolean isFreeEdit() {
        return freeEdit;
    }

    public boolean isAddUseCount() {
        return addUseCount;
    }

    public boolean isShowVipRemind() {
        return showVipRemind;
    }

    public boolean isFreeMode() {
        return freeMode;
    }

    public boolean isPurchaseEnabled() {
        return purchaseEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isStoreGradeEnabled() {
        return storeGradeEnabled;
    }

    /**
     * Compares dotted version strings part by part as numbers: true when version is below
     * target. An empty target is never above anything.
     */
    public boolean isVersionLower(String version, String target) {
        // A blank or null target means no minimum is set, so the answer is false whatever the
        // version.
        if (target == null || target.trim().length() == 0) {
            return false;
        }
        // A null version becomes an empty list, so every part reads as 0: it is lower than target
        // "1" but not lower than "0.0".
        String[] a = version == null ? new String[0] : version.trim().split("\\.");
        String[] b = target.trim().split("\\.");
        // The shorter list is padded with 0, so "2" equals "2.0" and is lower than "2.0.1".
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? versionPart(a[i]) : 0;
            int y = i < b.length ? versionPart(b[i]) : 0;
            // The first differing part decides. For "1.2" against "1.10", 1 equals 1, then 2 is
            // less than 10, giving true, which a plain text comparison would get wrong.
            if (x != y) {
                return x < y;
            }
        }
        // Every part is equal, so the version is not lower.
        return false;
    }

    // The leading digits of one version part, 0 when there are none
    static int versionPart(String part) {
        // Reads digits only from the start: "3beta" gives 3, and "rc1" gives 0 because it begins
        // with a letter.
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(part.substring(0, end));
        } catch (NumberFormatException e) {
            // Digits too large for an int, such as ten nines, count as the highest possible part
            // instead of failing.
            return Integer.MAX_VALUE;
        }
    }

    public boolean isWxPayFirst() {
        return wxPayFirst;
    }

    /**
     * Counts a free download made while this config is current.
     */
    public void recordDownload() {
        // Only counts; no limit such as freeLimit is applied here.
        downloadCount++;
    }
}
