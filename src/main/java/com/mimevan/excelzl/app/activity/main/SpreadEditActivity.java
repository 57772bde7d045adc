/*
 * Hosts the spreadsheet editor: a zoomable SmartTable of CellModel cells, a horizontal strip of
 * sheet tabs, an in-place text editor box, a style toolbar, a search-and-replace box and an
 * optional beginner guide. onInit wires the table listeners, toolbar and search handlers, then
 * loads the workbook named by the launching intent (local file, cloud id, incoming uri or a new
 * blank book). Every cell change goes through the shared SmartExcelManager and its cell manager,
 * and each result callback redraws the toolbar and the undo, redo and save buttons from that
 * manager's state. The isEditor, notifyUpdateText and isEditReturn flags coordinate the editor box
 * with its text watcher, so the order in which they are set matters.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.matrix.MatrixHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.SmartSheetAdapter;
import com.mimevan.excelzl.app.dialog.main.ExcelSmartActionDialog;
import com.mimevan.excelzl.app.dialog.main.ExcelSmartCellBorderActionDialog;
import com.mimevan.excelzl.app.dialog.main.ExcelSmartSelectFontSizeDialog;
import com.mimevan.excelzl.app.dialog.main.VipRemindDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;
import com.mimevan.excelzl.manager.main.ui.VideoGuideManager;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.List;

import app.api.AuthManager;
import app.api.CloudManager;
import app.model.AppConfig;
import callback.ResultCallback;
import config.AppConstants;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.EventManager;
import model.CellModel;
import model.EditAction;
import model.SheetModel;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import util.UriUtil;

/**
 * Implements ColorPickerDialogListener so the picker opened by openColorPickerDialog reports back
 * through onColorSelected, told apart by the dialog id.
 */
public class SpreadEditActivity extends PermissionBaseActivity implements ColorPickerDialogListener {
    /**
     * Dialog ids handed to the colour picker builder and matched again in onColorSelected; each id
     * also selects which remembered start colour the picker opens with.
     */
    public final static int COLOR_PICKER_ID_TEXT_COLOR = 1;
    public final static int COLOR_PICKER_ID_BACKGROUND_COLOR = 2;
    public final static int COLOR_PICKER_ID_BORDER_COLOR = 3;

    /**
     * Intent extra keys written by the static open methods and read back in initExcel to decide
     * what to load.
     */
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK = "EXTRA_CLOUD_SPREAD_WORK_BOOK";
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK_ID = "EXTRA_CLOUD_SPREAD_WORK_BOOK_ID";
    private static final String EXTRA_OPEN_FULL_FILENAME = "EXTRA_OPEN_FULL_FILENAME";
    private static final String EXTRA_CREATE = "EXTRA_CREATE";
    private static final String EXTRA_FULL_FILE_TITLE = "EXTRA_FULL_FILE_TITLE";


    /**
     * Request code given to the file picker in browseFiles; onActivityResult loads a file only for
     * results carrying this code.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 746;

    VideoGuideManager guideVideoManager;

    Element rv_sheets;

    Element rl_header_action_search;

    Element sl_search;

    Element sl_replace;

    Element ll_search_box;

    Element iv_search_close;

    Element et_search_key;

    Element iv_search_cancel;

    Element iv_search_pre;

    Element iv_search_next;

    Element rl_replace_et_box;

    Element et_replace_key;

    Element rl_edit_auto_return;

    Element iv_replace_all;

    Element iv_replace_single;

    Element iv_replace_cancel;

    Element rl_edit_align_top;

    Element rl_edit_align_middle;

    Element rl_edit_align_bottom;

    Element tv_name;

    Element rl_sheet_box;

    Element tv_scale;

    Element et_excel;

    Element iv_return;

    Element iv_ok;


    Element ll_main;

    Element iv_cancel;

    Element rl_editor_box;

    Element ll_style_box;

    Element view_zegai;


    Element sv_edit_style;

    Element rl_edit_go;


    Element rl_edit_align_left;

    Element rl_edit_align_center;

    Element rl_edit_align_right;

    Element rl_header_action_save;

    Element rl_header_action_undo;

    Element rl_header_action_redo;

    Element rl_edit_bold;

    Element rl_edit_fontsize;

    Element rl_edit_italic;

    Element rl_edit_underline;

    Element view_background;

    Element view_color;

    Element rl_edit_color;

    Element rl_edit_background;


    Element rl_icon_box;

    Element rl_top_box;

    Element rl_header_action_close;

    Element rl_header_action_more;

    /**
     * True while the editor box is shown. setEditor keeps the box and tab strip visibility in step
     * with it, and the text watcher, cell clicks, undo, redo and the cell menu all branch on it.
     */
    private boolean isEditor;
    /**
     * Set by save() only when the manager reports unsaved changes; while it is true, a further
     * save() call shows a toast and returns without saving.
     */
    boolean isSaveing;
    /**
     * Set when the user chooses not to save in the close dialog, so the finish() call made right
     * after skips the dialog and really closes.
     */
    private boolean enableFinish;
    /**
     * When false, the next change of the editor text is not copied into the selected cell and the
     * watcher turns the flag back on; openEditor uses false to write the loaded text into the cell
     * itself.
     */
    private boolean notifyUpdateText = true;

    /**
     * Kept as a field so each button handler built in showSaveDialog can dismiss the dialog that
     * holds it.
     */
    private AlertDialog saveAlertDialog;

    AppManager appManager;

    /**
     * The guide overlay, inflated on the first showHelp call and reused by later ones.
     */
    ClickEvent guide_view;
    SmartSheetAdapter smartSheetAdapter;

    SmartTable<CellModel> table;

    SmartExcelManager smartExcelManager;


    Element rl_edit_menu;

    /**
     * Set by the return button just before it appends a line break, so the text watcher keeps that
     * break instead of treating it as Enter.
     */
    private boolean isEditReturn;

    /**
     * Set back to true on every cell click and cleared when a header cell is clicked, so a double
     * click on a header opens the cell menu but not the editor.
     */
    boolean doubleClickShowEditor = true;

    /**
     * Preference key that records the guide question was already answered; when it holds true,
     * initShowHelp goes straight to the VIP reminder.
     */
    private static final String KEY_is_pop_excel_smart_help = "is_pop_excel_smart_help_v2";

    /**
     * The key of the last search. A new key starts again from the first match.
     */
    private String searchKey;


    /**
     * Starts the single-file picker limited to the Excel file types, beginning at the SD card
     * root; the chosen path comes back through onActivityResult under REQUESTCODE_FROM_FRAGMENT.
     */
    private void browseFiles() {

        new LFilePicker().withActivity(max.getActivity()).withChooseMode(true).withFileFilter(AppConstants.EXCEL_FILE_TYPES).withStartPath(max.dirSDCard())
                .withTitle("选择Excel文件")
                .withMaxNum(1).withMutilyMode(false).withRequestCode(REQUESTCODE_FROM_FRAGMENT).start();
    }

