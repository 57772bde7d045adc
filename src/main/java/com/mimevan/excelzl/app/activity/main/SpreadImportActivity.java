/*
 * Lets the user choose where to import a spreadsheet from. onInit wires one click handler per
 * location row. The phone-root row runs browseExcelFiles, which gains storage permission and then
 * starts a single-file picker. The other rows open SpreadSearchInMobileActivity, either in search
 * mode or on a fixed folder under max.dirSDCard(). The picker's choice comes back through
 * onActivityResult, which sends the first path either to SpreadEditActivity or to
 * CloudManager.uploadAndEdit.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import callback.ResultCallback;
import app.api.CloudManager;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import config.AppConstants;
import max.main.ClickEvent;

import java.util.List;

public class SpreadImportActivity extends PermissionBaseActivity {
    /**
     * These fields are set by SpreadImportActivity$MBinder. onInit calls click on every one of
     * them, so they must be bound before it runs.
     */
    Element rl_action_phone_search;
    Element rl_action_phone;
    Element rl_action_document;
    Element rl_action_download;
    Element rl_action_wx;
    Element rl_action_wx_download;
    Element rl_action_QQ;
    Element rl_action_TIM;

    /**
     * Request code handed to the picker and matched in onActivityResult, so that results from
     * other launches are ignored.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 7956;

    public static void open() {
        open(SpreadImportActivity.class);
    }

    /**
     * Nothing is launched unless the permission result is a success. The picker then accepts one
     * file only, filtered by AppConstants.EXCEL_FILE_TYPES and starting at startPath.
     */
    public void browseExcelFiles(final String startPath) {
        gainStoragePermissions("为了导入手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    new LFilePicker()
                            .withActivity(max.getActivity())
                            .withChooseMode(true)
                            .withFileFilter(AppConstants.EXCEL_FILE_TYPES)
                            .withStartPath(startPath)
                            .withTitle("选择Excel文件")
                            .withMaxNum(1)
                            .withMutilyMode(false)
                            .withRequestCode(REQUESTCODE_FROM_FRAGMENT)
                            .start();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code or without an Intent are ignored. The picker reports
        // its choice as a string list under the "paths" extra.
        if(requestCode == REQUESTCODE_FROM_FRAGMENT && data != null) {
            List<String> list = data.getStringArrayListExtra("paths");

            // An absent or empty list does nothing. With withMaxNum(1) at most one path is
            // expected, so only index 0 is read.
            if(list != null && list.size() > 0) {
                String path = list.get(0);

                // The AppManager direct-edit flag picks the route: true opens the local path
                // straight in SpreadEditActivity, and false hands it to CloudManager.uploadAndEdit
                // instead.
                if(AppManager.instance(max).isDirectEdit()) {
                    SpreadEditActivity.open(max, path);
                }
                else {
                    CloudManager.create(max).uploadAndEdit(path);
                }
            }
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_import;
    }

    @Override
    protected void onInit() {
        showNavBar("选择导入的位置", true);

        // Logged once per onInit call, separate from the per-row events recorded on each click
        // below.
        StatisticsManager.instance(max).recordEvent("8000", "选择导入位置");

        // Only this row uses the file picker, starting at the storage root returned by
        // max.dirSDCard().
        rl_action_phone.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8002", "导入手机根目录");

                browseExcelFiles(max.dirSDCard());
            }
        });

        // Opens the search screen with a single true argument instead of a fixed folder.
        rl_action_phone_search.click(event -> {
            StatisticsManager.instance(max).recordEvent("8001", "使用搜索本地表格");
            SpreadSearchInMobileActivity.open(true);
        });

        // This row and every row below call SpreadSearchInMobileActivity.open with false, a folder
        // made by appending a fixed relative path to max.dirSDCard(), a label string and true.
        // They differ only in path, label and recorded event.
        rl_action_document.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8003", "导入文档目录");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/Documents", "文档", true);
            }
        });

        rl_action_download.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8004", "导入下载目录");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/Download", "下载", true);
            }
        });

        rl_action_wx.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8005", "导入微信接收的表格");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/Android/data/com.tencent.mm/MicroMsg/Download", "微信接收的表格", true);
            }
        });

        rl_action_wx_download.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8006", "导入微信保存的表格");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/Download/WeiXin", "微信保存的表格", true);
            }
        });

        rl_action_QQ.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8007", "导入QQ的表格");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "QQ接收的表格", true);
            }
        });

        rl_action_TIM.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                StatisticsManager.instance(max).recordEvent("8008", "导入TIM的表格");

                SpreadSearchInMobileActivity.open(false, max.dirSDCard() + "/tencent/TIMfile_recv", "TIM接收的表格", true);
            }
        });

    }
}
