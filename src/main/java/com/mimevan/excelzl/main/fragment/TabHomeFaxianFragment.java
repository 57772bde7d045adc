/*
 * Builds the discovery home tab: an embedded CategoryListFragment whose custom header holds a
 * banner, two recommendation rows, four spreadsheet shortcuts and four tip links. onInit looks up
 * the managers, records a stat event and creates the child fragment. It then registers two header
 * callbacks before adding the fragment to fl_main. The setup callback wires click handlers and
 * loads content; the refresh callback only reloads content. The local-spreadsheet shortcut opens a
 * file picker, and its result comes back through onActivityResult. There the request code decides
 * whether the first chosen path goes to ExcelSmartEditActivity or to openFile.
 */
package com.mimevan.excelzl.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.common.file.ExcelFileTypes;
import com.mimevan.excelzl.manager.AppContainer;
import com.mimevan.excelzl.manager.app.impl.AppManager;
import com.mimevan.excelzl.manager.user.impl.UserAuthManager;
import com.mimevan.excelzl.main.activity.ExcelCloudActivity;
import com.mimevan.excelzl.main.activity.ExcelSmartEditActivity;
import com.mimevan.excelzl.main.activity.ExcelSmartHistoryActivity;
import com.mimevan.excelzl.main.activity.JiqiaoListActivity;
import com.mimevan.excelzl.main.activity.PSMainActivity;
import com.mimevan.excelzl.main.view.HomeBannerView;
import com.mimevan.excelzl.main.view.HomeRecommendView;
import com.mimevan.excelzl.main.view.listener.OnLoadListener;

import java.io.File;
import java.util.List;

import m.query.main.MQElement;

