/*
 * Base for the action dialogs of the spreadsheet editor. onCreate sets a shared frame layout,
 * inflates the subclass's layout from onActionLayout into ll_action_box and binds its fields,
 * while the static helpers create and show each concrete dialog. setTitle and updateBtn switch the
 * header between a close button and a back button that runs a caller's listener. chooseFunction
 * and updateNeedSaveAnDo forward results to the SpreadEditActivity found through the MaxContext.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import model.SpreadFunctionModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

import max.main.ClickEvent;
import max.main.MaxContext;

import util.TaskRunner;

public abstract class ExcelSmartActionDialog extends BaseDialog {
    ClickEvent ll_main;
    ClickEvent iv_close;
    ClickEvent ll_action_box;
    ClickEvent tv_title;
    ClickEvent.ClickListener onBackClickListener;
    ClickEvent iv_back;
    ClickEvent rl_box;

    protected SmartExcelManager smartExcelManager;

    protected abstract int onActionLayout();

    ClickEvent action_layout;

    /**
     * Defaults to false, so taps on rl_box do nothing until setCancelable(true) is called.
     */
    boolean cancelable = false;

    static ExcelSmartFileInfoDialog excelSmartFileInfoDialog;

    public static void showShareFileActionDialog(MaxContext maxContext){
        new ExcelSmartFileActionDialog(maxContext).show();
    }

    public static void showShareCellActionDialog(MaxContext maxContext){
        new ExcelSmartCellActionDialog(maxContext).show();
    }

    public static void showShareCellFunctionTypeDialog(MaxContext maxContext){
        new ExcelSmartCellFunctionTypeDialog(maxContext).show();
    }

    public static void showShareSheetActionDialog(MaxContext maxContext, int sheetPosition){
        ExcelSmartSheetActionDialog excelSmartSheetActionDialog = new ExcelSmartSheetActionDialog(maxContext, sheetPosition);

        excelSmartSheetActionDialog.setSheetPosition(sheetPosition);

        excelSmartSheetActionDialog.show();
    }

    public static void showFileInfoDialog(MaxContext maxContext){
        new ExcelSmartFileInfoDialog(maxContext).show();
    }

    public ExcelSmartActionDialog(MaxContext maxContext) {
        super(maxContext, R.style.ExcelSmartActionSheetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smartExcelManager = SmartExcelManager.getShareManager();

        setContentView(R.layout.dialog_excel_smart_action);

        ll_main = maxContext.element(findViewById(R.id.ll_main));
        iv_close = maxContext.element(findViewById(R.id.iv_close));
        ll_action_box = maxContext.element(findViewById(R.id.ll_action_box));
        tv_title = maxContext.element(findViewById(R.id.tv_title));
        iv_close = maxContext.element(findViewById(R.id.iv_close));
        iv_back = maxContext.element(findViewById(R.id.iv_back));
        rl_box = maxContext.element(findViewById(R.id.rl_box));

        // The top margin is the width minus 70% of the width: a 1080 px wide screen gives 1080 -
        // 756 = 324 px, so the offset scales with screen width.
        ll_main.marginTop(maxContext.displaySize().getWidth() - (int)(maxContext.displaySize().getWidth()*0.7f));

        ll_main.click(event -> {
            dismiss();
        });

        // Applies any back listener stored by a setTitle call made before onCreate, when the view
        // fields were still null.
        updateBtn();

        // A non-positive id from the subclass means there is no action layout, so a toast is shown
        // and the dialog dismisses instead of inflating. binder(this) runs only after inflation so
        // that the subclass fields can be found in the inflated views.
        if(onActionLayout()>0) {
            action_layout = maxContext.layoutInflateResId(onActionLayout(), ll_action_box, true);
            maxContext.binder(this);
        }else{
            maxContext.toast("无效的操作");
            dismiss();
        }

        iv_close.click(event -> {
            dismiss();
        });

        ll_main.click(event -> {});

        rl_box.click(event -> {
            if(cancelable){
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;;
    }

    protected void setTitle(String title){
        setTitle(title, null);
    }

    protected void setTitle(String title, ClickEvent.ClickListener onBackClickListener){
        this.onBackClickListener = onBackClickListener;

        if(tv_title!=null){
            tv_title.text(title);
        }

        updateBtn();
    }

    /**
     * With a back listener, the back icon replaces the close icon, its tap dismisses before
     * calling the listener, and the title loses its left margin. Otherwise back gets an empty
     * listener, close is shown and the title gets a left margin of maxContext.px(14.0f).
     */
    void updateBtn(){
        if(onBackClickListener!=null){
            if(iv_close!=null) iv_close.visible(View.GONE);
            if(iv_back!=null) iv_back.visible(View.VISIBLE);

            iv_back.click(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent clickEvent) {
                    dismiss();

                    onBackClickListener.onClick(clickEvent);
                }
            });

            if(tv_title!=null) tv_title.marginLeft(0);
        }else{
            iv_back.click(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent clickEvent) {

                }
            });

            if(iv_close!=null) iv_close.visible(View.VISIBLE);
            if(iv_back!=null) iv_back.visible(View.GONE);

            if(tv_title!=null) tv_title.marginLeft(maxContext.px(14.0f));
        }
    }

    public SpreadEditActivity getExcelSmartEditActivity(){
        return maxContext.getActivity(SpreadEditActivity.class);
    }

    /**
     * Dismisses, then after 100 ms opens the editor with an empty call of the function and the
     * cursor between its parentheses: SUM gives "=SUM()" with position 3 + 2 = 5, just after "(".
     * The activity is looked up only when the delayed task runs.
     */
    public void chooseFunction(SpreadFunctionModel function) {
        dismiss();

        maxContext.util().getTaskRunner().runDelayed(100L, new TaskRunner.FinishCallback() {
            @Override
            public void onFinish() {
                // 光标后移
                getExcelSmartEditActivity().openEditor("=" + function.getName() + "()", function.getName().length() + 2);
            }
        });
    }

    public void updateNeedSaveAnDo() {
        getExcelSmartEditActivity().updateNeedSave();

        getExcelSmartEditActivity().updateDo();
    }
}
