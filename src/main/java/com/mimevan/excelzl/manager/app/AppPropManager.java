/*
 * Reads and writes app settings through the max.prop key-value store, and each getter supplies a
 * default when nothing is stored. The boolean flags default to false, except the cache flag, which
 * defaults to true. Some keys are made per user by keyWithUserId, which appends the id from the
 * auth result stored under an unsuffixed key. recordOpenTime treats a stored open time of 0 as
 * unset, so it writes the time only once.
 */
package com.mimevan.excelzl.manager.app;

import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.AuthResultModel;

import max.main.MaxContext;

public class AppPropManager extends BaseManager {

    public AppPropManager(MaxContext max) {
        super(max);
    }

    // When user is true, the current user's id is appended so the value is stored per user
    private String keyWithUserId(String key, boolean user) {
        if (user) {
            // The auth result is read with user set to false, so this lookup does not recurse.
            // With no logged-in user, the bare key is returned and the value is shared; with user
            // id 42, the key APP_PROP_OPEN_APP_DATE becomes APP_PROP_OPEN_APP_DATE_42.
            AuthResultModel authResultModel = getAuthResult();
            if (authResultModel != null && authResultModel.getUser() != null) {
                key += "_" + authResultModel.getUser().getId();
            }
        }

        return key;
    }

    public static AppPropManager instance(MaxContext max) {
        return new AppPropManager(max);
    }

    public boolean getBoolProp(String key) {
        Boolean val = max.prop(key , Boolean.class);

        // A missing key comes back as null and is reported as false.
        if (val == null)return false;

        return val;
    }

    public boolean isAppStoreRating() {
        Boolean rating = max.prop("APP_PROP_APP_STORE_RATING", Boolean.class);


        if (rating == null)return false;

        return rating;
    }

    public AuthResultModel getAuthResult() {
        String key = keyWithUserId("APP_PROP_CURRENT_AUTH_RESULT" , false);

        return max.prop(key, AuthResultModel.class);
    }

    public boolean isCacheEnabled() {
        Boolean cache = max.prop("APP_PROP_ENABLE_CACHE", Boolean.class);

        // Caching is on unless it has been explicitly stored as false.
        if (cache == null)return true;

        return cache;
    }

    public String getOpenAppDate() {
        String key = keyWithUserId("APP_PROP_OPEN_APP_DATE" , true);


        // An empty string means this user has no stored date, and
        // StatisticsManager.reportDailyOpen treats that as a first open.
        if (max.propExist(key)) {
            return max.prop(key, String.class);
        } else {
            return "";
        }
    }


    public long getOpenTime() {
        String key = keyWithUserId("APP_PROP_OPEN_TIME" , false);

        Long openTime = max.prop(key, Long.class);

        // 0 marks a time that was never recorded, and recordOpenTime relies on this value.
        if (openTime == null)return 0l;

        return openTime;
    }

    public boolean isInsertImageUsed() {
        Boolean insertImageUsed = max.prop("APP_PROP_HASUSE_INSERT_IMAGE", Boolean.class);

        if (insertImageUsed == null)return false;

        return insertImageUsed;
    }

    public void clearAuthResult() {
        String key = keyWithUserId("APP_PROP_CURRENT_AUTH_RESULT" , false);

        // The key is removed only when it exists.
        if (max.propExist(key)) {
            max.propRemove(key);
        }
    }

    public void setBoolProp(String key, boolean val) {
        max.prop(key, Boolean.valueOf(val));
    }

    public void setAppStoreRating(boolean appStoreRating) {
        max.prop("APP_PROP_APP_STORE_RATING", Boolean.valueOf(appStoreRating));
    }

    public void setAuthResult(AuthResultModel authResult) {
        String key = keyWithUserId("APP_PROP_CURRENT_AUTH_RESULT" , false);

        max.prop(key, authResult);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        max.prop("APP_PROP_ENABLE_CACHE", Boolean.valueOf(cacheEnabled));
    }

    public void setInsertImageUsed(boolean insertImageUsed) {
        max.prop("APP_PROP_HASUSE_INSERT_IMAGE", Boolean.valueOf(insertImageUsed));
    }

    public void setOpenAppDate(String openAppDate) {
        String key = keyWithUserId("APP_PROP_OPEN_APP_DATE"  ,true);

        max.prop(key, openAppDate);
    }

    // Stores the first open time only once
    public void recordOpenTime() {
        long openTime = getOpenTime();

        // Once a nonzero time is stored, later calls skip the write, so the first recorded time is
        // kept.
        if (openTime == 0) {

            String key = keyWithUserId("APP_PROP_OPEN_TIME" , false);

            max.prop(key, Long.valueOf(max.util().date().currentTimeMillis()));
        }
    }
}
