/*
 * Shared behaviour for the app's main activities: gating Excel editing on app config, login, and
 * VIP or free-use status; image loading presets; back-key exit handling; and an app-store rating
 * flow. checkExcelFreeUse loads the app config, then either runs the given action, asks the user
 * to log in, or queries free-use status and shows an alert that leads to VipActivity. isFinish
 * decides whether the activity closes on paths that end without running the action.
 * goAppStoreRating stores a timestamp in appRatingCalendar when it opens the store, and onResume
 * measures the time away to decide whether to request a reward and notify the registered listener.
 * The two back-key flags decide whether back goes to confirmFinish or to a rating prompt before
 * exit.
 */
package com.mimevan.excelzl.main.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.core.AppContainer;
import com.mimevan.excelzl.core.app.manager.AppManager;
import com.mimevan.excelzl.core.api.ApiResult;
import com.mimevan.excelzl.core.api.callback.ResultCallback;
import com.mimevan.excelzl.core.user.manager.UserAuthManager;
import com.mimevan.excelzl.core.cloud.CloudSpreadManager;
import com.mimevan.excelzl.main.view.CustomLoadingView;
import com.mimevan.excelzl.model.response.AppConfigModel;
import com.mimevan.excelzl.model.response.ExcelFreeResultModel;
import com.mimevan.excelzl.model.response.UserModel;

import java.util.Calendar;
import java.util.Random;

import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.manager.MQProgressManager;
import m.query.model.MQImageRequestOption;
import m.query.module.alert.MQAlert;

public abstract class BaseMainActivity extends BaseActivity {

    /**
     * When true, a back press goes to confirmFinish instead of default handling; onKeyDown checks
     * it first, so it wins over the review flag.
     */
    boolean isPressBackTwiceFinishApp = false;
    /**
     * When true, a back press shows the rate-or-exit dialog; setPressBackReviewFinishApp swaps it
     * for the twice flag once the app is already rated.
     */
    boolean isPressBackReviewFinishApp= false;
    /**
     * Counts calls to confirmGoAppStoreRating; the rating dialog is only considered on every third
     * call, and declining it resets this to zero.
     */
    int count = 0;

    /**
     * Minimum seconds the user must be away after goAppStoreRating for onResume to treat the visit
     * as a rating.
     */
    static final int APP_STORE_RATING_WAIT_TIME = 10;

    public interface OnAppStoreRatingListener {

        void onSuccess();

        void onFail();

    }
    /**
     * Notified from onResume; dropped after a rewarded success but kept after a failure, so onFail
     * can fire more than once.
     */
    OnAppStoreRatingListener onAppStoreRatingListener;

    public void setOnAppStoreRatingListener(OnAppStoreRatingListener onAppStoreRatingListener) {
        this.onAppStoreRatingListener = onAppStoreRatingListener;
    }

    public void checkExcelFreeUse(Runnable runnable) {
        // Uses the default VIP message and keeps the activity open on every outcome.
        checkExcelFreeUse(runnable, false, "您的免费使用次数已过，开通VIP后永久免费！");
    }

    public void checkExcelFreeUse(Runnable runnable, boolean isFinish) {
        // Closes the activity on outcomes that don't run the action, and passes a null message on
        // to the alert shown when free uses are gone.
        checkExcelFreeUse(runnable, isFinish, null);
    }

