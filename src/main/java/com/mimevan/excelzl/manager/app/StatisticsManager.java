/*
 * Records usage statistics in two ways: StatService events from Baidu Mobile Stats, and GET
 * requests to the app's statis endpoint. The record methods send events only when
 * AppConstants.StatisticsOpen is set. reportDailyOpen compares the per-user open date from
 * AppPropManager with today's date so that it reports at most once per day.
 */
package com.mimevan.excelzl.manager.app;

import com.baidu.mobstat.StatService;
import com.mimevan.excelzl.manager.base.BaseManager;

import config.AppConstants;
import max.main.MaxContext;
import max.main.manager.HttpManager;

public class StatisticsManager extends BaseManager {

    public StatisticsManager(MaxContext max) {
        super(max);
    }

    public static StatisticsManager instance(MaxContext max) {
        return new StatisticsManager(max);
    }

    public void reportAppStatis(int type)
    {
        // {0}, {1} and {2} are filled with the type, the channel name and the version name, and
        // both the success and the failure responses are ignored. reportDailyOpen uses type 1 for
        // a new user and type 2 for a returning one.
        decryptGet(appManager.getApiUrl("main/app/statis?app=10000&type={0}&channel={1}&version={2}" , Integer.valueOf(type), appManager.getChannelName(), appManager.getVersionName()), new HttpManager.HttpListener() {
            @Override
            public void onFailure(HttpManager.HttpResult response) {

            }

            @Override
            public void onSuccess(HttpManager.HttpResult response) {

            }
        });
    }

    public void recordEvent(String eventId, String label) {
        if (AppConstants.StatisticsOpen) {
            StatService.onEvent(max.getContext(), eventId, label);
        }
    }

    public void recordEventEnd(String eventId, String label) {
        if (AppConstants.StatisticsOpen) {
            StatService.onEventEnd(max.getContext(), eventId, label);
        }
    }

    public void recordEventStart(String eventId, String label) {
        if (AppConstants.StatisticsOpen) {
            StatService.onEventStart(max.getContext(), eventId, label);
        }
    }

    // Reports the first open of each day, telling new users from returning ones
    public void reportDailyOpen() {
        AppPropManager instance = AppPropManager.instance(max);

        String preDate = instance.getOpenAppDate();

        String currentDate = max.util().date().format(max.util().date().now(), "yyyy-MM-dd");

        // An empty stored date means this user has never opened the app, which gives type 1 and
        // the new-user event. A different date means a returning user, which gives type 2 and the
        // returning-user event.
        if (max.util().str().isNotEmpty(preDate)) {
            if (preDate.equals(currentDate)) {
                return;
            } else {
                recordEvent("2", "进入首页");
                recordEvent("4", "老用户进入首页");
                reportAppStatis(2);
            }
        } else {
            reportAppStatis(1);
            recordEvent("2", "进入首页");
            recordEvent("3", "新用户进入首页");
        }

        // The date is stored on both branches, so any later call on the same day returns early.
        instance.setOpenAppDate(currentDate);
    }

    public void initStatistics()
    {
        String channelName = AppManager.instance(max).getChannelName();

        // Only the channel setting depends on StatisticsOpen; setOn, start and the launch event
        // always run.
        StatService.setOn(max.getContext(), 1);

        if (AppConstants.StatisticsOpen && channelName != null) {
            StatService.setAppChannel(max.getContext(), channelName, true);
        }

        StatService.start(max.getContext());
        StatService.onEvent(max.getContext(), "1", "用户启动APP");
    }
}
