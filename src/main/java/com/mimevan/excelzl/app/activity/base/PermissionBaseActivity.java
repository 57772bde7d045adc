/*
 * Base activity that gathers the shared permission, paid-feature and store-rating flows.
 * Permission requests check the current grant state first and report back through a
 * ResultCallback, with Android 11 and above using the all-files access settings page instead of
 * the storage runtime permission. checkExcelFreeUse starts a chain of package-private callback
 * classes that fetch the app config and, when needed, load cloud data before the caller's task
 * runs. Rating prompts send the user to the store and, on the next onResume, use the time spent
 * away to decide whether the rating counts.
 */
package com.mimevan.excelzl.app.activity.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.main.MainActivity;
import com.mimevan.excelzl.app.view.main.CustomLoadingView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.Calendar;
import java.util.Random;

import app.api.AuthManager;
import app.api.CloudManager;
import app.api.TaskManager;
import callback.ResultCallback;
import dialog.DialogHelper;
import app.model.Request;
import max.main.MaxContext;
import max.main.ClickEvent;
import max.main.android.activity.ActivityResultHost;
import max.main.manager.LoadingManager;

public abstract class PermissionBaseActivity extends AppBaseActivity {

    /**
     * Told the outcome once onResume has judged a store visit; it is cleared after a rewarded
     * rating, while a too-short visit leaves it set.
     */
    AppStoreRatingListener onAppStoreRatingListener;
    public interface AppStoreRatingListener {
        public void onSuccess();
        public void onFail();
    }

    /**
     * Back-key modes read by onKeyDown and finish(); the twice mode is checked first, so it wins
     * when both are set.
     */
    boolean isPressBackTwiceFinishApp = false;
    boolean isPressBackReviewFinishApp = false;

    /**
     * Moment a logged-in user was sent to the store; non-null means onResume must judge the return
     * and then clear it.
     */
    Calendar appRatingCalendar;

    /**
     * Minimum time in seconds spent away at the store for a rating to count.
     */
    static final int APP_STORE_RATING_WAIT_TIME = 10;

    /**
     * Context of the most recently resumed activity, replaced on each onResume and used by the
     * static open; it stays null until the first resume.
     */
    public static MaxContext curr_max = null;

    //判断支付宝是否安装;
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Starts cls from the activity that resumed last, so it requires that some activity has
     * already resumed, as curr_max is null before then.
     */
    public static void open(Class cls) {
        AppBaseActivity activity = PermissionBaseActivity.curr_max.getActivity(AppBaseActivity.class);
        activity.startActivityAnimate(cls);
    }


    /**
     * Default overload keeps the calling activity open and shows the free-use-exhausted message
     * when the cloud data is disabled.
     */
    public void checkExcelFreeUse(Runnable runnable) {
        checkExcelFreeUse(runnable, false, "您的1次免费体验已使用，请开通VIP后解锁所有功能！");
    }
    public void checkExcelFreeUse(Runnable runnable, boolean isClose) {
        checkExcelFreeUse(runnable, isClose, null);
    }

    /**
     * A null task ends the check at once; otherwise the app config is fetched and
     * FreeUseCheckCallback chooses the next step, with isClose becoming its finishOnFail flag.
     */
    public void checkExcelFreeUse(Runnable runnable, boolean isClose, String tip) {

        if(runnable == null) {
            return;
        }
        AppManager appManager = AppManager.getInstance(maxContext);
        AuthManager authManager = AuthManager.create(maxContext);
        appManager.fetchConfig(new FreeUseCheckCallback(this, runnable, authManager, isClose, tip));
    }

    /**
     * Opens the loading indicator, which LoadDataCallback closes, then loads cloud free-use data;
     * the task runs later from DataStatusCallback only if the loaded model is enabled.
     */
    void loadDataThenRun(final Runnable runnable, final boolean isClose, final String tip, AuthManager authManager) {
        maxContext.openLoading();
        CloudManager.create(maxContext).loadFree(false, new LoadDataCallback(this, runnable, tip, isClose));
    }

    public void confirmEnableStorageAndCameraPermission() {
        confirmEnablePermission("需要开启存储和相机权限才可以使用，您可在设置 > 应用 > 权限中手动开启。", null);
    }

    public void confirmEnableStoragePermission() {
        confirmEnableStoragePermission(null);
    }
    public void confirmEnableStoragePermission(Runnable runnable) {
        confirmEnablePermission("需要开启存储权限才可以使用。", runnable);
    }