    public void checkExcelFreeUse(Runnable runnable, boolean isFinish, String msg) {
        // A null action returns before any config load, so no loading indicator or dialog appears.
        if(runnable == null) return;

        AppManager appManager = AppContainer.instance($).appManager();
        UserAuthManager userAuthManager = AppContainer.instance($).userAuthManager();

        // The app config decides whether gating applies at all: an open count of zero runs the
        // action directly, while any other value requires login and then VIP status or a free use.
        appManager.loadAppConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    AppConfigModel appConfigModel = result.getData(AppConfigModel.class);

                    if(appConfigModel.getOpenExcelCount() != 0) {
                        if(userAuthManager.isLogin()) {
                            UserModel user = userAuthManager.getUser();

                            // Either VIP flag skips the server free-use check entirely.
                            if(user.isNvip() || user.isVip()) {
                                runnable.run();
                            }
                            else {
                                // The loading indicator covers the free-use request and is closed
                                // first in its callback, on success and failure alike.
                                $.openLoading();
                                CloudSpreadManager.instance($).checkExcelFree(false, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        $.closeLoading();
                                        if(result.isSuccess()) {
                                            ExcelFreeResultModel excelFreeResultModel = result.getData(ExcelFreeResultModel.class);
                                            if(excelFreeResultModel.isFree()) {
                                                runnable.run();
                                            }
                                            else {
                                                // The action is withheld; tapping the alert opens
                                                // VipActivity, and only then does isFinish close
                                                // this activity.
                                                $.alert(msg, new MQAlert.MQOnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        VipActivity.open($);
                                                        if(isFinish) {
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                        else {
                                            $.toast("数据加载失败，请稍后再试！");
                                            if(isFinish) {
                                                finish();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            // Both buttons close the activity when isFinish is set; the positive
                            // one first opens LoginActivity on the current BaseActivity.
                            $.confirm("登录后即可免费编辑Excel文件，是否去登录？", new MQAlert.MQOnClickListener() {
                                @Override
                                public void onClick() {
                                    LoginActivity.open($.getActivity(BaseActivity.class));
                                    if(isFinish) {
                                        finish();
                                    }
                                }
                            }, new MQAlert.MQOnClickListener() {
                                @Override
                                public void onClick() {
                                    if(isFinish) {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                    else {
                        runnable.run();
                    }
                }
                else {
                    // A failed config load never runs the action.
                    $.toast("App初始化失败！");
                    if(isFinish) {
                        finish();
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The custom loading view is applied through a query manager bound to this activity before
        // the base onCreate runs.
        MQManager mQuery = new MQManager(this);
        MQProgressManager.MQLoadingOption option1 = new MQProgressManager.MQLoadingOption();
        option1.setCustomView(new CustomLoadingView(this));
        option1.setBackgroundColor(Color.TRANSPARENT);
        option1.setStatusBarTextColorDark(true);
        option1.setCancelable(true);

        mQuery.loadingOption(option1);

        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the current process by matching each running process's pid against this process's pid;
     * returns null for a null context or when no entry matches.
     */
    protected String getProcessName(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }

        return null;
    }

    /**
     * Avatars are cropped to a circle, sized through $.px(64), and use the default avatar as both
     * placeholder and error image.
     */
    public void loadAvatar(MQElement element, String url) {
        MQImageRequestOption option = new MQImageRequestOption(url);
        option.setCircle(true);

        option.setError(R.mipmap.avatar_default);
        option.setPlaceHolder(R.mipmap.avatar_default);

        option.setOverride($.px(64));

        option.setFadeInDuration(500);

        element.loadImage(option);
    }

    /**
     * Same pattern as loadListImage with a smaller override; neither sets a placeholder or error
     * image.
     */
    public void loadGridImage(MQElement element, String url) {
        MQImageRequestOption option = new MQImageRequestOption(url);
        option.setFadeIn(true);
        option.setOverride($.px(80));
        element.loadImage(option);
    }

    public void loadListImage(MQElement element, String url) {
        MQImageRequestOption option = new MQImageRequestOption(url);
        option.setFadeIn(true);
        option.setOverride($.px(200));
        element.loadImage(option);
    }

    /**
     * Starts the rating timer only for a logged-in user; otherwise it clears the timer, so
     * onResume neither rewards nor reports failure.
     */
    public void goAppStoreRating() {

        if(AppContainer.instance($).userAuthManager().isLogin()) {
            appRatingCalendar = $.util().date().now();
        }
        else {
            clearAppStoreRating();
        }

        // Opens this package's store page through a market: URI, and FLAG_ACTIVITY_NEW_TASK
        // launches it as a separate task.
        Uri uri = Uri.parse("market://details?id="+$.packageName());
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAnimate(intent);
    }

    public boolean isPressBackTwiceFinishApp() {
        return isPressBackTwiceFinishApp;
    }

    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
        isPressBackTwiceFinishApp = pressBackTwiceFinishApp;
    }

    /**
     * If review mode is requested but the app is already rated, it falls back to plain twice-press
     * mode so the rating prompt isn't shown again.
     */
    public void setPressBackReviewFinishApp(boolean pressBackReviewFinishApp) {
        isPressBackReviewFinishApp = pressBackReviewFinishApp;

        if(isPressBackReviewFinishApp && AppContainer.instance($).appRating().isRated()) {
            isPressBackTwiceFinishApp = true;
            isPressBackReviewFinishApp = false;
        }
    }

    @Override
    public void finish() {
        // The exit animation type changes only when either back-key mode is enabled.
        if(isPressBackTwiceFinishApp || isPressBackReviewFinishApp) {
            setAnimateType(5);
        }
        super.finish();
    }

    public void closeLoading() {
        $.closeLoading();
    }

    public void confirmGoAppStoreRating() {
        // Example: calls 3, 6 and 9 pass the modulo test; each then draws 1 to 10, and only a 10
        // goes on, so about one in ten of those calls reaches the rated check.
        count += 1;
        if(count % 3 == 0) {
            // This local shadows the count field, which is why the negative button resets the
            // field through BaseMainActivity.this.
            int count = new Random().nextInt(10)%10+1;

            if(count>9) {
                boolean isRating = AppContainer.instance($).appRating().isRated();

                if(!isRating) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("应用评价：").setMessage("软件好用吗？去应用商店给一个评分吧！");
                    // The dialog can't be dismissed without a choice; choosing to rate marks the
                    // app rated at once, before onResume has judged the visit.
                    builder.setCancelable(false);
                    builder.setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goAppStoreRating();
                            AppContainer.instance($).appRating().setRated(true);
                        }
                    });
                    builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseMainActivity.this.count = 0;
                            AppContainer.instance($).appRating().setRated(false);
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Only the ACTION_DOWN of the back key is intercepted; twice mode wins when both flags
            // are set.
            if (isPressBackTwiceFinishApp) {
                confirmFinish();
                return true;
            }

            if (isPressBackReviewFinishApp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("确认退出：").setMessage("临走之前，麻烦去应用商店给我们一个评分好不好？");
                // Marks the app rated, starts the store visit and then finishes this activity.
                builder.setNeutralButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppContainer.instance($).appRating().setRated(true);
                        goAppStoreRating();
                        finish();
                    }
                });
                builder.setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // Does nothing, so the dialog closes and the activity stays open.
                builder.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    void clearAppStoreRating() {
        appRatingCalendar = null;
    }

    /**
     * Set when goAppStoreRating opens the store for a logged-in user; a non-null value in onResume
     * means a store visit is waiting to be judged.
     */
    Calendar appRatingCalendar;

    @Override
    protected void onResume() {
        super.onResume();

        if(appRatingCalendar != null) {

            // Elapsed milliseconds are turned into seconds; e.g. 12,500 ms becomes 12.5, which
            // meets the 10-second threshold, while 9,000 ms becomes 9.0 and fails.
            double waitSeconds = $.util().date().now().getTimeInMillis() - appRatingCalendar.getTimeInMillis();

            waitSeconds /= 1000;

            // Cleared before the reward call so later resumes don't judge the same visit again.
            clearAppStoreRating();

            // A rating only counts if the user stayed in the store long enough
            if(waitSeconds>= APP_STORE_RATING_WAIT_TIME) {
                AppContainer.instance($).rewardManager().rewardAppRating(new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // Only a successful reward marks the app rated and notifies and drops the
                        // listener; a failed reward still shows a thank-you alert but leaves the
                        // listener untouched.
                        if(result.isSuccess()) {
                            AppContainer.instance($).appRating().setRated(true);
                            $.alert("恭喜您评分成功，谢谢您的宝贵建议，首评学习币已奉上，请您查收！");
                            if(onAppStoreRatingListener != null) {
                                onAppStoreRatingListener.onSuccess();
                            }
                            onAppStoreRatingListener = null;
                        }
                        else {
                            $.alert("评分成功，谢谢您的宝贵建议！");
                        }
                    }
                });
            }
            else {
                // A short visit reports failure to the listener but leaves it registered.
                $.alert("评论失败，请您认真填写评分内容！");

                if(onAppStoreRatingListener != null) {
                    onAppStoreRatingListener.onFail();
                }
            }


        }
    }

    public void popAppStoreRating() {

        // Accepting starts the store visit; declining clears any pending timestamp so an earlier
        // visit is not judged.
        $.confirm("温馨提示：", "觉得我们的APP怎么样？给我们一个棒棒的评分吧！首次评分成功后将会送出大量学习币哦！", "现在就去APP商店评分", "以后再说吧", new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                goAppStoreRating();
            }
        }, new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                clearAppStoreRating();
            }
        });

    }

    /**
     * Builds the same options as onCreate, using the context from $, and passes them to this one
     * openLoading call.
     */
    public void openLoading() {
        MQProgressManager.MQLoadingOption option1 = new MQProgressManager.MQLoadingOption();
        option1.setCustomView(new CustomLoadingView($.getContext()));
        option1.setBackgroundColor(Color.TRANSPARENT);
        option1.setCancelable(true);
        option1.setStatusBarTextColorDark(true);

        $.openLoading(option1);
    }
}
