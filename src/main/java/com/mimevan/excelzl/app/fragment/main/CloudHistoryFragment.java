/*
 * Lists recently opened spreadsheets from the local history index, with a banner, create and open
 * buttons and an optional table-recognition button. load builds the adapter and layout manager
 * once, then on every call reads the history list, switches between content and the no-data view,
 * resets the adapter's data and registers all item, edit-mode and button handlers again. onInit
 * fetches the managers and calls load, and each return to the fragment calls load again. A history
 * entry opens in the editor by cloud id or by local path.
 */
package com.mimevan.excelzl.app.fragment.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ShareManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CloudHistoryActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.SpreadImportActivity;
import com.mimevan.excelzl.app.adapter.main.CloudHistoryAdapter;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.app.view.ui.HomeBannerView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.main.ui.TableRecognizeController;

import java.util.List;

import max.main.ClickEvent;
import max.main.android.opt.RecyclerAdapter;

import files.CloudCacheIndex;
import files.ExcelShareManager;

import history.HistoryItem;

public class CloudHistoryFragment extends BaseLayoutFragment {
    Element rv_main, tv_nodata, rl_content;
    Element btn_create, btn_open;
    CloudCacheIndex excelHistoryManager;
    Element ll_edit_action, ll_edit_action_cancel, ll_edit_action_delete, ll_edit_action_share;
    ShareManager shareManager;
    CloudHistoryAdapter cloudHistoryAdapter;
    ExcelShareManager excelShareManager;
    Element btn_ocr_table;
    Element banner;

    public CloudHistoryAdapter getExcelHistoryAdapter() {
        return cloudHistoryAdapter;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    public void load() {
        banner.visible(0);

        // banner height scaled from a 1080-wide design where it is 160 high
        int height = (int) (maxContext.displaySize().getWidth() / 1080f * 160f);
        // For a 720-pixel-wide display the height is 720 / 1080 * 160 = 106.67, cut to 106 by the
        // int cast.
        banner.toView(HomeBannerView.class).load(height, false);

        // Only the first call creates the adapter and layout manager; later calls reuse the
        // adapter with fresh data.
        if(cloudHistoryAdapter == null) {
            cloudHistoryAdapter = new CloudHistoryAdapter(maxContext);
            rv_main.toRecycleView().setLayoutManager(new LinearLayoutManager(maxContext.getContext()));
        }

        List<HistoryItem> list = excelHistoryManager.getHistoryList();
        // A null or empty history hides the content panel and shows the no-data view.
        if(list != null && list.size() > 0) {
            tv_nodata.visible(8);
            rl_content.visible(0);
        } else {
            tv_nodata.visible(0);
            rl_content.visible(8);
        }

        cloudHistoryAdapter.setDataSource(list);

        // setAdapter and every listener below are applied again on each call, replacing the
        // handlers from the previous load.
        rv_main.toRecycleView().setAdapter(cloudHistoryAdapter);

        cloudHistoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<HistoryItem>() {
            @Override
            public void onItemClick(int position, HistoryItem historyItem) {
                // In edit mode a tap passes the item to actionChecked instead of opening it.
                if(cloudHistoryAdapter.isEditMode()) {
                    cloudHistoryAdapter.actionChecked(historyItem);
                } else {
                    StatisticsManager.instance(maxContext).recordEvent("4006", "打开历史表格");

                    // Cloud entries open by their cloud id, all others by their local file path.
                    boolean isCloudSpread = historyItem.isCloud();
                    if(isCloudSpread) {
                        String cloudId = historyItem.getCloudId();
                        SpreadEditActivity.openCloudId(maxContext, cloudId);
                    } else {
                        SpreadEditActivity.open(maxContext, historyItem.getLocalPath());
                    }
                }
            }
        });

        cloudHistoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener<HistoryItem>() {
            @Override
            public boolean onItemLongClick(int position, HistoryItem historyItem) {
                // A long press always calls setEditMode(true), even when the list is already in
                // edit mode.
                cloudHistoryAdapter.setEditMode(true);
                cloudHistoryAdapter.setChecked(historyItem, true);

                return false;
            }
        });

        cloudHistoryAdapter.setOnSetEditModeListener(new CloudHistoryAdapter.OnSetEditModeListener() {
            @Override
            public void onSetEditMode(boolean isEditMode) {
                if(isEditMode) {
                    if (maxContext.getActivity() instanceof CloudHistoryActivity)
                        maxContext.getActivity(CloudHistoryActivity.class).getNavBar().setRightText("全选");

                    ll_edit_action.visible(0);
                } else {
                    if (maxContext.getActivity() instanceof CloudHistoryActivity)
                        maxContext.getActivity(CloudHistoryActivity.class).getNavBar().setRightText("编辑");

                    ll_edit_action.visible(8);
                }
            }
        });

        cloudHistoryAdapter.setOnClearFinishListener(new CloudHistoryAdapter.OnClearFinishListener() {
            @Override
            public void onClearFinish(int count) {
                // Only a count of zero changes the views; nothing is reloaded here.
                if(count == 0) {
                    tv_nodata.visible(0);
                    rl_content.visible(8);
                }
            }
        });

        ll_edit_action_cancel.click(clickEvent -> {
            cloudHistoryAdapter.clearChecked();
            cloudHistoryAdapter.setEditMode(false);
        });

        ll_edit_action_delete.click(clickEvent -> {
            cloudHistoryAdapter.clearFiles();
        });

        ll_edit_action_share.click(clickEvent -> {
            cloudHistoryAdapter.shareFile();
        });

        btn_create.click(clickEvent -> {
            StatisticsManager.instance(maxContext).recordEvent("4000", "点击新建表格");
            SpreadEditActivity.open(maxContext);
        });

        btn_open.click(clickEvent -> {
            StatisticsManager.instance(maxContext).recordEvent("4001", "点击本地表格");
            SpreadImportActivity.open();
        });

        // The flag comes from the cached app config, and the click handler is attached only when
        // the button is shown.
        boolean ocr = AppManager.instance(maxContext).getCachedConfig().isOcrEnabled();
        if (ocr) {
            btn_ocr_table.visible(0);
            btn_ocr_table.click(clickEvent -> {
                TableRecognizeController.create2(getBaseActivity()).startRecognize();
            });
        } else {
            btn_ocr_table.visible(8);
        }
    }

    @Override
    public void onInit(ClickEvent clickEvent) {
        shareManager = ShareManager.instance(maxContext);
        excelHistoryManager = CloudCacheIndex.instance(maxContext);
        excelShareManager = ExcelShareManager.instance(maxContext);

        // The managers above must be set first, since load reads the history index.
        load();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_cloud_history;
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        // Leaving the screen always ends edit mode; the adapter was created by the load that
        // onInit runs.
        cloudHistoryAdapter.setEditMode(false);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        // Re-reads the history index on each return, rebuilding the views from it.
        load();
    }
}