    /**
     * Asks the manager for a blank workbook and shows it; a null result leaves the screen without
     * sheets.
     */
    private void createExcel() {

        List<SheetModel> sheets = smartExcelManager.createExcel();

        if (sheets!=null) {

            initSheet(sheets);
        }
    }

    /**
     * Binds the sheet tab strip. The first call creates the horizontal list, adapter and click
     * handlers; later calls only swap the data and reset the highlight to the first tab, so
     * handlers are attached once.
     */
    private void fillSheets(List<SheetModel> sheets) {

        if (smartSheetAdapter==null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SpreadEditActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_sheets.toRecycleView().setLayoutManager(linearLayoutManager);

            smartSheetAdapter = new SmartSheetAdapter(max);

            smartSheetAdapter.setSelectIndex(0);

            smartSheetAdapter.setDataSource(sheets);

            rv_sheets.toRecycleView().setAdapter(smartSheetAdapter);

            smartSheetAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener<SheetModel>() {
                @Override
                public boolean onItemLongClick(int position, SheetModel item) {
                    // A long press first switches to the pressed sheet when it is not already
                    // selected, then opens that sheet's action menu; returning true consumes the
                    // press so no click follows it.
                    if (smartSheetAdapter.getSelectIndex() != position) {
                        onSelectSheet(position);
                    }

                    showSheetDialog(position);
                    return true;
                }
            });


            smartSheetAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SheetModel>() {
                @Override
                public void onItemClick(int position, SheetModel item) {
                    // Tapping the tab that is already selected opens its action menu; tapping any
                    // other tab only switches to that sheet.
                    if (smartSheetAdapter.getSelectIndex() == position) {
                        showSheetDialog(position);
                    }
                    else {
                        onSelectSheet(position);
                    }
                }
            });

        }
        else {
            // Reset to the first tab because initSheet, the caller on reload, loads sheet 0 right
            // after.
            smartSheetAdapter.setSelectIndex(0);

            smartSheetAdapter.setDataSource(sheets);
            smartSheetAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Commits one cell through the cell manager, handing finish on to it, then refreshes the undo,
     * redo and save buttons.
     */
    private void finishCellEdit(CellModel cellModel, boolean isUpdateStyle, Runnable finish) {
        smartExcelManager.getCellManager().finishCellsEdit(cellModel.toList(), isUpdateStyle, finish);

        updateDo();
        updateNeedSave();
    }

    private void finishCellEdit(boolean isEnter) {
        // With isEnter the manager returns the cells to edit next; the editor then moves to the
        // first of them. Without it the returned list is ignored.
        List<CellModel> nextCellModels = smartExcelManager.getCellManager().finishSelectCellEdit(isEnter, null);

        if (isEnter) {

            if (nextCellModels != null && nextCellModels.size() > 0) {
                // Turned off before openEditor so that setting the box text is taken as loading,
                // not typing; the text watcher turns the flag back on when it sees that change.
                setNotifyUpdateText(false);
                openEditor(nextCellModels.get(0));
            }
        }

        updateDo();
        updateNeedSave();
    }

    /**
     * Commits the selected cell without moving on and closes the editor. It does nothing when the
     * editor is already closed, which lets menu and search handlers call it unconditionally.
     */
    private void finishEditor() {
        if (isEditor()) {
            // Cleared first so the text watcher ignores the box being emptied a few lines below.
            setEditor(false);

            smartExcelManager.getCellManager().finishSelectCellEdit(false, null);

            max.inputHide(et_excel);
            et_excel.toView(EditText.class).clearFocus();

            et_excel.text("");

            updateDo();
            updateNeedSave();
        }
    }

    private void initEvent() {

        // A save-as may rename the workbook, so the title is read again from the manager along
        // with the save button state.
        max.setEvent("ExcelSmartSaveAsMobileFinish", new EventManager.EventListener() {
            @Override
            public void onEvent(EventManager.EventData option) {

                updateNeedSave();
                tv_name.text(smartExcelManager.getFileNameIncludeExtension());

            }
        });


        max.setEvent("ExcelSmartSaveAsCloudFinish", new EventManager.EventListener() {
            @Override
            public void onEvent(EventManager.EventData option) {

                updateNeedSave();
                tv_name.text(smartExcelManager.getFileNameIncludeExtension());
            }
        });

        // hide the fade overlay once the style bar is scrolled to its right end
        sv_edit_style.toView(HorizontalScrollView.class).post(new Runnable() {
            @Override
            public void run() {

                // canScrollHorizontally with a positive direction asks whether the bar can still
                // move right; this first check runs after layout, when the bar's width is known,
                // so the overlay is right before any scroll.
                if (!sv_edit_style.toView(HorizontalScrollView.class).canScrollHorizontally(max.px(10))) {
                    view_zegai.visible(View.GONE);
                } else {
                    view_zegai.visible(View.VISIBLE);
                }
            }
        });

        // The bar counts as scrolled to its right end when it cannot scroll further right.
        sv_edit_style.toView(HorizontalScrollView.class).setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                if (!sv_edit_style.toView(HorizontalScrollView.class).canScrollHorizontally(max.px(10))) {
                    view_zegai.visible(View.GONE);
                } else {
                    view_zegai.visible(View.VISIBLE);
                }

            }
        });

        // Puts a done key on the soft keyboard; the editor action listener below turns any such
        // action into a commit that moves to the next cell.
        et_excel.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);

        et_excel.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // Every editor action commits and moves on, whatever its id; returning true stops
                // the keyboard from handling it further.
                finishCellEdit(true);
                return true;
            }
        });
        et_excel.toView(EditText.class).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Hardware Enter is handled on key down only, so one press commits once rather
                // than on both down and up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {

                    finishCellEdit(true);

                    return true;
                }

                return false;
            }
        });

        et_excel.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Changes made while the editor is closed, such as the box being cleared, are
                // ignored.
                if (isEditor()) {

                    // a typed line break (not from the return button) finishes the cell edit
                    if (!isEditReturn && count > 0) {
                        String text_changed = s.toString().substring(start, count + start);

                        if (text_changed.equals("\n") || text_changed.equals("\r\n") || text_changed.equals("\r")) {
                            // Drops the typed break from the box and moves the cursor to the end
                            // before the commit reads the text.
                            et_excel.text(s.toString().substring(0, start));
                            et_excel.toView(EditText.class).setSelection(et_excel.text().length());

                            finishCellEdit(true);

                            return;
                        }
                    }


                    // The flag covers only the single change made by the return button; clearing
                    // it here makes the next typed break commit again.
                    isEditReturn = false;

                    // Copies the box text into the selected cell as it is typed and redraws the
                    // table, so the grid follows the typing; equal text skips the redraw.
                    if (isNotifyUpdateText()) {
                        CellModel cellModel = smartExcelManager.getSelectCellModel();

                        if (cellModel != null && !et_excel.text().equals(cellModel.getValue())) {
                            cellModel.setValue(et_excel.text());
                            table.invalidate();
                        }
                    }
                    else {
                        // This change came from openEditor loading text, not from typing; re-arm
                        // the flag so the next change is copied into the cell.
                        setNotifyUpdateText(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The return button inserts a line break into the cell text instead of committing; the
        // flag set first tells the watcher to keep it.
        iv_return.click(view -> {

            isEditReturn = true;


            et_excel.text(et_excel.text() + "\n");
            et_excel.toView(EditText.class).setSelection(et_excel.text().length());


        });

        // Cancel drops the typed text and restores the cell, while ok commits it and stays on the
        // same cell.
        iv_cancel.click(view -> cancelEditor());

        iv_ok.click(view -> finishEditor());

        rl_edit_go.click(view -> {
            openEditor();
        });

        // Each style button applies to every selected cell; the callback redraws the matching
        // buttons from the cells and refreshes undo and save.
        rl_edit_align_left.click(view -> smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.LEFT, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                updateStyleAlign(smartExcelManager.getSelectCellModels(), true);
            }
        }));

        rl_edit_align_center.click(view -> {

            smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.CENTER, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    updateStyleAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_right.click(view -> smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.RIGHT, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {

                updateStyleAlign(smartExcelManager.getSelectCellModels(), true);

            }
        }));

        // Bold toggles for the whole selection: if every selected cell is bold it is turned off
        // for all, otherwise on for all. Example: three cells with one bold gives isFontBold
        // false, so all three become bold.
        rl_edit_bold.click(view -> smartExcelManager.getCellManager().setFontBold(smartExcelManager.getSelectCellModels(), !isFontBold(smartExcelManager.getSelectCellModels()), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {

                updateStyleFontBold(smartExcelManager.getSelectCellModels(), true);
            }
        }));

        // Italic and underline follow the same all-or-nothing toggle as bold.
        rl_edit_italic.click(view -> smartExcelManager.getCellManager().setTextItalic(smartExcelManager.getSelectCellModels(), !isTextItalic(smartExcelManager.getSelectCellModels()), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                updateStyleTextIatlic(smartExcelManager.getSelectCellModels(), true);
            }
        }));


        rl_edit_underline.click(view -> smartExcelManager.getCellManager().setTextUnderline(smartExcelManager.getSelectCellModels(), !isTextUnderline(smartExcelManager.getSelectCellModels()), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {

                updateStyleTextUnderline(smartExcelManager.getSelectCellModels(), true);
            }
        }));


        // Vertical alignment is set, not toggled; a second tap on the same button sets the same
        // value again.
        rl_edit_align_top.click(view -> setVerticalAlign(VerticalAlignment.TOP));

        rl_edit_align_middle.click(view -> setVerticalAlign(VerticalAlignment.CENTER));

        rl_edit_align_bottom.click(view -> setVerticalAlign(VerticalAlignment.BOTTOM));

        // Toggles as a group, like bold.
        rl_edit_auto_return.click(view -> smartExcelManager.getCellManager().setWrapText(smartExcelManager.getSelectCellModels(), !isWrapText(smartExcelManager.getSelectCellModels()), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                updateStyleWrapText(smartExcelManager.getSelectCellModels(), true);
            }
        }));

        initSearch();

        rl_header_action_save.click(view -> save());


        rl_header_action_undo.click((view) -> undo());

        rl_header_action_redo.click((view) -> redo());


        rl_edit_fontsize.click((view) -> {
            // The dialog needs a selected cell to start from that cell's font size; with none the
            // tap is ignored.
            if (smartExcelManager.getSelectCellModel() == null) {
                return;
            }
            ExcelSmartSelectFontSizeDialog dialog = new ExcelSmartSelectFontSizeDialog(max, smartExcelManager.getSelectCellModel().getFontSize());
            dialog.show();

        });

        rl_edit_color.click((view) -> openColorPickerDialog(COLOR_PICKER_ID_TEXT_COLOR));

        rl_edit_background.click(view -> openColorPickerDialog(COLOR_PICKER_ID_BACKGROUND_COLOR));


        // Adds a sheet; on success the callback's data is the new SheetModel, and the strip
        // switches to its position.
        rl_icon_box.click(view -> smartExcelManager.createSheet(new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    SheetModel sheet = apiResult.getData(SheetModel.class);

                    onSelectSheet(sheet.getPosition());
                    updateNeedSave();
                }
                else {
                    max.toast("创建失败");
                }
            }
        }));

        rl_header_action_close.click((view) -> finish());

        rl_header_action_more.click((view) -> {
            // The editor is committed and closed before the file menu opens.
            finishEditor();

            ExcelSmartActionDialog.showShareFileActionDialog(max);
        });

        rl_edit_menu.click((view) -> {
            // The cell menu also closes the editor first, because showCellActionDialog shows
            // nothing while editing.
            finishEditor();

            showCellActionDialog();
        });
    }

    /**
     * Shared by the three vertical alignment buttons: applies align to all selected cells, then
     * recolours the buttons and refreshes undo and save.
     */
    private void setVerticalAlign(VerticalAlignment align) {
        smartExcelManager.getCellManager().setVerticalAlign(smartExcelManager.getSelectCellModels(), align, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                updateStyleVerticalAlign(smartExcelManager.getSelectCellModels(), true);
            }
        });
    }

    /**
     * The search box: the header button opens it on the search tab; the replace tab adds the
     * replace row. The search key's clear button empties it, the replace row's cancel hides the
     * row, and close hides the box.
     */
    private void initSearch() {
        // Commits any open edit and resets the box to the search tab, then shows it with the
        // keyboard on the key field.
        rl_header_action_search.click(view -> {
            finishEditor();

            showReplace(false);
            ll_search_box.visible(View.VISIBLE);

            et_search_key.toView(EditText.class).requestFocus();
            max.inputShow(et_search_key);
        });

        sl_search.click(view -> showReplace(false));

        sl_replace.click(view -> showReplace(true));

        iv_search_close.click(view -> {
            max.inputHide(et_search_key);
            ll_search_box.visible(View.GONE);
        });

        iv_search_cancel.click(view -> et_search_key.text(""));

        iv_replace_cancel.click(view -> showReplace(false));

        // Previous and next both run a fresh search, so edits made since the last search are taken
        // into account.
        iv_search_pre.click(view -> search(false));

        iv_search_next.click(view -> search(true));

        et_search_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action on the key field searches forward, whatever the action id.
                search(true);
                return true;
            }
        });

        iv_replace_single.click(view -> replace(false));

        iv_replace_all.click(view -> replace(true));
    }

    /**
     * The active tab is drawn in the primary colour, the other in the text colour; the replace row
     * shows only on the replace tab.
     */
    private void showReplace(boolean isReplace) {
        int on = ContextCompat.getColor(this, R.color.colorPrimary);
        int off = ContextCompat.getColor(this, R.color.colorText);
        sl_search.textColor(isReplace ? off : on);
        sl_replace.textColor(isReplace ? on : off);
        rl_replace_et_box.visible(isReplace ? View.VISIBLE : View.GONE);
    }

    /**
     * The matches of the search key in the shown sheet, or null (with a message) when the key is
     * empty or nothing matches.
     */
    private List<CellModel> searchMatches() {
        String key = et_search_key.text();

        // An empty key returns null without any message, while a key with no matches shows an
        // alert.
        if (!max.util().str().isNotEmpty(key)) {
            return null;
        }

        // The keyboard is hidden before searching so the selected match is not covered.
        max.inputHide(et_search_key);

        // Searches the sheet currently loaded in the manager.
        List<CellModel> matches = smartExcelManager.getCellManager().searchCells(key);

        if (matches.isEmpty()) {
            max.alert("没有找到相关内容！");
            return null;
        }

        return matches;
    }

    /**
     * Selects the next (or previous) match after the selected cell, going round at the ends. A
     * new key starts from the first (or last) match.
     */
    private void search(boolean isNext) {
        List<CellModel> matches = searchMatches();

        if (matches == null) {
            return;
        }

        // The selected cell is the starting point only when the key equals the previous one; a
        // changed key gives null, so the search starts at the first (or last) match.
        CellModel current = et_search_key.text().equals(searchKey) ? smartExcelManager.getSelectCellModel() : null;
        // Stored before the selection moves, so replace can tell whether the selected cell belongs
        // to this key.
        searchKey = et_search_key.text();

        // Default target and the wrap-around: used when the key is new or no match lies beyond the
        // current cell in the chosen direction.
        CellModel target = isNext ? matches.get(0) : matches.get(matches.size() - 1);

        if (current != null) {
            for (CellModel match : matches) {
                // Compares positions row first, then column: negative means before the current
                // cell, positive after, zero the cell itself, which is skipped both ways.
                int order = match.getRow() != current.getRow() ? match.getRow() - current.getRow() : match.getColumn() - current.getColumn();

                // Next keeps the first match after the current cell and stops; previous keeps
                // overwriting and ends on the last match before it. Both hold only when matches
                // come in row-then-column order. Example: current (3,2), matches
                // (1,5),(3,4),(6,0): next gives (3,4), previous gives (1,5); from (6,0) next finds
                // nothing and wraps to (1,5).
                if (isNext && order > 0) {
                    target = match;
                    break;
                }

                if (!isNext && order < 0) {
                    target = match;
                }
            }
        }

        // Selects the target in the table and records it on the sheet model, then shows its styles
        // on the toolbar without touching undo or save.
        smartExcelManager.getCellManager().selectCell(target);
        smartExcelManager.getSelectSheetModel().setSelectCell(target);

        updateStyle(target.toList(), false);
    }

    /**
     * Replaces every match, or the selected cell when it is a match of the last search (otherwise
     * the next match is selected first).
     */
    private void replace(boolean isAll) {
        List<CellModel> matches = searchMatches();

        if (matches == null) {
            return;
        }

        String key = et_search_key.text();
        String replacement = et_replace_key.text();

        if (isAll) {
            // The toast count is the number of matching cells captured in matches, not the number
            // of replaced occurrences inside them.
            smartExcelManager.getCellManager().replaceCells(matches, key, replacement, () -> {
                updateDoAndSave();

                max.toast("全部替换完毕，一共替换了" + matches.size() + "个内容！");
            });
            return;
        }

        CellModel current = smartExcelManager.getSelectCellModel();

        // A single replace acts only when the selected cell matches this same key; otherwise it
        // first moves the selection to the next match, so a second tap replaces that one.
        if (key.equals(searchKey) && matches.contains(current)) {
            smartExcelManager.getCellManager().replaceCells(current.toList(), key, replacement, this::updateDoAndSave);
        } else {
            search(true);
        }
    }

    /**
     * Picks the source from the intent in priority order: a local file name, then a cloud workbook
     * id, then an incoming uri, otherwise a new blank workbook.
     */
    private void initExcel() {

        String openFullFileName = getIntent().getStringExtra(EXTRA_OPEN_FULL_FILENAME);
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_CREATE, false);
        String workBookId = getIntent().getStringExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID);

        String fullFileTitle = getIntent().getStringExtra(EXTRA_FULL_FILE_TITLE);

        if (max.util().str().isNotBlank(openFullFileName)) {
            loadExcel(openFullFileName, isCreate, fullFileTitle);
            return;
        }

        if (max.util().str().isNotBlank(workBookId)) {
            loadCloud(workBookId);
            return;
        }

        // opened from another app through a content/file uri
        Uri uri = getIntent().getData();

        if (uri != null) {

            // A file from another app passes the free-use check first; only then is a use counted,
            // the event recorded and the file loaded.
            checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {

                    CloudManager.create(max).addUseCount();

                    StatisticsManager.instance(max).recordEvent("4012", "其他应用打开");

                    // The uri is turned into a file path, since loadExcel works on file names.
                    String filePath = UriUtil.getInstance().getPath(max.getContext(), uri);

                    loadExcel(filePath);

                }
            }, true);

        } else {
            createExcel();
        }
    }

    /**
     * Shows the sheets and loads sheet 0, matching the tab highlight that fillSheets resets to 0,
     * then the file name and button states.
     */
    void initSheet(List<SheetModel> sheets) {


        fillSheets(sheets);


        smartExcelManager.loadSheetContent(0);

        tv_name.text(smartExcelManager.getFileNameIncludeExtension());

        updateNeedSave();

        updateDo();


    }


    /**
     * The guide question is asked only until it is answered once; afterwards the VIP reminder
     * shows instead. A missing preference reads as null and counts as not answered.
     */
    private void initShowHelp() {
        Boolean is_help = max.prop(KEY_is_pop_excel_smart_help, Boolean.class);
        if (is_help != null && is_help) {
            showRemind();
            return;
        }

        // The first button runs the guide and the second skips it; both go through showHelp, which
        // stores the answered flag.
        max.confirm("新手教学", "是否要进入电子表格手机版新手教学？", "对，我是小白", "不要，我是老司机", () -> showHelp(false), () -> showHelp(true));
    }

    /**
     * Hands the table to the manager and routes its click, double click and long click cell events
     * into this screen.
     */
    private void initSmartExcelManager() {
        smartExcelManager.initTableConfig(table);

        smartExcelManager.setOnDoubleClickListener(new SmartTable.OnDoubleClickCellListener<CellModel>() {
            @Override
            public void onDoubleClickCell(CellModel cellModel, boolean isTitle) {
                // Opens the editor on the manager's selected cell rather than on the clicked one,
                // unless a header click just cleared the flag.
                if (isDoubleClickShowEditor()) {
                    openEditor(smartExcelManager.getSelectCellModel());
                }


            }
        });

        smartExcelManager.setOnClickCellListener(new SmartTable.OnClickCellListener<CellModel>() {
            @Override
            public void onClickCell(CellModel cellModel, boolean isTitle) {

                // Set back first, so only a header click, below, leaves the flag off for a double
                // click that may follow.
                setDoubleClickShowEditor(true);


                if (isTitle) {

                    setDoubleClickShowEditor(false);
                    showCellActionDialog();
                } else {

                    // While editing, tapping a cell commits the current one and reopens the editor
                    // on the tapped cell in the commit's completion; notifyUpdateText is cleared
                    // so loading its text is not taken for typing.
                    if (isEditor()) {

                        CellModel selectCellModel = smartExcelManager.getSelectCellModel();

                        if (selectCellModel != null) {

                            finishCellEdit(selectCellModel, false, new Runnable() {
                                @Override
                                public void run() {
                                    setNotifyUpdateText(false);

                                    openEditor(cellModel);

                                }
                            });
                        } else {

                            // With no selected cell there is nothing to commit, so the editor
                            // moves straight to the tapped cell.
                            openEditor(cellModel);
                        }
                    }


                    // The toolbar follows the tapped cell whether or not the editor is open.
                    updateStyle(cellModel.toList(), false);
                }
            }
        });


        smartExcelManager.setOnLongClickCellListener(new SmartTable.OnLongClickCellListener<CellModel>() {
            @Override
            public void onLongClickCell(CellModel cellModel, boolean isTitle) {

                // Long presses matter only on header cells, where they open the cell menu.
                if (isTitle) {
                    showCellActionDialog();
                }
            }
        });
    }

    /**
     * True when every cell has the given alignment. An empty list gives true, so all three buttons
     * would show as set.
     */
    private boolean isAlign(List<CellModel> cellModels, Paint.Align align) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (cellModel.getAlign() != align) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Same every-cell rule as isAlign, for vertical alignment.
     */
    private boolean isVerticalAlign(List<CellModel> cellModels, VerticalAlignment align) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (cellModel.getVerticalAlign() != align) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * True only when every cell wraps text; the wrap toggle uses this to decide whether to switch
     * wrapping off.
     */
    private boolean isWrapText(List<CellModel> cellModels) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (!cellModel.isWrapText()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * True only when every cell is bold; one plain cell makes the next bold tap turn bold on for
     * all.
     */
    private boolean isFontBold(List<CellModel> cellModels) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (!cellModel.isFontBold()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Same every-cell rule for italic.
     */
    private boolean isTextItalic(List<CellModel> cellModels) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (!cellModel.isTextItalic()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Same every-cell rule for underline.
     */
    private boolean isTextUnderline(List<CellModel> cellModels) {

        boolean ret = true;

        for (CellModel cellModel : cellModels) {

            if (!cellModel.isTextUnderline()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Loads a cloud workbook behind the loading indicator. If no user is logged in when the result
     * arrives, the screen closes with a login message even on success; otherwise a failure closes
     * it and success shows the sheets.
     */
    private void loadCloud(String id) {

        max.openLoading();

        smartExcelManager.loadCloud(id, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {

                max.closeLoading();

                if (AuthManager.create(max).getUser() != null) {
                    if (apiResult.isSuccess()) {

                        // The result data is read as a raw List and passed on as the workbook's
                        // sheets.
                        List<SheetModel> sheets = apiResult.getData(List.class);

                        initSheet(sheets);

                    } else {
                        max.toast("云表格打开失败");
                        finish();
                    }
                } else {
                    max.toast("用户授权过期，请重新登录");
                    finish();
                }

            }
        });

    }

    /**
     * Loads a file that already exists, with no title override.
     */
    private void loadExcel(String fullFileName) {

        loadExcel(fullFileName, false, null);
    }

    private void loadExcel(String fullFileName, boolean isCreate, String fullFileTitle) {

        max.openLoading();

        // Any failure shows the "file does not exist" message and closes the activity.
        smartExcelManager.loadExcel(fullFileName, isCreate, fullFileTitle, new SpreadEditOpenCallback(this));

    }

    /**
     * Tapping the tab already shown does nothing; otherwise the highlight moves and that sheet's
     * cells are loaded. updateDo relies on this to follow an undo or redo into another sheet.
     */
    private void onSelectSheet(int position) {

        if (smartSheetAdapter.getSelectIndex() == position) {
            return;
        }

        smartSheetAdapter.setSelectIndex(position);

        loadSheetContent(position);
    }

    /**
     * Starts by fetching the app config and hands the result to SpreadEditConfigCallback.
     */
    public static void open(MaxContext max) {


        AppManager.getInstance(max).fetchConfig(new SpreadEditConfigCallback(max));
    }

    /**
     * Opens an existing local file under the default title text.
     */
    public static void open(MaxContext max, String openFullFileName) {

        open(max, false, openFullFileName, "工作簿");
    }

    /**
     * A new file opens at once; an existing file goes through the free-use check first. The
     * current activity is cast to PermissionBaseActivity, so it must be one.
     */
    public static void open(MaxContext max, boolean isCreate, String openFullFileName, String fullFileTitle) {

        if (isCreate) {
            openNoCheck(max, isCreate, openFullFileName, fullFileTitle);
        } else {
            max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {

                    openNoCheck(max, isCreate, openFullFileName, fullFileTitle);

                }
            });
        }

    }

    /**
     * Opening a cloud workbook passes the free-use check, then counts a use and starts this screen
     * with only the cloud id set, which initExcel loads through loadCloud.
     */
    public static void openCloudId(MaxContext max, String id) {

        max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(max.getContext(), SpreadEditActivity.class);
                intent.putExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID, id);

                // REORDER_TO_FRONT brings an editor already in the task to the front instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                CloudManager.create(max).addUseCount();

                max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
            }
        });
    }

    private void openEditor(CellModel cellModel) {

        openEditor(cellModel, null);
    }

    /**
     * Builds the intent that initExcel reads back, counts a use and records the open events,
     * skipping the free-use check that callers may run first.
     */
    static void openNoCheck(MaxContext max, boolean isCreate, String openFullFileName, String fullFileTitle) {

        StatisticsManager.instance(max).recordEvent("4005", "打开云表格");

        Intent intent = new Intent(max.getContext(), SpreadEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra(EXTRA_OPEN_FULL_FILENAME, openFullFileName);
        intent.putExtra(EXTRA_CREATE, isCreate);
        intent.putExtra(EXTRA_FULL_FILE_TITLE, fullFileTitle);

        CloudManager.create(max).addUseCount();

        StatisticsManager.instance(max).recordEvent("4004", "打开本地表格");

        max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    /**
     * While editing, redo only cancels the edit and leaves history alone. Otherwise the manager
     * redoes one step; the returned EditAction names the sheet it touched, which updateDo switches
     * to.
     */
    private void redo() {

        if (isEditor()) {
            cancelEditor();
        } else {
            max.openLoading();

            smartExcelManager.redo(new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {

                    max.closeLoading();

                    if (apiResult.isSuccess()) {
                        EditAction actionModel = apiResult.getData(EditAction.class);

                        updateDo(actionModel);
                        updateNeedSave();
                    } else {
                        max.alert(apiResult.getMessage());
                    }
                }
            });
        }

    }

    /**
     * The loading indicator and saving flag are set only when there are unsaved changes, but the
     * manager's save is called either way; SpreadEditSaveCallback receives this activity and the
     * result.
     */
    private void save() {

        if (isSaveing) {
            max.toast("正在保存中...");
            return;
        }

        if (smartExcelManager.isNeedSave()) {
            max.openLoading();

            isSaveing = true;
        }

        smartExcelManager.save(new SpreadEditSaveCallback(this));
    }

    /**
     * Swaps the sheet tab strip for the editor box and changes the go icon; the box text and
     * keyboard are left to the callers.
     */
    private void setEditor(boolean isEditor) {
        this.isEditor = isEditor;

        if (isEditor) {
            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_go_yes);

            rl_editor_box.visible(View.VISIBLE);
            rl_sheet_box.visible(View.GONE);
        } else {
            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_go);

            rl_editor_box.visible(View.GONE);
            rl_sheet_box.visible(View.VISIBLE);
        }


    }

    /**
     * The cell menu is offered only while the editor is closed.
     */
    private void showCellActionDialog() {
        if (!isEditor()) {
            ExcelSmartActionDialog.showShareCellActionDialog(max);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so one of its three buttons must be
     * chosen. The positive button only dismisses; the neutral one runs save and the negative one
     * runs abort, each skipped when null.
     */
    private void showSaveDialog(DialogInterface.OnClickListener save, DialogInterface.OnClickListener abort) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示：").setMessage("是否保存对当前工作簿的更改？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                saveAlertDialog.dismiss();
            }
        });
        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (save != null) {
                    save.onClick(dialog, which);
                }

                saveAlertDialog.dismiss();
            }
        });

        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (abort != null) {
                    abort.onClick(dialog, which);
                }

                saveAlertDialog.dismiss();
            }
        });
        saveAlertDialog = builder.create();
        saveAlertDialog.show();
    }


    /**
     * Opens the action menu for the sheet at position.
     */
    private void showSheetDialog(int position) {
        ExcelSmartActionDialog.showShareSheetActionDialog(max, position);
    }

    /**
     * Mirrors redo: while editing it only cancels the edit; otherwise one step is undone and the
     * view follows the sheet it touched.
     */
    private void undo() {

        if (isEditor()) {
            cancelEditor();
        } else {
            max.openLoading();

            smartExcelManager.undo(new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    max.closeLoading();

                    if (apiResult.isSuccess()) {
                        EditAction actionModel = apiResult.getData(EditAction.class);

                        updateDo(actionModel);
                        updateNeedSave();
                    } else {
                        max.alert(apiResult.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Dims and disables undo or redo when the manager has nothing to undo or redo. A non-null
     * action switches to the sheet it changed, loading that sheet when it differs.
     */
    private void updateDo(EditAction actionModel) {

        if (smartExcelManager.isUndo()) {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_excel_edit_undo_yes);
            rl_header_action_undo.clickable(true);
        } else {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_excel_edit_undo_no);
            rl_header_action_undo.clickable(false);
        }

        if (smartExcelManager.isRedo()) {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_excel_edit_redo_yes);
            rl_header_action_redo.clickable(true);
        } else {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_excel_edit_redo_no);
            rl_header_action_redo.clickable(false);
        }

        if (actionModel != null) {
            actionModel.getCells();

            onSelectSheet(actionModel.getSheetPosition());
        }
    }

    /**
     * Resets all three icons, then lights each alignment shared by every cell. isDo also refreshes
     * undo and save, which edit callbacks need and a plain selection does not.
     */
    private void updateStyleAlign(List<CellModel> cellModels, boolean isDo) {

        rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_align_left);
        rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_align_center);
        rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_align_right);

        if (isAlign(cellModels, Paint.Align.LEFT)) {
            rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_align_left_yes);
        }

        if (isAlign(cellModels, Paint.Align.CENTER)) {
            rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_align_center_yes);
        }

        if (isAlign(cellModels, Paint.Align.RIGHT)) {
            rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_align_right_yes);
        }

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * The three buttons are text: the alignment shared by every cell shows in the primary colour.
     */
    private void updateStyleVerticalAlign(List<CellModel> cellModels, boolean isDo) {
        // The alignment shared by every cell shows in the primary colour; a mixed selection leaves
        // all three in the text colour.
        int on = ContextCompat.getColor(this, R.color.colorPrimary);
        int off = ContextCompat.getColor(this, R.color.colorText);

        rl_edit_align_top.childAt(0).textColor(isVerticalAlign(cellModels, VerticalAlignment.TOP) ? on : off);
        rl_edit_align_middle.childAt(0).textColor(isVerticalAlign(cellModels, VerticalAlignment.CENTER) ? on : off);
        rl_edit_align_bottom.childAt(0).textColor(isVerticalAlign(cellModels, VerticalAlignment.BOTTOM) ? on : off);

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * The wrap label is coloured, not swapped for an icon: primary when every selected cell wraps.
     */
    private void updateStyleWrapText(List<CellModel> cellModels, boolean isDo) {
        rl_edit_auto_return.childAt(0).textColor(ContextCompat.getColor(this, isWrapText(cellModels) ? R.color.colorPrimary : R.color.colorText));

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * The plain icon is set first, then replaced when every cell is bold, so a mixed selection
     * shows plain.
     */
    private void updateStyleFontBold(List<CellModel> cellModels, boolean isDo) {

        rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_bold);
        if (isFontBold(cellModels)) {

            rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_bold_yes);
        }

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * Same plain-then-lit pattern for italic.
     */
    private void updateStyleTextIatlic(List<CellModel> cellModels, boolean isDo) {
        rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_italic);
        if (isTextItalic(cellModels)) {
            rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_italic_yes);
        }

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * Same plain-then-lit pattern for underline.
     */
    private void updateStyleTextUnderline(List<CellModel> cellModels, boolean isDo) {

        rl_edit_underline.childAt(0).image(R.mipmap.icon_excel_edit_underline);
        if (isTextUnderline(cellModels)) {
            rl_edit_underline.childAt(0).image(R.mipmap.icon_excel_edit_underline_yes);
        }

        if (isDo) {
            updateDoAndSave();
        }
    }

    /**
     * Drops the edit through the cell manager. setEditor(false) comes first so the text watcher
     * ignores the box being cleared.
     */
    public void cancelEditor() {
        setEditor(false);

        smartExcelManager.getCellManager().cancelCellEdit();

        et_excel.text("");

        max.inputHide(et_excel);

        et_excel.toView(EditText.class).clearFocus();
    }


    /**
     * Set by compelFinish so finish() closes without asking about unsaved changes.
     */
    private boolean isCompelFinish;

    public void compelFinish() {
        isCompelFinish = true;

        finish();
    }


    /**
     * With unsaved changes the first call shows the save dialog and returns. Not saving sets
     * enableFinish and calls finish() again, which then falls through to closing; saving runs
     * save() and does not close here.
     */
    @Override
    public void finish() {


        // ask to save unsaved changes before closing, unless forced
        if (!isCompelFinish && smartExcelManager.isCloseNeedSave()) {


            if (!enableFinish) {

                showSaveDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableFinish = true;
                        finish();
                    }
                });
            }

            if (!enableFinish) {
                return;
            }
        }


        super.finish();
    }


    public boolean isDoubleClickShowEditor() {
        return doubleClickShowEditor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public boolean isNotifyUpdateText() {
        return notifyUpdateText;
    }

    /**
     * Reloads the cells of the highlighted tab and redraws the tab strip.
     */
    public void loadSelectSheetContent() {
        smartExcelManager.loadSheetContent(smartSheetAdapter.getSelectIndex());

        smartSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the cells of sheetIndex without moving the tab highlight, then redraws the strip.
     */
    public void loadSheetContent(int sheetIndex) {
        smartExcelManager.loadSheetContent(sheetIndex);

        smartSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first path returned by the picker is loaded; a result without data, such as a
     * cancelled pick, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_FROM_FRAGMENT && data != null) {
            List<String> paths = data.getStringArrayListExtra("paths");

            if (paths != null && paths.size() > 0) {

                loadExcel(paths.get(0));
            }
        }

    }

    /**
     * Applies the picked colour to all selected cells. Text and background colours are stored for
     * the next picker start once the manager reports back; a border colour is stored at once and
     * the border action dialog opens.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {

        List<CellModel> selectCellModels = smartExcelManager.getSelectCellModels();

        if (selectCellModels != null) {
            if (dialogId == COLOR_PICKER_ID_TEXT_COLOR) {
                smartExcelManager.getCellManager().setTextColor(selectCellModels, color, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {

                        updateDoAndSave();

                        max.prop("APP_PROP_LAST_TEXT_COLOR", color);
                    }
                });
            }

            if (dialogId == COLOR_PICKER_ID_BACKGROUND_COLOR) {
                smartExcelManager.getCellManager().setBackgroundColor(selectCellModels, color, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        max.prop("APP_PROP_LAST_BACKGROUND_COLOR", color);

                        updateDoAndSave();
                    }
                });
            }

            if (dialogId == COLOR_PICKER_ID_BORDER_COLOR) {


                max.prop("APP_PROP_LAST_BORDER_COLOR", color);

                new ExcelSmartCellBorderActionDialog(max).show();
            }
        }

    }

    /**
     * Releases the shared manager and, when the guide video was started, its video manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        smartExcelManager.destroy();

        if (guideVideoManager != null) {
            guideVideoManager.destroy();
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }


    /**
     * Order matters: the manager and table are set up before initSmartExcelManager, and every
     * listener is wired before initExcel loads content. The top box is padded by the status bar
     * height because the status bar is made transparent.
     */
    @Override
    protected void onInit() {



        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();

        rl_top_box.padding(0, max.statusHeight() + max.px(5.0f), 0, 0);


        smartExcelManager = SmartExcelManager.instance(max);
        appManager = AppManager.getInstance(max);

        table = findViewById(R.id.table);


        table.setOnScaleGestureListener(new MatrixHelper.OnScaleGestureListener() {
            @Override
            public void onScale(ScaleGestureDetector detector) {

                tv_scale.visible(View.VISIBLE);
                // Example: a zoom of 1.25 shows 125%; the int cast truncates, so 0.999 shows 99%.
                tv_scale.text((int) (table.getZoom() * 100) + "%");
            }

            @Override
            public void onScaleBegin(ScaleGestureDetector detector) {

                tv_scale.text((int) (table.getZoom() * 100) + "%");

                tv_scale.visible(View.VISIBLE);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

                tv_scale.visible(View.GONE);
            }
        });


        rl_editor_box.visible(View.GONE);
        ll_style_box.visible(View.VISIBLE);

        rl_sheet_box.visible(View.VISIBLE);

        tv_scale.visible(View.GONE);

        initSmartExcelManager();
        initEvent();
        initExcel();

        initShowHelp();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_excel_edit_smart;
    }

    /**
     * Opens only with a loaded workbook and a selected cell. The start colour is the last one used
     * for this kind of edit, else white for background and black for text and border; the workbook
     * palette, when it has colours, becomes the presets.
     */
    public void openColorPickerDialog(int colorEdit) {


        if (smartExcelManager != null && smartExcelManager.getWorkBook() != null && smartExcelManager.getSelectCellModel() != null) {

            int startColor;

            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                    .setDialogType(1)
                    .setAllowPresets(false)
                    .setDialogId(colorEdit)
                    .setShowAlphaSlider(false);


            // start from the last color used for this kind of edit
            if (colorEdit == COLOR_PICKER_ID_BACKGROUND_COLOR) {

                if (!max.propExist("APP_PROP_LAST_BACKGROUND_COLOR")) {
                    startColor = max.util().color().parse("#FFFFFF");
                } else {
                    startColor = max.prop("APP_PROP_LAST_BACKGROUND_COLOR", Integer.class);
                }

                builder.setColor(startColor);
            } else if (colorEdit == COLOR_PICKER_ID_TEXT_COLOR) {

                if (max.propExist("APP_PROP_LAST_TEXT_COLOR")) {
                    startColor = max.prop("APP_PROP_LAST_TEXT_COLOR", Integer.class);
                } else {
                    startColor = max.util().color().parse("#000000");
                }

                builder.setColor(startColor);
            } else if (colorEdit == COLOR_PICKER_ID_BORDER_COLOR) {

                if (max.propExist("APP_PROP_LAST_BORDER_COLOR")) {
                    startColor = max.prop("APP_PROP_LAST_BORDER_COLOR", Integer.class);
                } else {
                    startColor = max.util().color().parse("#000000");
                }

                builder.setColor(startColor);
            }


            int[] colorPalette = smartExcelManager.getPaletteColors();

            if (colorPalette != null && colorPalette.length > 0) {
                builder.setPresets(colorPalette);
            }
            builder.show(this);

        }
    }

    public void openEditor() {
        if (smartExcelManager.getSelectCellModel() != null) {

            openEditor(smartExcelManager.getSelectCellModel());
        }
    }

    /**
     * Opens the editor on a cell with the given text, or its real value when text is null. A null
     * cell does nothing.
     */
    public void openEditor(CellModel cellModel, String editorText) {

        if (cellModel == null) {
            return;
        }

        setEditor(true);


        if (editorText == null) {
            editorText = cellModel.getRealValue();
        }

        // When notifyUpdateText is off the watcher will not copy this text, so a differing value
        // is written to the cell and the table redrawn here.
        if (!isNotifyUpdateText() && !editorText.equals(cellModel.getValue())) {
            cellModel.setValue(editorText);
            table.invalidate();
        }

        et_excel.text(editorText);
        et_excel.toView(EditText.class).requestFocus();

        et_excel.toView(EditText.class).setSelection(et_excel.text().length());


        // The keyboard is shown on a post so it comes after the box has taken focus.
        et_excel.toView().post(new Runnable() {
            @Override
            public void run() {

                max.inputShow(et_excel);
            }
        });
    }

    /**
     * Opens the editor on the selected cell with editorText, the cursor placed at selection (used
     * to put a chosen function between its parentheses).
     */
    public void openEditor(String editorText, int selection) {
        CellModel cellModel = smartExcelManager.getSelectCellModel();

        if (cellModel == null) {
            return;
        }

        // Off during openEditor so the new text is written into the cell, then on again so later
        // typing is copied as usual.
        setNotifyUpdateText(false);
        openEditor(cellModel, editorText);
        setNotifyUpdateText(true);

        // Clamped to the text length, because setSelection throws for a position past the end.
        et_excel.toView(EditText.class).setSelection(Math.min(selection, et_excel.text().length()));
    }

    public void setDoubleClickShowEditor(boolean doubleClickShowEditor) {
        this.doubleClickShowEditor = doubleClickShowEditor;
    }

    public void setNotifyUpdateText(boolean notifyUpdateText) {
        this.notifyUpdateText = notifyUpdateText;
    }

    /**
     * Only moves the tab highlight; it neither loads the sheet nor redraws the strip.
     */
    public void setSelectSheetIndex(int selectSheetIndex) {
        smartSheetAdapter.setSelectIndex(selectSheetIndex);
    }


    // isSkip: true skips the beginner guide and only shows the reminder
    public void showHelp(boolean isSkip) {

        // Stored before anything else, so the guide question is not asked again even when the
        // guide is left early.
        max.prop(KEY_is_pop_excel_smart_help, true);

        // Inflated once into the full content view and pushed below the status bar.
        if (guide_view == null) {

            guide_view = max.layoutInflateResId(R.layout.view_excel_edit_smart_guide, getFullContent(), true);

            guide_view.find(R.id.rl_guide_content_box).marginTop(max.statusHeight());
        }

        guide_view.visible(View.VISIBLE);

        // Leaving the guide resets the video player and shows the VIP reminder, the same end as
        // finishing it.
        guide_view.find(R.id.tv_guide_video_exit).click((ee) -> {
            guide_view.visible(View.GONE);

            if (guideVideoManager != null) {
                guideVideoManager.resetPlayer();
            }

            showRemind();

        });

        if (!isSkip) {

            // An empty click handler makes the video box take taps so they do not reach the views
            // underneath.
            guide_view.find(R.id.rl_guide_video_box).click(element -> {

            });
            guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);

            guide_view.find(R.id.iv_excel_smart_tools).image(R.mipmap.excel_smart_edit_guide_slide_tools);


            guide_view.find(R.id.rl_guide_video_box).visible(View.GONE);
            guide_view.find(R.id.rl_guide1_box).visible(View.VISIBLE);

            // Step one leads to the video step: the video manager is created once on the player
            // view and restarted from its first clip.
            guide_view.find(R.id.tv_guide1).click(ee -> {
                guide_view.find(R.id.rl_guide1_box).visible(View.GONE);

                guide_view.find(R.id.rl_guide_video_box).visible(View.VISIBLE);
                if (guideVideoManager == null) {
                    guideVideoManager = VideoGuideManager.create(max, guide_view.find(R.id.player_main));
                }

                guideVideoManager.resetIndex();

                guide_view.find(R.id.tv_guide_video_next).text("下一个教学");
                guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.playCurrent());




                // Next plays the following clip, or on the last one closes the guide and shows the
                // reminder; afterwards the prev button and the next label follow the current
                // position.
                guide_view.find(R.id.tv_guide_video_next).click(eee -> {
                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.next());
                    } else {
                        guide_view.visible(View.GONE);

                        if (guideVideoManager != null) {
                            guideVideoManager.resetPlayer();
                        }

                        showRemind();

                    }

                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);

                    }

                    if (!guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_next).text("我已学会，开始体验");
                    }
                });


                // Previous steps back when possible, then the prev button and next label are set
                // from the new position.
                guide_view.find(R.id.tv_guide_video_prev).click(eee -> {
                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.previous());
                    }

                    if (guideVideoManager.hasPrevious()) {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);

                    }

                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_next).text("下一个教学");

                    } else {
                        guide_view.find(R.id.tv_guide_video_next).text("我已学会，开始体验");

                    }
                });
            });
        }
        else {
            // Skipping shows the reminder and keeps the overlay hidden.
            showRemind();

            guide_view.visible(View.GONE);
        }
    }

    /**
     * Shows the VIP reminder only when the cached config enables it and a logged-in user has
     * neither VIP flag; with no cached config or no user nothing is shown.
     */
    void showRemind() {
        AppConfig appConfigModel = appManager.getCachedConfig();

        if (appConfigModel != null && appConfigModel.isShowVipRemind()) {

            UserModel user = AuthManager.create(max).getUser();

            if (user != null && !user.isVip() && !user.isNvip()) {
                new VipRemindDialog(max, "温馨提醒：获取1次使用次数").show();
            }
        }
    }

    /**
     * Refreshes undo and redo without switching sheets.
     */
    public void updateDo() {
        updateDo(null);
    }

    /**
     * Refreshes the save button, then undo and redo, after any change to cells.
     */
    public void updateDoAndSave() {
        updateNeedSave();
        updateDo();
    }

    /**
     * The save button is dimmed and made unclickable while the manager has nothing to save.
     */
    public void updateNeedSave() {

        boolean needSave = smartExcelManager.isNeedSave();

        if (needSave) {

            rl_header_action_save.childAt(0).image(R.mipmap.icon_excel_edit_save_yes);
            rl_header_action_save.clickable(true);
        } else {
            rl_header_action_save.childAt(0).image(R.mipmap.icon_excel_edit_save_no);
            rl_header_action_save.clickable(false);
        }
    }

    /**
     * Redraws the tab strip, for example after a sheet is renamed or reordered through its data.
     */
    public void updateSheet() {
        smartSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws every style button for the given cells; the six updates pass false so undo and save
     * are refreshed at most once, here.
     */
    public void updateStyle(List<CellModel> cellModels, boolean isDo) {

        updateStyleAlign(cellModels, false);
        updateStyleVerticalAlign(cellModels, false);
        updateStyleWrapText(cellModels, false);

        updateStyleFontBold(cellModels, false);
        updateStyleTextUnderline(cellModels, false);
        updateStyleTextIatlic(cellModels, false);

        if (isDo) {
            updateDoAndSave();
        }
    }
}
