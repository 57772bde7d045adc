/*
 * Runs the spreadsheet editing screen: it opens a workbook from a local path, a cloud id, a Uri
 * handed over by another app, or as a new blank workbook, then shows its sheets as horizontal tabs
 * and the grid in a SpreadView. The UndoManager built in onInit supplies both the SpreadDocument,
 * which holds the selection, the file identity and the dirty flag, and the CellEditor, which
 * applies every toolbar change to the selected cells and then runs a callback. After each change
 * the activity refreshes the toolbar toggle icons and the enabled state of save, undo and redo
 * from those objects. Text typed into et_excel is mirrored into editcell, which the grid adapter
 * draws instead of the stored cell until finishEditor or finishCellEdit commits it. The static
 * open methods build the launch Intent and register the cloud-save event, and finish() stops
 * closing while a save is running or changes are unsaved.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.spreadv1.SpreadV1SheetAdapter;
import com.mimevan.excelzl.app.dialog.main.VipRemindDialog;
import com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1CellActionDialog;
import com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1CellBorderActionDialog;
import com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1FileActionDialog;
import com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1FontSizeDialog;
import com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1SheetActionDialog;
import com.mimevan.excelzl.app.view.widget.spread.SpreadView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.VideoGuideManager;
import com.mimevan.excelzl.model.prop.UserModel;

import config.AppConfig;
import models.CloudFileInfo;
import app.api.AuthManager;
import app.api.CloudManager;
import callback.ResultCallback;
import dialog.DialogHelper;
import file.FileCopier;
import app.sheet.edit.CellEditor;
import app.sheet.edit.SpreadDocument;
import app.sheet.edit.UndoManager;
import grid.SpreadAdapter;
import grid.SpreadSelection;
import image.ImageLoader;
import sheet.style.Cell2;
import sheet.style.CellPosition;
import sheet.style.CellRange;
import sheet.style.HorizontalAlignment;
import sheet.style.Picture2;
import sheet.style.VerticalAlignment;
import spreadsheet.CellsOperation;
import spreadsheet.ChartConfig;
import spreadsheet.ChartGroup;
import picker.ColorPickerListener;
import util.AppLogger;
import util.FormulaChecker;
import util.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.EventManager;

/**
 * Also serves as the ColorPickerListener, so picker results come back to onColorSelected with the
 * dialog id (1 text, 2 fill, 3 border) that openColorPickerDialog passed in.
 */
public class SpreadLayoutActivity extends PermissionBaseActivity implements ColorPickerListener {
    /**
     * Property key that becomes true once the tutorial prompt has been answered; from then on
     * initShowHelp skips the prompt and only calls showRemind.
     */
    private static final String KEY_is_pop_excel_smart_help = "is_pop_excel_smart_help_v2";
    Element rl_edit_fontsize;
    Element rl_header_action_search;

    Element rl_header_action_close, iv_return, rl_sheet_box;
    Element rl_top_box;
    /**
     * Document and undo manager are both set in onInit from one UndoManager.create call, so they
     * are null before onInit and share the same workbook state afterwards.
     */
    SpreadDocument spreadV1Manager;
    UndoManager spreadProviderManager;
    /**
     * Set by showSaveDialog before the dialog is shown; all three button listeners dismiss through
     * this field, so it always refers to the dialog most recently built.
     */
    private AlertDialog saveAlertDialog;

    /**
     * Sets isCompelFinish first so that finish() skips the sync and save prompts and goes straight
     * to release and super.finish; used after a file cannot be opened.
     */
    public void compelFinish() {
        //强制关闭
        this.isCompelFinish = true;
        finish();
    }