    /**
     * Both buttons run onDone, so the caller continues whichever way the dialog is answered; the
     * settings button first opens this app's detail page.
     */
    public void confirmEnablePermission(String msg, final Runnable onDone) {
        maxContext.confirm("", msg, "设置", "取消", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick() {
                gotoAppDetailIntent();
                if(onDone != null) {
                    onDone.run();
                }

            }
        }, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick() {
                if(onDone != null) {
                    onDone.run();
                }
            }
        });
    }


    public void gainStorageAndTakePhotoPermissions(ResultCallback callback) {
        gainStorageAndTakePhotoPermissions("需要获取相机和读写文件权限！", callback);
    }

    /**
     * Below Android 11 the storage and camera runtime permissions are checked together; from
     * Android 11 storage needs all-files access, granted on a settings page, and the camera is
     * then checked separately.
     */
    public void gainStorageAndTakePhotoPermissions(String msg, final ResultCallback callback) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };

            // One denied permission is enough to ask again, and the request covers the whole
            // array, already granted entries included.
            boolean needGain = false;
            for (String permission : permissions) {
                int ret = ContextCompat.checkSelfPermission(maxContext.getContext(), permission);
                if(ret == PackageManager.PERMISSION_DENIED) {
                    needGain = true;
                    break;
                }
            }


            // The request runs only after the user dismisses the explanation alert, and its result
            // is passed on unchanged.
            if(needGain) {

                maxContext.alert(msg, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        AppManager.getInstance(maxContext).requestPermissions(permissions, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                callback.onResult(result);
                            }
                        });
                    }
                });


            }
            else {
                // Everything is already granted, so the callback gets a code 1 result at once
                // without any dialog.
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(1);
                apiResult.setMessage("用户已经同意获取存储权限");
                callback.onResult(apiResult);
            }


        }
        else {

            if(Environment.isExternalStorageManager() ) {
                // Storage is settled, so only the camera remains, asked with the same message.
                gainTakePhotoPermissions(msg, callback);
            }
            else {
                // ManageStorageClickListener opens the settings page; its result listener goes on
                // to the camera check when access is granted.
                maxContext.alert(msg, new ManageStorageClickListener(this, callback));
            }
        }

    }


    public void gainStoragePermissions(ResultCallback callback) {
        gainStoragePermissions("需要允许读取和编辑文件权限！", callback);
    }

    /**
     * Same shape as the storage-and-camera flow but for storage alone; on Android 11 and above the
     * settings result is turned directly into a code 1 or code 0 result.
     */
    public void gainStoragePermissions(String msg, final ResultCallback callback) {


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            boolean needGain = false;
            for (String permission : permissions) {
                int ret = ContextCompat.checkSelfPermission(maxContext.getContext(), permission);
                if(ret == PackageManager.PERMISSION_DENIED) {
                    needGain = true;
                    break;
                }
            }


            if(needGain) {

                maxContext.alert(msg, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        AppManager.getInstance(maxContext).requestPermissions(permissions, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                callback.onResult(result);
                            }
                        });
                    }
                });


            }
            else {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(1);
                apiResult.setMessage("用户已经同意获取存储权限");
                callback.onResult(apiResult);
            }


        }
        else {

            if(Environment.isExternalStorageManager() ) {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(1);
                apiResult.setMessage("用户已经同意获取存储权限");
                callback.onResult(apiResult);
            }
            else {
                maxContext.alert(msg, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {

                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + maxContext.packageName());
                        intent.setData(uri);

                        // Must match the code tested in the result listener below.
                        int requestCode = 555;

                        maxContext.startActivityResult(intent, requestCode);

                        ActivityResultHost resultHost = maxContext.getActivity(ActivityResultHost.class);
                        resultHost.setActivityResult(new ActivityResultHost.ActivityResultListener() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // The outcome comes from reading isExternalStorageManager again,
                                // not from resultCode or data.
                                if(requestCode == 555) {
                                    ApiResult result = null;
                                    if (Environment.isExternalStorageManager()) {
                                        // 申请到权限
                                        result = new ApiResult();
                                        result.setCode(1);
                                        result.setMessage("用户已经同意获取存储权限");
                                    } else {
                                        // 申请没有到权限
                                        result = new ApiResult();
                                        result.setCode(0);
                                        result.setMessage("用户没有获取存储权限");

                                    }

                                    callback.onResult(result);
                                }
                            }
                        });
                    }
                });
            }
        }

    }

    public void gainTakePhotoPermissions(ResultCallback callback) {
        gainTakePhotoPermissions("需要获取相机权限！", callback);
    }

    /**
     * Camera-only check with the same pattern: alert and request when denied, immediate code 1
     * result when granted.
     */
    public void gainTakePhotoPermissions(String msg, final ResultCallback callback) {
        final String[] permissions = new String[]{
          Manifest.permission.CAMERA,
        };

        boolean needGain = false;
        for (String permission : permissions) {
            int ret = ContextCompat.checkSelfPermission(maxContext.getContext(), permission);
            if(ret == PackageManager.PERMISSION_DENIED) {
                needGain = true;
                break;
            }
        }


        if(needGain) {

            maxContext.alert(msg, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                    AppManager.getInstance(maxContext).requestPermissions(permissions, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            callback.onResult(result);
                        }
                    });
                }
            });


        }
        else {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(1);
            apiResult.setMessage("用户已经同意获取存储权限");
            callback.onResult(apiResult);
        }


    }

    public void closeLoading() {
        maxContext.closeLoading();
    }

    /**
     * Shows a loading view with these options for this call, while onCreate registers the same
     * settings with maxContext as its loading options.
     */
    public void openLoading() {
        LoadingManager.LoadingOptions options = new LoadingManager.LoadingOptions();
        options.setView(new CustomLoadingView(maxContext.getContext()));
        options.setStyle(0);
        options.setTouchable(true);
        options.setCancelable(true);
        maxContext.openLoading(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Registers loading options with maxContext that match those openLoading passes per call.
        LoadingManager.LoadingOptions options = new LoadingManager.LoadingOptions();
        options.setView(new CustomLoadingView(maxContext.getContext()));
        options.setStyle(0);
        options.setCancelable(true);
        options.setTouchable(true);
        maxContext.loadingOption(options);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }


        // Status bar set to white with dark icons through the inherited immersion bar.
        mImmersionBar.barColorInt(maxContext.util().color().parse("#fff")).statusBarDarkFont(true).init();
    }

    /**
     * Finds this process's name by matching its pid among the running processes; returns null for
     * a null context or when no entry matches.
     */
    protected String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public boolean isPressBackTwiceFinishApp() {
        return isPressBackTwiceFinishApp;
    }

    @Override
    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
        isPressBackTwiceFinishApp = pressBackTwiceFinishApp;
    }

    /**
     * Enabling the review mode when a rating is already recorded switches to the plain press-twice
     * mode instead, so rated users are not asked again on exit.
     */
    public void setPressBackReviewFinishApp(boolean pressBackReviewFinishApp) {
        isPressBackReviewFinishApp = pressBackReviewFinishApp;

        AppPropManager appPropManager = AppPropManager.instance(maxContext);

        if(pressBackReviewFinishApp && appPropManager.isAppStoreRating()) {
            isPressBackTwiceFinishApp = true;
            isPressBackReviewFinishApp = false;
        }
    }

    /**
     * Counts calls to confirmGoAppStoreRating; only the later answer in its dialog resets it to 0.
     */
    int count = 0;

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the static open starts from the most recently resumed
        // activity.
        curr_max = new MaxContext(this);

        // A stored time means the user is returning from the store; it is cleared before judging
        // so the check runs once per visit.
        if(appRatingCalendar != null) {
            Calendar calendar = maxContext.util().date().now();
            // Milliseconds away turned into seconds: a return after 6500 ms gives 6.5, below 10,
            // so the rating is treated as failed.
            double times = calendar.getTimeInMillis() - appRatingCalendar.getTimeInMillis();
            times = times / 1000;
            clearAppStoreRating();

            if(times < APP_STORE_RATING_WAIT_TIME) {
                maxContext.alert("评论失败，请您认真填写评分内容！");

                if(onAppStoreRatingListener != null) {
                    onAppStoreRatingListener.onFail();
                }
            }
            else {
                // A long enough visit asks the server for the rating task; only a successful reply
                // records the rating and fires onSuccess, while a failed reply still thanks the
                // user without a reward.
                TaskManager.create(maxContext).doGradeTask(new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {

                        if (result.isSuccess()) {
                            AppPropManager appPropManager = AppPropManager.instance(maxContext);
                            appPropManager.setAppStoreRating(true);

                            maxContext.alert("恭喜您评分成功，谢谢您的宝贵建议，首评学习币已奉上，请您查收！");

                            if(onAppStoreRatingListener != null) {
                                onAppStoreRatingListener.onSuccess();
                            }
                            onAppStoreRatingListener = null;
                        }
                        else {
                            maxContext.alert("评分成功，谢谢您的宝贵建议！");
                        }

                    }
                });
            }
        }
        else  {

             // With no pending visit, every screen except MainActivity may show the random rating
             // prompt.
             if(!(this instanceof MainActivity)  ) {
                 confirmGoAppStoreRating();
             }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is taken over; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isPressBackTwiceFinishApp) {
                // Press-twice mode hands the decision to confirmFinish and consumes the key.
                confirmFinish();
                return true;
            }
            else if (isPressBackReviewFinishApp) {

                // Review mode asks before leaving: rate, which records the rating and opens the
                // store before finishing; leave, which just finishes; or stay, which only closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionBaseActivity.this);
                builder.setCancelable(false);
                builder.setTitle("确认退出：").setMessage("临走之前，麻烦去应用商店给我们一个评分好不好？");
                builder.setNeutralButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPropManager appPropManager = AppPropManager.instance(maxContext);
                        appPropManager.setAppStoreRating(true);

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
     * Only logged-in users get a stored start time, so only they reach the reward check in
     * onResume; guests still open the store but the time is cleared.
     */
    public void goAppStoreRating() {

        AuthManager authManager = AuthManager.create(maxContext);
        if(authManager.isAuthenticated()) {
            appRatingCalendar = maxContext.util().date().now();
        }
        else {
            clearAppStoreRating();
        }

        // The market scheme asks the system to open a store app on this package's page, and the
        // new-task flag starts it in a separate task.
        Uri uri = Uri.parse("market://details?id=" + maxContext.packageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAnimate(intent);
    }

    /**
     * The decline button clears any stored visit time so a later resume does not judge a rating.
     */
    public void popAppStoreRating() {

        maxContext.confirm("温馨提示：", "觉得我们的APP怎么样？给我们一个棒棒的评分吧！首次评分成功后将会送出大量学习币哦！", "现在就去APP商店评分", "以后再说吧", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick() {
                goAppStoreRating();
            }
        }, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick() {
                clearAppStoreRating();
            }
        });

    }

    /**
     * Opens the system settings page for this app, where the user can grant permissions by hand.
     */
    public void gotoAppDetailIntent() {


        Intent intent = new Intent();

        //下面这种方案是直接跳转到当前应用的设置界面。

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * Avatar image: cached, 64 dp converted to pixels, a timeout of 500, and the default avatar
     * resource passed to both setOffset and setLimit.
     */
    public void loadAvatar(ClickEvent clickEvent, String avatar) {
        Request request = new Request(avatar);
        request.setCache(true);
        request.setOffset(R.mipmap.avatar_default);
        request.setLimit(R.mipmap.avatar_default);
        request.setSize(maxContext.px(64.0F));
        request.setTimeout(500);
        clickEvent.loadImage(request);
    }

    /**
     * Grid and list images load asynchronously and differ only in size: 80 dp and 200 dp converted
     * to pixels.
     */
    public void loadGridImage(ClickEvent clickEvent, String url) {
        Request request = new Request(url);
        request.setAsync(true);
        request.setSize(maxContext.px(80.0F));
        clickEvent.loadImage(request);
    }
    public void loadListImage(ClickEvent clickEvent, String url) {
        Request request = new Request(url);
        request.setAsync(true);
        request.setSize(maxContext.px(200.0F));
        clickEvent.loadImage(request);
    }

    /**
     * Prompts for a rating on every third call and then with one chance in ten: nextInt(10) gives
     * 0 to 9, so the value after %10 + 1 is 1 to 10 and only 10 passes > 9. Example: on the sixth
     * call with a draw of 9 the prompt shows if no rating is recorded yet.
     */
    public void confirmGoAppStoreRating() {
        final AppPropManager appPropManager = AppPropManager.instance(maxContext);

        count++;
        if(count % 3 == 0 && new Random().nextInt(10) % 10 + 1 > 9) {

            if(!appPropManager.isAppStoreRating()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionBaseActivity.this).setTitle("应用评价：").setMessage("软件好用吗？去应用商店给一个评分吧！");
                builder.setCancelable(false);
                builder.setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goAppStoreRating();
                        // Accepting records the rating, so later calls never prompt again.
                        appPropManager.setAppStoreRating(true);
                    }
                });

                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining restarts the three-call cycle and leaves the rating
                        // unrecorded.
                        count = 0;
                        appPropManager.setAppStoreRating(false);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Either back mode switches the exit animation to type 5 before the normal finish.
     */
    @Override
    public void finish() {
        if(isPressBackTwiceFinishApp || isPressBackReviewFinishApp) {
            setAnimateType(5);
        }

        super.finish();
    }

    /**
     * Listener for the outcome of the next store visit judged in onResume.
     */
    public void setOnAppStoreRatingListener(AppStoreRatingListener onAppStoreRatingListener) {
        this.onAppStoreRatingListener = onAppStoreRatingListener;
    }
}