public class TabHomeFaxianFragment extends BaseFragment {
    /**
     * Each picker launcher sends its own request code so onActivityResult can route the result.
     * REQUESTCODE_FROM_FRAGMENT and REQUESTCODE_FROM_FRAGMENT3 both open the editor with the path;
     * REQUESTCODE_FROM_FRAGMENT2 hands the path to openFile instead.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 0x250;
    private static final int REQUESTCODE_FROM_FRAGMENT2 = 0x251;
    private static final int REQUESTCODE_FROM_FRAGMENT3 = 0x252;

    /**
     * appManager and userAuthManager are filled from AppContainer in onInit, so they are null
     * before onInit runs.
     */
    AppManager appManager;
    CategoryListFragment categoryListFragment;
    UserAuthManager userAuthManager;

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_home_faxian;
    }

    /**
     * The nav bar belongs to the shared activity, and other tabs change it (the tips tab hides the
     * shadow). So the title, shadow and right icon are re-applied each time this tab becomes
     * visible.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav()
    {
        getBaseActivity().showNavBar("首页", false);

        getBaseActivity().getNavBar().showShadow();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public void onInit(MQElement element) {
        initNav();

        // Managers are looked up through AppContainer keyed by the fragment's $ context rather
        // than created here.
        userAuthManager = AppContainer.instance($).getUserAuthManager();
        appManager = AppContainer.instance($).getAppManager();

        AppContainer.instance($).getStatManager().record("1012", "用户进入发现");

        // The string is parsed to the int 157 and passed with true to the list fragment's factory.
        categoryListFragment = CategoryListFragment.instance(Integer.parseInt("157"), true);

        // The header layout and both header listeners are set before the fragment is added below,
        // so they are in place when the list first builds its header.
        categoryListFragment.setCustomerHeaderLayout(R.layout.view_faxian_header);
        // Runs on refresh: it reloads the banner and both recommendation rows without touching the
        // click handlers wired in the setup callback.
        categoryListFragment.setOnRefreshCustomerHeaderViewListener(new CategoryListFragment.OnRefreshCustomerHeaderViewListener() {
            @Override
            public void onRefreshCustomerHeaderView(View customerHeaderView) {
                MQElement banner = $.element(customerHeaderView.findViewById(R.id.banner));
                MQElement hrv_lesson = $.element(customerHeaderView.findViewById(R.id.hrv_lesson));
                MQElement hrv_welesson = $.element(customerHeaderView.findViewById(R.id.hrv_welesson));

                banner.toView(HomeBannerView.class).load();
                // A row is set to GONE when its load fails, so it takes no space in the header; a
                // successful load makes it VISIBLE again.
                hrv_welesson.toView(HomeRecommendView.class).setOnLoadListener(new OnLoadListener() {
                    @Override
                    public void onLoadFinish(MQElement element, boolean success) {
                        element.visible(success ? $.VISIBLE : $.GONE);
                    }
                });
                hrv_lesson.toView(HomeRecommendView.class).setOnLoadListener(new OnLoadListener() {
                    @Override
                    public void onLoadFinish(MQElement element, boolean success) {
                        element.visible(success ? $.VISIBLE : $.GONE);
                    }
                });
                // The load listeners are attached before loadTitle starts each load, so a
                // completion cannot arrive with no listener set.
                hrv_welesson.toView(HomeRecommendView.class).loadTitle("160", "精选微课");
                hrv_lesson.toView(HomeRecommendView.class).loadTitle("151", "推荐视频课程");
            }
        });

        // Runs when the header view is first set: it wires the shortcut and tip click handlers
        // once, then performs the same loads as the refresh path.
        categoryListFragment.setOnSetCustomerHeaderViewListener(new CategoryListFragment.OnSetCustomerHeaderViewListener() {
            @Override
            public void onSetCustomerHeaderView(View customerHeaderView) {
                MQElement banner = $.element(customerHeaderView.findViewById(R.id.banner));
                MQElement tv_excel = $.element(customerHeaderView.findViewById(R.id.tv_excel));
                MQElement tv_ppt = $.element(customerHeaderView.findViewById(R.id.tv_ppt));
                MQElement tv_word = $.element(customerHeaderView.findViewById(R.id.tv_word));
                MQElement tv_ps = $.element(customerHeaderView.findViewById(R.id.tv_ps));

                MQElement hrv_lesson = $.element(customerHeaderView.findViewById(R.id.hrv_lesson));
                MQElement hrv_welesson = $.element(customerHeaderView.findViewById(R.id.hrv_welesson));

                MQElement ll_spread_sheet_create = $.element(customerHeaderView.findViewById(R.id.ll_spread_sheet_create));
                MQElement ll_spread_sheet_history = $.element(customerHeaderView.findViewById(R.id.ll_spread_sheet_history));
                MQElement ll_spread_sheet_cloud = $.element(customerHeaderView.findViewById(R.id.ll_spread_sheet_cloud));
                MQElement ll_spread_sheet_local = $.element(customerHeaderView.findViewById(R.id.ll_spread_sheet_local));

                // Each spreadsheet shortcut records its own stat event before opening its screen.
                ll_spread_sheet_create.click(v -> {
                    AppContainer.instance($).getStatManager().record("4000", "点击新建表格");

                    ExcelSmartEditActivity.open($);
                });
                // This is the only shortcut here that starts the file picker; it uses browseFiles,
                // so a chosen file returns with REQUESTCODE_FROM_FRAGMENT and opens in the editor.
                ll_spread_sheet_local.click(v -> {
                    AppContainer.instance($).getStatManager().record("4001", "点击本地表格");

                    browseFiles();
                });
                ll_spread_sheet_history.click(v -> {
                    AppContainer.instance($).getStatManager().record("4002", "点击最近打开");

                    ExcelSmartHistoryActivity.open($);
                });
                ll_spread_sheet_cloud.click(v -> {
                    AppContainer.instance($).getStatManager().record("4003", "点击云表格");

                    ExcelCloudActivity.open($);
                });

                // The three office-tip links open the same list screen with a different category
                // id string and title. The fourth link opens PSMainActivity instead.
                tv_excel.click(v -> {
                    JiqiaoListActivity.open($, "157", "Excel小技巧");
                });
                tv_ppt.click(v -> {
                    JiqiaoListActivity.open($, "67", "PPT小技巧");
                });
                tv_word.click(v -> {
                    JiqiaoListActivity.open($, "87", "Word小技巧");
                });
                tv_ps.click(v -> {
                    PSMainActivity.open($);
                });

                banner.toView(HomeBannerView.class).load();

                hrv_welesson.toView(HomeRecommendView.class).setOnLoadListener(new OnLoadListener() {
                    @Override
                    public void onLoadFinish(MQElement element, boolean success) {
                        element.visible(success ? $.VISIBLE : $.GONE);
                    }
                });
                hrv_lesson.toView(HomeRecommendView.class).setOnLoadListener(new OnLoadListener() {
                    @Override
                    public void onLoadFinish(MQElement element, boolean success) {
                        element.visible(success ? $.VISIBLE : $.GONE);
                    }
                });
                hrv_welesson.toView(HomeRecommendView.class).loadTitle("160", "精选微课");
                hrv_lesson.toView(HomeRecommendView.class).loadTitle("151", "推荐视频课程");

                // Only the lesson row gets the show-all button, and only in the setup path, not on
                // refresh.
                hrv_lesson.toView(HomeRecommendView.class).showAllButton();
            }
        });

        // The child fragment manager ties the embedded list to this fragment's lifecycle rather
        // than to the activity.
        FragmentTransaction transaction = getChildFragmentManager().a();
        transaction.j(R.id.fl_main, categoryListFragment);
        transaction.e();
    }

    /**
     * Passes this fragment, the Excel type list, the SD card directory, a title string and
     * REQUESTCODE_FROM_FRAGMENT to the picker builder. The request code is what later sends the
     * chosen file to the editor.
     */
    void browseFiles() {
        new LFilePicker()
                .k(this)
                .e(true)
                .f(ExcelFileTypes.EXCEL)
                .j($.dirSDCard())
                .l("选择Excel文件")
                .g(1)
                .h(false)
                .i(REQUESTCODE_FROM_FRAGMENT)
                .c();
    }

    /**
     * Same picker arguments as browseFiles except REQUESTCODE_FROM_FRAGMENT2, whose result goes to
     * openFile.
     */
    void browseFiles2() {
        new LFilePicker()
                .k(this)
                .e(true)
                .f(ExcelFileTypes.EXCEL)
                .j($.dirSDCard())
                .l("选择Excel文件")
                .g(1)
                .h(false)
                .i(REQUESTCODE_FROM_FRAGMENT2)
                .c();
    }

    /**
     * Same picker arguments as browseFiles except REQUESTCODE_FROM_FRAGMENT3, whose result also
     * opens the editor.
     */
    void browseFiles3() {
        new LFilePicker()
                .k(this)
                .e(true)
                .f(ExcelFileTypes.EXCEL)
                .j($.dirSDCard())
                .l("选择Excel文件")
                .g(1)
                .h(false)
                .i(REQUESTCODE_FROM_FRAGMENT3)
                .c();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires a non-null Intent and a non-empty "paths" list, and uses only its
        // first entry. For example, requestCode 0x251 with paths ["/sdcard/a.xlsx"] calls
        // openFile("/sdcard/a.xlsx"). A null list or an empty list does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_FROM_FRAGMENT && data != null) {
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                ExcelSmartEditActivity.open($, paths.get(0));
            }
        }

        if (requestCode == REQUESTCODE_FROM_FRAGMENT2 && data != null) {
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                openFile(paths.get(0));
            }
        }

        if (requestCode == REQUESTCODE_FROM_FRAGMENT3 && data != null) {
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                ExcelSmartEditActivity.open($, paths.get(0));
            }
        }
    }

    /**
     * Builds an ACTION_VIEW Intent aimed at one fixed external package and activity, with
     * read-only and trace-clearing extras. It returns false if the file does not exist or no
     * matching activity is installed, and true once startActivity returns without throwing.
     */
    boolean openFile(String path)
    {
        boolean openWPSFileResult = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "ReadOnly"); // 打开模式 ReadOnly(只读)
        bundle.putBoolean("SendSaveBroad", true); // 关闭文档发送保存广播
        bundle.putString("ThirdPackage", $.packageName()); // 第三方包名
        bundle.putBoolean("ClearTrace", true); // 清除打开记录
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng",
                "cn.wps.moffice.documentmanager.PreStartActivity2");
        File file = new File(path);
        // The existence check comes before the file Uri is built, so a missing path returns false
        // without any launch attempt.
        if (!file.exists())
        {
            return openWPSFileResult;
        }
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        intent.putExtras(bundle);
        // ActivityNotFoundException is thrown when the target component is absent; catching it
        // turns that case into a false result instead of a crash.
        try
        {
            startActivity(intent);
            openWPSFileResult = true;
        }
        catch (ActivityNotFoundException e)
        {
            openWPSFileResult = false;
            e.printStackTrace();
        }
        return openWPSFileResult;
    }
}