    /**
     * Refreshes the sheet tabs without changing the selection; does nothing until fillSheets has
     * built the adapter.
     */
    public void notifySheetDataSetChanged() {
        if (spreadSheetAdapter != null) {
            spreadSheetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For ids 1 and 2 the color is applied to the current selection, and inside the completion
     * callback it is stored as the last used color, so the next picker opens on it. For id 3 the
     * color is only stored under the border key and the border dialog is opened; nothing is
     * applied to the cells here.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        List<Cell2> cell2s = spreadV1Manager.getSelectedCells();
        // With no selection (null list) no id does anything, so the border dialog is not opened
        // either.
        if (cell2s != null) {
            //设置字体颜色
            if (dialogId == 1) {
                spreadV1CellDataManager.setFontColor(cell2s, color, () -> {
                    updateDoAndSave();
                    max.prop("APP_PROP_LAST_TEXT_COLOR", color);
                });
            } //设置填充颜色
            if (dialogId == 2) {
                spreadV1CellDataManager.setCellShading(cell2s, color, () -> {
                    max.prop("APP_PROP_LAST_BACKGROUND_COLOR", color);
                    updateDoAndSave();
                });
            }
            //边框颜色
            if (dialogId == 3) {
                max.prop("APP_PROP_LAST_BORDER_COLOR", color);
                new SpreadV1CellBorderActionDialog(max, spreadProviderManager).show();
            }
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Besides redrawing the tabs, selects tab index and switches the undo manager to that sheet;
     * before fillSheets has created the adapter no switch happens at all.
     */
    public void notifySheetDataSetChanged(int index) {
        if (spreadSheetAdapter != null) {
            spreadSheetAdapter.setSelectIndex(index);
            spreadProviderManager.switchToSheet(index);
            spreadSheetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplies cell data to the SpreadView, remembering each non-null cell under a "col_row" key
     * so repeated draws of the same cell do not ask the document again. Stale cells are served
     * until clearCache empties the maps.
     */
    public class SpreadLayoutAdapter extends SpreadAdapter {
        SpreadView spreadLayout;
        /**
         * Both maps use the same key form, for example column 3, row 12 gives "3_12"; within this
         * class cache is only ever cleared.
         */
        HashMap<String, CellPosition> cache = new HashMap<>();
        HashMap<String, Cell2> cacheData = new HashMap<>();

        public SpreadLayoutAdapter(SpreadView spreadLayout) {
            this.spreadLayout = spreadLayout;
        }

        @Override
        public void clearCache() {
            cache.clear();
            cacheData.clear();
        }

        @Override
        public CellPosition getCellRegionInfoFromCache(int col, int row) {
            spread_layout.toView(SpreadView.class).getController();
            //此处总会抛出异常
            throw null;
        }

        @Override
        public Cell2 getCellData(int col, int row) {
            // The underscore keeps keys distinct, so column 1 row 23 ("1_23") and column 12 row 3
            // ("12_3") do not collide.
            String key = col + "_" + row;
            Cell2 cell2 = null;
            if (cacheData.containsKey(key)) {
                cell2 = cacheData.get(key);
            } else {
                //优化，如果之前获取过cell2
                cell2 = spreadV1Manager.getCellData2(col, row);
                if (cell2 != null) {
                    cacheData.put(key, cell2);
                }
            }

            return cell2;
        }

        @Override
        public Cell2 getDrawCellData(int col, int row) {

            // While editing, the cell under edit is returned from editcell, which holds the text
            // typed so far via setName in the et_excel watcher; it is matched on both row and
            // column, so neighbouring cells still come from the cache.
            if (isEditor && editcell != null && editcell.getPosition().getRow() == row && editcell.getPosition().getColumn() == col) {
                return editcell;
            }
            return getCellData(col, row);
        }

        @Override
        public boolean hasBehindData(int col, int row) {
            // Delegates to the document's hasContentAfter with the same column and row.
            return spreadV1Manager.hasContentAfter(col, row);
        }
    }

    /**
     * Set from the open result in initExcel; supplies the sheet list (getCharts) and the start
     * index, and fillSheets returns early while it is null.
     */
    ChartGroup workBookData;
    SpreadLayoutAdapter spreadLayoutAdapter;

    Element pb_saveloading;
    Element tv_name;
    Element tv_scale;

    Element et_excel;
    Element iv_ok;
    Element iv_cancel;
    Element spread_layout;
    Element rl_editor_box;
    Element iv_save;
    AppManager appManager;
    CellEditor spreadV1CellDataManager;

    /**
     * 搜索相关变量
     */
    Element ll_search_box;
    Element sl_search;
    Element sl_replace;
    Element et_search_key, et_replace_key, rl_replace_et_box;

    Element iv_search_close, iv_search_pre, iv_search_next;
    Element rl_edit_align_bottom, rl_edit_align_center, rl_edit_menu, rl_edit_align_right, rl_edit_align_top, rl_edit_align_middle;
    Element rl_edit_background, rl_edit_bold, rl_edit_color;
    Element rl_edit_italic, rl_edit_underline, rl_edit_strickout_line;
    Element rl_edit_auto_return;
    Element rl_icon_box;
    Element rl_edit_align_left;
    Element iv_replace_cancel,
            iv_search_cancel, iv_replace_all, iv_replace_single;
    Element rv_sheets;
    Element rl_edit_go;
    /**
     * The cell currently being edited, or null; the et_excel watcher writes typed text into it and
     * getDrawCellData draws it in place of the stored cell.
     */
    Cell2 editcell;
    Element rl_header_action_save;
    Element rl_header_action_more;
    Element rl_header_action_redo;
    Element rl_header_action_undo;
    ClickEvent guide_view;

    /**
     * Position within searchList of the match last shown; the search and replace watchers reset it
     * to -1 so the next forward search lands on index 0.
     */
    int searchIndex;
    float scrollOffset = 50.0F;

    boolean searchConfirm = true;
    /**
     * True while the in-cell editor bar is showing; changed only through setEditor, and redo, undo
     * and updateSelectiCellData all branch on it.
     */
    boolean isEditor = false;
    SpreadV1SheetAdapter spreadSheetAdapter;
    /**
     * Intent extra keys; initExcel tries the file name first, then the cloud workbook id, then the
     * Intent's data Uri.
     */
    private static final String EXTRA_OPEN_FULL_FILENAME = "EXTRA_OPEN_FULL_FILENAME";
    private static final String EXTRA_CREATE = "EXTRA_CREATE";
    private static final String EXTRA_FULL_FILE_TITLE = "EXTRA_FULL_FILE_TITLE";
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK = "EXTRA_CLOUD_SPREAD_WORK_BOOK";
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK_ID = "EXTRA_CLOUD_SPREAD_WORK_BOOK_ID";

    /**
     * Set by the return button so the line break it inserts is kept as text instead of being taken
     * as Enter to finish editing; the et_excel watcher clears it after each change.
     */
    private boolean isEditReturn = false;

    /**
     * Shorthand that commits the edit with the flag set to true.
     */
    private void finishCellEdit() {
        finishCellEdit(true);
    }

    private void finishCellEdit(Cell2 cell2, boolean isFinish, Runnable callback) {
    }


    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as;
    }

    @Override
    protected void onInit() {
        ll_search_box.visible(View.GONE);
        spread_layout.visible(View.GONE);
        rl_replace_et_box.visible(View.GONE);
        // The SpreadView is passed in so the manager draws into it; the document and the sheet
        // controller on the next line come from this same manager.
        spreadV1Manager = (spreadProviderManager = UndoManager.create(max, getSpreadLayout())).getDocument();
        spreadV1CellDataManager = spreadProviderManager.getSheetController();
        appManager = AppManager.instance(max);

        // Top padding is the status bar height plus 8 dp so the header sits below the status bar.
        rl_top_box.padding(0, max.statusHeight() + max.px(8.0F), 0, 0);
        // The loading indicator is closed at the start of the open callback in initExcel.
        max.openLoading();

        initEvent();
        initExcel();

        initShowHelp();
    }

    /**
     * Picks one source, in priority order, and reports every path to the same callback; it is
     * called again after the user agrees to clear a damaged cache.
     */
    void initExcel() {
        String fullFileName = getIntent().getStringExtra(EXTRA_OPEN_FULL_FILENAME);
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_CREATE, false);
        String cloudSpreadWorkBookId = getIntent().getStringExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID);
        String fullFileTitle = getIntent().getStringExtra(EXTRA_FULL_FILE_TITLE);

        // On success the title becomes name plus lower-cased type, for example "report" and "XLSX"
        // give "report.xlsx", with a default name if that throws; then the workbook is stored, its
        // start sheet shown and the buttons refreshed. On an error result the user can delete the
        // cache and retry once; any other failure shows the message and force-closes.
        ResultCallback asyncManagerListener = new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                max.closeLoading();
                if(result.isSuccess()){
                    try {
                        tv_name.text(spreadV1Manager.getFileName() + "." + spreadV1Manager.getFileType().toLowerCase());
                    }catch (Exception e){
                        tv_name.text("工作簿.xlsx");
                    }

                    workBookData = result.getData(ChartGroup.class);
                    fillSheets(workBookData.getIndex());
                    updateDoAndSave();
                }else{
                    if(result.isError()){
                        try {
                            // is_clear_cache is set before the retry, so a second failure of the
                            // same kind leads to the final alert instead of another offer.
                            if(!is_clear_cache){
                                max.confirm("重要提示：", "文件可能已经损坏，是否清除缓存再试？", "清除缓存", "退出", new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        //重新打开
                                        try {
                                            is_clear_cache = true;
                                            // For this error the result data holds the path of the
                                            // cache file; it is deleted and the whole open
                                            // sequence runs again.
                                            String cacheFile = result.getData(String.class);
                                            new File(cacheFile).delete();
                                            initExcel();
                                        }catch (Exception e){
                                            max.alert("抱歉，清除缓存失败", new DialogHelper.DialogClickListener(){
                                                @Override
                                                public void onClick() {
                                                    compelFinish();
                                                }
                                            });
                                        }
                                    }
                                }, new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        compelFinish();
                                    }
                                });
                            }else {
                                max.alert("抱歉，清除缓存后文件仍然损坏，无法打开文件！", new DialogHelper.DialogClickListener(){
                                    @Override
                                    public void onClick() {
                                        compelFinish();
                                    }
                                });
                            }

                            // Returning here keeps the generic alert below from also appearing; if
                            // building the dialogs throws, the exception is printed and control
                            // falls through to that alert.
                            return;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Any failure not handled above ends in an alert whose button force-closes the
                    // activity.
                    max.alert(result.getMessage(), new DialogHelper.DialogClickListener(){
                        @Override
                        public void onClick() {
                            compelFinish();
                        }
                    });
                }
            }
        };

        // A local file name wins over a cloud id, and the Intent data is only read when both
        // extras are empty.
        if (max.util().str().isNotEmpty(fullFileName)) {
            spreadV1Manager.openFile(fullFileName, isCreate, fullFileTitle, asyncManagerListener);
        } else if (max.util().str().isNotEmpty(cloudSpreadWorkBookId)) {
            spreadV1Manager.uploadToCloud(cloudSpreadWorkBookId, asyncManagerListener);
        } else {
            Uri fileUri = getIntent().getData();
            // A Uri from another app first passes the free-use check; inside it a use is counted,
            // a statistics event recorded, the Uri resolved to a path through FileCopier and the
            // file opened as an existing file with no title.
            if (fileUri != null) {
                //取路径
                checkExcelFreeUse(() ->{
                    CloudManager.create(max).addUseCount();

                    StatisticsManager.instance(max).record("4012", "其他应用打开");

                    String path = FileCopier.getFilePath(max.getContext(),
                            fileUri);

                    spreadV1Manager.openFile(path, false, null, asyncManagerListener);

                },true);
            } else {
                // With no file name, cloud id or Uri, a blank workbook is created and reported to
                // the same callback.
                spreadV1Manager.createNewWorkbook(asyncManagerListener);
            }
        }
    }

    /**
     * Guards the clear-cache retry in initExcel so it is offered at most once per activity.
     */
    boolean is_clear_cache = false;

    /**
     * When the stored flag is true the VIP reminder is shown directly. Otherwise the user is
     * asked: the first button runs the full tutorial (showHelp(false)), the second skips it
     * (showHelp(true)); both paths store the flag inside showHelp, so the question is asked only
     * once.
     */
    private void initShowHelp() {
        Boolean is_pop_excel_smart_help = max.prop(KEY_is_pop_excel_smart_help, Boolean.class);
        if (is_pop_excel_smart_help != null && is_pop_excel_smart_help) {
            this.showRemind();
            return;
        }

        max.confirm("新手教学", "是否要进入电子表格手机版新手教学？",
                "对，我是小白", "不要，我是老司机", () -> {
                    showHelp(false);
                }, () -> {
                    showHelp(true);
                });
    }


    /**
     * Created the first time the video tutorial starts, stopped whenever the overlay is closed,
     * and destroyed in release.
     */
    VideoGuideManager guideVideoManager;

    /**
     * Marks the prompt as answered, then inflates the overlay into the full content view on the
     * first call only and shows it. With close false the tutorial panels are wired; with close
     * true the reminder is shown and the overlay hidden at once.
     */
    public void showHelp(boolean close) {
        max.prop(KEY_is_pop_excel_smart_help, Boolean.TRUE);
        if (guide_view == null) {
            guide_view = max.layoutInflateResId(R.layout.view_gold_info, getFullContent());
            guide_view.find(R.id.rl_pic_box).marginTop(max.statusHeight());
        }
        guide_view.visible(View.VISIBLE);

        // Closing the overlay stops any playing video before the reminder is shown.
        guide_view.find(R.id.tv_nodata).click(event -> {
            guide_view.visible(View.GONE);
            if (guideVideoManager != null) {
                guideVideoManager.stop();
            }
            showRemind();
        });

        if (!close) {
            guide_view.find(R.id.rl_privacy).click(event -> {
            });
            guide_view.find(R.id.tv_old_price).visible(View.GONE);
            ImageLoader.with(max.getContext()).load(R.mipmap.excel_smart_edit_guide_slide_tools)
                    .into(guide_view.find(R.id.iv_icon_left).toImageView());
            guide_view.find(R.id.rl_privacy).visible(View.GONE);
            guide_view.find(R.id.rl_paytype_2).visible(View.VISIBLE);

            // Starting the videos swaps the intro panel for the player panel, creates the manager
            // once, starts it and shows the first title with the next-step label.
            guide_view.find(R.id.tv_nickname).click(event -> {
                guide_view.find(R.id.rl_paytype_2).visible(View.GONE);
                guide_view.find(R.id.rl_privacy).visible(View.VISIBLE);
                if (guideVideoManager == null) {
                    guideVideoManager = VideoGuideManager.create(max, guide_view.find(R.id.pressed));
                }
                guideVideoManager.start();
                guide_view.find(R.id.tv_offline_alipay).text("下一个教学");
                guide_view.find(R.id.tv_order_cancel).text(guideVideoManager.getCurrentTitle());

                //下一个教学
                guide_view.find(R.id.tv_offline_alipay).click(v -> {
                    // On the last item this closes the overlay and shows the reminder; the label
                    // updates still run afterwards. Example with three items at index 1: next
                    // moves to index 2 and shows its title, hasPrevious shows the previous button,
                    // and hasNext being false switches the label to the finishing text, so the
                    // following press closes the overlay.
                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_order_cancel).text(guideVideoManager.next());
                    } else {
                        guide_view.visible(View.GONE);
                        if (guideVideoManager != null) {
                            guideVideoManager.stop();
                        }
                        showRemind();
                    }

                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_old_price).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_old_price).visible(View.GONE);
                    }

                    if (!guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_offline_alipay).text("我已学会，开始体验");
                    }
                });

                //上一个教学
                guide_view.find(R.id.tv_old_price).click(v -> {
                    // Steps back when possible, then recomputes both buttons: the previous button
                    // hides at the first item and the next label reverts to the next-step text
                    // whenever a later item exists.
                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_order_cancel).text(guideVideoManager.previous());
                    }

                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_old_price).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_old_price).visible(View.GONE);
                    }

                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_offline_alipay).text("下一个教学");
                    } else {
                        guide_view.find(R.id.tv_offline_alipay).text("我已学会，开始体验");
                    }
                });
            });
        } else {
            // Skipping the tutorial still shows the reminder, and the overlay that was just made
            // visible is hidden again.
            showRemind();
            guide_view.visible(View.GONE);
        }
    }

    /**
     * The dialog appears only when the config exists and enables the reminder and the logged-in
     * user is neither vip nor nvip; a null config or null user shows nothing.
     */
    void showRemind() {
        AppConfig appConfig = appManager.getConfig();
        if (appConfig != null && appConfig.isShowVipRemind()) {
            UserModel user = AuthManager.instance(max).getUser();
            if (user != null && !user.isVip() && !user.isNvip()) {
                new VipRemindDialog(max, "温馨提醒：获取1次使用次数").show();
            }
        }
    }

    /**
     * Wires every control exactly once; onInit calls it before initExcel, so all handlers are in
     * place when the open callback first refreshes the toolbar.
     */
    private void initEvent() {

        // Goes through the overridden finish(), so the save and sync prompts still apply.
        rl_header_action_close.click(event -> {
            this.finish();
        });


        //新建工作表
        rl_icon_box.click(event -> {
            // On success the tabs are rebuilt with the new sheet's index selected and the save
            // button enabled; a failure only shows a toast.
            spreadV1Manager.createSheet(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        ChartConfig chartConfig = result.getData(ChartConfig.class);
                        fillSheets(chartConfig.getIndex());
                        updateNeedSave();
                    } else {
                        max.toast("创建失败");
                    }
                }
            });
        });


        rl_header_action_more.click(event -> {
            // Commits any pending cell edit first, so the file dialog works on committed data.
            finishEditor();
            new SpreadV1FileActionDialog(max, spreadProviderManager).show();
        });


        iv_ok.click(event -> {
            finishEditor();
        });

        // The Done action replaces a newline key on the keyboard; an Enter that still arrives as
        // text is caught by the watcher below.
        et_excel.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        //添加et_excel的监听事件
        et_excel.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A single inserted line break means Enter: the text is cut back to what preceded
                // the break and the edit is committed. Example: typing Enter after "abc" gives s
                // "abc\n", start 3, count 1, so the chunk is "\n" and the field becomes "abc".
                // Setting the text re-enters this watcher, which copies "abc" into editcell before
                // finishCellEdit runs.
                if (!isEditReturn && count > 0) {
                    String lastChr = s.toString().substring(start, start + count);
                    if (lastChr.equals("\n") || lastChr.equals("\r\n") || lastChr.equals("\r")) {
                        et_excel.text(s.toString().substring(0, start));
                        et_excel.toView(EditText.class).setSelection(et_excel.text().length());

                        finishCellEdit();
                        return;
                    }
                }


                // Every other change clears the return flag and mirrors the field into editcell;
                // text with a line break turns on wrap so the break shows, and the grid is redrawn
                // so getDrawCellData shows the new text.
                isEditReturn = false;
                if (isEditor() && editcell != null) {
                    String editName = et_excel.text();
                    //遇到输入换行时，显示换行
                    boolean has_editname_return = max.util().str().hasReturn(editName);
                    if (has_editname_return) {
                        //自动显示换行
                        editcell.getOrCreateStyle().setWrapText(true);
                    }
                    editcell.setName(editName);
                    spread_layout.toView(SpreadView.class).redraw();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //搜索功能
        rl_header_action_search.click(event -> {

            // Ends editing with false, so the keyboard stays up for the search field that takes
            // focus below.
            finishEditor(false);
            //在表格制作中使用搜索功能
            StatisticsManager.instance(max).record("9000", "在表格制作中使用搜索功能");

            //替换tab按钮点击事件
            sl_search.click(v -> {
                // The two tab listeners only recolor the tab labels and show or hide the replace
                // row; they are registered again each time search is opened.
                sl_search.childAt(0).textColorResId(R.color.colorAssistant);
                sl_replace.childAt(0).textColorResId(R.color.colorBlack);
                rl_replace_et_box.visible(View.GONE);
            });

            sl_replace.click(v -> {
                sl_search.childAt(0).textColorResId(R.color.colorBlack);
                sl_replace.childAt(0).textColorResId(R.color.colorAssistant);
                rl_replace_et_box.visible(View.VISIBLE);
            });

            et_search_key.toView(EditText.class).requestFocus();
            max.inputShow(et_search_key);

            ll_search_box.visible(View.VISIBLE);
            iv_search_close.click(v -> {
                max.inputHide(et_search_key);
                ll_search_box.visible(View.GONE);
            });


            // Both arrows ignore an empty key; 1 steps back through the matches and 0 steps
            // forward.
            iv_search_pre.click(v -> {
                String search_key = et_search_key.text();

                if (!max.util().str().isNotEmpty(search_key)) {
                    return;
                }
                max.inputHide(et_search_key);
                search(search_key, 1);
            });

            iv_search_next.click(v -> {
                String search_key = et_search_key.text();
                if (!max.util().str().isNotEmpty(search_key)) {
                    return;
                }
                max.inputHide(et_search_key);
                search(search_key, 0);
            });
        });


        iv_replace_cancel.click(v -> {
            // The clear buttons empty their field; the field watchers then hide the button and
            // reset the icons.
            iv_replace_cancel.visible(View.GONE);
            et_replace_key.text("");
        });


        iv_search_cancel.click(v -> {
            iv_search_cancel.visible(View.GONE);
            et_search_key.text("");
        });


        //按单个替换或全部被替换
        //单个替换
        iv_replace_single.click(event -> {
            // A null replacement is treated as "", so a single replace with an empty field deletes
            // the matched text; only the search key must be non-empty.
            String search_key = et_search_key.text();
            String search_replace_key = et_replace_key.text();

            if (search_replace_key == null) {
                search_replace_key = "";
            }

            if (!max.util().str().isNotEmpty(search_key)) {
                return;
            }

            max.inputHide(et_search_key);
            search(search_key, search_replace_key, false, 0);
        });

        //全部替换
        iv_replace_all.click(event -> {
            // Same checks as single replace, but every match is replaced in one committed batch.
            String search_key = et_search_key.text();
            String search_replace_key = et_replace_key.text();

            if (search_replace_key == null) {
                search_replace_key = "";
            }

            if (!max.util().str().isNotEmpty(search_key)) {
                return;
            }

            max.inputHide(et_search_key);
            search(search_key, search_replace_key, true, 0);
        });


        et_replace_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Here an empty replacement ends the action without replacing, and the search key
                // is passed on unchecked; returning true consumes the action either way.
                String search_key = et_search_key.text();
                String search_replace_key = et_replace_key.text();
                if (!max.util().str().isNotEmpty(search_replace_key)) {
                    return true;
                }

                max.inputHide(et_search_key);
                search(search_key, search_replace_key, false, 0);
                return true;
            }
        });

        et_search_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search from the keyboard steps forward, like the next arrow.
                String search_key = et_search_key.text();
                if (!max.util().str().isNotEmpty(search_key)) {
                    return true;
                }

                max.inputHide(et_search_key);
                search(search_key, 0);
                return true;
            }
        });


        et_replace_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_search_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_SEARCH);


        et_replace_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty replacement resets searchIndex so the next replace starts from the
                // first match.
                String search_key = et_replace_key.text();

                if (max.util().str().isNotEmpty(search_key)) {
                    searchIndex = -1;
                    iv_replace_cancel.visible(View.VISIBLE);

                } else {
                    iv_replace_cancel.visible(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_search_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty key resets searchIndex and switches the four action buttons to
                // their active icons; an empty key switches them back and hides the clear button.
                String search_key = et_search_key.text();
                if (max.util().str().isNotEmpty(search_key)) {
                    searchIndex = -1;
                    iv_replace_single.image(R.mipmap.icon_tabhome_excel_action_open); //这个暂时是单个替换的
                    iv_replace_all.image(R.mipmap.icon_star_collect_full); //这个暂时是全部替换的
                    iv_search_pre.image(R.mipmap.icon_spread_sheet_history);
                    iv_search_next.image(R.mipmap.icon_replace_disable);

                    iv_search_cancel.visible(View.VISIBLE);

                } else {
                    iv_replace_single.image(R.mipmap.icon_tabhome_excel_action_create); //这个暂时是单个替换的
                    iv_replace_all.image(R.mipmap.icon_tabhome_excel_action_create); //这个暂时是全部替换的
                    iv_search_pre.image(R.mipmap.icon_spread_sheet_create);
                    iv_search_next.image(R.mipmap.icon_replace_all_normal);

                    iv_search_cancel.visible(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        iv_return.click(v -> {
            try {
                int pos = 0;

                // Set before setText so the watcher keeps the inserted break instead of treating
                // it as Enter.
                isEditReturn = true;
                pos = et_excel.toView(EditText.class).getSelectionStart();
                Editable editable = et_excel.toView(EditText.class).getText();
                // With existing text the break goes in at the cursor and the cursor moves past it;
                // with empty text the field becomes "\n" and the cursor goes to pos + 1, which is
                // 1 since pos is 0. Any exception is only printed.
                if (FormulaChecker.get().isNotEmpty(editable.toString())) {
                    editable.insert(pos, "\n");
                    et_excel.toView(EditText.class).setText(editable);
                    et_excel.toView(EditText.class).setSelection(pos + 1);
                } else {
                    isEditReturn = true;
                    et_excel.toView(EditText.class).setText("\n");
                    et_excel.toView(EditText.class).setSelection(pos + 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        iv_cancel.click(event -> {
            // Drops the typed text and restores the cell; see cancelEditor.
            cancelEditor();
        });


        rl_edit_bold.click(event -> {
            // The new value is the negation of "every selected cell is bold", so a mixed selection
            // becomes all bold: with 2 of 3 cells bold, isFontBold is false and true is applied.
            // The callback refreshes the bold icon and, with true, the save and undo buttons.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setBold(spreadV1Manager.getSelectedCells(), !isFontBold(spreadV1Manager.getSelectedCells()), () -> {
                    updateStyleFontBold(spreadV1Manager.getSelectedCells(), true);
                });

            }

        });


        rl_edit_italic.click(event -> {
            // Same toggle rule as bold, for italic.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setItalic(spreadV1Manager.getSelectedCells(), !isTextItalic(spreadV1Manager.getSelectedCells()), () -> {
                    updateStyleTextIatlic(spreadV1Manager.getSelectedCells(), true);
                });

            }
        });


        rl_edit_underline.click(event -> {
            // Same toggle rule as bold, for underline.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setUnderline(spreadV1Manager.getSelectedCells(), !isTextUnderline(spreadV1Manager.getSelectedCells()), () -> {
                    updateStyleTextUnderline(spreadV1Manager.getSelectedCells(), true);
                });

            }
        });

        rl_edit_strickout_line.click(event -> {
            // Same toggle rule as bold, for strike-through.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setStrikeThrough(spreadV1Manager.getSelectedCells(), !isTextStrickoutline(spreadV1Manager.getSelectedCells()), () -> {
                    updateStyleTextStrickoutline(spreadV1Manager.getSelectedCells(), true);
                });

            }
        });

        rl_edit_fontsize.click(event -> {
            // The font size dialog is opened with 11 after the pending edit is committed.
            finishEditor();
            new SpreadV1FontSizeDialog(max, spreadProviderManager, 11).show();
        });


        rl_edit_color.click(event -> {
            // The ids passed here come back as dialogId in onColorSelected.
            openColorPickerDialog(1);
        });
        rl_edit_background.click(event -> {
            openColorPickerDialog(2);
        });


        rl_edit_auto_return.click(event -> {
            // Wrap is toggled with the same all-cells rule as bold.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setWrapText(spreadV1Manager.getSelectedCells(), !isWrapText(spreadV1Manager.getSelectedCells()), () -> {
                    updateStyleWrapText(spreadV1Manager.getSelectedCells(), true);
                });

            }

        });

        rl_edit_align_left.click(event -> {

            // Toggle rule: if every selected cell is already left aligned, general is applied
            // instead. This handler has no null check; with a null selection isHorizontalAlign
            // uses the controller's current alignment.
            HorizontalAlignment align = HorizontalAlignment.left;
            if (isHorizontalAlign(spreadV1Manager.getSelectedCells(), align)) {
                align = HorizontalAlignment.general;
            }
            spreadV1CellDataManager.setHorizontalAlignment(spreadV1Manager.getSelectedCells(), align, () -> {
                updateStyleAlign(spreadV1Manager.getSelectedCells(), true);
            });
        });

        rl_edit_align_center.click(event -> {

            // Same toggle as left, for center, run only when a selection exists.
            if (spreadV1Manager.getSelectedCells() != null) {
                HorizontalAlignment align = HorizontalAlignment.center;
                if (isHorizontalAlign(spreadV1Manager.getSelectedCells(), align)) {
                    align = HorizontalAlignment.general;
                }
                spreadV1CellDataManager.setHorizontalAlignment(spreadV1Manager.getSelectedCells(), align, () -> {
                    updateStyleAlign(spreadV1Manager.getSelectedCells(), true);
                });
            }

        });

        rl_edit_align_right.click(event -> {
            // Same toggle as left, for right, run only when a selection exists.
            if (spreadV1Manager.getSelectedCells() != null) {

                HorizontalAlignment align = HorizontalAlignment.right;
                if (isHorizontalAlign(spreadV1Manager.getSelectedCells(), align)) {
                    align = HorizontalAlignment.general;
                }
                spreadV1CellDataManager.setHorizontalAlignment(spreadV1Manager.getSelectedCells(), align, () -> {
                    updateStyleAlign(spreadV1Manager.getSelectedCells(), true);
                });
            }

        });


        //垂直对齐
        rl_edit_align_top.click(event -> {
            // Vertical alignment is set directly with no toggle back; the icon refresh marks
            // whichever of top, middle or bottom now matches every selected cell.
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setVerticalAlignment(spreadV1Manager.getSelectedCells(), VerticalAlignment.top, () -> {
                    updateStyleVerticalAlign(spreadV1Manager.getSelectedCells(), true);
                });

            }

        });


        rl_edit_align_middle.click(event -> {
            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setVerticalAlignment(spreadV1Manager.getSelectedCells(), VerticalAlignment.center, () -> {
                    updateStyleVerticalAlign(spreadV1Manager.getSelectedCells(), true);
                });

            }

        });


        rl_edit_align_bottom.click(event -> {

            if (spreadV1Manager.getSelectedCells() != null) {
                spreadV1CellDataManager.setVerticalAlignment(spreadV1Manager.getSelectedCells(), VerticalAlignment.bottom, () -> {
                    updateStyleVerticalAlign(spreadV1Manager.getSelectedCells(), true);
                });

            }

        });


        rl_edit_go.click(event -> {
            // Opens the editor on the first selected cell; nothing happens without a selection.
            openEditor();
        });

        rl_edit_menu.click(event -> {
            showCellActionDialog();
        });


        getSpreadLayout().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // A shrinking bottom edge while a cell is being edited is taken as the keyboard
                // appearing; the view height is logged first.
                if (bottom < oldBottom && editcell != null) {
                    //这个是键盘显示的
                    float rawHeight = max.dip(getSpreadLayout().getHeight());

                    AppLogger.get().debug(SpreadLayoutActivity.class, rawHeight + "");

                    getSpreadLayout().getController();
                    //此处总会抛出异常
                    throw null;
                }
            }
        });

        rl_header_action_save.click(event -> {
            // Save, undo and redo each run their private methods; the save button's clickable
            // state is set by updateNeedSave and the other two by updateDo.
            save();
        });

        rl_header_action_undo.click(event -> {
            undo();
        });


        rl_header_action_redo.click(event -> {
            redo();
        });


    }

    /**
     * Set only by compelFinish; when true, finish() skips every prompt.
     */
    boolean isCompelFinish = false;

    /**
     * A forced close goes straight to release. While saving, the user confirms; yes sets
     * enableFinish and calls finish() again. With unsaved changes a three-button dialog appears:
     * save only starts save() without closing, while don't-save sets enableFinish and re-enters.
     * Once enableFinish is true, every later call closes.
     */
    @Override
    public void finish() {
        if (!isCompelFinish) {
            //如果正在同步中，则退出
            if (isSaveing) {
                if (!this.enableFinish) {
                    max.confirm("文件正在同步到云表格，是否强制退出？", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {
                            enableFinish = true;
                            finish();
                        }
                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }

                if (!this.enableFinish) {
                    return;
                }

            } else if (spreadV1Manager.isNeedSave()) {
                if (!this.enableFinish) {
                    showSaveDialog((dialog, which) -> {
                        this.save();
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            enableFinish = true;
                            finish();
                        }
                    });
                }
                if (!enableFinish) {
                    return;
                }

            }
        }

        release();
        super.finish();
    }

    /**
     * Becomes true once the user chooses to leave; it is never reset, so any later finish()
     * proceeds.
     */
    private boolean enableFinish = false;

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of the three buttons must
     * be pressed. The positive button only closes the dialog, the neutral button runs saveListener
     * and the negative one runs unSaveListener, each null-checked, and each then dismisses through
     * saveAlertDialog.
     */
    private void showSaveDialog(DialogInterface.OnClickListener saveListener, DialogInterface.OnClickListener unSaveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        builder.setTitle("提示：")
                .setMessage("是否保存对当前工作簿的更改？");

        /**
         *  第一个按钮的监听器
         */
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAlertDialog.dismiss();
            }
        });
        /**
         *  第二个按钮的监听器
         */
        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (saveListener != null) {
                    saveListener.onClick(di, which);
                }
                saveAlertDialog.dismiss();
            }
        });

        /**
         *  第三个按钮的监听器
         */
        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (unSaveListener != null) {
                    unSaveListener.onClick(di, which);
                }
                saveAlertDialog.dismiss();
            }
        });
        saveAlertDialog = builder.create();
        saveAlertDialog.show();
    }

    /**
     * True only while a save that started with pending changes is running; it gates both save()
     * and finish().
     */
    private boolean isSaveing = false;

    private void save() {

        // Rejects a second save while one is running.
        if (isSaveing) {
            max.toast("正在保存中...");
            return;
        }

        // The progress spinner and the flag are set only when there is something to save;
        // saveIfNeeded is called regardless.
        if (spreadV1Manager.isNeedSave()) {
            iv_save.visible(View.GONE);
            pb_saveloading.visible(View.VISIBLE);
            isSaveing = true;
        }
        // The static UndoManager.setInstance receives this activity's manager before the save
        // starts.
        UndoManager.setInstance(spreadProviderManager);
        spreadV1Manager.saveIfNeeded(new ResultCallback() {
                     @Override
                     public void onResult(ApiResult result) {
                         iv_save.visible(View.VISIBLE);
                         pb_saveloading.visible(View.GONE);
                         // When the activity is already finishing, only the save icon and spinner
                         // are reset and the result is not shown.
                         if (!max.getActivity().isFinishing()) {
                             isSaveing = false;
                             // A warning result offers save-as to local storage or later; an error
                             // shows its message; otherwise the save button is refreshed.
                             if (result.isWarning()) {
                                 max.confirm("温馨提示：", result.getMessage(), "另存为到本地", "以后再保存", new DialogHelper.DialogClickListener() {
                                     @Override
                                     public void onClick() {
                                        SpreadV1SaveAsMobileActivity.open();
                                     }
                                 }, new DialogHelper.DialogClickListener() {
                                     @Override
                                     public void onClick() {

                                     }
                                 });
                             } else if (result.isError()) {
                                 max.toast(result.getMessage());
                             } else {
                                 updateNeedSave();
                             }

                         }
                     }
                 }

                , new Runnable() {
                    @Override
                    public void run() {

                    }
                });
    }


    /**
     * Registers, on the given context, a listener for the cloud-save-finished event that reopens
     * this activity with the saved workbook's id through openCloudId; events without a
     * CloudFileInfo are ignored. Each launch path calls it.
     */
    static void saveCloudEvent(MaxContext ctx) {
        ctx.setEvent("ExcelSmartEditCloudSaveFinish", new EventManager.EventListener() {
            @Override
            public void onEvent(EventManager.EventData event) {
                CloudFileInfo workBook = event.getData(CloudFileInfo.class);
                if (workBook != null) {
                    openCloudId(workBook.getId());
                }
            }
        });
    }


    /**
     * Matches from the most recent search; its content is replaced by each new search result.
     */
    List<Cell2> searchList = new ArrayList<>();

    /**
     * Plain search with no replacement: is_remove 0 steps forward and 1 steps back.
     */
    private void search(String search_key, final int is_remove) {
        search(search_key, null, false, is_remove);
    }

    /**
     * 搜索单元格，search_replace_key 不为空时同时替换
     */
    private void search(String search_key, String search_replace_key, boolean replace_all, final int is_remove) {
        // Runs a fresh searchCells every time, so cells already replaced no longer match.
        // Replace-all rewrites every match and commits them as one batch. Otherwise searchIndex
        // moves with wrap-around, an optional single replace is applied to the landed cell, and
        // its style is applied at its effective position.
        spreadV1CellDataManager.searchCells(search_key, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    List<Cell2> listCell = result.getData(List.class);
                    if (searchList == null) {
                        searchList = new ArrayList<>();
                    }
                    searchList.clear();
                    searchList.addAll(listCell);
                    // An empty result alerts and stops before either replace path runs.
                    if (searchList == null || searchList.size() == 0) {
                        max.alert("没有找到相关内容！");
                        return;
                    }

                    if (replace_all) {
                        if (searchList.size() == 0) {
                            max.alert("没有找到相关内容！");

                        } else {

                            // String.replace changes every occurrence inside one cell's displayed
                            // text: "a-b-a" with key "a" and replacement "x" becomes "x-b-x".
                            for (Cell2 cell2 : searchList) {
                                String display_name = cell2.getDisplayText();
                                cell2.setName(display_name.replace(search_key, search_replace_key));
                            }
                            List<Cell2> listCell2 = new ArrayList<>();
                            listCell2.addAll(searchList);

                            // The batch is committed from its own list copy; the completion
                            // reports the count and refreshes undo, redo and save.
                            spreadV1CellDataManager.commitList(listCell2, true, new Runnable() {
                                @Override
                                public void run() {
                                    max.alert("全部替换完毕，一共替换了" + searchList.size() + "个内容！");
                                    updateDo();
                                    updateNeedSave();
                                }
                            });


                        }

                        return;
                    }

                    // Stepping with wrap-around over 3 matches: from -1 (after a key change)
                    // forward gives 0; from 2 forward gives 3, wrapped to 0; from 0 back gives -1,
                    // wrapped to 2.
                    if (is_remove == 0) {
                        searchIndex++;
                    }

                    if (is_remove == 1) {
                        searchIndex--;
                    }

                    if (searchIndex >= searchList.size()) {
                        searchIndex = 0; //
                    }

                    if (searchIndex < 0) {
                        searchIndex = searchList.size() - 1;
                    }

                    if (searchList.size() == 0) {
                        searchIndex = 0;
                        max.alert("没有找到相关内容！");
                        return;
                    }

                    Cell2 cell2 = searchList.get(searchIndex);

                    // Only a non-null replacement reaches here, which excludes the plain search
                    // calls; the cell is renamed and committed alone, and the grid position is
                    // still taken afterwards.
                    if (search_replace_key != null && !replace_all) {
                        String display_name = cell2.getDisplayText();
                        cell2.setName(display_name.replace(search_key, search_replace_key));

                        List<Cell2> listCell2 = new ArrayList<>();
                        listCell2.add(cell2);

                        spreadV1CellDataManager.commitList(listCell2, true, new Runnable() {
                            @Override
                            public void run() {
                                updateDo();
                                updateNeedSave();
                            }
                        });
                    }

                    int col_no = cell2.getEffectivePosition().getColumn();
                    int row_no = cell2.getEffectivePosition().getRow();


                    spreadV1CellDataManager.applyCellStyleAt(col_no, row_no, true);
                    getSpreadLayout().getController();
                    //此处总会抛出异常
                    throw null;
                }
            }
        });
    }

    /**
     * Edits the first cell of the current selection; a null or empty selection does nothing.
     */
    public void openEditor() {
        if (spreadV1Manager.getSelectedCells() != null && spreadV1Manager.getSelectedCells().size() > 0) {
            openEditor(spreadV1Manager.getSelectedCells().get(0));
        }
    }

    /**
     * Same as openEditor(), passing randomStr and offset through to the cell overload.
     */
    public void openEditor(String randomStr, int offset) {
        if (spreadV1Manager.getSelectedCells() != null && spreadV1Manager.getSelectedCells().size() > 0) {
            openEditor(spreadV1Manager.getSelectedCells().get(0), randomStr, offset);
        }
    }

    /**
     * Puts tempShowValue back as the cell's name, drops editcell, closes the editor bar and clears
     * and hides the input.
     */
    public void cancelEditor() {
        if (editcell != null) {
            editcell.setName(tempShowValue);
            editcell = null;
        }
        setEditor(false);
        et_excel.text("");
        max.inputHide(et_excel);
        et_excel.toView(EditText.class).clearFocus();

    }

    /**
     * Commits editcell as a single-item list after a 50 ms delay on TaskRunner; the list is
     * captured at once, so the cell edited at the time of the call is the one committed.
     */
    private void finishCellEdit(boolean isFinish) {
        List<Cell2> cell2s = new ArrayList<>();
        cell2s.add(editcell);

        TaskRunner.get().delay(50L, new TaskRunner.FinishCallback() {
            @Override
            public void onFinish() {
                spreadV1CellDataManager.commitChanges(cell2s, new Runnable() {
                    @Override
                    public void run() {
                        getSpreadLayout().getController();
                        //此处总会抛出异常
                        throw null;
                    }
                });
            }
        });
    }

    /**
     * Variant that also hides the keyboard.
     */
    private void finishEditor() {
        finishEditor(true);
    }

    /**
     * Does nothing unless editing. The commit is asynchronous, and the editor stays flagged as
     * open until its completion closes the bar, clears the input, hides the keyboard when isMobile
     * is true and refreshes undo, redo and save.
     */
    private void finishEditor(boolean isMobile) {
        if (isEditor()) {
            List<Cell2> list = new ArrayList<>();
            list.add(editcell);
            spreadV1CellDataManager.commitChanges(list, new Runnable() {
                @Override
                public void run() {
                    setEditor(false);

                    et_excel.text("");
                    if (isMobile) {
                        max.inputHide(et_excel);
                        et_excel.toView(EditText.class).clearFocus();
                    }
                    updateDo();
                    updateNeedSave();
                }
            });
        }
    }

    /**
     * The first call builds the tab list, the grid adapter and every grid listener, guarded by
     * spreadSheetAdapter being null. Every call then reloads the tab data, selects index, switches
     * the undo manager to that sheet and shows the grid, which stays hidden until the first call.
     * Without workbook data nothing happens.
     */
    private void fillSheets(int index) {

        if (workBookData == null) {
            return;
        }


        SpreadView spreadLayout = spread_layout.toView(SpreadView.class);

        if (spreadSheetAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_sheets.toRecycleView().setLayoutManager(layoutManager);
            spreadSheetAdapter = new SpreadV1SheetAdapter(max);
            spreadLayoutAdapter = new SpreadLayoutAdapter(spreadLayout);
            spreadLayout.setAdapter(spreadLayoutAdapter);

            // The percent label shows only during a pinch; at the end it is hidden and the final
            // scale and progress are passed to the document.
            spreadLayout.setOnZoomListener(new SpreadView.OnZoomListener() {
                @Override
                public void onZoom(float scale, int progress) {
                    tv_scale.visible(View.VISIBLE);
                    tv_scale.text(progress + "%");
                    AppLogger.get().debug(SpreadLayoutActivity.class, progress + "%");
                }

                @Override
                public void onZoomEnd(float scale, int progress) {
                    tv_scale.visible(View.GONE);

                    spreadV1Manager.setZoom2(scale, progress);
                }
            });


            spreadLayout.setOnScrollFinishListener(new SpreadView.OnScrollFinishListener() {
                @Override
                public void onScrollFinish(float x, float y) {
                    // Scroll offsets are used as absolute values.
                    x = Math.abs(x);
                    y = Math.abs(y);
                    getSpreadLayout().getController();
                    //此处总会抛出异常
                    throw null;
                }
            });


            spreadLayout.setOnShapeResetListener(new SpreadView.OnShapeResetListener() {
                @Override
                public void onShapeReset(Picture2 pictureShape) {
                    AppLogger.get().debug(SpreadView.class, "onShapeReset");
                    // A reset shape goes through the shape manager with true; once it completes,
                    // save and undo states refresh.
                    spreadProviderManager.getShapeManager().resetShape(pictureShape, true, new Runnable() {
                        @Override
                        public void run() {
                            updateDoAndSave();
                        }
                    });
                }
            });


            spreadLayout.setOnClickListener(new SpreadView.OnClickListener() {
                @Override
                public void onClick(CellPosition cell2) {
                    // Plain cell taps are handled only when not editing.
                    if (!isEditor) {
                        spreadLayout.getController();
                        //此处总会抛出异常
                        throw null;
                    }
                }

                @Override
                public void onClickAllCell() {
                    AppLogger.get().debug(SpreadView.class, "选中了AllCell");
                    spreadV1CellDataManager.reloadSheet();
                    updateStyle(null, true);
                }

                @Override
                public void onClickColumn(int column) {
                    AppLogger.get().debug(SpreadView.class, "选中了column" + column);
                    spreadV1CellDataManager.reloadSheet();
                    updateStyle(null, true);
                }

                @Override
                public void onClickRow(int row) {
                    AppLogger.get().debug(SpreadView.class, "选中了row" + row);
                    spreadV1CellDataManager.reloadSheet();
                    updateStyle(null, true);
                }

                @Override
                public void onClickShape(Picture2 picture, boolean isUnselect) {

                    // Deselecting a shape empties the selection list in place before refreshing;
                    // selecting one opens the cell action menu.
                    if (isUnselect) {
                        spreadV1Manager.getSelectedCells().clear();
                        updateStyle(null, true);
                    } else {
                        showCellActionDialog();
                    }

                }
            });

            spreadLayout.setOnDoubleClickListener(new SpreadView.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(CellPosition cell) {
                    spreadLayout.getController();
                    //此处总会抛出异常
                    throw null;
                }
            });

            spreadLayout.setOnLongPressListener(new SpreadView.OnLongPressListener() {
                @Override
                public void onLongPress(CellPosition cell2) {
                    spreadLayout.getController();
                    //此处总会抛出异常
                    throw null;
                }

                @Override
                public void onLongPressAllCell(boolean isUnselect) {
                    // For whole-sheet, column and row long presses, isUnselect true opens the menu
                    // and false reloads and refreshes.
                    if (isUnselect) {
                        showCellActionDialog();
                    } else {
                        spreadV1CellDataManager.reloadSheet();
                        updateStyle(null, true);
                    }

                }

                @Override
                public void onLongPressColumn(int column, boolean isUnselect) {

                    if (isUnselect) {
                        showCellActionDialog();
                    } else {
                        spreadV1CellDataManager.reloadSheet();
                        updateStyle(null, true);
                    }

                }

                @Override
                public void onLongPressRow(int row, boolean isUnselect) {
                    if (isUnselect) {
                        showCellActionDialog();
                    } else {
                        spreadV1CellDataManager.reloadSheet();
                        updateStyle(null, true);
                    }

                }

                @Override
                public void onLongPressShape(Picture2 picture, boolean isUnselect) {
                    // For shapes the meaning is reversed: a selecting long press opens the menu,
                    // an unselecting one clears the selection.
                    if (!isUnselect) {
                        showCellActionDialog();
                    } else {
                        spreadV1Manager.getSelectedCells().clear();
                        updateStyle(null, true);
                    }
                }
            });

            spreadLayout.setOnSelectListener(new SpreadView.OnSelectListener() {
                @Override
                public void onSelectCell(SpreadSelection cellRange) {
                    // Every selection change refreshes the toolbar and commits any pending edit;
                    // see updateSelectiCellData.
                    updateSelectiCellData();
                }
            });


            rv_sheets.toRecycleView().setAdapter(spreadSheetAdapter);
            spreadSheetAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener<ChartConfig>() {
                @Override
                public boolean onItemLongClick(int pos, ChartConfig s) {
                    // A long press on another tab switches to it first so the sheet dialog acts on
                    // the shown sheet.
                    if (spreadSheetAdapter.getSelectIndex() != pos) {
                        fillSheets(pos);
                    }
                    showSheetDialog(pos);
                    return true;
                }
            });

            spreadSheetAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ChartConfig>() {
                @Override
                public void onItemClick(int position, ChartConfig s) {

                    // The first tap on a tab switches to it; a tap on the current tab opens its
                    // sheet dialog.
                    if (spreadSheetAdapter.getSelectIndex() == position) {
                        showSheetDialog(position);
                    } else {
                        fillSheets(position);
                    }
                }
            });
        }


        // The tab data is set on every call so sheets added or removed by the sheet dialogs
        // appear.
        spreadSheetAdapter.setDataSource(workBookData.getCharts());
        spreadSheetAdapter.setSelectIndex(index);

        rv_sheets.toRecycleView().h1(index);
        spreadSheetAdapter.notifyDataSetChanged();

        spreadProviderManager.switchToSheet(index);
        spread_layout.visible(View.VISIBLE);
    }

    /**
     * Commits any pending edit, then opens the picker only when a selection exists. The picker
     * starts on the last color used for that id, or white for fill and black for text and border
     * when none is stored. The workbook's palette colors are offered when there are any.
     */
    public void openColorPickerDialog(int offset) {
        finishEditor();
        if (spreadV1Manager.getSelectedCells() != null) {

            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().e(1).b(false)
                    .d(offset)
                    .g(false);

            int defaultColor;
            if (offset == 2) {
                if (max.propExist("APP_PROP_LAST_BACKGROUND_COLOR")) {
                    defaultColor = max.prop("APP_PROP_LAST_BACKGROUND_COLOR", Integer.class);
                } else {
                    defaultColor = max.util().color().parse("#FFFFFF");
                }

                builder.c(defaultColor);
            } else if (offset == 1) {
                if (max.propExist("APP_PROP_LAST_TEXT_COLOR")) {
                    defaultColor = max.prop("APP_PROP_LAST_TEXT_COLOR", Integer.class);
                } else {
                    defaultColor = max.util().color().parse("#000000");
                }
                builder.c(defaultColor);
            } else if (offset == 3) {
                if (max.propExist("APP_PROP_LAST_BORDER_COLOR")) {
                    defaultColor = max.prop("APP_PROP_LAST_BORDER_COLOR", Integer.class);
                } else {
                    defaultColor = max.util().color().parse("#000000");
                }
                builder.c(defaultColor);
            }


            // An empty or null palette leaves the picker's own presets in place.
            int[] colors = spreadV1Manager.getPaletteColors();
            if (colors != null && colors.length > 0) {
                builder.setPresets(colors);
            }


            //如果有最近使用，则制定最近使用
            //如果没有我们提供一个默认色

            builder.show(this);


        }

    }

    /**
     * The grid view behind spread_layout.
     */
    SpreadView getSpreadLayout() {
        return spread_layout.toView(SpreadView.class);
    }

    /**
     * Opens the editor with no starting text and offset 0.
     */
    private void openEditor(Cell2 cell2) {
        openEditor(cell2, null, 0);
    }

    /**
     * A null cell does nothing; if another cell is already being edited, its name is first
     * restored from tempShowValue.
     */
    public void openEditor(Cell2 cell2, String randomStr, int offset) {

        if (cell2 == null) {
            return;
        }

        if (isEditor) {
            editcell.setName(tempShowValue);
        }
        getSpreadLayout().getController();
        //此处总会抛出异常
        throw null;
    }

    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Opening shows the editor bar in place of the sheet tabs and marks the go icon. Closing also
     * clears the SpreadView's editor cell, so the grid stops drawing the edit highlight.
     */
    private void setEditor(boolean editor) {
        isEditor = editor;
        if (editor) {
            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_underline_yes);
            rl_editor_box.visible(View.VISIBLE);
            rl_sheet_box.visible(View.GONE);
        } else {
            getSpreadLayout().setEditorCell(null);

            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_underline);
            rl_editor_box.visible(View.GONE);

            rl_sheet_box.visible(View.VISIBLE);
        }
    }


    private void showCellActionDialog() {
        // Both menus commit any pending edit before opening, so they see committed data.
        finishEditor();
        new SpreadV1CellActionDialog(max, spreadProviderManager).show();
    }


    private void showSheetDialog(int index) {
        finishEditor();
        new SpreadV1SheetActionDialog(max, spreadProviderManager, index).show();
    }

    /**
     * Refreshes the save button and then the undo and redo buttons.
     */
    public void updateDoAndSave() {
        updateNeedSave();
        updateDo();
    }


    /**
     * The save button is clickable only while the document reports unsaved changes, with a
     * different icon for each state.
     */
    public void updateNeedSave() {
        boolean isNeedSave = spreadV1Manager.isNeedSave();
        if (isNeedSave) {
            rl_header_action_save.childAt(0).image(R.mipmap.icon_file_location_action_qq);
            rl_header_action_save.clickable(true);
        } else {
            rl_header_action_save.childAt(0).image(R.mipmap.icon_file_location_action_phone);
            rl_header_action_save.clickable(false);
        }
    }

    /**
     * Restored as the cell's name by cancelEditor and openEditor.
     */
    String tempShowValue = "";

    /**
     * While editing, redo cancels the edit instead. Otherwise a successful redo with a range
     * selects it, except for shape reset, image insert and shape insert operations; without a
     * range only the buttons and the sheet tab are refreshed. Failures show the message.
     */
    private void redo() {
        if (isEditor()) {
            cancelEditor();
        } else {
            max.openLoading();
            spreadProviderManager.redo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    max.closeLoading();
                    if (result.isSuccess()) {
                        CellsOperation operation = result.getData(CellsOperation.class);
                        CellRange range = operation.getStyle();

                        if (range != null) {
                            if (operation.getOperationType() != CellsOperation.OperationType.ResetShape
                                    && operation.getOperationType() != CellsOperation.OperationType.InsertImage && operation.getOperationType() != CellsOperation.OperationType.InsertShape) {
                                spreadV1CellDataManager.selectCellRange(range, false);
                            }
                            getSpreadLayout().getController();
                            //此处总会抛出异常
                            throw null;
                        } else {
                            updateDo(operation);
                            updateNeedSave();
                        }
                    } else {
                        max.alert(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Index of the document's active sheet.
     */
    int getCurrSheet() {
        return spreadV1Manager.getActiveIndex();
    }

    /**
     * Mirrors redo, but an undo with a range always selects it, passing true.
     */
    private void undo() {
        if (isEditor()) {
            cancelEditor();
        } else {
            max.openLoading();
            spreadProviderManager.undo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    max.closeLoading();
                    if (result.isSuccess()) {
                        CellsOperation operation = result.getData(CellsOperation.class);
                        CellRange range = operation.getStyle();

                        if (range != null) {
                            spreadV1CellDataManager.selectCellRange(range, true);
                            getSpreadLayout().getController();
                            //此处总会抛出异常
                            throw null;
                        } else {
                            updateDo(operation);
                            updateNeedSave();
                        }
                    } else {
                        max.alert(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Refreshes undo and redo without moving the tab highlight.
     */
    public void updateDo() {
        updateDo(null);
    }

    /**
     * Undo and redo become clickable only when the controller's history allows them. With an
     * operation, the tab highlight moves to the sheet it touched; only the tab list changes, not
     * the shown sheet.
     */
    public void updateDo(CellsOperation operation) {
        if (spreadV1CellDataManager.getUndoHistory().isUndo()) {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_full_screen);
            rl_header_action_undo.clickable(true);
        } else {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_file_type_pdf);
            rl_header_action_undo.clickable(false);
        }

        if (spreadV1CellDataManager.getUndoHistory().isRedo()) {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_exit_full_screen);
            rl_header_action_redo.clickable(true);
        } else {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_excel_save_mobile);
            rl_header_action_redo.clickable(false);
        }

        if (operation != null) {
            int indexSheet = operation.getIndex();
            spreadSheetAdapter.setSelectIndex(indexSheet);
            spreadSheetAdapter.notifyDataSetChanged();
        }


    }


    /**
     * A null or empty list compares against the controller's current alignment. Otherwise true
     * only when every cell matches, stopping at the first miss: left, left, center against left
     * gives false. getOrCreateStyle is used, so cells without a style get one on read.
     */
    private boolean isHorizontalAlign(List<Cell2> cell2s, HorizontalAlignment align) {
        if (cell2s == null || cell2s.size() == 0) {
            HorizontalAlignment need_align = spreadV1CellDataManager.getHorizontalAlignment();
            return need_align == align;
        }

        boolean isAllAlign = true;

        for (Cell2 cell : cell2s) {
            HorizontalAlignment need_align = cell.getOrCreateStyle().getHorizontalAlignment();
            if (need_align != align) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }

    //获取加粗
    private boolean isFontBold(List<Cell2> selectCell2s) {
        // True only when every cell is bold; a null or empty list asks the controller instead.
        boolean isAllAlign = true;
        if (selectCell2s == null || selectCell2s.size() == 0) {
            return spreadV1CellDataManager.isBold();
        }
        for (Cell2 cell2 : selectCell2s) {
            boolean isFont = cell2.getOrCreateStyle().isBold();
            if (!isFont) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }


    private boolean isTextItalic(List<Cell2> selectCell2s) {
        // Same all-cells rule as isFontBold, for italic.
        boolean isAllAlign = true;
        if (selectCell2s == null || selectCell2s.size() == 0) {
            return spreadV1CellDataManager.isItalic();
        }


        for (Cell2 cell2 : selectCell2s) {
            boolean isAlign = cell2.getOrCreateStyle().isItalic();
            if (!isAlign) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }

    private boolean isTextUnderline(List<Cell2> selectCell2s) {
        // Same all-cells rule, for underline.
        boolean isAllAlign = true;
        if (selectCell2s == null || selectCell2s.size() == 0) {
            return spreadV1CellDataManager.isUnderlined();
        }


        for (Cell2 cell2 : selectCell2s) {
            boolean isAlign = cell2.getOrCreateStyle().isUnderline();
            if (!isAlign) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }


    private boolean isTextStrickoutline(List<Cell2> selectCell2s) {
        // Same all-cells rule, for strike-through.
        boolean isAllAlign = true;
        if (selectCell2s == null || selectCell2s.size() == 0) {
            return spreadV1CellDataManager.isStrikeThrough();
        }


        for (Cell2 cell2 : selectCell2s) {
            boolean isAlign = cell2.getOrCreateStyle().isStrikeThrough();
            if (!isAlign) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }


    /**
     * Same rule as isHorizontalAlign, for vertical alignment.
     */
    private boolean isVerticalAlign(List<Cell2> cell2s, VerticalAlignment align) {
        if (cell2s == null || cell2s.size() == 0) {
            VerticalAlignment need_align = spreadV1CellDataManager.getVerticalAlignment();
            return need_align == align;
        }

        boolean isAllAlign = true;

        for (Cell2 cell : cell2s) {
            VerticalAlignment need_align = cell.getOrCreateStyle().getVerticalAlignment();
            if (need_align != align) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;

    }

    /**
     * Same all-cells rule, for wrap text, with the controller as fallback.
     */
    private boolean isWrapText(List<Cell2> cell2s) {

        //没有选中单元格
        if (cell2s == null || cell2s.size() == 0) {
            return spreadV1CellDataManager.isWrapText();
        }

        boolean isAllAlign = true;

        for (Cell2 cell : cell2s) {
            boolean need_align = cell.getOrCreateStyle().isWrapText();
            if (!need_align) {
                isAllAlign = false;
                break;
            }
        }

        return isAllAlign;
    }

    /**
     * Called from finish() just before super.finish; destroys the controller and, if one was
     * created, the guide video manager.
     */
    void release() {
        spreadV1CellDataManager.destroy();
        if (guideVideoManager != null) {
            guideVideoManager.destroy();
        }
    }

    /**
     * Refreshes all seven toggle icons with false so the save and undo refresh runs at most once,
     * at the end, and only when isNeedSave is true.
     */
    public void updateStyle(List<Cell2> cell2s, boolean isNeedSave) {
        updateStyleAlign(cell2s, false);
        updateStyleVerticalAlign(cell2s, false);
        updateStyleFontBold(cell2s, false);
        updateStyleWrapText(cell2s, false);
        updateStyleTextUnderline(cell2s, false);
        updateStyleTextStrickoutline(cell2s, false);
        updateStyleTextIatlic(cell2s, false);

        if (isNeedSave) {
            updateDoAndSave();
        }

    }

    /**
     * Reloads the sheet, refreshes the icons for the new selection without touching save state,
     * and commits any open edit because touching elsewhere ends editing.
     */
    void updateSelectiCellData() {
        spreadV1CellDataManager.reloadSheet();
        updateStyle(spreadV1Manager.getSelectedCells(), false);

        if (isEditor) {
            //触摸其余区域结束编辑
            finishCellEdit(false);
        }
    }

    private void updateStyleVerticalAlign(List<Cell2> cell2s, boolean isNeedSave) {
        // All three icons are reset first, then each alignment matched by every cell is marked, so
        // a mixed selection leaves all unmarked.
        rl_edit_align_top.childAt(0).image(R.mipmap.icon_excel_edit_redo_yes);
        rl_edit_align_middle.childAt(0).image(R.mipmap.icon_excel_edit_italic);
        rl_edit_align_bottom.childAt(0).image(R.mipmap.icon_excel_edit_bold_yes);

        if (isVerticalAlign(cell2s, VerticalAlignment.top)) {
            rl_edit_align_top.childAt(0).image(R.mipmap.icon_excel_edit_return);
        }
        if (isVerticalAlign(cell2s, VerticalAlignment.center)) {
            rl_edit_align_middle.childAt(0).image(R.mipmap.icon_excel_edit_italic_yes);
        }

        if (isVerticalAlign(cell2s, VerticalAlignment.bottom)) {
            rl_edit_align_bottom.childAt(0).image(R.mipmap.icon_excel_edit_close);
        }

        if (isNeedSave) {
            updateDoAndSave();
        }
    }

    private void updateStyleAlign(List<Cell2> cell2s, boolean isNeedSave) {
        // Same reset-then-mark pattern for left, center and right.
        rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_go);
        rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_fill_color);
        rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_menu);

        if (isHorizontalAlign(cell2s, HorizontalAlignment.left)) {
            rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_go_yes);
        }

        if (isHorizontalAlign(cell2s, HorizontalAlignment.center)) {
            rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_font_size);
        }
        if (isHorizontalAlign(cell2s, HorizontalAlignment.right)) {
            rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_redo_no);
        }

        if (isNeedSave) {
            updateDoAndSave();
        }

    }

    private void updateStyleFontBold(List<Cell2> cell2s, boolean isNeedSave) {
        // Resets the bold icon, then marks it when every cell is bold; true also refreshes save
        // and undo.
        rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_return_yes);
        if (isFontBold(cell2s)) {
            rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_save_no);
        }
        if (isNeedSave) {
            updateDoAndSave();
        }
    }

    private void updateStyleTextIatlic(List<Cell2> cell2s, boolean isNeedSave) {
        // Same pattern for italic.
        rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_undo_no);
        if (isTextItalic(cell2s)) {
            rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_undo_yes);
        }

        if (isNeedSave) {
            updateDoAndSave();
        }
    }

    private void updateStyleTextUnderline(List<Cell2> cell2s, boolean isNeedSave) {
        // Same pattern for underline.
        rl_edit_underline.childAt(0).image(R.mipmap.icon_file_location_type_mobile);
        if (isTextUnderline(cell2s)) {
            rl_edit_underline.childAt(0).image(R.mipmap.icon_file_type_excel);
        }

        if (isNeedSave) {
            updateDoAndSave();
        }
    }


    private void updateStyleTextStrickoutline(List<Cell2> cell2s, boolean isNeedSave) {
        // Same pattern for strike-through.
        rl_edit_strickout_line.childAt(0).image(R.mipmap.icon_file_location_action_tim);
        if (isTextStrickoutline(cell2s)) {
            rl_edit_strickout_line.childAt(0).image(R.mipmap.icon_file_location_action_wx);
        }

        if (isNeedSave) {
            updateDoAndSave();
        }
    }

    private void updateStyleWrapText(List<Cell2> cell2s, boolean isNeedSave) {
        // Same pattern for wrap text.
        rl_edit_auto_return.childAt(0).image(R.mipmap.icon_file_location_action_document);
        if (isWrapText(cell2s)) {
            rl_edit_auto_return.childAt(0).image(R.mipmap.icon_file_location_action_download); //自动换行
        }

        if (isNeedSave) {
            updateDoAndSave();
        }
    }

    /**
     * New files open directly; existing files first pass the free-use check held by the current
     * PermissionBaseActivity.
     */
    public static void open(boolean isCreate, String fullFileName, String fullFileTitle) {
        if (isCreate) {
            openNoCheck(isCreate, fullFileName, fullFileTitle);
        } else {
            curr_max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    openNoCheck(isCreate, fullFileName, fullFileTitle);
                }
            });
        }

    }

    /**
     * Opens only a readable file; otherwise an alert asks for storage permission. REORDER_TO_FRONT
     * brings an existing instance of this activity to the front instead of stacking a new one. A
     * use is counted, two statistics events are recorded and the cloud-save event is registered.
     */
    public static void openNoCheck(boolean isCreate, String fullFileName, String fullFileTitle) {

        if (new File(fullFileName).canRead()) {
            StatisticsManager.instance(curr_max).record("4005", "打开云表格");

            Intent intent = new Intent(curr_max.getContext(), SpreadLayoutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(EXTRA_OPEN_FULL_FILENAME, fullFileName);
            intent.putExtra(EXTRA_CREATE, isCreate);
            intent.putExtra(EXTRA_FULL_FILE_TITLE, fullFileTitle);

            CloudManager.create(curr_max).addUseCount();

            StatisticsManager.instance(curr_max).record("4004", "打开本地表格");
            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);

            saveCloudEvent(curr_max);
        } else {
            curr_max.alert("抱歉，没有找到文件，或者文件没有读写权限，请确保您是否打开了存储权限，您可在设置 > 应用 > 权限中手动开启！");
        }

    }

    /**
     * Loads the app config first. needVip and addUserCount default to true and keep those values
     * when loading fails or the config is null. Free editing launches at once; otherwise launching
     * waits for the free-use check. No extras are set, so initExcel creates a blank workbook.
     */
    public static void open() {
        AppManager appManager = AppManager.instance(curr_max);
        appManager.loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                boolean needVip = true;
                boolean addUserCount = true;
                if (result.isSuccess()) {
                    AppConfig appConfig = result.getData(AppConfig.class);
                    if (appConfig != null) {
                        needVip = !appConfig.isFreeEdit();
                        addUserCount = appConfig.isAddUseCount();
                    }
                }

                if (needVip) {
                    // Effectively final copy of addUserCount so the anonymous Runnable can read
                    // it.
                    boolean isaddusercount_f = addUserCount;
                    curr_max.getActivity(PermissionBaseActivity.class)
                            .checkExcelFreeUse(new Runnable() {
                                @Override
                                public void run() {
                                    if (isaddusercount_f) {
                                        //添加使用次数
                                        CloudManager.create(curr_max).addUseCount();
                                    }

                                    Intent intent = new Intent(curr_max.getContext(), SpreadLayoutActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
                                    saveCloudEvent(curr_max);
                                }
                            });
                } else {

                    // With free editing, a use is counted only when the config asks for it.
                    if (addUserCount) {
                        //添加使用次数
                        CloudManager.create(curr_max).addUseCount();
                    }
                    Intent intent = new Intent(curr_max.getContext(), SpreadLayoutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
                    saveCloudEvent(curr_max);
                }
            }
        });
    }

    /**
     * Asks for storage permission with an explanation first; only on success is the file opened as
     * an existing workbook with the default title.
     */
    public static void open(String fullFileName) {
        curr_max.getActivity(PermissionBaseActivity.class).gainStoragePermissions("为了编辑手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback(){
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){
                    open(false, fullFileName, "工作簿");
                }
            }
        });

    }

    /**
     * After the free-use check, registers the cloud-save event, counts a use and launches with the
     * cloud id, which initExcel hands to the document.
     */
    public static void openCloudId(String cloudId) {
        curr_max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                saveCloudEvent(curr_max);
                Intent intent = new Intent(curr_max.getContext(), SpreadLayoutActivity.class);
                intent.putExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID, cloudId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CloudManager.create(curr_max).addUseCount();
                curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
            }
        });

    }

    /**
     * Dialog ids matching the literals 1, 2 and 3 used in openColorPickerDialog and
     * onColorSelected.
     */
    public static final int COLOR_PICKER_ID_TEXT_COLOR = 1;
    public static final int COLOR_PICKER_ID_BACKGROUND_COLOR = 2;
    public static final int COLOR_PICKER_ID_BORDER_COLOR = 3;
}
